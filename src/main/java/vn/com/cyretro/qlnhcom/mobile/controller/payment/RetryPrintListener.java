/*
 * Handles the retry dialog raised when printing an order through the cashier PC fails, and each
 * button dismisses the dialog first. Retry calls printWaitingNoteTab with the parent's invoice and
 * done listener. Skip calls that done listener directly when it is not null.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class RetryPrintListener implements RetryPrintDialog.IDialogListener {
    private final PrintOrderListener parent;

    RetryPrintListener(PrintOrderListener parent) {
        this.parent = parent;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            parent.fragment.printWaitingNoteTab(parent.invoice, parent.listener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            if (parent.listener != null) {
                parent.listener.onDone();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
