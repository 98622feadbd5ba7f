/*
 * Clears cached preferences and restarts login on the activity reached through the new-branch
 * listener's handler; that listener runs it on the UI thread.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class RefreshUiRunnable implements Runnable {
    final NewBranchConfirmListener listener;

    RefreshUiRunnable(NewBranchConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        MISACommon.clearCachedPreferences();
        listener.handler.loginActivity.relogin();
    }
}
