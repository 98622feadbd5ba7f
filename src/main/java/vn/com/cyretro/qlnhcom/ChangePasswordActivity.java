/*
 * Changes the logged-in user's password on the server after checking the three fields locally.
 * Tapping save runs validate, then a network check, then shows the progress and sends the user
 * name with the old and the new password. The reply decides the message. On success the new
 * password is written to the same preferences the user name was read from, and the fields are
 * cleared. Back and cancel share one listener that hides the keyboard and closes the screen.
 */
package vn.com.cyretro.qlnhcom;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Changes the password of the user logged in (tablet and phone): the current password, the new
 * one typed twice. The server checks the current password; once changed, the new password
 * replaces the one kept for the next login.
 */
public class ChangePasswordActivity extends BaseActivity {

    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;

    @Override
    public int getLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initView() {
        try {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.sliding_menu_item_change_password);
            etOldPassword = findViewById(R.id.etOldPassword);
            etNewPassword = findViewById(R.id.etNewPassword);
            etConfirmPassword = findViewById(R.id.etConfirmPassword);
            // The back arrow and the cancel button both use this listener, so both hide the
            // keyboard before finishing.
            View.OnClickListener closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.hideKeyboardFromActivity(ChangePasswordActivity.this);
                    finish();
                }
            };
            findViewById(R.id.ivBack).setOnClickListener(closeListener);
            findViewById(R.id.btnCancel).setOnClickListener(closeListener);
            findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    changePassword();
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * @return the message of the first field wrongly filled, or 0 when all are right
     */
    private int validate(String oldPassword, String newPassword, String confirmPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            return R.string.change_password_msg_old_password_empty;
        }
        if (TextUtils.isEmpty(newPassword)) {
            return R.string.change_password_msg_new_password_empty;
        }
        // Runs after the two empty checks, so an empty confirmation is reported as a mismatch. For
        // example, new "abc" with confirm "abd" gives the mismatch message.
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            return R.string.change_password_msg_confirm_not_match;
        }
        // Reached only when the new password is non-empty and matches its confirmation; reusing
        // the current password is refused.
        if (TextUtils.equals(oldPassword, newPassword)) {
            return R.string.change_password_msg_new_same_as_old;
        }
        // 0 can mean no error because an Android resource id is never 0.
        return 0;
    }

    private void changePassword() {
        try {
            final String oldPassword = etOldPassword.getText().toString();
            final String newPassword = etNewPassword.getText().toString();
            // The confirmation is read only for validation; just the old and new passwords are
            // kept as finals for the callbacks.
            int error = validate(oldPassword, newPassword, etConfirmPassword.getText().toString());
            if (error != 0) {
                new ToastMessageDialog(this, getString(error)).show();
                return;
            }
            // Checked after validation, so field errors show even when offline.
            if (!MISACommon.isNetworkConnected(this)) {
                new ToastMessageDialog(this, getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }
            // The progress shown here is hidden in every callback and in the catch below, so each
            // way the request can end hides it.
            showProgress(true);
            final SharedPreferences preferences = getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
            // The user name is read from the preferences, falling back to the cached full name
            // when none is stored.
            String userName = preferences.getString("pref_username", MISACommon.getCachedUserFullName());
            CommonService.getInstance().changePassword(userName, oldPassword, newPassword, new CommunicateService() {
                @Override
                public void onStartService() {
                }

                @Override
                public void onResponse(JSONObject response) {
                    showProgress(false);
                    try {
                        // The whole response is parsed directly as a MISAServiceOutput; unlike the
                        // payment save, there is no compressed Data field to unpack first.
                        MISAServiceOutput output = GsonHelper.getGson().fromJson(response.toString(), MISAServiceOutput.class);
                        if (output != null && output.isSuccess()) {
                            preferences.edit().putString("pref_password", newPassword).apply();
                            new ToastMessageDialog(ChangePasswordActivity.this, getString(R.string.change_password_msg_success)).show();
                            etOldPassword.setText("");
                            etNewPassword.setText("");
                            etConfirmPassword.setText("");
                        } else if (output != null && "LG01".equals(output.getMessage())) {
                            new ToastMessageDialog(ChangePasswordActivity.this, getString(R.string.change_password_msg_old_password_wrong)).show();
                        } else {
                            new ToastMessageDialog(ChangePasswordActivity.this, output != null && !MISACommon.isNullOrEmpty(output.getErrorMessage())
                                    ? output.getErrorMessage() : getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception ex) {
                        // A parse failure is only logged: the progress is already hidden and no
                        // message shows.
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    showProgress(false);
                    new ToastMessageDialog(ChangePasswordActivity.this, getString(R.string.common_msg_error_connection_internet)).show();
                }

                @Override
                public void onErrorService(String error) {
                    showProgress(false);
                    new ToastMessageDialog(ChangePasswordActivity.this, getString(R.string.common_msg_error)).show();
                }

                @Override
                public void onFinish() {
                    showProgress(false);
                }

                @Override
                public String getTag() {
                    return "ChangePassword";
                }
            });
        } catch (Exception ex) {
            showProgress(false);
            MISACommon.logException(ex);
        }
    }
}
