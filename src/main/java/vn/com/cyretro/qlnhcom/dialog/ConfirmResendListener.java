/*
 * Continues the print flow once the resend prompt is answered: the outer dialog handles the
 * invoice coupon, then prints and saves the invoice data.
 */
package vn.com.cyretro.qlnhcom.dialog;

class ConfirmResendListener implements TakeMoneyDialogInternational.IConfirmResendInvoice5FoodListener {
    final InternationalCouponCommitListener parent;

    ConfirmResendListener(InternationalCouponCommitListener listener) {
        parent = listener;
    }

    @Override
    public void onNextAction() {
        parent.parent.outer.handleInvoiceCoupon(parent.data.getSaInvoice());
        parent.parent.outer.printAndSaveInvoice(parent.data);
    }
}
