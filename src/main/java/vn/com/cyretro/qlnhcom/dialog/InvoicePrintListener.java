/*
 * Print-dialog callbacks for a voucher invoice, ending by signalling an optional OnDoneListener.
 * Closing signals done at once. A print error opens a retry dialog through InvoiceRetryListener,
 * which uses the invoice and card stored here to print again.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class InvoicePrintListener implements PrintInvoiceDialog.IDialogListener {

    final TakeMoneyDialog takeMoneyDialog;
    final OnDoneListener listener;
    final SAInvoice invoice;
    final VoucherCard card;

    InvoicePrintListener(TakeMoneyDialog dialog, OnDoneListener listener, SAInvoice invoice, VoucherCard card) {
        this.takeMoneyDialog = dialog;
        this.listener = listener;
        this.invoice = invoice;
        this.card = card;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        if (listener != null) {
            listener.onDone();
        }
    }

    @Override
    public void onPrintError() {
        try {
            RetryPrintDialog dlg = new RetryPrintDialog(takeMoneyDialog.getContext(), new InvoiceRetryListener(this));
            dlg.show();
        } catch (Exception e) {
            MISACommon.logException(e);
            // If the retry dialog cannot be shown, done is still signalled, so the caller's flow
            // does not stall waiting for it.
            if (listener != null) {
                listener.onDone();
            }
        }
    }
}
