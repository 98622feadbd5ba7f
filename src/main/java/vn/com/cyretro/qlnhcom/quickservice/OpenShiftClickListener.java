/*
 * Handles the open-shift dialog that PaymentCheckClickListener shows when an admin starts payment
 * with no shift open. After a successful open, it records the shift in AppController and, if the
 * order has items, passes the listener's navigate object to activity.navigateAfterPayment. An
 * empty order gets a toast instead.
 */
package vn.com.cyretro.qlnhcom.quickservice;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;

/**
 * Class lắng nghe sự kiện từ dialog
 *
 * @see OpenShiftDialog
 */
class OpenShiftClickListener implements OpenShiftDialog.IOnClickListener {
    final PaymentCheckClickListener paymentCheckListener;

    OpenShiftClickListener(PaymentCheckClickListener paymentCheckListener) {
        this.paymentCheckListener = paymentCheckListener;
    }

    @Override
    public void onClickAccept(OpenShiftDialog sender, boolean hasOpenShift, ShiftRecord shift) {
        if (hasOpenShift) {
            AppController.setShiftOpened(true);
            // On this path the items are checked only here, because PaymentCheckClickListener
            // opens the dialog before it looks at the order.
            if (paymentCheckListener.activity.addOrderFragment.getActiveInvoiceDetails() != null && !paymentCheckListener.activity.addOrderFragment.getActiveInvoiceDetails().isEmpty()) {
                paymentCheckListener.activity.navigateAfterPayment(paymentCheckListener.navigate);
            } else {
                paymentCheckListener.activity.showToast(R.string.qs_add_order_msg_not_select_inventory_item);
            }
            sender.dismiss();
        } else {
            paymentCheckListener.activity.showToast(R.string.common_msg_error);
        }
    }

    @Override
    public void onClickCancel(OpenShiftDialog sender) {
        try {
            sender.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Nothing is done on a forced finish.
     */
    @Override
    public void onForceFinish(OpenShiftDialog sender) {
    }


}
