/*
 * Callbacks that child list pages use to open an online order's detail and to update tab badges.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline;

import vn.com.cyretro.qlnhcom.object.OrderOnline;

public interface OrderOnlineManagementDelegate {
    void gotoDetail(final OrderOnline orderOnline);

    void updateConfirmedBadge(final int badge);

    void updateUnconfirmedBadge(final int badge);
}
