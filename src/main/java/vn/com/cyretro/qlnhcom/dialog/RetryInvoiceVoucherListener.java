/*
 * Answers the retry dialog in the invoice-plus-voucher flow, using the invoice, card and listener
 * held by PrintInvoiceVoucherListener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

// Dialog retry print listener for invoice+voucher block
class RetryInvoiceVoucherListener implements RetryPrintDialog.IDialogListener {
    final PrintInvoiceVoucherListener parent;

    RetryInvoiceVoucherListener(PrintInvoiceVoucherListener listener) {
        parent = listener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // Retrying calls printVoucherInvoice with the original invoice, card and listener, so
            // the same done callback goes with the retry.
            parent.outer.printVoucherInvoice(parent.invoice, parent.card, parent.listener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (parent.listener != null) {
                parent.listener.onDone();
            }
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dlg) {
        try {
            dlg.dismiss();
            // Skipping completes the chain. A null listener throws here, and the null check in the
            // catch prevents a second call.
            parent.listener.onDone();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (parent.listener != null) {
                parent.listener.onDone();
            }
        }
    }
}
