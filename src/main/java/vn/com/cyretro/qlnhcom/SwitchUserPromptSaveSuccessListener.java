/*
 * Success callback given to saveOrder10 by SwitchUserPromptTableAvailabilityCallback. After a
 * successful save, it closes the table picker and performs the user switch.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;

class SwitchUserPromptSaveSuccessListener implements ISaveOrder {
    final SwitchUserPromptTableAvailabilityCallback callback;

    SwitchUserPromptSaveSuccessListener(SwitchUserPromptTableAvailabilityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSaveOrderSuccess() {
        // Dismissal comes first; if it throws, the switch is skipped and the exception is logged.
        // The parent's userType and loginDialog are read through the callback chain.
        try {
            callback.selectionListener.dialog.dismiss();
            callback.selectionListener.parent.activity.onSwitchUserTypeChosen(callback.selectionListener.parent.userType, callback.selectionListener.parent.loginDialog);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
