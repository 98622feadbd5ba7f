/*
 * Responds to the retry dialog opened by PrintInvoiceDialogListener, reusing that listener's
 * invoice and done callback.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

// Dialog retry print listener used by PrintInvoiceDialogListener — retries printInvoice
class RetryPrintInvoiceListener implements RetryPrintDialog.IDialogListener {
    final PrintInvoiceDialogListener parent;

    RetryPrintInvoiceListener(PrintInvoiceDialogListener listener) {
        parent = listener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dlg) {
        // The retry dialog is dismissed before printing again.
        try {
            dlg.dismiss();
            // printInvoice gets the original listener, so the done callback goes with the retry.
            parent.outer.printInvoice(parent.invoice, parent.listener);
        } catch (Exception m) {
            // Errors are only logged, so the chain is left without onDone.
            MISACommon.logException(m);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // Skipping counts the print as finished; a null listener ends the chain quietly.
            if (parent.listener != null) {
                parent.listener.onDone();
            }
        } catch (Exception m) {
            MISACommon.logException(m);
        }
    }
}
