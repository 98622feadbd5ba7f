package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

/**
 * Retry dialog handler for a failed print in the PrintOrderSaveListener flow.
 */
class PrintOrderRetryListener implements RetryPrintDialog.IDialogListener {

    final PrintOrderSaveListener parentListener;

    PrintOrderRetryListener(PrintOrderSaveListener printOrderSaveListener) {
        this.parentListener = printOrderSaveListener;
    }
    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            PrintOrderSaveListener printOrderSaveListener = this.parentListener;
            // Retry runs sendPrintInvoiceRequest again with the same autoPrint flag. Skip only closes the
            // dialog, so the save flow does not go on.
            printOrderSaveListener.paymentFragment.sendPrintInvoiceRequest(printOrderSaveListener.autoPrint);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
