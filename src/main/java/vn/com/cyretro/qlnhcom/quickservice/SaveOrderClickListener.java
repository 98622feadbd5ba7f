/*
 * Handles the two buttons of a dialog on QSAddOrderActivity, like PaymentCheckClickListener, but
 * ends in a save instead of navigation. The positive path tries its checks in order: complete
 * order info, then an open shift for admins, then a non-empty item list, after which
 * OrderInvoiceBusiness decides whether to continue. DeliveryInfoCallback runs this method again
 * after its dialog, OpenShiftCallback resumes at the item check, and PaymentCallback finishes the
 * save and calls navigate.onNothingChanged.
 */
package vn.com.cyretro.qlnhcom.quickservice;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderInvoiceBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * @see PaymentCheckClickListener
 */
class SaveOrderClickListener implements OnClickDialogListener {
    final QSAddOrderActivity activity;
    final QSAddOrderActivity.IAddOrderNavigate navigate;

    /**
     * @see QSAddOrderActivity.IAddOrderNavigate
     */
    SaveOrderClickListener(QSAddOrderActivity activity, QSAddOrderActivity.IAddOrderNavigate navigate) {
        this.activity = activity;
        this.navigate = navigate;
    }

    @Override
    public void clickButtonNegative(int position) {
        try {
            // The cancel is reported first, then onNothingChanged lets the navigate object go on,
            // as in PaymentCheckClickListener.
            navigate.onCancel(position);
            navigate.onNothingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int position) {
        try {
            if (activity.addOrderFragment != null) {
                // Missing order info is checked first. The delivery dialog's callback calls this
                // method again with the same position, so the shift and item checks still run
                // after input.
                if (!activity.addOrderFragment.isOrderInfoComplete()) {
                    activity.addOrderFragment.showDeliveryInfoDialog(new DeliveryInfoCallback(SaveOrderClickListener.this, position));
                }
                else if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    OpenShiftDialog openShiftDialog = new OpenShiftDialog();
                    openShiftDialog.setDialogListener(new OpenShiftCallback(SaveOrderClickListener.this));
                    openShiftDialog.show(activity.getSupportFragmentManager());
                } else {
                    if (activity.addOrderFragment.getActiveInvoiceDetails() != null && !activity.addOrderFragment.getActiveInvoiceDetails().isEmpty()) {
                        OrderInvoiceBusiness.continueSavePaymentIfPermitted(activity, activity.addOrderFragment.getOrderWrapper().getSaInvoice(), activity.addOrderFragment.isEditInvoiceAfterPaid(),
                                new PaymentCallback(SaveOrderClickListener.this));
                    } else
                        new ToastMessageDialog(activity, activity.getString(R.string.common_msg_not_select_inventory_item)).show();
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
