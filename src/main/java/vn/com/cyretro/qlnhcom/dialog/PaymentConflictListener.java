/*
 * Handles the result of a conflict check made before confirming payment. On a conflict, the
 * payment fragment handles the changed order. On success it applies the same network rule as
 * invoice printing and clears the printing flag. It then runs the coupon check, optional
 * membership handling and payment confirmation, each started by the previous step's callback.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class PaymentConflictListener implements ConflictResult {

    final TakeMoneyDialog takeMoneyDialog;
    final View view;
    final Order order;

    PaymentConflictListener(TakeMoneyDialog dialog, View view, Order order) {
        this.takeMoneyDialog = dialog;
        this.view = view;
        this.order = order;
    }

    private void confirmPayment(View view) {
        takeMoneyDialog.onPaymentConfirmed(view);
    }

    /**
     * Membership handling runs only for a new payment when membership is permitted or the
     * isUseMemberShipLOMAS option is on. Editing a paid invoice, or having neither setting, goes
     * straight to confirmation.
     */
    private void checkMembershipThenConfirm(View view) {
        if (!takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
            if ((PermissionManager.getInstance().isMemberShipAllowed() || MISACommon.dbOptionValues.isUseMemberShipLOMAS())) {
                // Confirmation runs only when handlePaymentWithMembership calls back.
                takeMoneyDialog.handlePaymentWithMembership(view, () -> confirmPayment(view));
            } else {
                takeMoneyDialog.onPaymentConfirmed(view);
            }
        } else {
            takeMoneyDialog.onPaymentConfirmed(view);
        }
    }

    @Override
    public void conflict(PushEventType pushEventType) {
        try {
            takeMoneyDialog.paymentFragment.handleOrderChanged(pushEventType, order, false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void success() {
        try {
            if (PermissionManager.getInstance().canContinuousInvoiceRefNo() && !MISACommon.isNetworkConnected(takeMoneyDialog.getContext())) {
                new ToastMessageDialog(takeMoneyDialog.getContext(), takeMoneyDialog.getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }
            // Marks this as a payment rather than a print before the coupon check starts.
            takeMoneyDialog.isPrinting = false;
            takeMoneyDialog.checkCoupon(() -> checkMembershipThenConfirm(view));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
