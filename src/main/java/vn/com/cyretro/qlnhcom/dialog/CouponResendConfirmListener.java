/*
 * Resumes the coupon path of CouponSaveListener after the resend prompt. It applies the coupon to
 * the saved invoice and then finishes the dialog with the saved data, in that order.
 */
package vn.com.cyretro.qlnhcom.dialog;

class CouponResendConfirmListener implements TakeMoneyDialog.IConfirmResendInvoice5FoodListener {

    final CouponSaveListener couponSaveListener;

    CouponResendConfirmListener(CouponSaveListener couponSaveListener) {
        this.couponSaveListener = couponSaveListener;
    }

    @Override
    public void onNextAction() {
        couponSaveListener.saveListener.takeMoneyDialog.applyCouponIfNeeded(couponSaveListener.data.getSaInvoice());
        couponSaveListener.saveListener.takeMoneyDialog.finishWithInvoiceData(couponSaveListener.data);
    }
}
