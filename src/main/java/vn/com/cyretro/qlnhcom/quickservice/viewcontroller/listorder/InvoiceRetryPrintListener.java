/*
 * Answers the retry dialog raised after an invoice print error. Retry dismisses it and reopens the
 * print invoice dialog through TakeMoneyDialogQS, with the same invoice, voucher card and done
 * listener held by InvoicePrintDialogListener. Skip dismisses it and ends the flow. Errors are
 * logged, and the done listener is called when present.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class InvoiceRetryPrintListener implements RetryPrintDialog.IDialogListener {

    InvoiceRetryPrintListener(InvoicePrintDialogListener invoicePrintDialogListener) {
        this.invoicePrintDialogListener = invoicePrintDialogListener;
    }

    final InvoicePrintDialogListener invoicePrintDialogListener;

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // The done listener is handed on unchanged rather than being called here.
            invoicePrintDialogListener.takeMoneyDialog.showPrintInvoiceDialog(invoicePrintDialogListener.invoice, invoicePrintDialogListener.voucherCard, invoicePrintDialogListener.doneListener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (invoicePrintDialogListener.doneListener != null) {
                invoicePrintDialogListener.doneListener.onDone();
            }
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            invoicePrintDialogListener.doneListener.onDone();
        } catch (Exception e) {
            MISACommon.logException(e);
            if (invoicePrintDialogListener.doneListener != null) {
                invoicePrintDialogListener.doneListener.onDone();
            }
        }
    }
}
