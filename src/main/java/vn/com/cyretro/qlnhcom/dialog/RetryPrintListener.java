/*
 * Retry-dialog callbacks for a failed voucher receipt print. Retry dismisses the dialog and calls
 * payWithVoucher again with the stored card and done listener. Skip dismisses the dialog and
 * signals done.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class RetryPrintListener implements RetryPrintDialog.IDialogListener {

    final ReceiptPrintListener receiptListener;

    RetryPrintListener(ReceiptPrintListener receiptListener) {
        this.receiptListener = receiptListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            receiptListener.takeMoneyDialog.payWithVoucher(receiptListener.card, receiptListener.listener);
        } catch (Exception e) {
            // If the retry attempt throws, done is signalled when a listener exists, so the caller
            // can continue.
            MISACommon.logException(e);
            if (receiptListener.listener != null) {
                receiptListener.listener.onDone();
            }
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            receiptListener.listener.onDone();
        } catch (Exception e) {
            MISACommon.logException(e);
            if (receiptListener.listener != null) {
                receiptListener.listener.onDone();
            }
        }
    }
}
