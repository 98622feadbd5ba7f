/*
 * Answers the retry dialog shown after a failed invoice print. Retry closes the dialog and calls
 * printInvoice on the original listener's activity with that listener's flag; skip only closes the
 * dialog.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class PrintInvoiceRetryListener implements RetryPrintDialog.IDialogListener {

    final PrintInvoiceListener listener;

    PrintInvoiceRetryListener(PrintInvoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            // The dialog is dismissed before the reprint starts, so it does not stay open behind
            // whatever the reprint shows.
            dialog.dismiss();
            listener.activity.printInvoice(listener.flag);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
