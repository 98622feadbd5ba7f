/*
 * Handles the result of saving an invoice on the save-and-print path of the take-money dialog. On
 * success it caches the bank account, dismisses the progress dialog and then branches. With a
 * coupon it defers to CommitCouponSavedListener. Without one, an invoice edited after payment is
 * printed either directly or after the resend prompt (InvoiceSaveNextListener), and any other
 * invoice is processed for payment and then printed. On failure it only dismisses the progress
 * dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class InvoiceSaveListener implements SaveSAInvoiceListener {
    final TakeMoneyDialogPhilippines takeMoneyDialog;

    InvoiceSaveListener(TakeMoneyDialogPhilippines takeMoneyDialog) {
        this.takeMoneyDialog = takeMoneyDialog;
    }

    @Override
    public void onFailed() {
        try {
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
            // The progress dialog is dismissed before any branching, so it is already gone while a
            // resend prompt or coupon commit is pending.
            if (takeMoneyDialog.progressDialog != null) {
                takeMoneyDialog.progressDialog.dismiss();
            }
            SAInvoiceCoupon saInvoiceCoupon = takeMoneyDialog.dataProvider.getSAInvoiceCoupon();
            if (saInvoiceCoupon != null) {
                takeMoneyDialog.onCouponCommitted(saInvoiceCoupon, new CommitCouponSavedListener(this, data));
            } else if (takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                if (takeMoneyDialog.hasMembership() && !PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    takeMoneyDialog.showConfirmResendInvoice(new InvoiceSaveNextListener(this, data), data.getSaInvoice());
                } else {
                    takeMoneyDialog.saveAndPrintInvoice(data.getSaInvoice());
                }
            } else {
                takeMoneyDialog.processInvoicePayment(data.getSaInvoice());
                takeMoneyDialog.saveAndPrintInvoice(data.getSaInvoice());
            }
            // Phone sync and the auto-logout check run after every branch, including the coupon
            // branch; in CloseSaveListener the coupon branch leaves auto-logout to
            // CommitCouponCloseListener.
            takeMoneyDialog.syncCustomerTel(data.getSaInvoice());
            takeMoneyDialog.checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
        } catch (Exception e) {
            // An exception skips the remaining steps, including phone sync and auto-logout, and is
            // only logged.
            MISACommon.logException(e);
        }

    }
}
