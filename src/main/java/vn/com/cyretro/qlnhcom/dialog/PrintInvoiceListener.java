/*
 * Reacts to the local invoice print dialog. Closing dismisses it and runs the optional done
 * callback. A print error opens a RetryPrintDialog whose PrintInvoiceRetryListener reads this
 * object's dialog, done listener and invoice to print again or skip. Exceptions are logged, not
 * rethrown.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
    final TakeMoneyDialog takeMoneyDialog;
    final OnDoneListener doneListener;
    final SAInvoice invoice;

    PrintInvoiceListener(TakeMoneyDialog takeMoneyDialog, OnDoneListener doneListener, SAInvoice invoice) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.doneListener = doneListener;
        this.invoice = invoice;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            dialog.dismiss();
            // doneListener may be null; then closing only dismisses the dialog.
            if (doneListener != null) {
                doneListener.onDone();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPrintError() {
        try {
            new RetryPrintDialog(takeMoneyDialog.getContext(), new PrintInvoiceRetryListener(this)).show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
