/*
 * Receives the result of recording the cancellation. On success it first cancels any linked
 * self-order and online order, then either hands off to PC printing or finishes directly. On
 * failure it closes the progress dialog and reports cancelOrderFailed.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

class ProcessCancelOrderCallback implements IProcessOrderCallback {
    final SaveEventListener saveListener;

    ProcessCancelOrderCallback(SaveEventListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void onSuccess() {
        try {

            // Hủy đơn bán cho khách tự order
            if (!MISACommon.isNullOrEmpty(saveListener.order.getSelfOrderID())) {
                // A full data sync runs only when the local self-order cancel returns true.
                if (SQLiteSelfOrderBL.getInstance().cancelSelfOrder(saveListener.order)) {
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                }
            }
            if (!TextUtils.isEmpty(saveListener.order.getOrderOnlineID())) {
                // The online order status is updated with the same reason that was used for the
                // local cancel.
                CancelOrderViaTabletBusiness.cancelOrderOnline(saveListener.order.getOrderOnlineID(), saveListener.reason);
            }
            // When printing is needed, finishing is left to PrintResultListener, while
            // RetryPrintListener only closes the progress dialog.
            if (saveListener.needPrint) {

                saveListener.business.printAfterCancel(saveListener.order, new PrintResultListener(ProcessCancelOrderCallback.this), new RetryPrintListener(ProcessCancelOrderCallback.this));
            } else {
                // Kitchen change history is saved only on this path without printing, and only
                // when the device flag was set in cancelOrder.
                if (saveListener.sendKitchenHistory) {
                    SendKitchenHistoryBusiness.saveOrderChangeHistory(saveListener.order.getOrderID());
                }
                saveListener.business.dismissProgressDelayed();
                if (saveListener.business.callback != null) {
                    saveListener.business.callback.cancelOrderSuccess(saveListener.order);
                }
            }
        } catch (Exception ex) {
            saveListener.business.dismissProgressDelayed();
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onFaild() {
        try {
            saveListener.business.dismissProgressDelayed();
            if (saveListener.business.callback != null) {
                saveListener.business.callback.cancelOrderFailed();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
