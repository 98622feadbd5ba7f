/*
 * Receives the refund choice from the deposit-cancel confirmation dialog and turns it into the
 * cancel flow. onOK takes the order, context, fragment manager, auth flag and listener from the
 * owning DepositDialogClickListener. It asks CancelDepositFlow to get the cancel confirmed and
 * passes a callback that refunds the deposit for the shift record captured earlier. Closing the
 * dialog does nothing.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnhcom.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Order;

class CancelDepositConfirmListener implements ConfirmCancelOrderBookingHasDepositDialog.IProcessCancelDepositListener {
    /**
     * Owning click listener whose fields supply everything onOK needs except the shift record id.
     */
    final DepositDialogClickListener outer;
    /**
     * Shift record id read when the confirmation dialog was opened, not when the refund actually
     * runs.
     */
    final String shiftRecordId;

    CancelDepositConfirmListener(DepositDialogClickListener outer, String shiftRecordId) {
        this.outer = outer;
        this.shiftRecordId = shiftRecordId;
    }

    private static void processCancelDeposit(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption refundOption,
                                             Order order, String shiftRecordId, Card card, double amount, String note,
                                             IProcessCancelDepositListener listener) {
        // An exception from the refund is logged here rather than passed back to the confirmation
        // step that runs this callback.
        try {
            CancelDepositFlow.refundOrderDeposit(refundOption, order, shiftRecordId, card, amount, note, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption refundOption, Card card,
                     double amount, String note) {
        Context context = outer.context;
        FragmentManager fragmentManager = outer.fragmentManager;
        Order order = outer.order;
        boolean requireAuth = outer.requireAuth;
        // Values are read into locals here so the lambda below captures them directly.
        String shiftRecordId = this.shiftRecordId;
        IProcessCancelDepositListener listener = outer.listener;
        // The deposit is only processed after the cancel confirmation succeeds
        CancelDepositFlow.requestManagerConfirmCancelOrder(context, fragmentManager, order, "",
                refundOption, amount, requireAuth, () -> processCancelDeposit(refundOption, order,
                        shiftRecordId, card, amount, note, listener));
    }

    @Override
    public void onClose() {
    }
}
