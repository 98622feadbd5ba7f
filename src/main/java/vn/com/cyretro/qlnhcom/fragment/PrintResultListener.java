/*
 * Receives the outcome of a print sent to the cashier PC by printInvoiceOverLan. It holds the
 * fragment, the progress dialog shown for that send, and the invoice with its detail and payment
 * lists. Each response first dismisses the dialog. A failed result shows a short toast, while a
 * send error opens a RetryPrintDialog whose PrintRetryListener reads these same fields to send
 * again.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.widget.Toast;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintResultListener implements IPrintOrderViaCashierPCListener {
    final ProvisionalReceiptFragment fragment;
    final PrintViaPcProgressDialog progressDialog;
    final SAInvoice invoice;
    final List details;
    final List payments;

    PrintResultListener(ProvisionalReceiptFragment fragment, PrintViaPcProgressDialog progressDialog, SAInvoice invoice, List details, List payments) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.invoice = invoice;
        this.details = details;
        this.payments = payments;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult requestResult) {
        try {
            progressDialog.dismiss();
            // A null result counts as a failure, so the success toast appears only for a non-null
            // result that reports success.
            if (requestResult == null || !requestResult.isSuccess()) {
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.print_daft_not_success), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.printer_lan_msg_print_success), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            progressDialog.dismiss();
            // errorCode is not examined; every error code leads to the same retry dialog.
            new RetryPrintDialog(fragment.getContext(), new PrintRetryListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
