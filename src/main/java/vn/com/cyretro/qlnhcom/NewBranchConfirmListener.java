/*
 * Confirms the new-branch dialog: OK posts a RefreshUiRunnable to the UI thread, which clears
 * cached preferences and calls relogin; cancel does nothing.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;

class NewBranchConfirmListener implements MobileConcurrencyDialog.IConcurrencyDialogConfirm {

    final LoginResponseHandler handler;

    NewBranchConfirmListener(LoginResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onOK(PushEventType eventType) {
        handler.loginActivity.runOnUiThread(new RefreshUiRunnable(this));
    }

    @Override
    public void onCancel(PushEventType eventType) {
    }
}
