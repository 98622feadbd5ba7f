/*
 * Answers the retry prompt after a failed voucher print. Retry sends the voucher request again
 * with the same card and done callback; skip reports done.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class VoucherRetryPrintDoneListener implements RetryPrintDialog.IDialogListener {
    final PrintDoneListener printDoneListener;

    VoucherRetryPrintDoneListener(PrintDoneListener printDoneListener) {
        this.printDoneListener = printDoneListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            printDoneListener.takeMoneyDialog.sendVoucherRequest(printDoneListener.card, printDoneListener.done);
        } catch (Exception e) {
            MISACommon.logException(e);
            // When the resend fails, the done callback still fires if it is present, so completion
            // is signalled.
            if (printDoneListener.done != null) {
                printDoneListener.done.onDone();
            }
        }
    }

    @Override
    public void onSkip(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            printDoneListener.done.onDone();
        } catch (Exception e) {
            MISACommon.logException(e);
            // If done is null, the call above throws and is logged, and this check then skips the
            // second call.
            if (printDoneListener.done != null) {
                printDoneListener.done.onDone();
            }
        }
    }
}
