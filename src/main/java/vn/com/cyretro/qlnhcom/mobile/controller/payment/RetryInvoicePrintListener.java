/*
 * Handles the retry prompt shown after a local invoice print fails, using the arguments kept in
 * the PaymentInvoicePrintListener. Retrying calls printInvoice again with the same stored
 * arguments. Skipping pays the self-order unless the print was a draft, then closes the activity,
 * which matches what closing the print dialog does.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class RetryInvoicePrintListener implements RetryPrintDialog.IDialogListener {
    final PaymentInvoicePrintListener outerListener;

    RetryInvoicePrintListener(PaymentInvoicePrintListener outerListener) {
        this.outerListener = outerListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            if (outerListener.isDraft) {
                // The stored isDraft, isReprint and isPartial flags are passed through, so a
                // retried print keeps the mode of the first attempt.
                outerListener.fragment.printInvoice(outerListener.invoice, outerListener.firstList, outerListener.secondList, outerListener.isReprint, outerListener.isDraft, outerListener.isPartial);
            } else {
                outerListener.fragment.printInvoice(outerListener.invoice, outerListener.firstList, outerListener.secondList, outerListener.isReprint, outerListener.isDraft, outerListener.isPartial);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Skipping a draft print leaves the order unpaid, just as in
            // PaymentInvoicePrintListener.onClose.
            if (!outerListener.isDraft) {
                SelfOrderHelper.paySelfOrder(outerListener.fragment.order);
            }
            outerListener.fragment.getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
