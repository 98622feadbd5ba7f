/*
 * Reacts to the open-shift dialog raised for one order. A successful open marks the shift as open,
 * dismisses the dialog and continues checkout. If the order type calls for auto-sending at
 * checkout and getEnableSendKitchen() is 1, the order is sent to the kitchen first and the payment
 * screen opens from the callback. Otherwise payment opens at once. A failed open shows a generic
 * error toast.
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

class OpenShiftDialogListener
implements OpenShiftDialog.IOnClickListener {
    final MapAdapterMobile mapAdapter;
    /**
     * This is the order whose checkout was interrupted to open the shift; it is used by both the
     * send and payment steps.
     */
    final Order order;

    OpenShiftDialogListener(MapAdapterMobile mapAdapter, Order order) {
        this.mapAdapter = mapAdapter;
        this.order = order;
    }

    @Override
    public void onClickAccept(OpenShiftDialog openShiftDialog, ShiftRecord shiftRecord, boolean success) {
        try {
            if (success) {
                // Setting this flag makes later checkout taps skip the open-shift step.
                // onButtonCalculatorMoney only opens a shift while isShiftOpened() is false.
                AppController.setShiftOpened(true);
                openShiftDialog.dismiss();
                // For example, an order whose type qualifies but whose getEnableSendKitchen() is 0
                // skips the send and goes straight to payment.
                if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(this.order.getOrderType()) && this.order.getEnableSendKitchen() == 1) {
                    this.mapAdapter.sendKitchenOrder(this.order, new OrderPrintCallback());
                } else {
                    this.mapAdapter.openPaymentActivity(this.order);
                }
            } else {
                // The dialog is not dismissed here, so the user can still try again or cancel.
                new ToastMessageDialog(this.mapAdapter.activity, this.mapAdapter.activity.getString(R.string.common_msg_error)).show();
            }
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onClickCancel(OpenShiftDialog openShiftDialog) {
        openShiftDialog.dismiss();
    }

    /**
     * Nothing is done when the dialog finishes on its own.
     */
    @Override
    public void onForceFinish(OpenShiftDialog openShiftDialog) {
    }

    /** Opens the payment screen once sending to the kitchen has finished, whatever its result. */
    private class OrderPrintCallback
    extends PrintSettingCallback {

        @Override
        public void onFailed() {
            mapAdapter.openPaymentActivity(order);
        }

        @Override
        public void onSuccess() {
            mapAdapter.openPaymentActivity(order);
        }

        /**
         * Unlike onFailed, a print-setting failure does not open the payment screen.
         */
        @Override
        public void onPrintSettingFailed() {
        }
    }
}
