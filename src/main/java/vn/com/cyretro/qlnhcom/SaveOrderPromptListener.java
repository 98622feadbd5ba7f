/*
 * Handles the save prompt's two buttons for an order form, and each ends by opening payment for
 * the notification's object ID. Negative closes the form, then opens payment. Positive runs the
 * delivery-info check, then the table check, then the customer-number check. A missing table
 * diverts to a table picker whose flow continues in TableSelectionPromptListener, which reads this
 * object's package-visible fields.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class SaveOrderPromptListener implements OnClickDialogListener {
    final AddOrderFragment fragment;
    final Notification notification;
    final MainActivity activity;

    SaveOrderPromptListener(MainActivity activity, AddOrderFragment fragment, Notification notification) {
        this.activity = activity;
        this.fragment = fragment;
        this.notification = notification;
    }

    /**
     * Closing comes before payment in a single try. If closeFragment fails, payment is not opened
     * and the error is only logged.
     */
    @Override
    public void clickButtonNegative(int i) {
        try {
            fragment.closeFragment();
            activity.openPayment(notification.getObjectID());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Not wrapped in a try: exceptions from validation or saving reach the caller.
     */
    @Override
    public void clickButtonPositive(int i) {
        // Invalid delivery info stops the click after a message, with no save.
        if (!fragment.isDeliveryInfoValid()) {
            new ToastMessageDialog(activity,
                    activity.getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
        } else if (fragment.isRestaurantWithNoTable()) {
            new ToastMessageDialog(activity,
                    activity.getString(R.string.create_order_msg_not_select_table_when_save)).show();
            SelectTableDialog selectTableDialog = new SelectTableDialog(OrderConverter
                    .toMapObjects(fragment.getDinningTableReferences()));
            selectTableDialog.setClickDialogListener(new TableSelectionPromptListener(this, selectTableDialog));
            selectTableDialog.show(activity.getSupportFragmentManager());
        } else if (fragment.checkCustomerNumber()) {
            fragment.saveOrder2();
            activity.openPayment(notification.getObjectID());
        }
    }
}
