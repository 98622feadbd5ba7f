/*
 * After the resend prompt in the close-and-pay flow, only finishes the dialog after a delay; no
 * coupon or payment step runs here.
 */
package vn.com.cyretro.qlnhcom.dialog;

class ResendCloseListener implements TakeMoneyDialogInternational.IConfirmResendInvoice5FoodListener {
    final SaveInvoiceCloseCallback parent;

    ResendCloseListener(SaveInvoiceCloseCallback callback) {
        parent = callback;
    }

    @Override
    public void onNextAction() {
        parent.outer.finishAfterDelay();
    }
}
