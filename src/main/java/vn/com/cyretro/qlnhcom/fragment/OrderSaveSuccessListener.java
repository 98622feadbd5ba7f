/*
 * After a successful save, reopens the saved order by its ID, marks its printed details, then
 * shows the move-item dialog for the fragment's current order tab; an exception is logged and
 * skips the remaining steps.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.object.Order;

class OrderSaveSuccessListener implements ISaveOrder {
    final AddOrderFragment fragment;
    final Order order;

    OrderSaveSuccessListener(AddOrderFragment fragment, Order order) {
        this.fragment = fragment;
        this.order = order;
    }

    @Override
    public void onSaveOrderSuccess() {
        try {
            fragment.openOrder(order.getOrderID(), false);
            fragment.markPrintedDetails();
            fragment.showMoveItemDialog(fragment.orderTabIndex);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
