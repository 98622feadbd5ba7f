/*
 * Continues the invoice-save flow once a coupon commit reports back. It either asks whether to
 * resend the invoice or hands the saved data straight to the dialog, then runs the auto-logout
 * check. It reaches the dialog through the SaveInvoiceListener that created it and keeps the saved
 * invoice data for the later steps.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class CouponCommitListener implements TakeMoneyDialog.ICommitCouponListener {

    final SaveInvoiceListener saveInvoiceListener;
    final SAInvoiceData data;

    CouponCommitListener(SaveInvoiceListener saveInvoiceListener, SAInvoiceData data) {
        this.saveInvoiceListener = saveInvoiceListener;
        this.data = data;
    }

    @Override
    public void onSAInvoiceSaved(boolean isSuccess) {
        try {
            if (saveInvoiceListener.takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                if (saveInvoiceListener.takeMoneyDialog.isCustomerMember() && !saveInvoiceListener.takeMoneyDialog.paymentFragment.isPaymentDone() &&
                        PermissionManager.getInstance().isMemberShipAllowed()) {
                    // The resend prompt appears only when a paid invoice is being edited for a
                    // member customer whose payment is not done and membership is permitted.
                    // EditResendConfirmListener later calls handleSavedData.
                    saveInvoiceListener.takeMoneyDialog.confirmResendInvoice(new EditResendConfirmListener(this), data.getSaInvoice());
                } else {
                    saveInvoiceListener.takeMoneyDialog.handleSavedData(data);
                }
            } else {
                // For a new payment, finishInvoiceSave runs before handleSavedData.
                saveInvoiceListener.takeMoneyDialog.finishInvoiceSave(data.getSaInvoice());
                saveInvoiceListener.takeMoneyDialog.handleSavedData(data);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // This sits outside the try block, so the auto-logout check still happens after an
        // exception above has been logged.
        saveInvoiceListener.takeMoneyDialog.checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
    }
}
