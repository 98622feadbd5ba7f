/*
 * Finishes the close-and-pay flow once the resend prompt is answered: the outer dialog handles the
 * invoice coupon and then finishes after a delay.
 */
package vn.com.cyretro.qlnhcom.dialog;

class ConfirmResendCloseListener implements TakeMoneyDialogInternational.IConfirmResendInvoice5FoodListener {
    final CouponCommitCloseListener parent;

    ConfirmResendCloseListener(CouponCommitCloseListener listener) {
        parent = listener;
    }

    @Override
    public void onNextAction() {
        parent.parent.outer.handleInvoiceCoupon(parent.data.getSaInvoice());
        parent.parent.outer.finishAfterDelay();
    }
}
