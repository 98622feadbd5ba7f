/*
 * Reacts to the server result of saving an order that is printed directly on the device. Failures
 * are handled as in the no-print path: a conflict is shown, a server exception is logged, or a
 * retry is offered from the shared PrintSaveResultListener's arguments. On success it first
 * commits the order, details, table state and fragment changes in one local transaction. It then
 * posts print events to EventBus according to the print flags, the print state reported by the
 * fragment's printCommon, device permission and the print-order option. Audit, order refresh and
 * the caller's callback follow, and only then does the progress dialog close.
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
import vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;

/**
 * Callback for "Print & Save" policy.
 */
class PrintDirectSaveCallback implements ISavingOrderResultCallback {
    /**
     * Supplies all save arguments; the retry dialog is rebuilt from exactly these values.
     */
    private final PrintSaveResultListener listener;

    PrintDirectSaveCallback(PrintSaveResultListener listener) {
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
            // A code mapped to a PushEventType is shown as a conflict. Server-exception and
            // order-exists codes are only logged without a retry, and any other code offers a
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
                                   List<OrderDetail> orderDetailList,
                                   EnumEventType.EnumOrderEventType eventType) {
        // The outer try turns any exception, including one from the local-save block, into a
        // retry dialog.
        try {
            try {
                // Everything up to setTransactionSuccessful commits as one unit; if any step
                // throws, ending the transaction rolls all of it back.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(listener.data.getOrderBaseToSync());
                // Detail deletes and updates are written only when prepared detail data exists.
                if (listener.data.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(
                            listener.data.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(
                            listener.data.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }
                // Table state is updated from the fragment's current tableReferences and the event
                // type from the server.
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(
                        listener.data.getOrder(), listener.selectedItems , listener.fragment.tableReferences , eventType);

                listener.fragment.saveOrderChanges(listener.saveType, listener.isRefresh);
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                MISACommon.logException(e);
                // Rethrowing the same exception lets the outer catch show the retry dialog, so no
                // print event, audit or callback happens after a failed local write.
                throw e;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }

            // A failure posting the item-print event is only logged; printing and auditing below
            // still run.
            try {
                if (listener.printItems) {
                    EventBus.getDefault().post(new OrderPrintData(listener.data.getOrderBaseToSync().getOrderID()));
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            // Print Nha Bep
            if((listener.printOrder || listener.printItems) && PrintCommon.isPrintEnabled()) {
                // Defaults to CANCEL_PRINT, so without a printCommon on the fragment nothing below
                // is posted; only PROCESS_PRINT leads to print events.
                PrintCommon.PrintAction printAction = PrintCommon.PrintAction.CANCEL_PRINT;
                if (listener.fragment.printCommon != null) {
                    printAction = listener.fragment.printCommon.checkPrintState(listener.fragment.getActivity(), listener.fragment.getChildFragmentManager(), false);
                }
                // No print events are posted unless printing is enabled and the print state check
                // returns PROCESS_PRINT.
                if (printAction == PrintCommon.PrintAction.PROCESS_PRINT) {
                    // Item printing builds weigh-item print data, with history only on devices
                    // that pass canUseOnDevice. Order-only printing posts data already marked as
                    // printed.
                    if (listener.printItems) {
                        // On a permitted device the stored change history is read before
                        // saveOrderChangeHistory records the new one.
                        if (PermissionManager.getInstance().canUseOnDevice()) {
                            // Tính toán lại lịch sử thông báo bếp
                            OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(listener.data.getOrderBaseToSync().getOrderID());
                            // The history read on the previous line is taken before this save, so
                            // the print data carries the earlier history.
                            OrderChangedHistoryBusiness.saveOrderChangeHistory(false, listener.data.getOrderBaseToSync().getOrderID(), true);
                            // Weigh-item print data is posted only when the print-order option is
                            // selected; the history is saved either way.
                            if (MISACommon.isSelectPrintOrder()) {
                                WeighItemPrintData weighItemPrintData = new WeighItemPrintData(listener.data.getOrderBaseToSync().getOrderID(), true, orderChangedHistory);
                                EventBus.getDefault().post(weighItemPrintData);
                            }
                        } else {
                            // Without device permission no history is read or saved, and the data
                            // is posted without history.
                            if (MISACommon.isSelectPrintOrder()) {
                                EventBus.getDefault().post(new WeighItemPrintData(listener.data.getOrderBaseToSync().getOrderID(), true));
                            }
                        }
                    } else {
                        // For order-only printing the data is marked printed and posted whatever
                        // the print-order option.
                        WeighItemPrintData weighItemPrintData = new WeighItemPrintData(listener.data.getOrderBaseToSync().getOrderID(), true);
                        weighItemPrintData.setPrinted(true);
                        EventBus.getDefault().post(weighItemPrintData);
                    }
                }
            }

            // The check-item event uses the order returned by the server and runs even when
            // printing was cancelled or disabled.
            if (listener.printItems) {
                PrintOrderUtils.postOrderPrintEvent(order, listener.data.getOrderDetailListForPrintCheckItem());
            }

            // Auditing, refresh and the caller's callback run only after the local transaction
            // was committed.
            AuditingLogBuilder.logPreparedOrder(listener.data);

            // Refresh Order
            listener.fragment.editOrder(listener.printItems || listener.printOrder);
            // The caller's callback is optional and runs after the commit, audit and refresh.
            if (listener.saveCallback != null) {
                listener.saveCallback.onSaveOrderSuccess();
            }

            // The progress dialog closes last on success; the outer catch closes it on failure.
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
