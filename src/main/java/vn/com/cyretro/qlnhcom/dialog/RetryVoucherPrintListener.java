/*
 * Answers the retry dialog raised by PrintVoucherCompleteHandler, reusing its card and listener.
 * Every failure falls back to onDone so the voucher step never blocks the flow.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

// Dialog retry print listener for voucher — retries printVoucher with the same card and listener
class RetryVoucherPrintListener implements RetryPrintDialog.IDialogListener {
    final PrintVoucherCompleteHandler parent;

    RetryVoucherPrintListener(PrintVoucherCompleteHandler handler) {
        parent = handler;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // Retrying reprints the same card and passes the original done listener.
            parent.outer.printVoucher(parent.card, parent.listener);
        } catch (Exception m) {
            // If the reprint cannot start, the voucher is treated as skipped.
            MISACommon.logException(m);
            if (parent.listener != null) {
                parent.listener.onDone();
            }
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // A null listener throws here; the catch logs it, and its null check prevents a repeat
            // call.
            parent.listener.onDone();
        } catch (Exception m) {
            MISACommon.logException(m);
            if (parent.listener != null) {
                parent.listener.onDone();
            }
        }
    }
}
