/*
 * Handles the outcome of printing an invoice from ProvisionalReceiptFragment. Closing the print
 * dialog shows a success toast. A print error opens a retry dialog, whose listener is given this
 * object, so the fragment, invoice and both lists stay reachable for another attempt.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.widget.Toast;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class PrintDialogListener implements PrintInvoiceDialog.IDialogListener {
    final ProvisionalReceiptFragment fragment;
    final SAInvoice invoice;
    final List invoiceDetails;
    final List invoicePayments;

    /**
     * The fragment supplies the context and strings; the invoice and the two lists are kept for
     * the retry path.
     */
    PrintDialogListener(ProvisionalReceiptFragment fragment, SAInvoice invoice, List list, List list2) {
        this.fragment = fragment;
        this.invoice = invoice;
        this.invoiceDetails = list;
        this.invoicePayments = list2;
    }

    @Override
    public void onClose(PrintInvoiceDialog printInvoiceDialog) {
        try {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.fragment.getContext(), this.fragment.getString(R.string.printer_lan_msg_print_success), 0).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            new RetryPrintDialog(this.fragment.getContext(), new InvoicePrintRetryListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
