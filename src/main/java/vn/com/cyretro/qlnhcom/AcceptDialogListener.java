/*
 * Closes the phone-number-change notice that LoginResponseHandler.onError shows when a cached
 * employee record holds both an old and a new mobile number.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.NoticeMaximumDeviceDialog;
import vn.com.cyretro.qlnhcom.dialog.ChangePhoneNumberDialog;

/**
 * Dialog change phone
 */
class AcceptDialogListener implements NoticeMaximumDeviceDialog.DialogAcceptListener {

    final LoginResponseHandler handler;
    final ChangePhoneNumberDialog dialog;

    AcceptDialogListener(LoginResponseHandler handler, ChangePhoneNumberDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void clickAccept() {
        // Any exception from dismissing the dialog is logged instead of propagated, so an accept
        // click never crashes the screen.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
