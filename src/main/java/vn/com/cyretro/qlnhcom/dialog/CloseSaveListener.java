/*
 * Handles the result of saving an invoice when the take-money dialog should close afterwards
 * instead of printing. On success it caches the chosen bank account and syncs the customer phone.
 * It then either hands off to a coupon commit, which continues in CommitCouponCloseListener, or
 * chooses here between the resend prompt and closing. On failure it only dismisses the progress
 * dialog, so the take-money dialog stays open.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class CloseSaveListener implements SaveSAInvoiceListener {
    /**
     * The dialog whose state is read and whose actions are driven; the chained listeners reach it
     * through this field.
     */
    final TakeMoneyDialogPhilippines takeMoneyDialog;

    CloseSaveListener(TakeMoneyDialogPhilippines takeMoneyDialog) {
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
        // Only a non-empty id is cached under LAST_BANKACCOUNT_ID, so a payment without a bank
        // account keeps the id stored earlier.
        if (!MISACommon.isNullOrEmpty(takeMoneyDialog.bankAccountId)) {
            CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", takeMoneyDialog.bankAccountId);
        }
        SAInvoiceCoupon saInvoiceCoupon = takeMoneyDialog.dataProvider.getSAInvoiceCoupon();
        takeMoneyDialog.syncCustomerTel(data.getSaInvoice());
        if (saInvoiceCoupon != null) {
            // With a coupon, the rest of the branching runs later in CommitCouponCloseListener
            // once the commit reports back. The auto-logout check below is skipped here and done
            // there instead.
            takeMoneyDialog.onCouponCommitted(takeMoneyDialog.dataProvider.getSAInvoiceCoupon(), new CommitCouponCloseListener(this, data));
        } else {
            if (takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                // The resend prompt is shown only when the invoice has a membership, admin
                // confirmation on edit is off and membership is allowed; otherwise the dialog
                // closes straight away.
                if (takeMoneyDialog.hasMembership() && !PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    takeMoneyDialog.showConfirmResendInvoice(new CloseNextListener(this), data.getSaInvoice());
                } else {
                    takeMoneyDialog.closeDialogDelayed();
                }
            } else {
                // An invoice that is not being edited after payment is processed for payment
                // before the dialog closes.
                takeMoneyDialog.processInvoicePayment(data.getSaInvoice());
                takeMoneyDialog.closeDialogDelayed();
            }
            takeMoneyDialog.checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
        }
    }
}
