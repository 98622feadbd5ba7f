/*
 * Receives the result of the upload started from the offline-out-of-sync dialog and moves both
 * outcomes onto the UI thread. Success runs DismissAndRefreshRunnable, which closes the dialog,
 * clears cached preferences and relogs in. An error only shows the sync-failed toast and leaves
 * the dialog open.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Callback upload dữ liệu
 */
class SyncUploadCallback implements IHandlerServiceReponse {

    final LoginResponseHandler handler;
    final MobileConcurrencyDialog dialog;

    SyncUploadCallback(LoginResponseHandler handler, MobileConcurrencyDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onError(int mCode, String message) {
        handler.loginActivity.runOnUiThread(() -> showSyncFailedToast());
    }

    @Override
    public void onSuccess() {
        handler.loginActivity.runOnUiThread(new DismissAndRefreshRunnable(this));
    }

    private void showSyncFailedToast() {
        new ToastMessageDialog(handler.loginActivity,
                handler.loginActivity.getString(R.string.login_msg_sync_failed)).show();
    }
}
