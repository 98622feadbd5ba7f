/*
 * Finishes an order cancel once a manual print started for it reports its outcome. Every outcome
 * ends the same way: hide the loading dialog, show the delete-success toast and pass the order to
 * the cancel callback. The loading callback, the cancel callback and the order are all reached
 * through the process listener's ping listener.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * In phiếu khi xóa order
 */
class CancelOrderPrintListener implements IPrintOrderByManualHandleResultListener {
    /**
     * This is the only route to the callbacks and the order. Nothing is copied, so each handler
     * reads their current values when it runs.
     */
    final CancelOrderProcessListener processListener;

    CancelOrderPrintListener(CancelOrderProcessListener processListener) {
        this.processListener = processListener;
    }

    @Override
    public void onNoPrintActionAndContinue() {
        // Either callback may be null. Each one is checked, so a missing callback is skipped
        // instead of throwing.
        if (processListener.pingListener.callback != null) {
            processListener.pingListener.callback.hideLoadingDialog();
        }
        new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.common_msg_delete_order_success)).show();
        if (processListener.pingListener.cancelCallback != null) {
            processListener.pingListener.cancelCallback.cancelOrderSuccess(processListener.pingListener.order);
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        if (processListener.pingListener.callback != null) {
            processListener.pingListener.callback.hideLoadingDialog();
        }
        new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.common_msg_delete_order_success)).show();
        if (processListener.pingListener.cancelCallback != null) {
            processListener.pingListener.cancelCallback.cancelOrderSuccess(processListener.pingListener.order);
        }

    }

    @Override
    public void onPrintFailed() {
        if (processListener.pingListener.callback != null) {
            processListener.pingListener.callback.hideLoadingDialog();
        }
        new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.common_msg_delete_order_success)).show();
        if (processListener.pingListener.cancelCallback != null) {
            processListener.pingListener.cancelCallback.cancelOrderSuccess(processListener.pingListener.order);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        if (processListener.pingListener.callback != null) {
            processListener.pingListener.callback.hideLoadingDialog();
        }
        new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.common_msg_delete_order_success)).show();
        if (processListener.pingListener.cancelCallback != null) {
            processListener.pingListener.cancelCallback.cancelOrderSuccess(processListener.pingListener.order);
        }
    }
}
