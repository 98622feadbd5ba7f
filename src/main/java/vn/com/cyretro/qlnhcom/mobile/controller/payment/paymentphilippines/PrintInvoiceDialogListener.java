package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import java.util.List;

import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

/**
 * Listener of the invoice print dialog. closeOnDone and isFinalPrint are kept for a possible
 * retry.
 */
class PrintInvoiceDialogListener implements PrintInvoiceDialog.IDialogListener{
    final PaymentFragmentPhilippines fragment;
    final boolean closeOnDone;
    final SAInvoice invoice;
    final List details;
    final List payments;
    final boolean isFinalPrint;


    PrintInvoiceDialogListener(PaymentFragmentPhilippines paymentFragmentPhilippines, boolean z, SAInvoice sAInvoice, List list, List list2, boolean z2) {
        this.fragment = paymentFragmentPhilippines;
        this.closeOnDone = z;
        this.invoice = sAInvoice;
        this.details = list;
        this.payments = list2;
        this.isFinalPrint = z2;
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
