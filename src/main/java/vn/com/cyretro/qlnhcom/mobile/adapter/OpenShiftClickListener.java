/*
 * Handles the result of the open-shift dialog for one order before checkout. On a successful
 * result the shift is marked open, the dialog is closed and payment is opened. When the order type
 * and the order's send flag require it, payment opens only after a kitchen/bar send. On a failed
 * result a generic error message is shown and the dialog is not dismissed here.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import printsetting.PrintSettingCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class OpenShiftClickListener implements vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog.IOnClickListener {
    final OrderListAdapter adapter;
    final Order order;
    final OrderListAdapter.OrderViewHolder viewHolder;

    OpenShiftClickListener(OrderListAdapter adapter, Order order, OrderListAdapter.OrderViewHolder viewHolder) {
        this.adapter = adapter;
        this.order = order;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClickAccept(OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean isResult) {
        try {
            if (isResult) {
                // The shift flag is set before the dialog is dismissed and before payment, so it
                // stays set even if a later step throws.
                AppController.setShiftOpened(true);
                dialog.dismiss();

                // Send to kitchen/bar first when required, then open payment either way
                if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) && order.getEnableSendKitchen() == 1) {
                    // Payment opens whether the send succeeds or fails; only onPrintSettingFailed
                    // leaves payment unopened from this callback.
                    viewHolder.sendToKitchenOrBar(new PrintSettingCallback() {
                        @Override
                        public void onSuccess() {
                            adapter.openPayment(order);
                        }

                        @Override
                        public void onFailed() {
                            adapter.openPayment(order);
                        }

                        @Override
                        public void onPrintSettingFailed() {

                        }
                    });
                } else {
                    adapter.openPayment(order);
                }
            } else {
                new ToastMessageDialog(adapter.activity, adapter.activity.getString(R.string.common_msg_error)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClickCancel(OpenShiftDialog dialog) {
        // Cancel only closes the dialog: the shift flag is not changed and payment is not opened.
        dialog.dismiss();
    }

    @Override
    public void onForceFinish(OpenShiftDialog dialog) {

    }
}
