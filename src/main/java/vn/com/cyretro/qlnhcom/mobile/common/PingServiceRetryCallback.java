/*
 * Handles the result of a service ping. On success it calls sendKitchenBarForOrderWithProgress
 * with the captured flag, activity, order, event type, completion listener and progress dialog. On
 * failure it dismisses the dialog and opens a retry prompt. The prompt's listener reads these same
 * fields back from this instance, so they must stay set for as long as the prompt can be clicked.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.IPingServiceResult;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.object.Order;

class PingServiceRetryCallback implements IPingServiceResult {
    final boolean flag;
    final FragmentActivity activity;
    final Order order;
    final EnumEventType.EnumOrderEventType eventType;
    final IPrintOrderCompleted completed;
    final ProgressDialog dialog;
    PingServiceRetryCallback(boolean flag,
        FragmentActivity activity,
        Order order,
        EnumEventType.EnumOrderEventType eventType,
        IPrintOrderCompleted completed,
        ProgressDialog dialog) {
        super();
        this.flag = flag;
        this.activity = activity;
        this.order = order;
        this.eventType = eventType;
        this.completed = completed;
        this.dialog = dialog;
    }
    /**
     * The progress dialog is dismissed before the retry prompt opens. This instance is passed to
     * the prompt's listener so a retry can redo the ping with identical arguments.
     */
    @Override
    public void onFailed() {
        dialog.dismiss();
        CommonBussiness.showRetryPrintDialog(activity, new RetryDialogClickListener(this));
    }
    /**
     * serviceType and idTransaction are ignored. Any exception from the send is logged instead of
     * being thrown to whoever delivers this callback.
     */
    @Override
    public void onSuccess(int serviceType, long idTransaction) {
        try {
            CommonBussiness.sendKitchenBarForOrderWithProgress(flag, activity,
                                order,
                                eventType, completed, dialog);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
