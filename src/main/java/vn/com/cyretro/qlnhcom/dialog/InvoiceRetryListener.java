/*
 * Retry-dialog callbacks for InvoicePrintListener. Retry calls printVoucherInvoice again with the
 * same invoice, card and done listener. Skip only signals done.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class InvoiceRetryListener implements RetryPrintDialog.IDialogListener {

    final InvoicePrintListener invoicePrintListener;

    InvoiceRetryListener(InvoicePrintListener printListener) {
        this.invoicePrintListener = printListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // The done listener is passed on, so the new print attempt reports completion to the
            // same caller.
            invoicePrintListener.takeMoneyDialog.printVoucherInvoice(invoicePrintListener.invoice, invoicePrintListener.card, invoicePrintListener.listener);
        } catch (Exception e) {
            // On any exception the done listener, if present, is called so the waiting flow
            // continues.
            MISACommon.logException(e);
            if (invoicePrintListener.listener != null) {
                invoicePrintListener.listener.onDone();
            }
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            invoicePrintListener.listener.onDone();
        } catch (Exception e) {
            MISACommon.logException(e);
            if (invoicePrintListener.listener != null) {
                invoicePrintListener.listener.onDone();
            }
        }
    }
}
