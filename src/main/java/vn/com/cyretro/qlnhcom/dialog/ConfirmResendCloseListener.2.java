package vn.com.cyretro.qlnhcom.dialog;

/**
 * Resend confirmation continuation after a coupon commit on the close path; saves state then
 * closes.
 */
class ConfirmResendCloseListener implements TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener {
    final CommitCouponCloseListener commitCouponCloseListener;

    ConfirmResendCloseListener(CommitCouponCloseListener commitCouponCloseListener) {
        this.commitCouponCloseListener = commitCouponCloseListener;
    }

    @Override
    public void onNextAction() {
        commitCouponCloseListener.closeSaveListener.takeMoneyDialog.saveInvoiceState(commitCouponCloseListener.data.getSaInvoice());
        commitCouponCloseListener.closeSaveListener.takeMoneyDialog.closeDialog();
    }
}
