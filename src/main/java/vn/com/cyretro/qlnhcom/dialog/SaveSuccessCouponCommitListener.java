/*
 * Runs after the take-money dialog's coupon commit reports a saved invoice, and picks the next
 * step from the dialog's state. When a paid invoice is being edited for a member whose payment is
 * not done and who has membership permission, it asks to resend through
 * NextActionAfterCouponListener. Other edits apply the coupon and finish; a new invoice also
 * completes the invoice save between those two steps.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class SaveSuccessCouponCommitListener implements TakeMoneyDialog.ICommitCouponListener {
    final TakeMoneyDialogSaveSuccessListener saveSuccessListener;
    final SAInvoiceData data;

    SaveSuccessCouponCommitListener(TakeMoneyDialogSaveSuccessListener saveSuccessListener, SAInvoiceData data) {
        this.saveSuccessListener = saveSuccessListener;
        this.data = data;
    }

    @Override
    public void onSAInvoiceSaved(boolean success) {
        try {
            if (saveSuccessListener.takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                if (saveSuccessListener.takeMoneyDialog.isCustomerMember() && !saveSuccessListener.takeMoneyDialog.paymentFragment.isPaymentDone() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    saveSuccessListener.takeMoneyDialog.confirmResendInvoice(new NextActionAfterCouponListener(this), data.getSaInvoice());
                    // The returns keep the branches apart, so dismissAndFinish runs at most once
                    // per call.
                    return;
                }
                saveSuccessListener.takeMoneyDialog.applyCouponIfNeeded(data.getSaInvoice());
                saveSuccessListener.takeMoneyDialog.dismissAndFinish();
                return;
            }
            saveSuccessListener.takeMoneyDialog.applyCouponIfNeeded(data.getSaInvoice());
            // Only a new invoice reaches finishInvoiceSave, after the coupon is applied.
            saveSuccessListener.takeMoneyDialog.finishInvoiceSave(data.getSaInvoice());
            saveSuccessListener.takeMoneyDialog.dismissAndFinish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
