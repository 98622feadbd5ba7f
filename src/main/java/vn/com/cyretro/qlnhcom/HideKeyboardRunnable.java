/*
 * Hides the soft keyboard for whichever view currently has focus in the login activity; when no
 * view has focus it does nothing.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class HideKeyboardRunnable implements Runnable {
    final LoginActivity activity;
    HideKeyboardRunnable(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // ẩn bàn phím
        if (activity.getCurrentFocus() != null) {
            MISACommon.hideKeyboardFromViewAndContext(activity.getCurrentFocus(), activity.getBaseContext());
        }
    }
}
