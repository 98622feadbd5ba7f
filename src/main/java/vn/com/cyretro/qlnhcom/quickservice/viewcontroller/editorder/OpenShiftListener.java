/*
 * Carries on the save flow after an admin is asked to open a shift. When the dialog reports the
 * shift opened, it records that, then saves and navigates if the order has items or shows a
 * message if not, and closes the dialog. Otherwise it shows a save error and leaves the dialog
 * open. Cancel only closes the dialog.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.editorder;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;

class OpenShiftListener implements OpenShiftDialog.IOnClickListener {
    final ConfirmDialogListener confirmListener;

    OpenShiftListener(ConfirmDialogListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClickAccept(OpenShiftDialog dialog, boolean isOpen, ShiftRecord shiftRecord) {
        if (isOpen) {
            // Marked open before saving, so a later Yes in ConfirmDialogListener does not ask for
            // a shift again.
            AppController.setShiftOpened(true);
            // Uses the fragment without a null check, relying on ConfirmDialogListener having
            // checked it before showing this dialog.
            if (confirmListener.activity.addOrderFragment.getActiveInvoiceDetails() != null && !confirmListener.activity.addOrderFragment.getActiveInvoiceDetails().isEmpty()) {
                confirmListener.activity.saveAndNavigate(confirmListener.navigate);
            } else {
                confirmListener.activity.showToast(R.string.common_msg_not_select_inventory_item);
            }
            dialog.dismiss();
        } else {
            confirmListener.activity.showToast(R.string.common_msg_error_when_save);
        }
    }

    @Override
    public void onClickCancel(OpenShiftDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onForceFinish(OpenShiftDialog dialog) {

    }
}
