/*
 * Handles the buttons of the retry dialog shown after PrintInvoiceDialog reports a print error.
 * Both buttons dismiss the dialog first. Retry picks the print call by closeOnDone: printInvoice
 * when it is true, or saveAndPrintInvoice with isFinalPrint when it is false. Skip mirrors closing
 * the print dialog.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class PrintInvoiceRetryListener implements RetryPrintDialog.IDialogListener{
    final PrintInvoiceDialogListener this$0;

    @Override
    public void onRetryPrint(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            if (this.this$0.closeOnDone) {
                this.this$0.fragment.printInvoice(this.this$0.invoice, this.this$0.details, this.this$0.payments);
            } else {
                this.this$0.fragment.saveAndPrintInvoice(this.this$0.invoice, this.this$0.details, this.this$0.payments, this.this$0.isFinalPrint);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            // With closeOnDone true, skipping only dismisses the dialog, and the payment screen
            // stays open.
            if (this.this$0.closeOnDone == false) {
                SelfOrderHelper.paySelfOrder(this.this$0.fragment.order);
                this.this$0.fragment.getActivity().finish();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    PrintInvoiceRetryListener(final PrintInvoiceDialogListener outter) {
        this.this$0 = outter;
    }
}
