/*
 * Answers the retry dialog opened after a failed waiting-number print, using the invoice and done
 * listener held by the PrintOrderDoneListener that opened it.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class PrintRetryDoneListener implements RetryPrintDialog.IDialogListener {
    final PrintOrderDoneListener parentListener;

    PrintRetryDoneListener(PrintOrderDoneListener listener) {
        this.parentListener = listener;
    }

    @Override // vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog.IDialogListener
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Retry prints again with the same invoice and the same done listener, so the done
            // step still runs once a later attempt succeeds.
            this.parentListener.paymentFragment.printWaitingNumber(this.parentListener.invoice, this.parentListener.listener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override // vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog.IDialogListener
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Skipping still calls onDone when a listener exists, so the flow waiting on the print
            // carries on without it.
            OnDoneListener onDoneListener = this.parentListener.listener;
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
