/*
 * After a coupon commit, applies the coupon to the saved invoice and then closes the take-money
 * dialog, reaching both through the coupon listener's chain of fields.
 */
package vn.com.cyretro.qlnhcom.dialog;

class NextActionAfterCouponListener implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {
    final SaveSuccessCouponCommitListener couponListener;

    NextActionAfterCouponListener(SaveSuccessCouponCommitListener couponListener) {
        this.couponListener = couponListener;
    }

    @Override
    public void onNextAction() {
        couponListener.saveSuccessListener.takeMoneyDialog.applyCouponIfNeeded(couponListener.data.getSaInvoice());
        couponListener.saveSuccessListener.takeMoneyDialog.dismissAndFinish();
    }
}
