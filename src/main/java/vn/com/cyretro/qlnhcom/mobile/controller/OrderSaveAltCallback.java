/*
 * Reacts to the result of saving a move of order lines into an existing order, in the variant
 * without dining-table references. On success it writes both orders and their lines to the local
 * database in one transaction together with the change history, then records an audit entry and
 * posts the split events with false. On a failure it closes the progress dialog and opens a dialog
 * whose listener can re-run saveOrderDataExisting. The fields hold everything that re-run needs,
 * so a retry sends the same lists and orders as the first attempt.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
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
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class OrderSaveAltCallback implements ISavingOrderResultCallback {

    final OrderData sourceOrderData;
    final OrderData targetOrderData;
    /**
     * These are raw lists. The success path copies their items into a typed OrderDetail list and
     * casts the first item of existingDetails, so they are expected to hold OrderDetail objects.
     */
    final List movedDetails;
    final List existingDetails;
    final Order latestOrder;
    final List orderDetails;
    final MoveItemFragment fragment;
    OrderSaveAltCallback(MoveItemFragment fragment, OrderData sourceOrderData,
                         OrderData targetOrderData,
                         List movedDetails,
                         List existingDetails,
                         Order latestOrder,
                         List orderDetails) {
        this.fragment = fragment;
        this.sourceOrderData = sourceOrderData;
        this.targetOrderData = targetOrderData;
        this.movedDetails = movedDetails;
        this.existingDetails = existingDetails;
        this.latestOrder = latestOrder;
        this.orderDetails = orderDetails;
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            fragment.dismissProgressDialog();
            // A network-level failure opens the connection-error dialog rather than the retry
            // dialog used for typed errors.
            fragment.showConnectionErrorDialog(new OrderSaveAltConnectionErrorDialogListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            fragment.dismissProgressDialog();
            // A failure with an error type opens the retry dialog. The positive buttons of both
            // dialogs re-run the same save.
            fragment.showRetryDialog(new OrderSaveAltRetryDialogListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order orderNew, List<OrderDetail> listAddDetail, List<OrderDetail> listUpdateDetail, EnumEventType.EnumOrderEventType eventType) {
        try {
            try {
                // One transaction for both orders and the history. On an exception it is rolled
                // back and reported to the user, and the events below are skipped.
                MSDBManager.getSingleton().database.beginTransaction();
                // The source order and its lines are saved first, then the target; each order is
                // saved before its lines.
                OrderDB.getInstance().saveData(this.sourceOrderData.getOrder());
                OrderDetailDB.getInstance().saveData(this.sourceOrderData.getOrderDetailList(), false);
                OrderDB.getInstance().saveData(this.targetOrderData.getOrder());
                OrderDetailDB.getInstance().saveData(this.targetOrderData.getOrderDetailList(), false);
                // Holds the moved lines followed by the existing lines. This combined list only
                // feeds saveOrderHistory2 in the branch below.
                List<OrderDetail> detailList = new ArrayList<OrderDetail>();
                detailList.addAll(this.movedDetails);
                detailList.addAll(this.existingDetails);
                // If on-device use is allowed, the history row of latestOrder is fetched or
                // created and flagged as an item transfer. Otherwise the fragment builds the
                // history from the combined lines.
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    OrderChangedHistory changedHistory = OrderChangedHistoryBusiness.getOrCreateHistoryForOrder(this.latestOrder);
                    changedHistory.setTranferItem(true);
                    SQLiteOrderChangedHistoryBL.getInstance()
                            .updateOrderChangedInfo(this.latestOrder.getOrderID(), false, false, changedHistory, true);
                } else {
                    fragment.saveOrderHistory2(this.latestOrder, detailList);
                }
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                // Rethrown so the outer catch shows the failure toast. The finally block still
                // ends the transaction first.
                throw e;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            try {
                // Audits the first line saved into the target: the caller passes the moved lines as
                // existingDetails. If it is empty, this throws and is logged without stopping the rest.
                AuditingLogBuilder.logMoveItemsBetweenOrderBases((OrderDetail) this.existingDetails.get(0),
                        this.targetOrderData.getOrder(), this.sourceOrderData.getOrder());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            // Runs only after the transaction has committed. It passes false here, while the
            // table-saving callback passes true.
            fragment.postSplitEvents(false, this.latestOrder);
            fragment.dismissProgressDialog();
        } catch (Exception e) {
            fragment.dismissProgressDialog();
            // Only this path shows a failure message to the user; the audit errors
            // above are swallowed earlier and never reach it.
            ToastMessageDialog messageDialog2 = new ToastMessageDialog(fragment.context, fragment.getString(R.string.common_msg_failed));
            messageDialog2.show();
            MISACommon.logException(e);
        }
    }
}
