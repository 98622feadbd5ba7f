/*
 * Handles the retry dialog shown after a job sent straight to a printer. Retry closes the dialog
 * and sends the invoice, details and payments held by the PrintDialogListener back through the
 * fragment's printDraft; skip only closes the dialog.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class InvoicePrintRetryListener implements RetryPrintDialog.IDialogListener {
    final PrintDialogListener printDialogListener;

    InvoicePrintRetryListener(PrintDialogListener printDialogListener) {
        this.printDialogListener = printDialogListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            // Going through printDraft, not a fixed route, lets the current print-via-PC setting
            // choose again where the retry goes.
            printDialogListener.fragment.printDraft(printDialogListener.invoice, printDialogListener.invoiceDetails, printDialogListener.invoicePayments);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
