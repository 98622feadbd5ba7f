/*
 * Retry choice for a failed cashier-PC print, using the fields of the PrintOrderListener that
 * opened it. Retry dismisses the dialog and resends the same invoice and done listener through
 * sendWaitingPrintRequest. Skip dismisses it and runs the done listener if one is set.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class PrintOrderRetryListener implements RetryPrintDialog.IDialogListener {
    final PrintOrderListener printOrderListener;

    PrintOrderRetryListener(PrintOrderListener printOrderListener) {
        this.printOrderListener = printOrderListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            printOrderListener.takeMoneyDialog.sendWaitingPrintRequest(printOrderListener.invoice, printOrderListener.doneListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // A null done listener means skipping only closes the dialog.
            if (printOrderListener.doneListener != null) {
                printOrderListener.doneListener.onDone();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
