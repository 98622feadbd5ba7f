/*
 * Handles the retry dialog opened after a send to the cashier PC fails. Retry closes the dialog
 * and resends the stored invoice data through printInvoiceOverLan; skip only closes it.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class PrintRetryListener implements RetryPrintDialog.IDialogListener {
    final PrintResultListener resultListener;

    PrintRetryListener(PrintResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            // Calling printInvoiceOverLan directly keeps the retry on the PC route, even if the
            // setting has changed since the first send.
            resultListener.fragment.printInvoiceOverLan(resultListener.invoice, resultListener.details, resultListener.payments);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
