/*
 * Receives the outcome of the invoice print dialog. Closing the dialog dismisses it and then runs
 * the done listener, which may be null. A print error instead opens a retry dialog. That dialog's
 * RetryAfterPrintErrorListener reads this object's fragment, invoice and listener, so a retry
 * carries the same done callback into the new waiting-note print.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
    final PaymentFragment fragment;
    final OnDoneListener listener;
    final SAInvoice invoice;

    PrintInvoiceListener(PaymentFragment fragment, OnDoneListener listener, SAInvoice invoice) {
        this.fragment = fragment;
        this.listener = listener;
        this.invoice = invoice;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            dialog.dismiss();
            if (listener != null) {
                listener.onDone();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(fragment.getContext(), new RetryAfterPrintErrorListener(this));
            retryPrintDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
