/*
 * Resend-prompt callback for CouponCommitListener that passes that listener's saved invoice data
 * to the dialog's handleSavedData.
 */
package vn.com.cyretro.qlnhcom.dialog;

class EditResendConfirmListener implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {

    final CouponCommitListener couponCommitListener;

    EditResendConfirmListener(CouponCommitListener couponCommitListener) {
        this.couponCommitListener = couponCommitListener;
    }

    @Override
    public void onNextAction() {
        couponCommitListener.saveInvoiceListener.takeMoneyDialog.handleSavedData(couponCommitListener.data);
    }
}
