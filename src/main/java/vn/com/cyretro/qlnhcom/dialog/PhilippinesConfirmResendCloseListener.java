/*
 * After the user confirms the resend prompt on a payment that closes the screen, saves the coupon
 * for the invoice held by the commit listener, then closes the take-money dialog after a delay.
 */
package vn.com.cyretro.qlnhcom.dialog;

class PhilippinesConfirmResendCloseListener implements TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener {
    final CommitCouponCloseListener commitCouponCloseListener;

    PhilippinesConfirmResendCloseListener(CommitCouponCloseListener commitCouponCloseListener) {
        this.commitCouponCloseListener = commitCouponCloseListener;
    }

    @Override
    public void onNextAction() {
        commitCouponCloseListener.closeSaveListener.takeMoneyDialog.saveCoupon(commitCouponCloseListener.data.getSaInvoice());
        commitCouponCloseListener.closeSaveListener.takeMoneyDialog.closeDialogDelayed();
    }
}
