/*
 * Reacts to the outcome of an order cancellation. On failure, onFaild only shows a toast. On
 * success, onSuccess runs its steps in order: cancel and sync a linked self order, report an
 * online order's cancellation with the reason, request cancellation of the booking delivery, then
 * either print or record kitchen history and notify the callback. All of these steps share one try
 * block, so an exception in an early step skips every later step, including the callback.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Xử lý kết quả huỷ đơn: huỷ self order, báo huỷ đơn online, in hoặc báo kết quả cho callback.
 */
class CancelOrderCallbackHandler implements IProcessOrderCallback {


    final Order order;
    final CancelReason reason;
    final Context context;
    final boolean printAfter;
    final FragmentManager fragmentManager;
    /**
     * May be null; onSuccess checks it before calling cancelOrderSuccess.
     */
    final CancelOrderViaTabletBusiness.CancelOrderCallback callback;
    /**
     * Used only in the non-print branch of onSuccess; when printAfter is true, this handler does
     * not read it.
     */
    final boolean notifyKitchen;

    CancelOrderCallbackHandler(
            Order order,
            CancelReason reason,
            Context context,
            boolean printAfter,
            FragmentManager fragmentManager,
            CancelOrderViaTabletBusiness.CancelOrderCallback callback,
            boolean notifyKitchen) {
        this.order = order;
        this.reason = reason;
        this.context = context;
        this.printAfter = printAfter;
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        this.notifyKitchen = notifyKitchen;
    }

    @Override
    public void onFaild() {
        // The failure path only shows a message and never informs callback. A failure to build or
        // show the dialog is logged and swallowed.
        try {
            new ToastMessageDialog(context, context.getString(R.string.order_list_msg_delete_order_failed)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSuccess() {
        try {
            // Sync runs only when the order has a self-order ID and cancelSelfOrder returns true.
            // Both conditions must hold, so a failed local cancel does not trigger a full sync.
            if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                if (SQLiteSelfOrderBL.getInstance().cancelSelfOrder(order))
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }

            if (!TextUtils.isEmpty(order.getOrderOnlineID()))
                CancelOrderFlowBusiness.sendCancelOrderOnlineStatus(order.getOrderOnlineID(), reason);

            // Runs for every successfully cancelled order, whether or not it has an online ID.
            // reason is dereferenced here, so a null reason throws into the catch below, and the
            // print and callback steps are skipped.
            CancelOrderFlowBusiness.requestCancelBookingDelivery(context, order, reason.getCancelReasonName());

            // The printing branch passes this handler to CancelPrintResultListener. Kitchen
            // history and callback notification are not done here in that case.
            if (printAfter) {
                CancelOrderFlowBusiness.printAfterCancelOrder(context, fragmentManager, order,
                        new CancelPrintResultListener(this));
            } else {
                if (this.notifyKitchen)
                    SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                if (callback != null)
                    callback.cancelOrderSuccess(order);
            }

        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }
}
