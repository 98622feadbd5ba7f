/*
 * Navigation target for switching user or logging out from the add-order screen. onNothingChanged
 * clears the current order if the add-order fragment exists, then either logs out or shows
 * LoginSwitchUserDialog for the chosen user's employee ID. onCancel and onOK do nothing.
 */
package vn.com.cyretro.qlnhcom.quickservice;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.LoginSwitchUserDialog;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.SwitchUser;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.order.QSAddOrderFragment;

class SwitchUserNavigate implements QSAddOrderActivity.IAddOrderNavigate {
    final QSAddOrderActivity activity;
    final ESwitchUserType switchType;
    final SwitchUser user;

    SwitchUserNavigate(QSAddOrderActivity activity, ESwitchUserType switchType, SwitchUser user) {
        this.activity = activity;
        this.switchType = switchType;
        this.user = user;
    }

    @Override
    public void onNothingChanged() {
        try {
            final QSAddOrderFragment addOrderFragment = activity.findAddOrderFragment();
            if (addOrderFragment != null) {
                // The order is reset before logout or the switch dialog, so it is cleared before
                // the session changes.
                addOrderFragment.resetOrder();
            }
            if (switchType == ESwitchUserType.LOGOUT) {
                activity.logout();
            } else {
                // Every switch type other than LOGOUT goes through this dialog, which gets the
                // type and the target employee ID, so user must be non-null here.
                final LoginSwitchUserDialog dialog = LoginSwitchUserDialog.newInstance(switchType, user.getEmployeeID());
                dialog.show(activity.getSupportFragmentManager(), "LoginSwitchUserDialog");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCancel(int position) {
    }

    @Override
    public void onOK(int position) {
    }
}
