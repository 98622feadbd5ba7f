/*
 * Keeps the invoice and done listener that RetryPrintInvoiceListener needs, so a retry goes back
 * into printInvoice with the same callback.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

// Listener for PrintInvoiceDialog — onClose fires onDone callback; onPrintError shows RetryPrintDialog
class PrintInvoiceDialogListener implements PrintInvoiceDialog.IDialogListener {
    final TakeMoneyDialogInternational outer;
    final OnDoneListener listener;
    final SAInvoice invoice;

    PrintInvoiceDialogListener(TakeMoneyDialogInternational ctx, OnDoneListener done, SAInvoice payload) {
        outer = ctx;
        listener = done;
        invoice = payload;
    }

    @Override
    public void onClose(PrintInvoiceDialog dlg) {
        try {
            // The print dialog is dismissed before onDone, so the next step does not run under it.
            dlg.dismiss();
            if (listener != null) {
                listener.onDone();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPrintError() {
        try {
            // Nothing is dismissed here, unlike in onClose; the retry dialog is simply shown.
            RetryPrintDialog dlg = new RetryPrintDialog(outer.getContext(), new RetryPrintInvoiceListener(this));
            dlg.show();
        } catch (Exception ex) {
            // A failure is only logged, and onDone is not called.
            MISACommon.logException(ex);
        }
    }
}
