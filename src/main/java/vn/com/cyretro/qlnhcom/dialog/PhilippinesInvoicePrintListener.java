/*
 * Handles the result of the print dialog for the Philippines take-money dialog, holding the dialog
 * and invoice that PhilippinesInvoiceRetryListener also reads. On close it saves the coupon,
 * processes the current order and runs the after-payment print. On a print error it opens a retry
 * prompt.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class PhilippinesInvoicePrintListener implements PrintInvoiceDialog.IDialogListener {
    final TakeMoneyDialogPhilippines takeMoneyDialog;
    final SAInvoice invoice;

    PhilippinesInvoicePrintListener(TakeMoneyDialogPhilippines takeMoneyDialog, SAInvoice invoice) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.invoice = invoice;
    }

    @Override
    public void onClose(PrintInvoiceDialog printInvoiceDialog) {
        try {
            // The coupon is saved before the order is processed, the same order the retry
            // listener's skip path uses.
            takeMoneyDialog.saveCoupon(invoice);
            takeMoneyDialog.processCurrentOrder();
            takeMoneyDialog.printAfterPayment(invoice);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(takeMoneyDialog.getContext(), new PhilippinesInvoiceRetryListener(this));
            retryPrintDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
