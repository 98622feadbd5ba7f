/*
 * Handles the buttons of the retry dialog shown after an invoice print error. Retry closes the
 * dialog and asks the fragment to show the print dialog again with the saved PrintInfoWrapper.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

/**
 * <p>Triển khai {@link RetryPrintDialog.IDialogListener}: nhấn retry thì đóng dialog và mở lại dialog in hóa đơn
 */
class PrintInvoiceRetryDialogListener implements RetryPrintDialog.IDialogListener {
    private final PrintInvoiceErrorListener errorListener;

    PrintInvoiceRetryDialogListener(PrintInvoiceErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // The same wrapper is reused, so the retry prints exactly the data that failed.
            errorListener.fragment.showPrintDialog(errorListener.wrapper);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        // Skip only closes the dialog, and no further print is attempted.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
