/*
 * Continues the pay-and-save path after a coupon commit. Each branch ends by passing the full
 * invoice data to saveInvoice instead of closing the dialog. For an invoice that is not being
 * edited, the coupon is saved and payment is processed first. An invoice edited after payment
 * whose membership rules apply goes through the resend prompt, and ConfirmResendNextListener
 * handles what follows it.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class CommitCouponPaymentListener implements TakeMoneyDialogPhilippines.ICommitCouponListener {
    final PaymentSaveListener paymentSaveListener;
    final SAInvoiceData data;

    CommitCouponPaymentListener(PaymentSaveListener paymentSaveListener, SAInvoiceData data) {
        this.paymentSaveListener = paymentSaveListener;
        this.data = data;
    }

    @Override
    public void onSAInvoiceSaved(boolean isSuccess) {
        try {
            if (paymentSaveListener.takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                if (paymentSaveListener.takeMoneyDialog.hasMembership() && !PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    // The coupon save and the invoice save wait in ConfirmResendNextListener until
                    // the user moves past the prompt.
                    paymentSaveListener.takeMoneyDialog.showConfirmResendInvoice(new ConfirmResendNextListener(this), data.getSaInvoice());
                } else {
                    paymentSaveListener.takeMoneyDialog.saveCoupon(data.getSaInvoice());
                    // saveInvoice receives the whole SAInvoiceData, while saveCoupon takes only
                    // the invoice inside it.
                    paymentSaveListener.takeMoneyDialog.saveInvoice(data);
                }
            } else {
                paymentSaveListener.takeMoneyDialog.saveCoupon(data.getSaInvoice());
                paymentSaveListener.takeMoneyDialog.processInvoicePayment(data.getSaInvoice());
                paymentSaveListener.takeMoneyDialog.saveInvoice(data);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
