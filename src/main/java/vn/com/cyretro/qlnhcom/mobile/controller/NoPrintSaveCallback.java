/*
 * Receives the save result when the user chose to continue without printing. Success marks the
 * order saved, updates the check-in history, writes the audit log and notifies the optional
 * payment callback. A failure either shows a concurrency error, retries as a payment save, or
 * returns to payment confirmation with the same tables.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class NoPrintSaveCallback implements ISavingOrderResultCallback {
    final PrintAndSaveResultListener listener;

    NoPrintSaveCallback(PrintAndSaveResultListener y) {
        listener = y;
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> details,
                                   List<OrderDetail> deleteDetails, EnumEventType.EnumOrderEventType eventType) {
        try {
            listener.fragment.markOrderSaved();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
            AuditingLogBuilder.logPreparedOrder(listener.prepareOrderData);
            // Passes false, where each print-based success path passes true.
            listener.fragment.onOrderSaved(false);
            listener.fragment.dismissProgressDialog();

            if (listener.payment != null) {
                listener.payment.onSaveOrderSuccess();
            }
        } catch (Exception ex) {
            // Any failure in the success steps is logged, the progress dialog is closed and a
            // save-failed toast is shown; steps that already ran are not undone.
            MISACommon.logException(ex);
            listener.fragment.dismissProgressDialog();
            (new ToastMessageDialog(listener.fragment.getActivity(),
                    listener.fragment.getString(R.string.create_order_msg_save_order_failed_mobile)))
                    .show();
        }
    }

    @Override
    public void onSaveOrderFailed() {
        listener.fragment.dismissProgressDialog();
        // A plain failure reopens payment confirmation with the original table list and payment
        // callback.
        listener.fragment.confirmPayment(listener.tables, listener.payment);
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            listener.fragment.dismissProgressDialog();
            // If getOrderDetailErrorType maps the code to an event, the pager's current instance
            // shows a concurrency error; server-exception and order-exists codes retry through
            // handleSaveByType(PAYMENT); any other code reopens payment confirmation.
            PushEventType eventType = MISACommon.getOrderDetailErrorType(errorType);
            if (eventType != null) {
                OrderPagerFragmentMobile.currentInstance.showConcurrencyError(eventType);
            } else if (errorType == OrderSaveErrorType.SERVER_EXCEPTION.getValue() || errorType == OrderSaveErrorType.ORDER_EXIST.getValue()) {
                listener.fragment.handleSaveByType(SaveType.PAYMENT);
            } else {
                listener.fragment.confirmPayment(listener.tables, listener.payment);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
