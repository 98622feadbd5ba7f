/*
 * Handles the save prompt shown before a user switch while an order form is open; every path that
 * completes calls onSwitchUserTypeChosen with the stored userType and loginDialog. Negative closes
 * the form and switches. Positive either saves with saveOrder2 and switches, or, with no table
 * set, opens a table picker handled by SwitchUserPromptTableSelectionListener, which reads back
 * these package-visible fields.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.LoginSwitchUserDialog;

class SwitchUserPromptListener implements OnClickDialogListener {
    final AddOrderFragment fragment;
    final ESwitchUserType userType;
    final LoginSwitchUserDialog loginDialog;
    final MainActivity activity;

    SwitchUserPromptListener(MainActivity activity, AddOrderFragment fragment, ESwitchUserType userType, LoginSwitchUserDialog loginDialog) {
        this.activity = activity;
        this.fragment = fragment;
        this.userType = userType;
        this.loginDialog = loginDialog;
    }

    /**
     * closeFragment runs before the switch in one try. If it throws, the switch is skipped and the
     * exception is logged.
     */
    @Override
    public void clickButtonNegative(int i) {
        try {
            fragment.closeFragment();
            activity.onSwitchUserTypeChosen(userType, loginDialog);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only the table check guards this path, and nothing here is caught.
     */
    @Override
    public void clickButtonPositive(int i) {
        // No table: a toast, then a picker of the fragment's table references. The save and switch
        // then happen from the picker's listener instead of here.
        if (fragment.isRestaurantWithNoTable()) {
            activity.showToast(R.string.create_order_msg_not_select_table_when_save);
            SelectTableDialog selectTableDialog = new SelectTableDialog(OrderConverter
                    .toMapObjects(fragment.getDinningTableReferences()));
            selectTableDialog.setClickDialogListener(new SwitchUserPromptTableSelectionListener(this, selectTableDialog));
            selectTableDialog.show(activity.getSupportFragmentManager());
        } else {
            fragment.saveOrder2();
            activity.onSwitchUserTypeChosen(userType, loginDialog);
        }
    }
}
