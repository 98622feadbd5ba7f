/*
 * Answers the retry prompt after a failed card invoice print. Retry reopens the print dialog with
 * the same invoice, card and listener; skip reports done.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class InvoiceCardRetryListener implements RetryPrintDialog.IDialogListener {
    final InvoiceCardPrintListener parent;

    InvoiceCardRetryListener(InvoiceCardPrintListener printInvoiceListener) {
        parent = printInvoiceListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            parent.owner.showPrintInvoiceDialog(parent.invoice, parent.card, parent.listener);
            // Returning here keeps onDone from firing on success; instead, the listener is handed
            // to showPrintInvoiceDialog.
            return;
        }  catch (Exception exception) {
            MISACommon.logException(exception);
        }
        // Reached only when a step above threw, so the caller still gets its done signal when a
        // listener exists.
        if (parent.listener != null) {
            parent.listener.onDone();
        }
    }

    @Override
    public void onSkip(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            parent.listener.onDone();
            return;
        }  catch (Exception exception) {
            MISACommon.logException(exception);
        }
        // If the listener is null, the call above throws and is logged, and this check then skips
        // the second call.
        if (parent.listener != null) {
            parent.listener.onDone();
        }
    }
}
