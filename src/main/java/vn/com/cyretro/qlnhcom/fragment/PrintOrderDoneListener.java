/*
 * Listens for the cashier-PC result of a waiting-number print for PaymentFragment. Success closes
 * the progress dialog and notifies the optional done listener. An error closes it and opens a
 * retry dialog whose listener uses this object's invoice and done listener to print again or to
 * finish.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintOrderDoneListener implements IPrintOrderViaCashierPCListener {
    final PaymentFragment paymentFragment;
    final PrintViaPcProgressDialog progressDialog;
    /**
     * Can be null; each call to it below is guarded.
     */
    final OnDoneListener listener;
    final SAInvoice invoice;

    PrintOrderDoneListener(PaymentFragment paymentFragment, PrintViaPcProgressDialog progressDialog, OnDoneListener listener, SAInvoice invoice) {
        this.paymentFragment = paymentFragment;
        this.progressDialog = progressDialog;
        this.listener = listener;
        this.invoice = invoice;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            // The progress dialog is closed before onDone so that the next step does not run under
            // it.
            progressDialog.dismiss();
            if (listener != null) {
                listener.onDone();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            progressDialog.dismiss();
            // The error code is not examined; any failure gets the same retry prompt.
            new RetryPrintDialog(paymentFragment.getContext(), new PrintRetryDoneListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
