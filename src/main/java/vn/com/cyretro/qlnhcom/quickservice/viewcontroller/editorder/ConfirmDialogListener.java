/*
 * Handles the save-before-leaving prompt of the order editing screen. On Yes, an admin with no
 * open shift is first asked to open one, and the flow continues in OpenShiftListener. Otherwise an
 * order with items is saved and navigated, and an empty order only shows a message. On No, the
 * navigator is told the prompt was cancelled, and after a short delay it is told nothing changed,
 * which lets the screen close.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.editorder;

import android.os.Handler;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class ConfirmDialogListener implements OnClickDialogListener {
    final EditOrderActivity activity;
    final QSAddOrderActivity.IAddOrderNavigate navigate;

    ConfirmDialogListener(EditOrderActivity activity, QSAddOrderActivity.IAddOrderNavigate navigate) {
        this.activity = activity;
        this.navigate = navigate;
    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            // Does nothing while the fragment has not been created.
            if (activity.addOrderFragment == null) return;
            // Checked before the item count, so an admin without a shift sees the shift dialog
            // even when the order is empty.
            if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                OpenShiftDialog openShiftDialog = new OpenShiftDialog();
                openShiftDialog.setDialogListener(new OpenShiftListener(this));

                openShiftDialog.show(activity.getSupportFragmentManager());
            } else if (activity.addOrderFragment.getActiveInvoiceDetails() != null && !activity.addOrderFragment.getActiveInvoiceDetails().isEmpty()) {
                activity.saveAndNavigate(navigate);
            } else {
                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_not_select_inventory_item)).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void clickButtonNegative(int id) {
        try {
            navigate.onCancel(id);
            // The callback runs 200 ms later on this thread's looper, after onCancel and this
            // click handler have returned.
            new Handler().postDelayed(new NothingChangedRunnable(this), 200L);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
