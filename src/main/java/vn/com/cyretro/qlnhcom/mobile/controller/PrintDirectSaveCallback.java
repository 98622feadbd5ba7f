/*
 * Receives the save result after the kitchen print was done directly on the device. Success marks
 * the order saved, updates the check-in history, writes the prepared order to the audit log,
 * reports onOrderSaved(true) and notifies the optional payment callback. A failure is sent to a
 * concurrency message, a payment retry or payment confirmation.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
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

class PrintDirectSaveCallback implements ISavingOrderResultCallback {
    final PrintAndSaveResultListener listener;

    PrintDirectSaveCallback(PrintAndSaveResultListener y) {
        listener = y;
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> details,
                                   List<OrderDetail> deleteDetails, EnumEventType.EnumOrderEventType eventType) {
        try {
            // These steps run in order, so an exception in an earlier one skips the
            // progress-dialog close and the payment callback.
            listener.fragment.markOrderSaved();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
            AuditingLogBuilder.logPreparedOrder(listener.prepareOrderData);
            listener.fragment.onOrderSaved(true);
            listener.fragment.dismissProgressDialog();
            if (listener.payment != null) {
                listener.payment.onSaveOrderSuccess();
            }
        } catch (Exception ex) {
            // A failed success step leaves the remaining steps unrun and shows the save-failed
            // toast.
            MISACommon.logException(ex);
            (new ToastMessageDialog(listener.fragment.getActivity(), listener.fragment.getString(R.string.create_order_msg_save_order_failed_mobile))).show();
        }
    }

    @Override
    public void onSaveOrderFailed() {
        listener.fragment.dismissProgressDialog();
        // A plain failure closes the progress dialog and offers payment confirmation again with
        // the same tables.
        listener.fragment.confirmPayment(listener.tables, listener.payment);
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            listener.fragment.dismissProgressDialog();
            // A code that getOrderDetailErrorType maps to an event shows the concurrency error; a
            // server-exception or order-exists code retries as a PAYMENT save; any other code
            // reopens payment confirmation.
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
