/*
 * Handles the buttons of the retry dialog shown when a cashier-PC print request reports an error.
 * Both buttons dismiss the dialog first. Retry calls printInvoiceDirect with the values stored on
 * PrintResponseListener. Skip, when closeOnDone is false, completes the self order and finishes
 * the activity.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class PrintRetryDialogListener implements RetryPrintDialog.IDialogListener{
    final PrintResponseListener this$0;

    @Override
    public void onRetryPrint(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            // The retry does not branch on closeOnDone; it forwards the flag, so the next reply is
            // handled by the same closeOnDone rule.
            this.this$0.fragment.printInvoiceDirect(this.this$0.invoice, this.this$0.details, this.this$0.payments, this.this$0.closeOnDone);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            if (this.this$0.closeOnDone == false) {
                SelfOrderHelper.paySelfOrder(this.this$0.fragment.order);
                this.this$0.fragment.getActivity().finish();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    PrintRetryDialogListener(final PrintResponseListener outter) {
        this.this$0 = outter;
    }
}
