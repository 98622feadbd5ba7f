/*
 * Handles the result of saving the invoice from the take-money dialog. Failure re-enables the
 * buttons and closes the progress dialog. Success caches the bank account id and closes progress,
 * then takes one of three paths: commit a pending coupon through CouponSaveListener, ask to resend
 * for a member's paid-invoice edit, or finish with the saved invoice data. Any exception during
 * success falls back to the same recovery as failure.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class TakeMoneyDialogSaveListener implements SaveSAInvoiceListener {
    final TakeMoneyDialog takeMoneyDialog;

    TakeMoneyDialogSaveListener(TakeMoneyDialog dialog) {
        this.takeMoneyDialog = dialog;
    }

    @Override
    public void onFailed() {
        try {
            takeMoneyDialog.setButtonsEnabled(true);
            if (takeMoneyDialog.progressDialog != null) {
                takeMoneyDialog.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSuccess(SAInvoiceData data) {
        try {
            // Only a non-empty id is cached under LAST_BANKACCOUNT_ID, so an earlier value is kept
            // when no account was chosen.
            if (!MISACommon.isNullOrEmpty(takeMoneyDialog.bankAccountId)) {
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", takeMoneyDialog.bankAccountId);
            }
            if (takeMoneyDialog.progressDialog != null) {
                takeMoneyDialog.progressDialog.dismiss();
            }
            SAInvoiceCoupon saInvoiceCoupon = takeMoneyDialog.dataProvider.getSAInvoiceCoupon();
            // With a coupon, finishing is left to CouponSaveListener, which receives this listener
            // and the saved data.
            if (saInvoiceCoupon != null) {
                takeMoneyDialog.commitCoupon(saInvoiceCoupon, new CouponSaveListener(this, data));
            } else {
                if (takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                    // Confirmation needs all three: a member customer, payment not yet done in the
                    // payment fragment, and membership permission. Otherwise a paid edit finishes
                    // at once without finishInvoiceSave.
                    if (takeMoneyDialog.isCustomerMember() && !takeMoneyDialog.paymentFragment.isPaymentDone() && PermissionManager.getInstance().isMemberShipAllowed()) {
                        takeMoneyDialog.confirmResendInvoice(new CouponResendInvoiceNextListener(this, data), data.getSaInvoice());
                        return;
                    }
                    takeMoneyDialog.finishWithInvoiceData(data);
                    return;
                }
                // Only a fresh save, not a paid-invoice edit, runs finishInvoiceSave before
                // returning the data.
                takeMoneyDialog.finishInvoiceSave(data.getSaInvoice());
                takeMoneyDialog.finishWithInvoiceData(data);
            }
        } catch (Exception ex) {
            // Mirrors onFailed so the user can try again after an unexpected error.
            takeMoneyDialog.setButtonsEnabled(true);
            if (takeMoneyDialog.progressDialog != null) {
                takeMoneyDialog.progressDialog.dismiss();
            }
            MISACommon.logException(ex);
        }
    }
}
