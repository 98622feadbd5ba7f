/*
 * Handles the buttons of the connection-error dialog shown after a failed partial-payment save.
 * The negative button finishes the activity. The positive button shows progress and calls
 * saveParticularInvoice again with the values stored on the PartialPaymentSaveListener that
 * created it.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class PartialPaymentRetryListener implements OnClickDialogListener{
    final PartialPaymentSaveListener this$0;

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
            // The same SaveSAInvoiceListener is passed back in, so its onFailed or onSuccess also
            // handles the result of the retry.
            this.this$0.fragment.saveParticularInvoice(this.this$0.particularData, this.this$0.invoice, this.this$0.isPaidInFull, this.this$0.remainAmount, this.this$0.listener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    PartialPaymentRetryListener(final  PartialPaymentSaveListener outter) {
        this.this$0 = outter;
    }
}
