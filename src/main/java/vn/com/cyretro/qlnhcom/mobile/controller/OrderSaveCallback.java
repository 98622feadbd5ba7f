/*
 * Reacts to the result of saving a move of order lines when the target order carries dining-table
 * references. On success one local transaction commits both orders with their lines, the target's
 * table references, an auto-ID update and the change history. It then audits the first added line
 * and posts split events with true. Failures close the progress dialog and open a connection-error
 * or retry dialog, whose listeners re-run saveOrderDataWithTables with the fields captured here.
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
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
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

class OrderSaveCallback implements ISavingOrderResultCallback {
    final OrderData sourceOrderData;
    final OrderData targetOrderData;
    /**
     * The dining tables linked to the target order on success; they are passed again on a retry.
     */
    final List dinningTables;
    final List movedDetails;
    final List existingDetails;
    final Order latestOrder;
    final List orderDetails;
    final MoveItemFragment fragment;
    OrderSaveCallback(MoveItemFragment fragment, OrderData sourceOrderData,
                      OrderData targetOrderData,
                      List dinningTables,
                      List movedDetails,
                      List existingDetails,
                      Order latestOrder,
                      List orderDetails) {
        this.fragment = fragment;
        this.sourceOrderData = sourceOrderData;
        this.targetOrderData = targetOrderData;
        this.dinningTables = dinningTables;
        this.movedDetails = movedDetails;
        this.existingDetails = existingDetails;
        this.latestOrder = latestOrder;
        this.orderDetails = orderDetails;
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            fragment.dismissProgressDialog();
            fragment.showConnectionErrorDialog(new OrderSaveConnectionErrorDialogListener(this));
        } catch (Exception e) {
            // Dismissed again so that, if opening the dialog throws, the progress dialog is still
            // closed.
            fragment.dismissProgressDialog();
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            fragment.dismissProgressDialog();
            fragment.showRetryDialog(new OrderSaveRetryDialogListener(this));
        } catch (Exception e) {
            fragment.dismissProgressDialog();
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order orderNew, List<OrderDetail> listAddDetail, List<OrderDetail> listUpdateDetail, EnumEventType.EnumOrderEventType eventType) {
        try {
            try {
                // All local writes share one transaction. Any exception is logged, and
                // endTransaction without setTransactionSuccessful rolls everything back, the
                // failure is shown and the success flow below is skipped.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(this.sourceOrderData.getOrder());
                OrderDetailDB.getInstance().saveData(this.sourceOrderData.getOrderDetailList(), false);
                OrderDB.getInstance().saveData(this.targetOrderData.getOrder());
                OrderDetailDB.getInstance().saveData(this.targetOrderData.getOrderDetailList(), false);
                // Table references are keyed by the target order's ID. The option flag from
                // dbOptionValues is passed through unchanged.
                SQLiteOrderBL.getInstance().saveDinningTableReference(this.dinningTables, this.targetOrderData.getOrder().getOrderID(), MISACommon.dbOptionValues.isAllowDiningList());
                // Holds the moved lines followed by the existing lines, and is used only by
                // saveOrderHistory2 below.
                List<OrderDetail> detailList = new ArrayList<OrderDetail>();
                detailList.addAll(this.movedDetails);
                detailList.addAll(this.existingDetails);
                SQLiteOrderBL.getInstance().updateAutoID();
                // If on-device use is allowed, the existing or new history row of latestOrder is
                // flagged as an item transfer. Otherwise the fragment writes the history from the
                // combined lines.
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
                MISACommon.logException(e);
                fragment.dismissProgressDialog();
                new ToastMessageDialog(fragment.context, fragment.getString(R.string.common_msg_failed)).show();
                // The return still passes through the finally block, so endTransaction runs before
                // the method leaves.
                return;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            try {
                // Audits against the first line of listAddDetail from the server reply, whereas
                // the alt callback uses existingDetails. A null or empty list throws here and is
                // only logged.
                AuditingLogBuilder.logMoveItemsBetweenOrderBases(listAddDetail.get(0), this.targetOrderData.getOrder(), this.sourceOrderData.getOrder());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            // Passes true, which marks this as the table-saving path; the alt callback passes
            // false.
            fragment.postSplitEvents(true, this.latestOrder);
            fragment.dismissProgressDialog();
        } catch (Exception e) {
            // Reached only by failures after the commit, such as in postSplitEvents. These are
            // logged but no message is shown to the user.
            fragment.dismissProgressDialog();
            MISACommon.logException(e);
        }
    }
}
