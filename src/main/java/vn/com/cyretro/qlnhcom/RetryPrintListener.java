/*
 * Handles the two RetryPrintDialog choices. Retry dismisses the dialog and reopens the print
 * dialog through the activity, using the wrapper held by the PrintErrorListener, so a new failure
 * brings another retry prompt. Skip only dismisses it.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class RetryPrintListener implements RetryPrintDialog.IDialogListener {
    final PrintErrorListener printErrorListener;

    RetryPrintListener(PrintErrorListener printErrorListener) {
        this.printErrorListener = printErrorListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            // Đóng dialog
            dialog.dismiss();
            // Hiện dialog in lại
            printErrorListener.activity.showPrintDialog(printErrorListener.wrapper);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            // Đóng dialog
            dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
