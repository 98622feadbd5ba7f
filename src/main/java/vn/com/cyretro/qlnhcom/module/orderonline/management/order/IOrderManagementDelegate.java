/*
 * Callback for pushing the take-away and delivery order counts to their badges.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order;

public interface IOrderManagementDelegate {
    void updateTakeAwayBadge(int count);

    void updateDeliveryBadge(int count);
}
