/*
 * Drives the sequence that follows once the PC print agent answers an invoice print: the
 * waiting-number ticket, then voucher handling, then either the entertainment note or the closing
 * steps. Each stage is handed the next one as a lambda, so the order holds only as long as
 * printWaitingNumberTab and handleVoucherAfterSave call back. On a print error,
 * PrintCompleteRetryListener receives this handler so it can retry or skip.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

// Callback after printing SA invoice via PC print agent
// onResponsePrintComplete → prints the waiting number ticket, then the voucher, then the entertainment note or closes
class PrintCompleteHandler implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialogInternational outer;
    final PrintViaPcProgressDialog loadingDialog;
    final SAInvoice invoice;
    final SAInvoiceData data;
    /**
     * May be null; finishWithNote uses that to choose between closing the payment and printing the
     * note.
     */
    final vn.com.cyretro.qlnhcom.object.service.EntertainmentNote note;

    PrintCompleteHandler(TakeMoneyDialogInternational outer, PrintViaPcProgressDialog loadingDialog,
                         SAInvoice invoice, SAInvoiceData data,
                         vn.com.cyretro.qlnhcom.object.service.EntertainmentNote note) {
        this.outer = outer;
        this.loadingDialog = loadingDialog;
        this.invoice = invoice;
        this.data = data;
        this.note = note;
    }

    // Without an entertainment note the payment is finished here, otherwise the note is printed
    private void finishWithNote(vn.com.cyretro.qlnhcom.object.service.EntertainmentNote note, SAInvoice invoice) {
        if (note == null) {
            // Coupon handling and saving the order both run before printInvoiceAndClose is called.
            outer.handleInvoiceCoupon(invoice);
            outer.saveOrderOnPayment();
            outer.printInvoiceAndClose(invoice);
        } else {
            outer.printEntertainmentNote(note, invoice);
        }
    }

    // Called after printWaitingNumberTab completes — proceeds to voucher and entertainment note
    private void completeAfterCoupon(SAInvoiceData data, vn.com.cyretro.qlnhcom.object.service.EntertainmentNote note, SAInvoice invoice) {
        outer.handleVoucherAfterSave(data, () -> finishWithNote(note, invoice));
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            loadingDialog.dismiss();

            // The progress dialog is dismissed before the ticket is printed. The voucher and note
            // steps run only from the callback of printWaitingNumberTab.
            outer.printWaitingNumberTab(invoice, () -> completeAfterCoupon(data, note, invoice));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResponsePrintError(int error) {
        try {
            loadingDialog.dismiss();
            // The handler passes itself so the retry listener can read the invoice, data and note
            // it holds.
            RetryPrintDialog dlg = new RetryPrintDialog(outer.getContext(), new PrintCompleteRetryListener(this));
            dlg.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
