/*
 * Reacts to the server result of saving an order without printing. On failure it closes the
 * progress dialog. It then shows a conflict, logs a server exception, or offers a retry rebuilt
 * from the arguments held by the shared PrintSaveResultListener. On success it writes the order,
 * detail changes and table state locally in one transaction. It then posts an item-print event if
 * requested, writes the audit log, refreshes the order and finally calls the caller's callback.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Callback for "No Print & Save" policy.
 */
class NoPrintSaveCallback implements ISavingOrderResultCallback {
    /**
     * Holds every argument of this save, so a retry reopens with exactly the same values.
     */
    private final PrintSaveResultListener listener;

    NoPrintSaveCallback(PrintSaveResultListener listener) {
        this.listener = listener;
    }

    /**
     * A failure without an error code always ends in the retry dialog.
     */
    @Override
    public void onSaveOrderFailed() {
        try {
            listener.fragment.dismissProgressDialog();
            listener.fragment.showRetryDialogWithoutTime(
                    listener.detailsToSave,
                    listener.saveType, listener.data,
                    listener.printOrder, listener.printItems,
                    listener.selectedItems, listener.isRefresh,
                    listener.saveCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            listener.fragment.dismissProgressDialog();
            // A code that maps to a PushEventType is shown as a conflict. Server-exception and
            // order-exists codes are only logged, with no retry offered. Every other code offers a
            // retry.
            PushEventType errorEnum = MISACommon.getOrderDetailErrorType(errorType);
            if (errorEnum != null) {
                listener.fragment.showConcurrencyConflict(errorEnum);
            } else if (errorType == OrderSaveErrorType.SERVER_EXCEPTION.getValue()
                       || errorType == OrderSaveErrorType.ORDER_EXIST.getValue()) {
                listener.fragment.logSaveOrderServerException(listener.saveType);
            } else {
                listener.fragment.showRetryDialogWithoutTime(
                        listener.detailsToSave,
                        listener.saveType, listener.data,
                        listener.printOrder, listener.printItems,
                        listener.selectedItems, listener.isRefresh,
                        listener.saveCallback);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetails,
                                   List<OrderDetail> orderDetailList, EnumEventType.EnumOrderEventType eventType) {
        try {
            try {
                // The order, deleted and updated details, table state and fragment changes commit
                // together. setTransactionSuccessful is reached only if every step returns, so a
                // throw rolls them all back when the transaction ends.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(listener.data.getOrderBaseToSync());
                // Without prepared detail data, only the order header and table state are written.
                if (listener.data.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(
                            listener.data.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(
                            listener.data.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }
                // The fragment's current tableReferences are used, so they must still hold the
                // selection being saved.
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(
                        listener.data.getOrder(), listener.selectedItems , listener.fragment.tableReferences , eventType);

                listener.fragment.saveOrderChanges(listener.saveType, listener.isRefresh);
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                MISACommon.logException(e);
                // Wrapping and rethrowing sends control to the outer catch. A failed local write
                // therefore skips the print event, audit and callback and shows the retry dialog
                // instead.
                throw new RuntimeException(e);
            } finally {
                MSDBManager.getSingleton().endTransaction();
            }

            // A failure while posting the print event is only logged and does not stop the audit,
            // refresh or callback.
            try {
                if (listener.printItems) {
                    EventBus.getDefault().post(new OrderPrintData(listener.data.getOrderBaseToSync().getOrderID()));
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            // Runs only after the local transaction has been committed.
            AuditingLogBuilder.logPreparedOrder(listener.data);

            // Refresh Order
            listener.fragment.editOrder(listener.printItems || listener.printOrder);
            // The caller's callback is optional and runs only after the local commit and refresh.
            if (listener.saveCallback != null) {
                listener.saveCallback.onSaveOrderSuccess();
            }
            // On success the progress dialog closes last; on any failure the outer catch closes it
            // before offering a retry.
            listener.fragment.dismissProgressDialog();
        } catch (Exception e) {
            // Local update failed: let the user retry
            listener.fragment.dismissProgressDialog();
            listener.fragment.showRetryDialogWithoutTime(
                    listener.detailsToSave,
                    listener.saveType, listener.data,
                    listener.printOrder, listener.printItems,
                    listener.selectedItems, listener.isRefresh,
                    listener.saveCallback);
            MISACommon.logException(e);
        }
    }
}
