/*
 * Runs on the UI thread after a successful upload: closes the concurrency dialog held by the
 * callback, clears cached preferences, then restarts the login through relogin.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Runnable dismiss dialog and refresh UI
 */
class DismissAndRefreshRunnable implements Runnable {
    final SyncUploadCallback callback;
    DismissAndRefreshRunnable(SyncUploadCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.dialog.dismiss();
        MISACommon.clearCachedPreferences();
        callback.handler.loginActivity.relogin();
    }
}
