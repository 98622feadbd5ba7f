/*
 * Links PrintInvoiceDialog to the invoice-plus-voucher chain. It keeps the invoice, the voucher
 * card and the done listener so that RetryInvoiceVoucherListener can call printVoucherInvoice
 * again with the same arguments.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

// Listener for PrintInvoiceDialog in the invoice+voucher flow — onClose fires onDone; onPrintError shows RetryPrintDialog
class PrintInvoiceVoucherListener implements PrintInvoiceDialog.IDialogListener {
    final TakeMoneyDialogInternational outer;
    final OnDoneListener listener;
    final SAInvoice invoice;
    final VoucherCard card;

    PrintInvoiceVoucherListener(TakeMoneyDialogInternational ctx, OnDoneListener done, SAInvoice payload, VoucherCard voucher) {
        outer = ctx;
        listener = done;
        invoice = payload;
        card = voucher;
    }

    @Override
    public void onClose(PrintInvoiceDialog dlg) {
        // The dialog is not dismissed here, unlike in PrintInvoiceDialogListener.onClose.
        if (listener != null) {
            listener.onDone();
        }
    }

    @Override
    public void onPrintError() {
        try {
            RetryPrintDialog dlg = new RetryPrintDialog(outer.getContext(), new RetryInvoiceVoucherListener(this));
            dlg.show();
        } catch (Exception ex) {
            // If the retry dialog cannot be shown, onDone still fires so the chain continues
            // without a retry.
            MISACommon.logException(ex);
            if (listener != null) {
                listener.onDone();
            }
        }
    }
}
