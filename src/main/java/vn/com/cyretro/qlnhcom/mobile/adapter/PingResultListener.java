/*
 * Cancels an order once a server ping comes back, then prints and finishes the deletion. A failed
 * ping hides the loading dialog and offers to retry the cancellation with the original order, the
 * order and the reason. A successful ping cancels the order with the CANCEL_ORDER action and the
 * CanceledOrder_Card_Android event type. If that cancel succeeds and the order has a self-order
 * ID, the self-order is also cancelled locally, and a full sync runs when that local cancel
 * returns true. The order is then printed, and all four print results end in onDeleteOrderSuccess.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.IPingServiceResult;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class PingResultListener
implements IPingServiceResult {
    final MapAdapterMobile mapAdapter;
    final Order order;
    final CancelReason cancelReason;
    /**
     * originalOrder is used only for showRetryCancel; the cancel, print and delete steps use
     * order.
     */
    final Order originalOrder;

    PingResultListener(MapAdapterMobile mapAdapter, Order order, CancelReason cancelReason, Order originalOrder) {
        this.mapAdapter = mapAdapter;
        this.order = order;
        this.cancelReason = cancelReason;
        this.originalOrder = originalOrder;
    }

    @Override
    public void onFailed() {
        if (this.mapAdapter.loadingCallback != null) {
            this.mapAdapter.loadingCallback.hideLoadingDialog();
        }
        this.mapAdapter.showRetryCancel(this.originalOrder, this.order, this.cancelReason);
    }

    @Override
    public void onSuccess(int status, long elapsed) {
        try {
            // The status and elapsed values are not read, so any successful ping moves on to the
            // cancel.
            SaveOrderDataBussines.getInstance().cancelOrder(false, this.order, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android, OrderEditAction.CANCEL_ORDER, this.cancelReason, new ProcessOrderCallback());
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    private class ProcessOrderCallback
    implements IProcessOrderCallback {

        @Override
        public void onFaild() {
            // The loading callback may be absent, so it is null-checked before the dialog is
            // hidden.
            if (mapAdapter.loadingCallback != null) {
                mapAdapter.loadingCallback.hideLoadingDialog();
            }
            new ToastMessageDialog(mapAdapter.activity, mapAdapter.activity.getString(R.string.common_msg_delete_order_not_success)).show();
        }

        @Override
        public void onSuccess() {
            try {
                // Only orders with a non-empty self-order ID touch the self-order store. The
                // reason ID and name are copied onto the order first, so the order passed to
                // cancelSelfOrder carries them.
                if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                    order.setCancelReasonID(cancelReason.getCancelReasonID());
                    order.setCancelReasonName(cancelReason.getCancelReasonName());
                    if (SQLiteSelfOrderBL.getInstance().cancelSelfOrder(order)) {
                        // The sync runs only when the local cancel returns true. A false result
                        // skips the sync, but printing still follows.
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    }
                }
                // Printing runs for every cancelled order, linked to a self-order or not, and
                // PrintResultListener then finishes the deletion.
                SaveOrderDataBussines.getInstance().printOrder(mapAdapter.activity.getSupportFragmentManager(), mapAdapter.activity, order, new PrintResultListener());
            }
            catch (Exception exception) {
                // An exception before printing is only traced, so onDeleteOrderSuccess is not
                // reached on that path.
                exception.printStackTrace();
            }
        }
    }

    /** Finishes the deletion whatever the print outcome. */
    private class PrintResultListener
    implements IPrintOrderByManualHandleResultListener {

        @Override
        public void onNoPrintActionAndContinue() {
            mapAdapter.onDeleteOrderSuccess(order);
        }

        @Override
        public void onPrintDirectAndContinue() {
            mapAdapter.onDeleteOrderSuccess(order);
        }

        @Override
        public void onPrintFailed() {
            mapAdapter.onDeleteOrderSuccess(order);
        }

        @Override
        public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
            mapAdapter.onDeleteOrderSuccess(order);
        }
    }
}
