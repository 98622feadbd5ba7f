/*
 * Handles the buttons of the retry dialog shown after a failed ping. The positive button repeats
 * the save through the fragment, using the option and callback held by the ping callback. The
 * negative button does nothing.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class PingFailedDialogListener implements OnClickDialogListener {
    final PingResultCallback callback;

    PingFailedDialogListener(PingResultCallback callback) {
        this.callback = callback;
    }

    @Override  // vn.com.cyretro.qlnhcom.controller.OnClickDialogListener
    public void clickButtonNegative(int i) {
    }

    @Override  // vn.com.cyretro.qlnhcom.controller.OnClickDialogListener
    public void clickButtonPositive(int i) {
        try {
            this.callback.fragment.saveOrderWithOption(this.callback.saveOption, this.callback.saveCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
