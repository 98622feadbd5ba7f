/*
 * Continues the save-and-print path after a coupon commit. For an invoice that is not being
 * edited, it processes payment and then saves and prints. For an invoice edited after payment, it
 * either saves and prints directly or, when the membership rules apply, shows the resend prompt
 * and defers to InvoiceResendConfirmListener. It never calls saveCoupon itself.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class CommitCouponSavedListener implements TakeMoneyDialogPhilippines.ICommitCouponListener {
    final InvoiceSaveListener invoiceSaveListener;
    final SAInvoiceData data;

    CommitCouponSavedListener(InvoiceSaveListener invoiceSaveListener, SAInvoiceData data) {
        this.invoiceSaveListener = invoiceSaveListener;
        this.data = data;
    }

    @Override
    public void onSAInvoiceSaved(boolean isSuccess) {
        try {
            if (invoiceSaveListener.takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                if (invoiceSaveListener.takeMoneyDialog.hasMembership() && !PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    // Uses the same three-part condition as the other save listeners: a membership
                    // on the invoice, no admin confirmation on edit, and membership allowed.
                    invoiceSaveListener.takeMoneyDialog.showConfirmResendInvoice(new InvoiceResendConfirmListener(this), data.getSaInvoice());
                } else {
                    invoiceSaveListener.takeMoneyDialog.saveAndPrintInvoice(data.getSaInvoice());
                }
            } else {
                // Only an invoice that is not being edited goes through processInvoicePayment; an
                // edited one is printed without it.
                invoiceSaveListener.takeMoneyDialog.processInvoicePayment(data.getSaInvoice());
                invoiceSaveListener.takeMoneyDialog.saveAndPrintInvoice(data.getSaInvoice());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
