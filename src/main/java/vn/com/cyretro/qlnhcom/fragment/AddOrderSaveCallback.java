/*
 * Handles the service's answer to saving an order when no printing was chosen. Failures dismiss
 * the progress dialog and branch to a concurrency conflict, a logged server error or the retry
 * dialog, using the state held by the AddOrderPrintResultListener that created it. Success writes
 * the order, its detail deletions and updates and the tablet state to the local database in one
 * transaction. It then posts a reprint notice when needed, writes the audit log and reports
 * success to the fragment and the caller.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

class AddOrderSaveCallback implements ISavingOrderResultCallback {
    final AddOrderPrintResultListener listener;

    AddOrderSaveCallback(AddOrderPrintResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            // The fragment's dismissProgressDialog is called on every outcome here, even though
            // the no-print path shows no dialog before saving.
            listener.fragment.dismissProgressDialog();
            listener.fragment.showRetryDialogWithoutTime(listener.retryItems, listener.saveType, listener.data, listener.printEnabled, listener.isReprint, listener.orderDetails, listener.isCompleted, listener.saveOrderListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            listener.fragment.dismissProgressDialog();
            // Same order of checks as the print callback, except that the server-exception code is
            // taken from OrderSaveErrorType here.
            PushEventType eventType = MISACommon.getOrderDetailErrorType(errorType);
            if (eventType != null) {
                listener.fragment.showConcurrencyConflict(eventType);
            } else if (errorType == vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType.SERVER_EXCEPTION.getValue()
                || errorType == vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType.ORDER_EXIST.getValue()) {
                listener.fragment.logSaveOrderServerException(listener.saveType);
            } else {
                listener.fragment.showRetryDialogWithoutTime(listener.retryItems, listener.saveType, listener.data, listener.printEnabled, listener.isReprint, listener.orderDetails, listener.isCompleted,
                    listener.saveOrderListener);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetailList, List<OrderDetail> kdsOrderDetails, EnumEventType.EnumOrderEventType eventType) {
        try {
            // Every write up to setTransactionSuccessful must succeed for the local data to
            // commit. On any exception the dialog is dismissed and the method returns before any
            // notification.
            MSDBManager.getSingleton().database.beginTransaction();
            OrderDB.getInstance().saveData(listener.data.getOrderBaseToSync());
            if (listener.data.getPrepareOrderDetailDataResult() != null) {
                OrderDetailDB.getInstance().saveData(listener.data.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false);
                OrderDetailDB.getInstance().saveData(listener.data.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
            }
            SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(listener.data.getOrder(), listener.orderDetails, listener.fragment.tableReferences, eventType);
            listener.fragment.saveOrderChanges(listener.saveType, listener.isCompleted);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            listener.fragment.dismissProgressDialog();
            MISACommon.logException(e);
            return;
        } finally {
            try {
                // A return from finally ends the method even when the try block finished normally,
                // so a failed end of transaction also skips notification.
                MSDBManager.getSingleton().database.endTransaction();
            } catch (Exception e) {
                listener.fragment.dismissProgressDialog();
                MISACommon.logException(e);
                return;
            }
        }

        try {
            try {
                // Only reprints post the order ID. Unlike the print callback, there is no
                // print-state check and no check-item event.
                if (listener.isReprint) {
                    EventBus.getDefault().post(new OrderPrintData(order.getOrderID()));
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            // Runs even if posting failed, since that failure is caught on its own.
            AuditingLogBuilder.logPreparedOrder(listener.data);

            listener.fragment.onSaveOrderSuccess(listener.isCompleted);
            if (listener.saveOrderListener != null)
                listener.saveOrderListener.onSaveOrderSuccess();
            // Dismissed after both success callbacks; the catch below closes it if any of them
            // throws.
            listener.fragment.dismissProgressDialog();
        } catch (Exception e) {
            listener.fragment.dismissProgressDialog();
            MISACommon.logException(e);
        }
    }
}
