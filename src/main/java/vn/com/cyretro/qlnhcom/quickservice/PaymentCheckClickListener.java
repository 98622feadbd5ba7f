/*
 * Handles the two buttons of a dialog on QSAddOrderActivity and ends in payment navigation. The
 * negative button reports the cancel and then calls onNothingChanged. For an admin with no shift
 * open, the positive button opens OpenShiftDialog with an OpenShiftClickListener. Otherwise an
 * order with items goes to activity.navigateAfterPayment, and an empty order shows a
 * ToastMessageDialog.
 */
package vn.com.cyretro.qlnhcom.quickservice;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class PaymentCheckClickListener implements OnClickDialogListener {

    final QSAddOrderActivity activity;
    final QSAddOrderActivity.IAddOrderNavigate navigate;

    PaymentCheckClickListener(QSAddOrderActivity activity, QSAddOrderActivity.IAddOrderNavigate navigate) {
        this.activity = activity;
        this.navigate = navigate;
    }

    @Override
    public void clickButtonNegative(int position) {
        try {
            // onCancel runs before onNothingChanged, so the navigate object sees the cancelled
            // position before going on.
            navigate.onCancel(position);
            navigate.onNothingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int position) {
        try {
            // With no add-order fragment, the click does nothing.
            if (activity.addOrderFragment != null) {
                // Only the ADMIN role is asked to open a shift, and other roles go straight to the
                // item check.
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    OpenShiftDialog openShiftDialog = new OpenShiftDialog();
                    openShiftDialog.setDialogListener(new OpenShiftClickListener(PaymentCheckClickListener.this));
                    openShiftDialog.show(activity.getSupportFragmentManager());
                }
                else {
                    if (activity.addOrderFragment.getActiveInvoiceDetails() != null && !activity.addOrderFragment.getActiveInvoiceDetails().isEmpty()) {
                        activity.navigateAfterPayment(navigate);
                    } else {
                        new ToastMessageDialog(activity, activity.getString(R.string.common_msg_not_select_inventory_item)).show();
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
