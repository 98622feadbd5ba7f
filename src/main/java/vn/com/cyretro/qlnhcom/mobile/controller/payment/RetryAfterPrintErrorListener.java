/*
 * Handles the retry dialog shown after an invoice print error, and each button dismisses the
 * dialog first. Retry calls printWaitingNote with the parent's invoice and done listener, so the
 * same callback is carried into the new print. Skip calls the done listener directly, but only
 * when one was given.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class RetryAfterPrintErrorListener implements RetryPrintDialog.IDialogListener {
    private final PrintInvoiceListener parent;

    RetryAfterPrintErrorListener(PrintInvoiceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            parent.fragment.printWaitingNote(parent.invoice, parent.listener);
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
