/*
 * Continues a payment that does not close the screen once the coupon commit reports back, reaching
 * the payment screen through the parent callback's outer object. For an already paid invoice being
 * edited, a member whose payment is not done and who has membership permission first gets a resend
 * prompt; otherwise the coupon is handled and the invoice is printed and saved. A new invoice also
 * goes through processInvoicePayment between those two steps.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

// Callback after coupon commit for non-close payment
// onSAInvoiceSaved → handles the invoice coupon, then continues with the saved invoice
class InternationalCouponCommitListener implements TakeMoneyDialogInternational.ICommitCouponListener {
    /**
     * The parent callback; its outer object holds the data provider, payment fragment and actions
     * that every branch uses.
     */
    final SaveInvoiceCallback parent;
    final SAInvoiceData data;

    InternationalCouponCommitListener(SaveInvoiceCallback callback, SAInvoiceData invoiceData) {
        parent = callback;
        data = invoiceData;
    }

    @Override
    public void onSAInvoiceSaved(boolean success) {
        // If any step throws, the exception is logged and the rest of that branch is skipped.
        try {
            if (parent.outer.dataProvider.isEditInvoiceAfterPaid()) {
                if (parent.outer.hasMembership() && !parent.outer.paymentFragment.isPaymentDone() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    // Show confirm resend order to 5Food
                    parent.outer.showConfirmResendInvoice(new ConfirmResendListener(this), data.getSaInvoice());
                } else {
                    parent.outer.handleInvoiceCoupon(data.getSaInvoice());
                    parent.outer.printAndSaveInvoice(data);
                }
            } else {
                parent.outer.handleInvoiceCoupon(data.getSaInvoice());
                // Only a new invoice reaches this payment step, after the coupon is handled and
                // before printing.
                parent.outer.processInvoicePayment(data.getSaInvoice());
                parent.outer.printAndSaveInvoice(data);
            }
        } catch (Exception m) {
            MISACommon.logException(m);
        }
    }
}
