/*
 * Runs after a coupon commit in the TakeMoneyDialogSaveListener flow and decides how to close out
 * the saved invoice. It waits for a resend prompt when a paid invoice is being edited for a member
 * whose payment is not done and membership is permitted. Otherwise it applies the coupon and
 * finishes with the invoice data.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class CouponSaveListener implements TakeMoneyDialog.ICommitCouponListener {

    final TakeMoneyDialogSaveListener saveListener;
    final SAInvoiceData data;

    CouponSaveListener(TakeMoneyDialogSaveListener saveListener, SAInvoiceData data) {
        this.saveListener = saveListener;
        this.data = data;
    }

    @Override
    public void onSAInvoiceSaved(boolean isSuccess) {
        try {
            if (saveListener.takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                if (saveListener.takeMoneyDialog.isCustomerMember() && !saveListener.takeMoneyDialog.paymentFragment.isPaymentDone() &&
                        PermissionManager.getInstance().isMemberShipAllowed()) {
                    saveListener.takeMoneyDialog.confirmResendInvoice(new CouponResendConfirmListener(this), data.getSaInvoice());
                } else {
                    saveListener.takeMoneyDialog.applyCouponIfNeeded(data.getSaInvoice());
                    saveListener.takeMoneyDialog.finishWithInvoiceData(data);
                }
            } else {
                // For a new payment the order is: apply the coupon, call finishInvoiceSave, then
                // finish with the data. Exceptions are only logged, and no auto-logout check runs
                // here.
                saveListener.takeMoneyDialog.applyCouponIfNeeded(data.getSaInvoice());
                saveListener.takeMoneyDialog.finishInvoiceSave(data.getSaInvoice());
                saveListener.takeMoneyDialog.finishWithInvoiceData(data);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
