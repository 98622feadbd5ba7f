/*
 * Receives the result of an order conflict check for the take-money dialog. On a conflict it hands
 * the push event and order to the payment fragment. On success, if the device is online, it turns
 * entertainment off and starts coupon locking, and that listener chain later pays using the view
 * stored here.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class OrderConflictHandler implements ConflictResult {
    final TakeMoneyDialogPhilippines owner;
    final View view;
    final Order order;

    OrderConflictHandler(TakeMoneyDialogPhilippines dialog, View view, Order order) {
        owner = dialog;
        this.view = view;
        this.order = order;
    }

    @Override
    public void conflict(PushEventType pushEventType) {
        try {
            // In both callbacks, exceptions are logged and not rethrown.
            owner.paymentFragment.handleOrderChanged(pushEventType, order, false);
            return;
        }  catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void success() {
        try {
            // With no network connection, a toast is shown and nothing is locked or saved.
            if (!MISACommon.isNetworkConnected(owner.getContext())) {
                (new ToastMessageDialog(owner.getContext(), owner.getString(R.string.common_msg_not_allow_no_internet))).show();
                return;
            }
            // The flag is cleared before coupon locking starts, so the locking and saving steps
            // already see it as off.
            owner.isEntertainmentEnabled = false;
            owner.lockCouponAndSave(new CouponLockListener(this));
            return;
        }  catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }
}
