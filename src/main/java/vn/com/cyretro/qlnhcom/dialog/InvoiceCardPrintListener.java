/*
 * Handles the print-invoice dialog's callbacks. Closing it reports completion to the optional done
 * listener, while a print error opens a retry dialog instead.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class InvoiceCardPrintListener implements PrintInvoiceDialog.IDialogListener {
    final TakeMoneyDialogPhilippines owner;
    final OnDoneListener listener;
    final SAInvoice invoice;
    final VoucherCard card;

    InvoiceCardPrintListener(TakeMoneyDialogPhilippines dialog, OnDoneListener doneListener, SAInvoice saInvoice, VoucherCard voucherCard) {
        owner = dialog;
        listener = doneListener;
        invoice = saInvoice;
        card = voucherCard;
    }

    @Override
    public void onClose(PrintInvoiceDialog printInvoiceDialog) {
        // The done listener may be null, and then closing has no further effect.
        if (listener != null) {
            listener.onDone();
        }
    }

    @Override
    public void onPrintError() {
        // The retry dialog takes over, with a listener that wraps this object, so onDone is not
        // called here. Completion is reported only if showing that dialog throws, after the
        // exception is logged.
        try {
            (new RetryPrintDialog(owner.getContext(), new InvoiceCardRetryListener(this))).show();
            return;
        }  catch (Exception exception) {
            MISACommon.logException(exception);
        }
        if (listener != null) {
            listener.onDone();
        }
    }
}
