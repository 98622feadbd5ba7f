/*
 * Links the cancel-order dialog to one order row: the positive button passes the chosen reason and
 * the row's order to the view holder's confirmCancel.
 */
package vn.com.cyretro.qlnhcom.adapter;

import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Order;

class CancelReasonListener implements CancelOrderDialog.OnClickDialogListener {
    final RecycleViewOrderByMapObjectDynamicAdapter.OrderViewHolder orderViewHolder;
    final Order order;

    CancelReasonListener(RecycleViewOrderByMapObjectDynamicAdapter.OrderViewHolder orderViewHolder, Order order) {
        this.orderViewHolder = orderViewHolder;
        this.order = order;
    }

    @Override
    public void clickButtonPositive(int typeDialog, CancelReason cancelReason) {
        orderViewHolder.confirmCancel(order, cancelReason);
    }

    /**
     * Left empty, so declining the dialog leaves the order and the row untouched.
     */
    @Override
    public void clickButtonNegative(int dialogCancelOrder) {

    }
}
