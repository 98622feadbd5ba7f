/*
 * Resend-prompt follow-up for the save-and-print path with a coupon. After the prompt it saves and
 * prints the invoice captured by CommitCouponSavedListener, without saving the coupon.
 */
package vn.com.cyretro.qlnhcom.dialog;

class InvoiceResendConfirmListener implements TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener {
    final CommitCouponSavedListener commitCouponSavedListener;

    InvoiceResendConfirmListener(CommitCouponSavedListener commitCouponSavedListener) {
        this.commitCouponSavedListener = commitCouponSavedListener;
    }

    @Override
    public void onNextAction() {
        commitCouponSavedListener.invoiceSaveListener.takeMoneyDialog.saveAndPrintInvoice(commitCouponSavedListener.data.getSaInvoice());
    }
}
