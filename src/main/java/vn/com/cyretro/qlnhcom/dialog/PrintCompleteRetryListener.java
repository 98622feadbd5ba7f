/*
 * Reads the payment screen, the invoice data and the invoice through the PrintCompleteHandler that
 * created it. Retry saves the order, then prints the invoice data again. Skip handles the coupon
 * for the invoice, saves the order and finishes after a delay.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

// Retry dialog listener for a failed invoice print: retry prints the invoice again, skip finishes the payment
class PrintCompleteRetryListener implements RetryPrintDialog.IDialogListener {
    final PrintCompleteHandler parent;

    PrintCompleteRetryListener(PrintCompleteHandler handler) {
        parent = handler;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            parent.outer.saveOrderOnPayment();
            // Printing uses the handler's data field, while skip's coupon step uses its invoice
            // field.
            parent.outer.printSAInvoice(parent.data);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            parent.outer.handleInvoiceCoupon(parent.invoice);
            parent.outer.saveOrderOnPayment();
            parent.outer.finishAfterDelay();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
