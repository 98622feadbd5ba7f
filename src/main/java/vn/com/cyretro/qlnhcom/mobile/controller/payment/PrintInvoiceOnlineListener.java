/*
 * Receives the outcome of sending an invoice to the cashier PC for printing. Both outcomes first
 * dismiss the loading dialog. Success hands the result to printWaitingOrDone with a
 * PrintDoneListener; failure opens a retry prompt handled by RetryPrintDialogListener. The stored
 * invoice, lists and draft and extra flags match the arguments of printInvoiceOnline, so a retry
 * can resend the same request.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintInvoiceOnlineListener implements IPrintOrderViaCashierPCListener {
    final LoadingDialog printDialog;
    final PaymentFragment fragment;
    final List firstList;
    final SAInvoice invoice;
    final List secondList;
    final boolean isExtra;
    final boolean isDraft;

    PrintInvoiceOnlineListener(PaymentFragment fragment, LoadingDialog printDialog, SAInvoice invoice, boolean isDraft, List firstList, List secondList, boolean isExtra) {
        this.fragment = fragment;
        this.printDialog = printDialog;
        this.invoice = invoice;
        this.isDraft = isDraft;
        this.firstList = firstList;
        this.secondList = secondList;
        this.isExtra = isExtra;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult printResult) {
        try {
            printDialog.dismiss();
            // The result is captured in PrintDoneListener, which decides on payment and closing
            // once waiting is done.
            fragment.printWaitingOrDone(invoice, new PrintDoneListener(this, printResult));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int printError) {
        try {
            // The error code is not inspected; every error leads to the same retry prompt.
            printDialog.dismiss();
            new RetryPrintDialog(fragment.getContext(), new RetryPrintDialogListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
