/*
 * Reacts to the local invoice print dialog. Closing the dialog marks the self-order paid unless
 * the print was a draft, then closes the activity. A print error opens a retry prompt. The fields
 * keep every argument needed to call printInvoice again, and RetryInvoicePrintListener reads them
 * through its reference to this object.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import java.util.List;

import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class PaymentInvoicePrintListener implements PrintInvoiceDialog.IDialogListener {
    final PaymentFragment fragment;
    final List firstList;
    final boolean isPartial;
    final SAInvoice invoice;
    final List secondList;
    final boolean isReprint;
    final boolean isDraft;

    PaymentInvoicePrintListener(PaymentFragment fragment, boolean isDraft, SAInvoice invoice, List firstList, List secondList, boolean isPartial, boolean isReprint) {
        this.fragment = fragment;
        this.isDraft = isDraft;
        this.invoice = invoice;
        this.firstList = firstList;
        this.secondList = secondList;
        this.isPartial = isPartial;
        this.isReprint = isReprint;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            // Draft prints leave the self-order unpaid; only a final print pays it before the
            // screen closes.
            if (!isDraft) {
                SelfOrderHelper.paySelfOrder(fragment.order);
            }
            fragment.getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            // The retry prompt gets this object so it can repeat the same print or apply the same
            // draft rule on skip.
            new RetryPrintDialog(fragment.getContext(), new RetryInvoicePrintListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
