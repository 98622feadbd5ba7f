package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

/**
 * After a coupon commit on the payment path, saves invoice state and finishes, possibly after a
 * resend confirmation.
 */
class CommitCouponPaymentListener implements TakeMoneyDialogPhilippines.ICommitCouponListener {
    final PaymentSaveListener paymentSaveListener;
    final SAInvoiceData data;

    CommitCouponPaymentListener(PaymentSaveListener paymentSaveListener, SAInvoiceData data) {
        this.paymentSaveListener = paymentSaveListener;
        this.data = data;
    }

    @Override
    public void onSAInvoiceSaved(boolean isSuccess) {
        try {
            if (paymentSaveListener.takeMoneyDialog.payment.isEditInvoiceAfterPaid()) {
                // Same three-part check as the save listeners; when it passes, saving is deferred
                // to ConfirmResendNextListener.
                if (paymentSaveListener.takeMoneyDialog.isEditingAllowed() && !paymentSaveListener.takeMoneyDialog.permissionManager.isConfirmAdminWhenEditSAInvoice() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    paymentSaveListener.takeMoneyDialog.showResendConfirm(new ConfirmResendNextListener(this), data.getSaInvoice());
                } else {
                    paymentSaveListener.takeMoneyDialog.saveInvoiceState(data.getSaInvoice());
                    paymentSaveListener.takeMoneyDialog.finishSave(data);
                }
            } else {
                // For a first payment, state is saved before local data is updated and the save is
                // finished.
                paymentSaveListener.takeMoneyDialog.saveInvoiceState(data.getSaInvoice());
                paymentSaveListener.takeMoneyDialog.updateInvoiceData(data.getSaInvoice());
                paymentSaveListener.takeMoneyDialog.finishSave(data);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
