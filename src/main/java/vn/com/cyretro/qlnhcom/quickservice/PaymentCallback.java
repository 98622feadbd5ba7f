/*
 * Receives the outcome of OrderInvoiceBusiness.continueSavePaymentIfPermitted for a save started
 * by SaveOrderClickListener or OpenShiftCallback. Only onContinueSavePayment acts, and the other
 * callbacks have empty bodies.
 */
package vn.com.cyretro.qlnhcom.quickservice;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;

class PaymentCallback implements PaymentFragment.IPaymentCallback {
    final SaveOrderClickListener saveOrderListener;

    PaymentCallback(SaveOrderClickListener saveOrderListener) {
        this.saveOrderListener = saveOrderListener;
    }

    @Override
    public void onSavePaymentBillDraft(boolean isNeedCallPayment) {
    }

    @Override
    public void onContinueSavePayment(boolean isNeedCallPayment) {
        try {
            // The flag is set before saveOrder so that the save reads it. Afterwards
            // onNothingChanged lets the navigate object go on; for example, SwitchUserNavigate
            // resets the order, then logs out or shows the switch-user dialog.
            saveOrderListener.activity.addOrderFragment.setFromOrderList(isNeedCallPayment);
            saveOrderListener.activity.addOrderFragment.saveOrder(false, null, false, false, false);
            saveOrderListener.navigate.onNothingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onGetPaymentContinuousError() {
    }

    @Override
    public void onContinuePaymentWithContinuousRefNo() {
    }

    @Override
    public void onConflictWhenGetRefNo() {
    }
}
