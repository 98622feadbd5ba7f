/*
 * Handles the result of saving a prepared order when the user chose to save without printing,
 * reading its whole save context from a PrintOrderManualHandleListener. On failure it closes the
 * progress dialog and then shows a concurrency conflict, only logs a server-side error, or offers
 * a retry with the original arguments. On success it writes the order base and details to the
 * local database in one transaction and updates local tablet state and change history. It then
 * runs the audit log, the fragment's continuation and the caller's ISaveOrder callback, in that
 * order.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

class OrderSaveNoPrintCallback implements ISavingOrderResultCallback {
    final PrintOrderManualHandleListener listener;

    OrderSaveNoPrintCallback(PrintOrderManualHandleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            listener.fragment.dismissProgressDialog();
            listener.fragment.showRetryDialogWithoutTime(listener.retryList, listener.saveType, listener.prepareData, listener.isPrintRequired, listener.isPrint, listener.orderDetails, listener.isPartialSave, listener.saveOrderListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            listener.fragment.dismissProgressDialog();
            // The mapped type is checked first, so a code that maps to a concurrency conflict
            // shows the conflict view before the SERVER_EXCEPTION and ORDER_EXIST checks run; only
            // codes matching none of them reach the retry dialog.
            PushEventType paymentErrorType = MISACommon.getOrderDetailErrorType(errorType);
            if (paymentErrorType != null) {
                listener.fragment.showConcurrencyConflict(paymentErrorType);
                return;
            }
            if (errorType == OrderSaveErrorType.SERVER_EXCEPTION.getValue() || errorType == OrderSaveErrorType.ORDER_EXIST.getValue()) {
                // Server exceptions and an already existing order are only logged through the
                // fragment, and no retry is offered for them.
                listener.fragment.logSaveOrderServerException(listener.saveType);
                return;
            }
            listener.fragment.showRetryDialogWithoutTime(listener.retryList, listener.saveType, listener.prepareData, listener.isPrintRequired, listener.isPrint, listener.orderDetails, listener.isPartialSave, listener.saveOrderListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> listDetail, List<OrderDetail> prepareOrderDetailForPrint, EnumEventType.EnumOrderEventType typeSentFromServer) {
        try {
            try {
                // If any of steps 1 to 4 throws, the exception is only logged and
                // setTransactionSuccessful is skipped, so endTransaction rolls the writes back;
                // execution still continues to the print and success steps below.
                MSDBManager.getSingleton().database.beginTransaction();
                // 1. Lưu OrderBase
                OrderDB.getInstance().saveData(listener.prepareData.getOrderBaseToSync());

                // 2. Lưu Details
                if (listener.prepareData.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(listener.prepareData.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(),false);
                    OrderDetailDB.getInstance().saveData(listener.prepareData.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(),false);
                }

                // 3. Đồng bộ Local
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(
                        listener.prepareData.getOrder(), listener.orderDetails, listener.fragment.tableReferences, typeSentFromServer);

                // 4. LƯU LOG LỊCH SỬ
                listener.fragment.saveOrderChanges(listener.saveType, listener.isPartialSave);
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                MISACommon.logException(e);
            } finally {
                // Lỗi khi kết thúc transaction được xử lý như lưu thất bại
                MSDBManager.getSingleton().database.endTransaction();
            }
            try {
                if (listener.isPrint) {
                    // Even on this path an OrderPrintData event is posted when isPrint is set,
                    // keyed by the ID of the order returned from the save; a failure to post is
                    // only logged and does not stop the success steps.
                    EventBus.getDefault().post(new OrderPrintData(order.getOrderID()));
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            AuditingLogBuilder.logPreparedOrder(listener.prepareData);
            // The fragment's continuation runs before the caller's listener, and the progress
            // dialog is dismissed only after both.
            listener.fragment.onSaveOrderSuccessContinue();
            if (listener.saveOrderListener != null) {
                listener.saveOrderListener.onSaveOrderSuccess();
            }
            listener.fragment.dismissProgressDialog();
        } catch (Exception ex) {
            // Any exception outside the transaction body and the print post, including one from
            // endTransaction, is handled like a failed save: the dialog is closed and the retry
            // dialog offered.
            listener.fragment.dismissProgressDialog();
            listener.fragment.showRetryDialogWithoutTime(listener.retryList, listener.saveType, listener.prepareData, listener.isPrintRequired, listener.isPrint, listener.orderDetails, listener.isPartialSave, listener.saveOrderListener);
            MISACommon.logException(ex);
        }
    }
}
