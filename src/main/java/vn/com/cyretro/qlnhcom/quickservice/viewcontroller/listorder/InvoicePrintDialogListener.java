/*
 * Listens to PrintInvoiceDialog: closing it ends the flow through the done listener. A print error
 * opens a RetryPrintDialog whose InvoiceRetryPrintListener reads this object's fields to reopen
 * the invoice dialog or skip. The invoice and voucher card are kept so that a retry can pass them
 * back to showPrintInvoiceDialog.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class InvoicePrintDialogListener implements PrintInvoiceDialog.IDialogListener {


    InvoicePrintDialogListener(TakeMoneyDialogQS takeMoneyDialog, OnDoneListener doneListener, SAInvoice invoice, VoucherCard voucherCard) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.doneListener = doneListener;
        this.invoice = invoice;
        this.voucherCard = voucherCard;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        // With no done listener, closing the dialog has no further effect.
        if (doneListener != null) {
            doneListener.onDone();
        }
    }

    @Override
    public void onPrintError() {
        try {
            // If building or showing the retry dialog throws, the catch finishes the flow instead,
            // provided a done listener is set.
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(takeMoneyDialog.getContext(), new InvoiceRetryPrintListener(this));
            retryPrintDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    final TakeMoneyDialogQS takeMoneyDialog;
    final OnDoneListener doneListener;
    final SAInvoice invoice;
    final VoucherCard voucherCard;
}
