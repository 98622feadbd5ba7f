/*
 * Resend-prompt follow-up for the pay-and-save path without a coupon. After the prompt it passes
 * the captured invoice data to saveInvoice, with no payment processing.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class PaymentNextListener implements TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener {
    final PaymentSaveListener paymentSaveListener;
    final SAInvoiceData data;

    PaymentNextListener(PaymentSaveListener paymentSaveListener, SAInvoiceData data) {
        this.paymentSaveListener = paymentSaveListener;
        this.data = data;
    }

    @Override
    public void onNextAction() {
        paymentSaveListener.takeMoneyDialog.saveInvoice(data);
    }
}
