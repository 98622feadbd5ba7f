/*
 * Receives the result of saving a sales invoice and starts the steps that follow the save. On
 * success it stores the chosen bank account, dismisses the progress dialog, and picks one of three
 * paths: a coupon commit through InternationalCouponCommitListener, a resend prompt through
 * ResendConfirmListener, or a direct printAndSaveInvoice. Unlike an edit of a paid invoice, a new
 * payment calls processInvoicePayment before printing. On failure, both onFailed and the exception
 * path restore the action buttons.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

// Callback after saving SA invoice
// onSuccess → saves bank account, commits coupon or asks to resend, then continues with the saved invoice
// onFailed → re-enables the controls and dismisses the progress dialog
class SaveInvoiceCallback implements SaveSAInvoiceListener {
    final TakeMoneyDialogInternational outer;

    SaveInvoiceCallback(TakeMoneyDialogInternational dialog) {
        outer = dialog;
    }

    @Override
    public void onFailed() {
        try {
            // The buttons are re-enabled so the user can act again after the failed save.
            outer.setActionButtonsEnabled(true);
            if (outer.progressDialog != null) {
                outer.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSuccess(SAInvoiceData item) {
        try {
            // Lưu lại BankAccountId vừa selection gần đây nhất vào local
            if (!MISACommon.isNullOrEmpty(outer.bankAccountId)) {
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", outer.bankAccountId);
            }

            if (outer.progressDialog != null) {
                outer.progressDialog.dismiss();
            }
            SAInvoiceCoupon saInvoiceCoupon = outer.dataProvider.getSAInvoiceCoupon();
            if (saInvoiceCoupon != null) {
                // A pending coupon sends the rest of the flow through
                // InternationalCouponCommitListener, which holds this callback and the saved data.
                outer.notifyInvoiceSaved(saInvoiceCoupon, new InternationalCouponCommitListener(this, item));
            } else {
                if (outer.dataProvider.isEditInvoiceAfterPaid()) {
                    // The resend prompt needs membership, an unfinished payment and membership
                    // permission together; otherwise the invoice is printed and saved at once.
                    if (outer.hasMembership() && !outer.paymentFragment.isPaymentDone() && PermissionManager.getInstance().isMemberShipAllowed()) {
                        // Show confirm resend order to 5Food
                        outer.showConfirmResendInvoice(new ResendConfirmListener(this, item), item.getSaInvoice());
                    } else
                        outer.printAndSaveInvoice(item);
                } else {
                    // For a new payment, payment is processed before the invoice is printed and
                    // saved.
                    outer.processInvoicePayment(item.getSaInvoice());
                    outer.printAndSaveInvoice(item);
                }
            }
        } catch (Exception m) {
            // Any failure restores the buttons and dismisses the progress dialog, as onFailed
            // does.
            outer.setActionButtonsEnabled(true);
            if (outer.progressDialog != null) {
                outer.progressDialog.dismiss();
            }
            MISACommon.logException(m);
        }
    }
}
