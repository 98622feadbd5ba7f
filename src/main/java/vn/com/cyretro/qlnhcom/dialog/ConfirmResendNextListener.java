/*
 * Resend-prompt follow-up for the pay-and-save path with a coupon. After the prompt it saves the
 * coupon and then the full invoice data, both captured by CommitCouponPaymentListener.
 */
package vn.com.cyretro.qlnhcom.dialog;

class ConfirmResendNextListener implements TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener {
    final CommitCouponPaymentListener commitCouponPaymentListener;

    ConfirmResendNextListener(CommitCouponPaymentListener commitCouponPaymentListener) {
        this.commitCouponPaymentListener = commitCouponPaymentListener;
    }

    @Override
    public void onNextAction() {
        commitCouponPaymentListener.paymentSaveListener.takeMoneyDialog.saveCoupon(commitCouponPaymentListener.data.getSaInvoice());
        commitCouponPaymentListener.paymentSaveListener.takeMoneyDialog.saveInvoice(commitCouponPaymentListener.data);
    }
}
