/*
 * Handles the result of cancelling an order locally. On failure it hides the loading dialog and
 * shows a not-success toast. On success it cancels any linked self order with the chosen reason
 * and starts a full sync, sends an online cancel when the order has an online ID, and then prints
 * the order. All state comes from the wrapped CancelOrderPingListener.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class CancelOrderProcessListener implements IProcessOrderCallback {
    final CancelOrderPingListener pingListener;

    CancelOrderProcessListener(CancelOrderPingListener pingListener) {
        this.pingListener = pingListener;
    }

    @Override
    public void onFaild() {
        if (pingListener.callback != null)
            pingListener.callback.hideLoadingDialog();
        new ToastMessageDialog(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.common_msg_delete_order_not_success)).show();
    }

    @Override
    public void onSuccess() {
        try {
            if (!MISACommon.isNullOrEmpty(pingListener.order.getSelfOrderID())) {
                // The reason is copied onto the order before cancelSelfOrder so that the stored
                // self order carries it; the sync runs only if that call returns true.
                pingListener.order.setCancelReasonID(pingListener.reason.getCancelReasonID());
                pingListener.order.setCancelReasonName(pingListener.reason.getCancelReasonName());
                if (SQLiteSelfOrderBL.getInstance().cancelSelfOrder(pingListener.order)) {
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                }
            }
            if (!TextUtils.isEmpty(pingListener.order.getOrderOnlineID())) {
                CancelOrderViaMobileBusiness.sendCancelOrderOnline(pingListener.order.getOrderOnlineID(), pingListener.reason);
            }
            // Printing follows whether or not the self-order and online steps ran, but an
            // exception in an earlier step skips it.
            SaveOrderDataBussines.getInstance().printOrder(pingListener.fragmentManager,pingListener.context, pingListener.order, new CancelOrderPrintListener(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


}
