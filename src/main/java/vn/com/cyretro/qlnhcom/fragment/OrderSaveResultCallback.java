/*
 * Reacts to the outcome of saving a prepared order that is sent to the kitchen or bar, reading all
 * its state from the PrintOrderResultListener that created it. On failure it closes the progress
 * dialog, shows a retry or conflict dialog, and lowers the order's guest check turn. On success it
 * writes the order, its details, the table links and the kitchen history to the local database in
 * one transaction. It then posts a label-print event, writes an audit log, reports the result to
 * the fragment and calls the caller's ISaveOrder.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.enums.ErrorType;
import vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;

class OrderSaveResultCallback implements ISavingOrderResultCallback {
    final PrintOrderResultListener printListener;

    OrderSaveResultCallback(PrintOrderResultListener printOrderResultListener) {
        this.printListener = printOrderResultListener;
    }

    @Override
    public void onSaveOrderFailed() {
        // The retry dialog gets the same lists, save type and callback as the first attempt, so
        // retrying repeats that save unchanged.
        PrintOrderResultListener printOrderResultListener = printListener;
        try {
            printOrderResultListener.fragment.dismissProgressDialog();
            AddOrderFragment addOrderFragment = printOrderResultListener.fragment;
            List arrayList = printOrderResultListener.detailList;
            SaveType saveType = printOrderResultListener.saveType;
            PrepareOrderData prepareOrderData = printOrderResultListener.data;
            addOrderFragment.showRetryDialog(arrayList, saveType, prepareOrderData, printOrderResultListener.timeInfo, false, false, printOrderResultListener.details, printOrderResultListener.reloadAfterSave, printOrderResultListener.saveCallback);
            // The turn is lowered only when there were check items to print; a null or empty list
            // leaves it as is. Example: a turn of 3 becomes 2.
            if (!(prepareOrderData.getOrderDetailListForPrintCheckItem() == null || prepareOrderData.getOrderDetailListForPrintCheckItem().isEmpty())) {
                printOrderResultListener.fragment.order.setGuestCheckTurn(printOrderResultListener.fragment.order.getGuestCheckTurn() - 1);
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int i) {
        PrintOrderResultListener printOrderResultListener = printListener;
        try {
            printOrderResultListener.fragment.dismissProgressDialog();
            // A non-null mapped type means another change conflicted with this order, so a
            // conflict message is shown instead of offering a retry.
            PushEventType paymentErrorType = MISACommon.getOrderDetailErrorType(i);
            if (paymentErrorType != null) {
                printOrderResultListener.fragment.showConcurrencyConflict(paymentErrorType);
            } else if (i != ErrorType.SERVER_EXCEPTION.getValue() && i != OrderSaveErrorType.ORDER_EXIST.getValue()) {
                AddOrderFragment addOrderFragment = printOrderResultListener.fragment;
                List arrayList = printOrderResultListener.detailList;
                SaveType saveType = printOrderResultListener.saveType;
                PrepareOrderData prepareOrderData = printOrderResultListener.data;
                addOrderFragment.showRetryDialog(arrayList, saveType, prepareOrderData, printOrderResultListener.timeInfo, false, false, printOrderResultListener.details, printOrderResultListener.reloadAfterSave, printOrderResultListener.saveCallback);
            } else {
                printOrderResultListener.fragment.logSaveOrderServerException(printOrderResultListener.saveType);
            }
            // This runs after whichever of the three branches above was taken, so each failure
            // code lowers the turn the same way.
            PrepareOrderData prepareOrderData2 = printOrderResultListener.data;
            if (!(prepareOrderData2.getOrderDetailListForPrintCheckItem() == null || prepareOrderData2.getOrderDetailListForPrintCheckItem().isEmpty())) {
                printOrderResultListener.fragment.order.setGuestCheckTurn(printOrderResultListener.fragment.order.getGuestCheckTurn() - 1);
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list2, EnumEventType.EnumOrderEventType enumOrderEventType) {
        PrintOrderResultListener printOrderResultListener = printListener;
        try {
            try {
                // The order row, its detail rows, the table links, the change history and the
                // kitchen dates are committed together or not at all.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(printOrderResultListener.data.getOrderBaseToSync());
                if (printOrderResultListener.detailDataResult != null) {
                    // Detail rows from the prepared result are written twice, once for the delete
                    // list and once for the update list. This is skipped when the order has no
                    // prepared detail result.
                    OrderDetailDB.getInstance().saveData(printOrderResultListener.detailDataResult.getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(printOrderResultListener.detailDataResult.getDetailUpdateLocalList(), false);
                }
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(printOrderResultListener.data.getOrder(), printOrderResultListener.details, printOrderResultListener.fragment.tableReferences, enumOrderEventType);
                printOrderResultListener.fragment.saveOrderChanges(printOrderResultListener.saveType, printOrderResultListener.reloadAfterSave);
                // The kitchen-history rows and the order change history are written only when the
                // permission check allows use on this device.
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    SendKitchenHistoryPropertyChanged createOrderChangeResult = SendKitchenHistoryBusiness.createOrderChangeResult(printOrderResultListener.data.getOrder(), printOrderResultListener.detailList, SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(printOrderResultListener.data.getOrderBaseToSync().getOrderID()), false);
                    // A null result, a null list or an empty list adds no kitchen-history rows.
                    if (!(createOrderChangeResult == null || createOrderChangeResult.getSendKitchenHistoryList() == null || createOrderChangeResult.getSendKitchenHistoryList().isEmpty())) {
                        SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(createOrderChangeResult.getSendKitchenHistoryList());
                    }
                    OrderChangedHistoryBusiness.saveOrderChangeHistory(false, printOrderResultListener.data.getOrderBaseToSync().getOrderID(), true);
                }
                KitchenSendBusiness.saveOrderKitchenDates(printOrderResultListener.data.getOrder(), printOrderResultListener.detailList, KitchenOrderStatus.SENT_KITCHEN);
                // This is reached only when every write above succeeded. Otherwise endTransaction
                // in the finally block discards them, and the inner catch keeps that error from
                // reaching the outer retry handler.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e1) {
                MISACommon.logException(e1);
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            // The follow-up steps run even when the local transaction was not committed
            if (PrintLabelManager.hasPrintLabelPrinter()) {
                EventBus.getDefault().post(new OrderPrintData(printOrderResultListener.data.getOrderBaseToSync().getOrderID()));
            }
            AuditingLogBuilder.logPreparedOrder(printOrderResultListener.data);
            printOrderResultListener.fragment.onSendKitchenBarResult(true, printOrderResultListener.reloadAfterSave, printOrderResultListener.timeInfo);
            ISaveOrder iSaveOrder = printOrderResultListener.saveCallback;
            if (iSaveOrder != null) {
                iSaveOrder.onSaveOrderSuccess();
            }
            printOrderResultListener.fragment.dismissProgressDialog();
        } catch (Exception e) {
            printOrderResultListener.fragment.dismissProgressDialog();
            printOrderResultListener.fragment.showRetryDialog(printOrderResultListener.detailList, printOrderResultListener.saveType, printOrderResultListener.data, printOrderResultListener.timeInfo, false, false, printOrderResultListener.details, printOrderResultListener.reloadAfterSave, printOrderResultListener.saveCallback);
            MISACommon.logException(e);
        }
    }
}
