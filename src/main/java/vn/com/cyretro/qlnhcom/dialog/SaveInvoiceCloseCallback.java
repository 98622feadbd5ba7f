package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

// Callback after saving SA invoice — close-and-pay variant
// onSuccess → saves bank account, commits coupon or asks to resend, closes, then checks auto logout
// onFailed → dismisses the progress dialog
class SaveInvoiceCloseCallback implements SaveSAInvoiceListener {
    final TakeMoneyDialogInternational outer;

    SaveInvoiceCloseCallback(TakeMoneyDialogInternational dialog) {
        outer = dialog;
    }

    @Override
    public void onFailed() {
        try {
            if (outer.progressDialog != null) {
                outer.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSuccess(SAInvoiceData item) {
        // Lưu lại BankAccountId vừa selection gần đây nhất vào local
        if (!MISACommon.isNullOrEmpty(outer.bankAccountId)) {
            CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", outer.bankAccountId);
        }

        // Read before the customer and delivery updates, but the value passed on is fetched again.
        SAInvoiceCoupon saInvoiceCoupon = outer.dataProvider.getSAInvoiceCoupon();

        outer.applyOrderCustomerTel(item.getSaInvoice());

        outer.markOnlineOrderDelivered();

        if (saInvoiceCoupon != null) {
            outer.notifyInvoiceSaved(outer.dataProvider.getSAInvoiceCoupon(), new CouponCommitCloseListener(this, item));
        } else {
            if (outer.dataProvider.isEditInvoiceAfterPaid()) {
                if (outer.hasMembership() && !outer.paymentFragment.isPaymentDone() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    // Show confirm resend order to 5Food
                    outer.showConfirmResendInvoice(new ResendCloseListener(this), item.getSaInvoice());
                } else {
                    outer.finishAfterDelay();
                }
            } else {
                outer.processInvoicePayment(item.getSaInvoice());
                outer.finishAfterDelay();
            }
        }

        // Kiểm tra có auto logout hay không
        outer.checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
    }
}
