/*
 * Resend-prompt follow-up for the save-and-print path without a coupon. Once the user moves on, it
 * saves and prints the invoice captured by InvoiceSaveListener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class InvoiceSaveNextListener implements TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener {
    final InvoiceSaveListener invoiceSaveListener;
    final SAInvoiceData data;

    InvoiceSaveNextListener(InvoiceSaveListener invoiceSaveListener, SAInvoiceData data) {
        this.invoiceSaveListener = invoiceSaveListener;
        this.data = data;
    }

    @Override
    public void onNextAction() {
        invoiceSaveListener.takeMoneyDialog.saveAndPrintInvoice(data.getSaInvoice());
    }
}
