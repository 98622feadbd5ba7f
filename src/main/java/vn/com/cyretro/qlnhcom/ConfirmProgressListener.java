/*
 * Handles confirmation of the dialog shown for a ChangeServerDeviceID login error. Accepting shows
 * a non-cancelable "logging in" progress dialog on the activity and then calls relogin; cancelling
 * does nothing.
 */
package vn.com.cyretro.qlnhcom;

import android.app.ProgressDialog;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;

/**
 * Confirm dialog: show progress then login
 */
class ConfirmProgressListener implements MobileConcurrencyDialog.IConcurrencyDialogConfirm {

    final LoginResponseHandler handler;

    ConfirmProgressListener(LoginResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onOK(PushEventType eventType) {
        // The new dialog replaces the activity's shared progressDialog field, so later handlers
        // such as onError and onLoginCasher dismiss this one.
        handler.loginActivity.progressDialog = new ProgressDialog(handler.loginActivity);
        handler.loginActivity.progressDialog.setCancelable(false);
        handler.loginActivity.progressDialog.setMessage(handler.loginActivity.getString(R.string.login_msg_loging));
        handler.loginActivity.progressDialog.show();
        handler.loginActivity.relogin();
    }

    @Override
    public void onCancel(PushEventType eventType) {
    }
}
