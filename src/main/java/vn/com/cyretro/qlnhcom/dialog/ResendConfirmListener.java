/*
 * Continues the save flow after the resend prompt by printing and saving the invoice data captured
 * when SaveInvoiceCallback created this listener; payment is not processed.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class ResendConfirmListener implements TakeMoneyDialogInternational.IConfirmResendInvoice5FoodListener {
    final SaveInvoiceCallback parent;
    final SAInvoiceData data;

    ResendConfirmListener(SaveInvoiceCallback callback, SAInvoiceData invoiceData) {
        parent = callback;
        data = invoiceData;
    }

    @Override
    public void onNextAction() {
        parent.outer.printAndSaveInvoice(data);
    }
}
