/*
 * Answers the retry dialog shown after an order print error. Retry closes the dialog and calls
 * printOrder with the invoice, details and items saved in the PrintOrderListener; skip only closes
 * it.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class PrintOrderRetryListener implements RetryPrintDialog.IDialogListener {

    final PrintOrderListener listener;

    PrintOrderRetryListener(PrintOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // The same data as the failed attempt is sent again, and nothing is reloaded first.
            listener.activity.printOrder(listener.invoice, listener.details, listener.items);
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
