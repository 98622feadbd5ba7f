/*
 * Reacts to the connectivity check made before an order is cancelled. On failure it hides any
 * loading dialog and reopens the connection-loss dialog with the same cancel arguments, so the
 * user can try again. On success it cancels the order as a card cancel event and passes itself to
 * a CancelOrderProcessListener, which reads these fields for the later steps.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.listener.IPingServiceResult;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Order;

class CancelOrderPingListener implements IPingServiceResult {
    final Order order;
    final CancelReason reason;
    final FragmentManager fragmentManager;
    /**
     * Optional: every use is null-checked, so a caller may pass null to skip loading-dialog
     * handling.
     */
    final IHandleLoadingCallback callback;
    final CancelOrderViaMobileBusiness.CancelOrderCallback cancelCallback;
    final Context context;

    CancelOrderPingListener(Order order, CancelReason reason, FragmentManager fragmentManager, Context context, IHandleLoadingCallback callback, CancelOrderViaMobileBusiness.CancelOrderCallback cancelCallback) {
        this.order = order;
        this.reason = reason;
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.callback = callback;
        this.cancelCallback = cancelCallback;
    }

    @Override
    public void onFailed() {
        if (callback != null)
            callback.hideLoadingDialog();
        // This runs even when callback is null, and passes every stored argument back so the retry
        // keeps the full cancel context.
        CancelOrderViaMobileBusiness.showConnectionLossDialog(order, reason, callback, fragmentManager, context, cancelCallback);
    }

    @Override
    public void onSuccess(int syncID, long countNotSync) {
        try {
            // A cancel failure is caught and logged here, and the loading dialog is hidden.
            SaveOrderDataBussines.getInstance().cancelOrder(false, order, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android, OrderEditAction.CANCEL_ORDER, reason, new CancelOrderProcessListener(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (callback != null)
                callback.hideLoadingDialog();
        }
    }
}
