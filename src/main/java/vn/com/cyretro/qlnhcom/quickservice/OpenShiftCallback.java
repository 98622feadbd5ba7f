/*
 * Handles the open-shift dialog that SaveOrderClickListener shows when an admin saves with no
 * shift open. When the shift opens, it records this in AppController and, if the order has items,
 * continues the save through OrderInvoiceBusiness with a PaymentCallback tied to the same
 * listener. Cancelling only dismisses the dialog.
 */
package vn.com.cyretro.qlnhcom.quickservice;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderInvoiceBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;

class OpenShiftCallback implements OpenShiftDialog.IOnClickListener {

    final SaveOrderClickListener saveOrderListener;

    OpenShiftCallback(SaveOrderClickListener saveOrderListener) {
        this.saveOrderListener = saveOrderListener;
    }

    @Override
    public void onClickAccept(OpenShiftDialog sender, boolean hasOpenShift, ShiftRecord shift) {
        if (hasOpenShift) {
            AppController.setShiftOpened(true);
            // The item list is checked again after the shift opens, because the order may have
            // changed while the dialog was shown; the save then goes on as in the listener.
            if (saveOrderListener.activity.addOrderFragment.getActiveInvoiceDetails() != null && !saveOrderListener.activity.addOrderFragment.getActiveInvoiceDetails().isEmpty()) {
                OrderInvoiceBusiness.continueSavePaymentIfPermitted(saveOrderListener.activity, saveOrderListener.activity.addOrderFragment.getOrderWrapper().getSaInvoice(),
                        saveOrderListener.activity.addOrderFragment.isEditInvoiceAfterPaid(), new PaymentCallback(saveOrderListener));
            } else {
                saveOrderListener.activity.showToast(R.string.qs_add_order_msg_not_select_inventory_item);
            }
            // The dialog is dismissed only after a successful open. When no shift was opened, the
            // dialog stays shown and an error toast appears.
            sender.dismiss();
        } else {
            saveOrderListener.activity.showToast(R.string.common_msg_error);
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
     * A forced finish does nothing here, and the shift flag and the order are left as they were.
     */
    @Override
    public void onForceFinish(OpenShiftDialog sender) {
    }
}
