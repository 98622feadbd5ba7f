/*
 * Runs after the coupon commit in the close-and-pay flow and chooses how to finish, based on
 * whether an already-paid invoice is being edited. Each branch leads to finishAfterDelay, either
 * directly or through ConfirmResendCloseListener once the resend prompt is answered.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class CouponCommitCloseListener implements TakeMoneyDialogInternational.ICommitCouponListener {
    final SaveInvoiceCloseCallback parent;
    final SAInvoiceData data;

    CouponCommitCloseListener(SaveInvoiceCloseCallback callback, SAInvoiceData invoiceData) {
        parent = callback;
        data = invoiceData;
    }

    @Override
    public void onSAInvoiceSaved(boolean success) {
        try {
            // Editing a paid invoice skips processInvoicePayment. The resend prompt is shown only
            // for a membership invoice whose payment is not done, and only when membership is
            // allowed.
            if (parent.outer.dataProvider.isEditInvoiceAfterPaid()) {
                if (parent.outer.hasMembership() && !parent.outer.paymentFragment.isPaymentDone() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    // Show confirm resend order to 5Food
                    parent.outer.showConfirmResendInvoice(new ConfirmResendCloseListener(this), data.getSaInvoice());
                } else {
                    parent.outer.handleInvoiceCoupon(data.getSaInvoice());
                    parent.outer.finishAfterDelay();
                }
            } else {
                // For a new payment, the coupon is handled first, then payment is processed, then
                // the dialog finishes.
                parent.outer.handleInvoiceCoupon(data.getSaInvoice());
                parent.outer.processInvoicePayment(data.getSaInvoice());
                parent.outer.finishAfterDelay();
            }
        } catch (Exception m) {
            MISACommon.logException(m);
        }
    }
}
