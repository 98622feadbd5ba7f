/*
 * Receives the result of printing an order through IPrintOrderViaCashierPCListener for a
 * DetailInvoiceMobileActivity. It keeps the invoice, details and items, so a retry can send the
 * same print again. It also holds the loading dialog and dismisses it on both response paths
 * before showing the result. A null or failed result shows a retry-message toast, a success shows
 * a success toast, and an error callback opens a RetryPrintDialog.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import android.widget.Toast;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintOrderListener implements IPrintOrderViaCashierPCListener {

    final DetailInvoiceMobileActivity activity;
    final LoadingDialog loadingDialog;
    final SAInvoice invoice;
    /**
     * Untyped lists passed straight back to printOrder on a retry; their element types are not
     * checked here.
     */
    final List details;
    final List items;

    PrintOrderListener(DetailInvoiceMobileActivity activity, LoadingDialog loadingDialog, SAInvoice invoice, List details, List items) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.invoice = invoice;
        this.details = details;
        this.items = items;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            loadingDialog.dismiss();
            // A null result counts as a failure, the same as isSuccess returning false; the return
            // keeps the success toast from showing as well.
            if (result == null || !result.isSuccess()) {
                Toast.makeText(activity, activity.getString(R.string.dialog_retry_print_message), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(activity, activity.getString(R.string.printer_lan_msg_print_success), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int position) {
        try {
            loadingDialog.dismiss();
            new RetryPrintDialog(activity, new PrintOrderRetryListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

}
