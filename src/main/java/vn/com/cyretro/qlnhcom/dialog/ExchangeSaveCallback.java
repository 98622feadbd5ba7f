/*
 * Handles the server's answer to saving a move of order lines into an existing order. On success
 * it writes the source and target orders and their lines in one local database transaction, keeps
 * a change history, logs the move for auditing, then closes progress and tells the dialog the move
 * finished. Both failure callbacks close progress and show a dialog whose yes button sends the
 * same captured data again through resend. saveTables, isExistingOrder and resend are the three
 * steps ExchangeSaveWithSplitCallback overrides to store tables and resend differently.
 */
package vn.com.cyretro.qlnhcom.dialog;

import java.util.List;

import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.OrderData;

/**
 * Result of sending a move into an existing order. Once the server accepts it, both orders and the
 * change history are stored locally; on failure the user may send the same data again.
 */
class ExchangeSaveCallback implements ISavingOrderResultCallback {
    /**
     * Owning move dialog; every progress, error and finish step and the resend go through it.
     */
    final ExchangeItemDialogUsingService dialog;
    final OrderData sourceOrderData;
    final OrderData targetOrderData;
    final Order targetOrder;
    final List<OrderDetail> deletedDetails;
    final List<OrderDetail> movedDetails;
    /**
     * Kept from construction and passed unchanged to each retry, so a retry sends exactly what the
     * first attempt sent.
     */
    final List<OrderData> dataToSend;

    ExchangeSaveCallback(ExchangeItemDialogUsingService dialog, OrderData sourceOrderData,
                         OrderData targetOrderData, Order targetOrder, List<OrderDetail> deletedDetails,
                         List<OrderDetail> movedDetails, List<OrderData> dataToSend) {
        this.dialog = dialog;
        this.sourceOrderData = sourceOrderData;
        this.targetOrderData = targetOrderData;
        this.targetOrder = targetOrder;
        this.deletedDetails = deletedDetails;
        this.movedDetails = movedDetails;
        this.dataToSend = dataToSend;
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            dialog.dismissProgressDialog();
            dialog.showConnectionErrorDialog(new RetryListener());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            dialog.dismissProgressDialog();
            dialog.showRetryDialog(new RetryListener());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order newOrder, List<OrderDetail> listServedOrderDetail,
                                   List<OrderDetail> listSavedOrderDetail, EnumEventType.EnumOrderEventType eventType) {
        try {
            try {
                // Both orders and the history are written in one transaction. An exception rolls
                // it back, the move is not reported as finished and a retry is offered.
                MSDBManager.getSingleton().database.beginTransaction();
                // The source order and its lines are stored first, then the target order and its
                // lines, all as captured when the send began.
                OrderDB.getInstance().saveData(sourceOrderData.getOrder());
                OrderDetailDB.getInstance().saveData(sourceOrderData.getOrderDetailList(), false);
                OrderDB.getInstance().saveData(targetOrderData.getOrder());
                OrderDetailDB.getInstance().saveData(targetOrderData.getOrderDetailList(), false);
                // Called inside the transaction, so any table rows a subclass writes roll back
                // with the orders if a later step throws.
                saveTables();
                // With device permission the history is updated in the local history store and
                // flagged as an item transfer; otherwise the dialog builds it from the moved
                // lines.
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    OrderChangedHistory changedHistory = OrderChangedHistoryBusiness.getOrCreateHistoryForOrder(targetOrder);
                    changedHistory.setTranferItem(true);
                    SQLiteOrderChangedHistoryBL.getInstance()
                            .updateOrderChangedInfo(targetOrder.getOrderID(), false, false, changedHistory, true);
                } else {
                    dialog.saveOrderHistoryForChange(targetOrder, movedDetails);
                }
                // Reached only when every write above succeeded; without this mark endTransaction
                // rolls everything back.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception ex) {
                MISACommon.logException(ex);
                // Rethrown so the outer catch offers a retry and finishMoveOrder is skipped.
                throw ex;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            // The data is already committed here, so an audit failure, including an empty
            // movedDetails making get(0) throw, is only logged and the move still finishes.
            try {
                // The first moved line names the item in the log.
                AuditingLogBuilder.logMoveItemsBetweenOrderBases(movedDetails.get(0), targetOrderData.getOrder(), sourceOrderData.getOrder());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            dialog.dismissProgressDialog();
            // The second argument tells the dialog whether the target existed before: true here,
            // false in ExchangeSaveWithSplitCallback.
            dialog.finishMoveOrder(targetOrder, isExistingOrder());
        } catch (Exception ex) {
            // Any exception from the transaction or the finish steps ends here: progress is closed
            // and the retry dialog shown.
            dialog.dismissProgressDialog();
            MISACommon.logException(ex);
            dialog.showRetryDialog(new RetryListener());
        }
    }

    /** The destination keeps its own tables. */
    void saveTables() throws Exception {
    }

    /**
     * True because this callback is only for moves into an order that already exists.
     */
    boolean isExistingOrder() {
        return true;
    }

    /**
     * Sends the captured data again through the dialog's saveOrdersAndFinish; the split subclass
     * uses saveMoveOrders instead.
     */
    void resend() throws Exception {
        dialog.saveOrdersAndFinish(dataToSend, sourceOrderData, targetOrderData, targetOrder, deletedDetails, movedDetails);
    }

    /**
     * Yes sends the same data again with progress shown; no closes the move dialog.
     */
    private class RetryListener implements OnClickDialogListener {
        @Override
        public void clickButtonPositive(int button) {
            // Progress is shown before resending; an exception from resend is only logged.
            try {
                dialog.showProcessingDialog();
                resend();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void clickButtonNegative(int button) {
            try {
                // Closes the move dialog without sending again.
                dialog.dismiss();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }
}
