/*
 * Handles the retry prompt after a cashier-PC print error, reading the request arguments from the
 * PrintInvoiceOnlineListener that opened it. Retrying resends the same request through
 * printInvoiceOnline. Skipping pays the self-order for non-draft prints and then closes the
 * activity.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class RetryPrintDialogListener implements RetryPrintDialog.IDialogListener {
    final PrintInvoiceOnlineListener outerListener;

    RetryPrintDialogListener(PrintInvoiceOnlineListener outerListener) {
        this.outerListener = outerListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // The same invoice, lists and flags are reused, so the resend matches the failed
            // request.
            outerListener.fragment.printInvoiceOnline(outerListener.invoice, outerListener.firstList, outerListener.secondList, outerListener.isDraft, outerListener.isExtra);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // A skipped draft print leaves the order unpaid; a skipped final print is paid anyway.
            if (!outerListener.isDraft) {
                SelfOrderHelper.paySelfOrder(outerListener.fragment.order);
            }
            outerListener.fragment.getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
