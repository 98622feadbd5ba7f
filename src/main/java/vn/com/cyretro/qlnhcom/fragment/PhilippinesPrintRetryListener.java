/*
 * Answers the retry dialog shown after a failed Philippines invoice print, using the fragment and
 * flags held by the PhilippinesPrintInvoiceListener that opened it.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class PhilippinesPrintRetryListener implements RetryPrintDialog.IDialogListener {
    final PhilippinesPrintInvoiceListener parentListener;

    PhilippinesPrintRetryListener(PhilippinesPrintInvoiceListener printInvoiceListener) {
        this.parentListener = printInvoiceListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Retry closes this dialog first, then reopens the bill print dialog with the parent's
            // printOnRetry and dismissOnly values, so every retry starts a fresh print with
            // unchanged settings.
            this.parentListener.philippinesFragment.showPrintBillDialog(this.parentListener.printOnRetry, this.parentListener.dismissOnly);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            // Skip only closes the dialog: the print count is not updated and the after-payment
            // flow does not run.
            dialog.dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
