/*
 * Receives the outcome of printing an invoice through the cashier PC after payment. When the print
 * completes without an entertainment note, it saves the coupon, processes the current order and
 * runs the after-payment printing. With a note, it prints the note for the invoice instead. On a
 * print error it shows a retry dialog backed by RetryPrintResponseListener, which reads this
 * listener's dialog and invoice fields.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.EntertainmentNote;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintResponseListener implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialogPhilippines takeMoneyDialog;
    final LoadingDialog loadingDialog;
    final EntertainmentNote note;
    final SAInvoice invoice;

    PrintResponseListener(TakeMoneyDialogPhilippines takeMoneyDialog, LoadingDialog loadingDialog, EntertainmentNote note, SAInvoice invoice) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.loadingDialog = loadingDialog;
        this.note = note;
        this.invoice = invoice;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            loadingDialog.dismiss();
            // A null note selects the normal invoice path; a non-null note goes to
            // printEntertainmentNote and skips the coupon and order steps here.
            if (note == null) {
                takeMoneyDialog.saveCoupon(invoice);
                takeMoneyDialog.processCurrentOrder();
                takeMoneyDialog.printAfterPayment(invoice);
            } else {
                takeMoneyDialog.printEntertainmentNote(note, invoice);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int i) {
        try {
            // The loading dialog is dismissed before the retry dialog is shown, just as it is on
            // success.
            loadingDialog.dismiss();
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(takeMoneyDialog.getContext(), new RetryPrintResponseListener(this));
            retryPrintDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
