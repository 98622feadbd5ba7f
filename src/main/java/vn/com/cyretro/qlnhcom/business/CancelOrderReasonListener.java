/*
 * Handles the cancel-reason dialog for an order. On confirm, it opens the deposit cancel dialog
 * through CancelDepositFlow with the chosen reason, the stored order and fragment manager, and the
 * deposit listener. Dismissing the dialog does nothing.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Order;

class CancelOrderReasonListener implements CancelOrderDialog.OnClickDialogListener {
    final Context context;
    final Order order;
    final FragmentManager fragmentManager;
    /**
     * Forwarded unchanged to the deposit cancel dialog.
     */
    final IProcessCancelDepositListener listener;

    CancelOrderReasonListener(Context context, Order order, FragmentManager fragmentManager,
                              IProcessCancelDepositListener listener) {
        this.context = context;
        this.order = order;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    @Override
    public void clickButtonPositive(int callerID, CancelReason cancelReason) {
        try {
            // A failure while opening the deposit cancel dialog is logged and no dialog is shown.
            CancelDepositFlow.showOrderDepositCancelDialog(context, cancelReason, order,
                    fragmentManager, true, listener);
        } catch (Exception e) {
            // The inner try catches an exception thrown by the logging call itself and hands it to
            // the same logger.
            try {
                MISACommon.logException(e);
            } catch (Exception e2) {
                MISACommon.logException(e2);
            }
        }
    }

    @Override
    public void clickButtonNegative(int callerID) {
    }
}
