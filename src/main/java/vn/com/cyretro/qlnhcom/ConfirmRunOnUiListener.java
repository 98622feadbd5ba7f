/*
 * Confirms the offline-out-of-sync dialog: on OK it clears cached preferences and calls relogin on
 * the UI thread, while cancel is ignored.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;

class ConfirmRunOnUiListener implements MobileConcurrencyDialog.IConcurrencyDialogConfirm {

    final LoginResponseHandler handler;

    ConfirmRunOnUiListener(LoginResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onOK(PushEventType eventType) {
        // Posting through runOnUiThread keeps the relogin on the UI thread, whichever thread
        // delivers onOK.
        handler.loginActivity.runOnUiThread(() -> reloadAfterSync());
    }

    @Override
    public void onCancel(PushEventType eventType) {
    }

    private void reloadAfterSync() {
        MISACommon.clearCachedPreferences();
        handler.loginActivity.relogin();
    }
}
