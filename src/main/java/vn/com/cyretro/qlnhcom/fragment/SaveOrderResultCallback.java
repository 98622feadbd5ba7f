/*
 * Receives the result of saving an order, working on the state held by its parent
 * PrintOrderResultListener: fragment, data, details, save type, timing and an optional callback.
 * On success it stores the synced order, detail changes, reprint history and table state locally
 * in one transaction, saves change history and posts print events on the EventBus. It then logs
 * the prepared order and reports the kitchen/bar send result to the fragment. On failure it closes
 * the progress dialog and then either shows a concurrency conflict, only logs a server error, or
 * offers a retry. In every failure path it takes one back from the guest check turn when there
 * were check items to print.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;

class SaveOrderResultCallback implements ISavingOrderResultCallback {
    final PrintOrderResultListener parent;

    SaveOrderResultCallback(PrintOrderResultListener parent2) {
        this.parent = parent2;
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list2, EnumEventType.EnumOrderEventType type) {
        // Any exception after the inner block is caught here, from the print event, the audit log,
        // the result handler or the callback. It closes the progress dialog and shows the same
        // retry dialog as onSaveOrderFailed.
        try {
            // Local save errors are only logged; the transaction is always closed before continuing
            try {
                // The writes that follow are committed only if setTransactionSuccessful is reached
                // before endTransaction. Any caught exception skips it, so the local writes are
                // rolled back.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(this.parent.data.getOrderBaseToSync());
                // detailDataResult may be null; in that case only the order row and the table state are
                // stored.
                if (this.parent.detailDataResult != null) {
                    // Deleted details are written before updated ones.
                    OrderDetailDB.getInstance().saveData(this.parent.detailDataResult.getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(this.parent.detailDataResult.getDetailUpdateLocalList(), false);
                    // Reprint history is written only when the list is non-null and non-empty.
                    if (!(this.parent.detailDataResult.getReprintHistoryUpdateSyncList() == null || this.parent.detailDataResult.getReprintHistoryUpdateSyncList().isEmpty())) {
                        SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(this.parent.detailDataResult.getReprintHistoryUpdateSyncList());
                    }
                }
                // Table state comes from the in-memory order and details and from the fragment's
                // current tableReferences, and runs after the order and detail rows are stored.
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(this.parent.data.getOrder(), this.parent.details, this.parent.fragment.tableReferences, type);
                this.parent.fragment.saveOrderChanges(this.parent.saveType, this.parent.reloadAfterSave);
                // A failed print post is caught and logged here, so it does not stop the commit.
                try {
                    EventBus.getDefault().post(new OrderPrintData(this.parent.data.getOrderBaseToSync().getOrderID()));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    // The change-history row is read before saveOrderChangeHistory is called, so
                    // WeighItemPrintData carries the row found before this save.
                    OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(this.parent.data.getOrderBaseToSync().getOrderID());
                    OrderChangedHistoryBusiness.saveOrderChangeHistory(false, this.parent.data.getOrderBaseToSync().getOrderID(), true);
                    if (MISACommon.isSelectPrintOrder()) {
                        EventBus.getDefault().post(new WeighItemPrintData(this.parent.data.getOrderBaseToSync().getOrderID(), true, orderChangedHistoryByRefID));
                    }
                } else if (MISACommon.isSelectPrintOrder()) {
                    EventBus.getDefault().post(new WeighItemPrintData(this.parent.data.getOrderBaseToSync().getOrderID(), true));
                }
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e2) {
                MISACommon.logException(e2);
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            // These steps run after the transaction has closed, including when local saving failed
            // and was rolled back.
            PrintOrderUtils.postOrderPrintEvent(this.parent.fragment.order, this.parent.data.getOrderDetailListForPrintCheckItem());
            AuditingLogBuilder.logPreparedOrder(this.parent.data);
            this.parent.fragment.onSendKitchenBarResult(true, this.parent.reloadAfterSave, this.parent.timeInfo);
            // saveCallback is optional. A null value only skips this notification.
            if (this.parent.saveCallback != null) {
                this.parent.saveCallback.onSaveOrderSuccess();
            }
            this.parent.fragment.dismissProgressDialog();
        } catch (Exception e4) {
            this.parent.fragment.dismissProgressDialog();
            this.parent.fragment.showRetryDialog(this.parent.detailList, this.parent.saveType, this.parent.data, this.parent.timeInfo, false, false, this.parent.details, this.parent.reloadAfterSave, this.parent.saveCallback);
            MISACommon.logException(e4);
        }
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            this.parent.fragment.dismissProgressDialog();
            this.parent.fragment.showRetryDialog(this.parent.detailList, this.parent.saveType, this.parent.data, this.parent.timeInfo, false, false, this.parent.details, this.parent.reloadAfterSave, this.parent.saveCallback);
            // A null or empty check-item list leaves the guest check turn unchanged. Otherwise it
            // drops by one, for example from 3 to 2.
            if (this.parent.data.getOrderDetailListForPrintCheckItem() != null && !this.parent.data.getOrderDetailListForPrintCheckItem().isEmpty()) {
                this.parent.fragment.order.setGuestCheckTurn(this.parent.fragment.order.getGuestCheckTurn() - 1);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorCode) {
        try {
            this.parent.fragment.dismissProgressDialog();
            // A non-null error type takes priority and shows a conflict. SERVER_EXCEPTION and
            // ORDER_EXIST codes are only logged with no retry offered, and any other code shows
            // the retry dialog.
            PushEventType paymentErrorType = MISACommon.getOrderDetailErrorType(errorCode);
            if (paymentErrorType != null) {
                this.parent.fragment.showConcurrencyConflict(paymentErrorType);
            } else if (errorCode == OrderSaveErrorType.SERVER_EXCEPTION.getValue() || errorCode == OrderSaveErrorType.ORDER_EXIST.getValue()) {
                this.parent.fragment.logSaveOrderServerException(this.parent.saveType);
            } else {
                this.parent.fragment.showRetryDialog(this.parent.detailList, this.parent.saveType, this.parent.data, this.parent.timeInfo, false, false, this.parent.details, this.parent.reloadAfterSave, this.parent.saveCallback);
            }
            // Runs after whichever branch above was taken, with the same rule as in
            // onSaveOrderFailed.
            if (this.parent.data.getOrderDetailListForPrintCheckItem() != null && !this.parent.data.getOrderDetailListForPrintCheckItem().isEmpty()) {
                this.parent.fragment.order.setGuestCheckTurn(this.parent.fragment.order.getGuestCheckTurn() - 1);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
