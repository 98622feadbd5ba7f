/*
 * Handles the retry dialog raised by PrintCompleteDoneHandler, reading that handler's invoice and
 * done listener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

// Dialog retry print listener for done-mode — retries the print with the same invoice and listener
class RetryPrintDoneListener implements RetryPrintDialog.IDialogListener {
    final PrintCompleteDoneHandler parent;

    RetryPrintDoneListener(PrintCompleteDoneHandler handler) {
        parent = handler;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // Retrying reprints the waiting-number tab with the original invoice and done
            // listener.
            parent.outer.printWaitingNumberTab(parent.invoice, parent.listener);
        } catch (Exception m) {
            // A failure here is only logged, and onDone is not called.
            MISACommon.logException(m);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // Skipping counts the print as done; a null listener ends the chain quietly.
            if (parent.listener != null) {
                parent.listener.onDone();
            }
        } catch (Exception m) {
            MISACommon.logException(m);
        }
    }
}
