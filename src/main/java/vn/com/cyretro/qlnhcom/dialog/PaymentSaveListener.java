/*
 * Handles the result of saving an invoice on the pay-and-save path, where each branch ends by
 * passing the full invoice data to saveInvoice instead of closing or printing. On success it
 * caches the bank account and dismisses the progress dialog. It then defers to
 * CommitCouponPaymentListener when a coupon exists, shows the resend prompt with
 * PaymentNextListener when the membership rules apply to an edited invoice, or saves directly. On
 * failure it re-enables the dialog buttons.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class PaymentSaveListener implements SaveSAInvoiceListener {
    final TakeMoneyDialogPhilippines takeMoneyDialog;

    PaymentSaveListener(TakeMoneyDialogPhilippines takeMoneyDialog) {
        this.takeMoneyDialog = takeMoneyDialog;
    }

    @Override
    public void onFailed() {
        try {
            // Of the save listeners, only this one re-enables the dialog buttons; this makes the
            // dialog usable again after a failed save.
            takeMoneyDialog.setButtonsEnabled(true);
            if (takeMoneyDialog.progressDialog != null) {
                takeMoneyDialog.progressDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSuccess(SAInvoiceData data) {
        try {
            if (!MISACommon.isNullOrEmpty(takeMoneyDialog.bankAccountId)) {
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", takeMoneyDialog.bankAccountId);
            }
            if (takeMoneyDialog.progressDialog != null) {
                takeMoneyDialog.progressDialog.dismiss();
            }
            SAInvoiceCoupon saInvoiceCoupon = takeMoneyDialog.dataProvider.getSAInvoiceCoupon();
            if (saInvoiceCoupon != null) {
                takeMoneyDialog.onCouponCommitted(saInvoiceCoupon, new CommitCouponPaymentListener(this, data));
            } else if (takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                if (takeMoneyDialog.hasMembership() && !PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    takeMoneyDialog.showConfirmResendInvoice(new PaymentNextListener(this, data), data.getSaInvoice());
                } else {
                    takeMoneyDialog.saveInvoice(data);
                }
            } else {
                // An invoice that is not being edited is processed for payment before saveInvoice;
                // an invoice edited after payment skips that step.
                takeMoneyDialog.processInvoicePayment(data.getSaInvoice());
                takeMoneyDialog.saveInvoice(data);
            }
        } catch (Exception e) {
            // An exception part-way through is handled like onFailed: the buttons are re-enabled
            // and the progress dialog is dismissed before the exception is logged.
            takeMoneyDialog.setButtonsEnabled(true);
            if (takeMoneyDialog.progressDialog != null) {
                takeMoneyDialog.progressDialog.dismiss();
            }
            MISACommon.logException(e);
        }

    }
}
