/*
 * Listens for the cashier-PC result of an invoice print request. On success, it closes the
 * progress dialog and prints the waiting number for the fragment's current invoice, handing
 * completion to SaveOnDoneListener. On error, it offers a retry that resends the invoice request
 * with the same autoPrint flag.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintOrderSaveListener implements IPrintOrderViaCashierPCListener {
    final PaymentFragment paymentFragment;
    final PrintViaPcProgressDialog progressDialog;
    /**
     * Read by PrintOrderRetryListener, which passes it back to sendPrintInvoiceRequest on retry.
     */
    final boolean autoPrint;

    PrintOrderSaveListener(PaymentFragment paymentFragment, PrintViaPcProgressDialog progressDialog, boolean autoPrint) {
        this.paymentFragment = paymentFragment;
        this.progressDialog = progressDialog;
        this.autoPrint = autoPrint;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            progressDialog.dismiss();
            // The waiting-number print starts only after the invoice print succeeds, and its
            // completion finishes the save through SaveOnDoneListener.
            paymentFragment.printWaitingNumber(paymentFragment.currentInvoice, new SaveOnDoneListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            progressDialog.dismiss();
            // Any error code leads to the same retry prompt, and the progress dialog is closed
            // first.
            new RetryPrintDialog(paymentFragment.getContext(), new PrintOrderRetryListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
