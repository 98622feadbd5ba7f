/*
 * Receives the result of saving a sales invoice from the take-money dialog. On failure it only
 * closes the progress dialog. On success it records the last bank account, sends the customer
 * phone notice, marks the online order done and closes the progress dialog. With a coupon it then
 * commits the coupon and lets CouponCommitListener continue. Without one it applies the same
 * resend-or-finish rules itself.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class SaveInvoiceListener implements SaveSAInvoiceListener {

    final TakeMoneyDialog takeMoneyDialog;

    SaveInvoiceListener(TakeMoneyDialog dialog) {
        this.takeMoneyDialog = dialog;
    }

    @Override
    public void onFailed() {
        try {
            if (takeMoneyDialog.progressDialog != null) {
                takeMoneyDialog.progressDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSuccess(SAInvoiceData newSAInvoiceData) {
        try {
            // Lưu lại tài khoản ngân hàng đã dùng gần nhất
            if (!MISACommon.isNullOrEmpty(takeMoneyDialog.bankAccountId)) {
                // Stored under a fixed cache key only when an account id is set, so an empty id
                // never overwrites the last saved one.
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", takeMoneyDialog.bankAccountId);
            }
            takeMoneyDialog.sendCustomerTelNotice(newSAInvoiceData.getSaInvoice());
            takeMoneyDialog.markOnlineOrderDone();

            if (takeMoneyDialog.progressDialog != null) {
                takeMoneyDialog.progressDialog.dismiss();
            }

            SAInvoiceCoupon saInvoiceCoupon = takeMoneyDialog.dataProvider.getSAInvoiceCoupon();
            if (saInvoiceCoupon != null) {
                // The coupon path leaves the rest, including the auto-logout check, to
                // CouponCommitListener once the commit reports back.
                takeMoneyDialog.commitCoupon(saInvoiceCoupon, new CouponCommitListener(this, newSAInvoiceData));
            } else {
                if (takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                    if (takeMoneyDialog.isCustomerMember() && !takeMoneyDialog.paymentFragment.isPaymentDone() &&
                            PermissionManager.getInstance().isMemberShipAllowed()) {
                        takeMoneyDialog.confirmResendInvoice(new ResendInvoiceNextListener(this, newSAInvoiceData), newSAInvoiceData.getSaInvoice());
                    } else {
                        takeMoneyDialog.handleSavedData(newSAInvoiceData);
                    }
                } else {
                    takeMoneyDialog.finishInvoiceSave(newSAInvoiceData.getSaInvoice());
                    takeMoneyDialog.handleSavedData(newSAInvoiceData);
                }
                // Without a coupon the auto-logout check runs here, inside the try block, so an
                // earlier exception skips it.
                takeMoneyDialog.checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
