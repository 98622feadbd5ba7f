/*
 * Reacts to the print-invoice dialog closing or reporting a print error. When closeOnDone is
 * false, closing passes the fragment's order to SelfOrderHelper.paySelfOrder and then finishes the
 * activity; when it is true, closing does nothing here. A print error opens a RetryPrintDialog
 * whose listener reuses this object's invoice, details, payments and flags.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import java.util.List;

import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class PrintInvoiceDialogListener implements PrintInvoiceDialog.IDialogListener{
    final PaymentFragmentPhilippines fragment;
    final boolean closeOnDone;
    final SAInvoice invoice;
    final List details;
    final List payments;
    /**
     * Read only by the retry path, which forwards it to saveAndPrintInvoice when closeOnDone is
     * false.
     */
    final boolean isFinalPrint;


    PrintInvoiceDialogListener(PaymentFragmentPhilippines fragment, boolean closeOnDone, SAInvoice invoice, List details, List payments, boolean isFinalPrint) {
        this.fragment = fragment;
        this.closeOnDone = closeOnDone;
        this.invoice = invoice;
        this.details = details;
        this.payments = payments;
        this.isFinalPrint = isFinalPrint;
    }

    @Override
    public void onClose(PrintInvoiceDialog printInvoiceDialog) {
        try {
            if (this.closeOnDone == false) {
                SelfOrderHelper.paySelfOrder(this.fragment.order);
                this.fragment.getActivity().finish();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            new RetryPrintDialog(this.fragment.getContext(), new PrintInvoiceRetryListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
