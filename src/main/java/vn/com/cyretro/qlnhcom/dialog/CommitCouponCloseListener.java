/*
 * Continues the close-after-save path once a coupon has been committed for the saved invoice. It
 * repeats the edited-after-paid and membership checks from CloseSaveListener. It also saves the
 * coupon against the invoice before closing, and it ends with the auto-logout check. The data
 * field holds the invoice data captured when the save succeeded.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class CommitCouponCloseListener implements TakeMoneyDialogPhilippines.ICommitCouponListener {
    final CloseSaveListener closeSaveListener;
    final SAInvoiceData data;

    CommitCouponCloseListener(CloseSaveListener closeSaveListener, SAInvoiceData data) {
        this.closeSaveListener = closeSaveListener;
        this.data = data;
    }

    @Override
    public void onSAInvoiceSaved(boolean isSuccess) {
        try {
            if (closeSaveListener.takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                if (closeSaveListener.takeMoneyDialog.hasMembership() && !PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    // In the resend-prompt branch no coupon is saved here; what follows the prompt
                    // runs in PhilippinesConfirmResendCloseListener.
                    closeSaveListener.takeMoneyDialog.showConfirmResendInvoice(new PhilippinesConfirmResendCloseListener(this), data.getSaInvoice());
                } else {
                    closeSaveListener.takeMoneyDialog.saveCoupon(data.getSaInvoice());
                    closeSaveListener.takeMoneyDialog.closeDialogDelayed();
                }
            } else {
                // For an invoice that is not being edited, the coupon is saved first, then payment
                // is processed, then the dialog closes.
                closeSaveListener.takeMoneyDialog.saveCoupon(data.getSaInvoice());
                closeSaveListener.takeMoneyDialog.processInvoicePayment(data.getSaInvoice());
                closeSaveListener.takeMoneyDialog.closeDialogDelayed();
            }
            closeSaveListener.takeMoneyDialog.checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
