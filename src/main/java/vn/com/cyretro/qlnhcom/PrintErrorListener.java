/*
 * Relays print-dialog outcomes for InvoiceDetailActivity. A print error opens a RetryPrintDialog
 * whose listener reuses this activity and the same PrintInfoWrapper; closing the print dialog
 * triggers no action.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

class PrintErrorListener implements PrintInvoiceDialog.IDialogListener {
    final InvoiceDetailActivity activity;
    final PrintInfoWrapper wrapper;

    PrintErrorListener(InvoiceDetailActivity activity, PrintInfoWrapper wrapper) {
        this.activity = activity;
        this.wrapper = wrapper;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
    }

    @Override
    public void onPrintError() {
        try {
            // The RetryPrintListener reads activity and wrapper from this object when the user
            // chooses to retry.
            new RetryPrintDialog(activity, new RetryPrintListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
