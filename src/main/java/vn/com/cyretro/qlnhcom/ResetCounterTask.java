/*
 * TimerTask that sets the activity's loginAttemptCount back to zero when the timer fires, logging
 * any exception so it does not end the timer's thread.
 */
package vn.com.cyretro.qlnhcom;

import java.util.TimerTask;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Reset lại tổng số lần đăng nhập
 */
class ResetCounterTask extends TimerTask {
    final LoginActivity activity;
    ResetCounterTask(LoginActivity activity) { this.activity = activity; }
    @Override
    public void run() {
        try {
            activity.loginAttemptCount = 0;
        } catch (Exception oEx) {
            MISACommon.logException(oEx);
        }
    }
}
