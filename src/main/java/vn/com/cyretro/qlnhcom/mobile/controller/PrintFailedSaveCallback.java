/*
 * Receives the save result after the kitchen print failed and the order was saved without the
 * kitchen bar. Success marks the order saved, updates the check-in history, reports
 * onOrderSaved(true), closes the progress dialog and notifies the optional payment callback; it
 * writes no audit log entry. A failure takes the same routes as the other save callbacks.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.ErrorType;
import vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class PrintFailedSaveCallback implements ISavingOrderResultCallback {
    final PrintAndSaveResultListener listener;

    PrintFailedSaveCallback(PrintAndSaveResultListener y) {
        listener = y;
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> details,
                                   List<OrderDetail> deleteDetails, EnumEventType.EnumOrderEventType eventType) {
        try {
            // Any exception in these steps is caught below, where it is logged, a save-failed
            // toast is shown and the progress dialog is closed.
            listener.fragment.markOrderSaved();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
            listener.fragment.onOrderSaved(true);
            listener.fragment.dismissProgressDialog();
            if (listener.payment != null) {
                listener.payment.onSaveOrderSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            (new ToastMessageDialog(listener.fragment.getActivity(),
                    listener.fragment.getString(R.string.create_order_msg_save_order_failed_mobile)))
                    .show();
            listener.fragment.dismissProgressDialog();
        }
    }

    @Override
    public void onSaveOrderFailed() {
        // A plain failure returns to payment confirmation with the table list and payment callback
        // held by PrintAndSaveResultListener.
        listener.fragment.dismissProgressDialog();
        listener.fragment.confirmPayment(listener.tables, listener.payment);
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            listener.fragment.dismissProgressDialog();

            // The code is checked in this order: a mapped push event means a concurrency error,
            // shown through OrderPagerFragmentMobile.currentInstance; next, a server-exception or
            // order-exists code retries through handleSaveByType(PAYMENT); any other code falls
            // back to payment confirmation.
            PushEventType eventType = MISACommon.getOrderDetailErrorType(errorType);
            if (eventType != null) {
                OrderPagerFragmentMobile.currentInstance.showConcurrencyError(eventType);
            } else if (errorType == ErrorType.SERVER_EXCEPTION.getValue() || errorType == OrderSaveErrorType.ORDER_EXIST.getValue()) {
                listener.fragment.handleSaveByType(SaveType.PAYMENT);
            } else {
                listener.fragment.confirmPayment(listener.tables, listener.payment);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
