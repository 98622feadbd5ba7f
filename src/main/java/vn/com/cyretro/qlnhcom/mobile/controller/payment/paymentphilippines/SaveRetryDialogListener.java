/*
 * Handles the buttons of the connection-error dialog shown after a failed full-payment save. The
 * negative button finishes the activity. The positive button shows the progress dialog and calls
 * saveSAInvoice again with the invoice, logPartPayments, remainAmount and callback taken from the
 * PaymentSaveListener that created it.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class SaveRetryDialogListener implements OnClickDialogListener{
    final PaymentSaveListener this$0;

    @Override
    public void clickButtonNegative(int i) {
        try {
            this.this$0.fragment.getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int i) {
        try {
            this.this$0.fragment.showProgressDialog();
            // The same SaveSAInvoiceListener is passed again, so the retry's outcome reaches the
            // original caller.
            this.this$0.fragment.saveSAInvoice(this.this$0.invoice, this.this$0.logPartPayments, this.this$0.remainAmount, this.this$0.listener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    SaveRetryDialogListener(final  PaymentSaveListener outter) {
        this.this$0 = outter;
    }
}
