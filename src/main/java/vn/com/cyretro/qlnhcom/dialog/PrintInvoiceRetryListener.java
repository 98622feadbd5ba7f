/*
 * All state comes from the PrintInvoiceListener that opened the retry dialog. Retrying prints the
 * same invoice with the same done listener, and skipping runs that done listener if set, so the
 * flow continues without the print.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Retry choice after a local printer error. Retry dismisses the retry dialog before
 * reprocessing.
 */
class PrintInvoiceRetryListener implements RetryPrintDialog.IDialogListener {
    final PrintInvoiceListener printInvoiceListener;

    PrintInvoiceRetryListener(PrintInvoiceListener printInvoiceListener) {
        this.printInvoiceListener = printInvoiceListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            printInvoiceListener.takeMoneyDialog.processInvoiceWithPrinter(printInvoiceListener.invoice, printInvoiceListener.doneListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // With no done listener, skipping only dismisses the dialog.
            if (printInvoiceListener.doneListener != null) {
                printInvoiceListener.doneListener.onDone();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
