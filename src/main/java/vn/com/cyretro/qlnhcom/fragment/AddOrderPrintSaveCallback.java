/*
 * Handles the service's answer to saving an order when the user chose to print directly, then
 * drives printing. On failure it dismisses the progress dialog and either shows a conflict, logs a
 * server error or reopens the retry dialog from the listener's captured state. On success it
 * writes the order and its detail changes to the local database in one transaction. It then asks
 * the fragment's PrintCommon whether printing can proceed and posts the matching print events on
 * the EventBus. Only after that does it log, report success to the fragment and the caller, and
 * dismiss the dialog.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.ErrorType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderEvent;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.PrintCommon.PrintAction;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;

class AddOrderPrintSaveCallback implements ISavingOrderResultCallback {
    /**
     * Source of every piece of fragment and save context used below.
     */
    final AddOrderPrintResultListener listener;

    AddOrderPrintSaveCallback(AddOrderPrintResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            listener.fragment.dismissProgressDialog();
            // A plain failure always offers a retry with the original arguments.
            listener.fragment.showRetryDialogWithoutTime(listener.retryItems, listener.saveType, listener.data, listener.printEnabled, listener.isReprint, listener.orderDetails, listener.isCompleted, listener.saveOrderListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            listener.fragment.dismissProgressDialog();
            // Codes are tried in order. A code that maps to a push event type is a concurrency
            // conflict. A server exception or an existing order is only logged for the save type.
            // Any other code offers a retry.
            PushEventType eventType = MISACommon.getOrderDetailErrorType(errorType);
            if (eventType != null) {
                listener.fragment.showConcurrencyConflict(eventType);
            } else if (errorType == ErrorType.SERVER_EXCEPTION.getValue()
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
            // Same local write sequence as the PC path, but with the event type returned by the
            // service. An exception dismisses the dialog and returns, so printing and success
            // notification run only after the transaction was marked successful.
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
                // Ends the transaction through the manager rather than its database field. A
                // failure here also dismisses the dialog and returns from within finally.
                MSDBManager.getSingleton().endTransaction();
            } catch (Exception e) {
                listener.fragment.dismissProgressDialog();
                MISACommon.logException(e);
                return;
            }

        }

        try {

            // Printing is attempted when printing was requested or this is a reprint, and only if
            // PrintCommon.isPrintEnabled() also holds.
            if (listener.printEnabled || listener.isReprint) {
                if (PrintCommon.isPrintEnabled()) {
                    try {
                        if (listener.isReprint) {
                            // Reprints first post the order ID; a failure while posting is logged
                            // and does not stop the print-state check.
                            EventBus.getDefault().post(new OrderPrintData(order.getOrderID()));
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    // Defaults to CANCEL_PRINT when the fragment has no PrintCommon. No print
                    // event is posted in that case, but the save still completes.
                    PrintAction result = PrintCommon.PrintAction.CANCEL_PRINT;
                    if (listener.fragment.printCommon != null)
                        result = listener.fragment.printCommon
                            .checkPrintState(listener.fragment.getActivity(), listener.fragment.getChildFragmentManager(), true);
                    // SETTING_PRINT dismisses the dialog and returns, even though the order is
                    // already written. This skips the reprint check-item event, the audit log and
                    // both success notifications.
                    if (result == PrintAction.SETTING_PRINT) {
                        listener.fragment.dismissProgressDialog();
                        return;
                    } else if (result == PrintAction.PROCESS_PRINT) {
                        if (listener.isReprint) {
                            if (PermissionManager.getInstance().canUseOnDevice()) {
                                // The history is read before saveOrderChangeHistory writes a new
                                // one, so the event carries the record as it stood before this
                                // call.
                                OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(listener.data.getOrderBaseToSync().getOrderID());
                                OrderChangedHistoryBusiness.saveOrderChangeHistory(false, listener.data.getOrderBaseToSync().getOrderID(), true);

                                // On a reprint, the event is posted only when isSelectPrintOrder
                                // holds, with or without device permission.
                                if (MISACommon.isSelectPrintOrder()) {
                                    EventBus.getDefault().post(new PrintOrderEvent(listener.data.getOrderBaseToSync().getOrderID(), true, orderChangedHistory));
                                }
                            } else if (MISACommon.isSelectPrintOrder()) {
                                EventBus.getDefault().post(new PrintOrderEvent(listener.data.getOrderBaseToSync().getOrderID(), true));
                            }
                        } else {
                            // A first print always posts, marked as printed, whether or not
                            // isSelectPrintOrder is set.
                            PrintOrderEvent event = new PrintOrderEvent(listener.data.getOrderBaseToSync().getOrderID(), true);
                            event.setPrinted(true);
                            EventBus.getDefault().post(event);
                        }
                    }

                }
            }

            // Posted for reprints whatever the print state, unless SETTING_PRINT returned earlier.
            if (listener.isReprint)
                PrintOrderUtils.postOrderPrintEvent(order, listener.data.getOrderDetailListForPrintCheckItem());

            AuditingLogBuilder.logPreparedOrder(listener.data);

            listener.fragment.onSaveOrderSuccess(listener.isCompleted);
            if (listener.saveOrderListener != null)
                listener.saveOrderListener.onSaveOrderSuccess();
            // The dialog is dismissed last, after both success callbacks; if any step throws, the
            // catch still dismisses it.
            listener.fragment.dismissProgressDialog();
        } catch (Exception e) {
            listener.fragment.dismissProgressDialog();
            MISACommon.logException(e);
        }
    }
}
