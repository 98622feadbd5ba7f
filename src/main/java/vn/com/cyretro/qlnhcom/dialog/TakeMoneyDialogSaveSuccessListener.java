/*
 * Handles a saved invoice in a flow that ends with dismissAndFinish instead of returning invoice
 * data. Every success caches the bank account id, sends the customer phone notice and marks the
 * online order done. It then picks one ending: coupon commit through
 * SaveSuccessCouponCommitListener, resend confirmation for a member's paid edit, or
 * finishInvoiceSave followed by dismissal. The auto-logout check follows on every success branch.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class TakeMoneyDialogSaveSuccessListener implements SaveSAInvoiceListener {
    final TakeMoneyDialog takeMoneyDialog;

    TakeMoneyDialogSaveSuccessListener(TakeMoneyDialog dialog) {
        this.takeMoneyDialog = dialog;
    }

    @Override
    public void onFailed() {
        try {
            if (takeMoneyDialog.progressDialog != null) {
                takeMoneyDialog.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSuccess(SAInvoiceData data) {
        // An empty id leaves the previously cached LAST_BANKACCOUNT_ID untouched.
        if (!MISACommon.isNullOrEmpty(takeMoneyDialog.bankAccountId)) {
            CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", takeMoneyDialog.bankAccountId);
        }
        SAInvoiceCoupon saInvoiceCoupon = takeMoneyDialog.dataProvider.getSAInvoiceCoupon();
        takeMoneyDialog.sendCustomerTelNotice(data.getSaInvoice());
        takeMoneyDialog.markOnlineOrderDone();
        if (saInvoiceCoupon != null) {
            // The coupon is read again from dataProvider with the same getter already checked
            // non-null above.
            takeMoneyDialog.commitCoupon(takeMoneyDialog.dataProvider.getSAInvoiceCoupon(), new SaveSuccessCouponCommitListener(this, data));
        } else if (takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
            // The same three conditions as the other save listener decide whether to ask before
            // closing.
            if (takeMoneyDialog.isCustomerMember() && !takeMoneyDialog.paymentFragment.isPaymentDone() && PermissionManager.getInstance().isMemberShipAllowed()) {
                takeMoneyDialog.confirmResendInvoice(new PaidEditNextActionListener(this), data.getSaInvoice());
            } else {
                takeMoneyDialog.dismissAndFinish();
            }
        } else {
            // For a fresh save, not an edit after payment, finishInvoiceSave runs before the
            // dialog closes.
            takeMoneyDialog.finishInvoiceSave(data.getSaInvoice());
            takeMoneyDialog.dismissAndFinish();
        }
        // Runs after whichever branch was taken, once that branch's call has returned.
        takeMoneyDialog.checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
    }
}
