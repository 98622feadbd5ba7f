/*
 * Contract for a child order page that its host can reload or load by tab and keyword.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order;

import vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.ListOrderFragment;

public interface IOrderPage {
    void reloadPage(boolean keepCurrentPosition);

    void loadData(ListOrderFragment.EListOrderMode tabId, String keyword);
}
