/*
 * Shows a full-width dialog that either logs a user in from scratch or switches to a stored
 * employee, with the mode and employee ID read from the fragment arguments written by newInstance.
 * initView sets up the fields and the mode-specific header, builds a PinNumberView keypad, then
 * calls initPasswordView to pick password or PIN entry from the cached CACHED_SELECT_INPUT_PIN
 * flag. In PIN mode, edPass serves as the digit buffer that the keypad callbacks in iAutoLogin
 * append to and trim. onLogin validates the input locally and then hands it to
 * StartSyncController.loginSwitchUser. On success it clears some global state, caches the new
 * employee and restarts the app from SplashActivity.
 */
package vn.com.cyretro.qlnhcom.module.tab.switchuser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.StartSyncController;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.view.PinNumberView;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Create instances through newInstance: initView, initPasswordView and the password focus listener
 * all call getArguments().getInt, and without a bundle that throws. The catch in initView would
 * then log it and leave setup unfinished.
 */
public class LoginSwitchUserDialog extends BaseDialog {

    /**
     * Bundle key for the ESwitchUserType value, written by newInstance and read in initView,
     * initPasswordView, onInputPassFocus and onChangeLoginPassword.
     */
    private static String SWITCH_USER_TYPE = "SWITCH_USER_TYPE";

    /**
     * Bundle key for the employee ID; in SWITCH_USER mode initView compares it with each
     * SwitchUser's getEmployeeID to prefill the form.
     */
    private static String USER_ID = "USER_ID";

    /**
     * Created only in the last branch of onLogin, which is why every callback null-checks it.
     * onSuccess, onFaild, onWarning and onConcurrencyOutSync each dismiss it.
     */
    private ProgressDialog progressDialog;
    private boolean mIsInit = false;
    /**
     * Language of the employee matched in SWITCH_USER mode. It stays null in LOGIN mode but is
     * still passed to LanguageManager after a successful login.
     */
    private String mSelectedLanguageCode;

    /**
     * Created in initView only after the mode setup and added to viewPin; code that touches it
     * assumes initView has already run.
     */
    private PinNumberView mPinNumberView;

    @BindView(R.id.viewPin)
    LinearLayout viewPin;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.ivPass)
    ImageView ivPass;
    @BindView(R.id.etPass)
    EditText edPass;
    @BindView(R.id.edUser)
    AutoCompleteTextView edUser;
    @BindView(R.id.ivSwitchPass)
    ImageView ivSwitchPass;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.rlLoginUser)
    RelativeLayout relativeLayout;
    @BindView(R.id.imgAvatar)
    ImageView imgAvatar;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.scrView)
    ScrollView scrView;
    @BindView(R.id.imgBtnClearUsername)
    ImageButton imgBtnClearUsername;
    @BindView(R.id.imgBtnClearPassword)
    ImageButton imgBtnClearPassword;

    private int loginType;

    /**
     * Chooses the password or PIN look and the starting focus. When the login-type check passes,
     * the switch icon is shown and the cached flag selects PIN or password; otherwise only
     * password entry is offered. It must run after mPinNumberView exists, because the LOGIN branch
     * hides it.
     */
    private void initPasswordView() {
        int type = getArguments().getInt(SWITCH_USER_TYPE);
        boolean cacheSelectPin = CukcukCache.getInstance().getBoolean("CACHED_SELECT_INPUT_PIN");
        if (MISACommon.passThrough(!MISACommon.isLoginTypeUnset())) {
            ivSwitchPass.setVisibility(View.VISIBLE);
            if (cacheSelectPin) {
                switchPinView();
            } else {
                switchPasswordView();
            }
        } else {
            ivSwitchPass.setVisibility(View.GONE);
            switchPasswordView();
        }
        // LOGIN mode: the username comes first, so the keypad stays hidden until edPass gains
        // focus.
        if (type == ESwitchUserType.LOGIN.getValue()) {
            edUser.requestFocus();
            mPinNumberView.setVisibility(View.GONE);
            viewPin.setVisibility(View.GONE);
        } else if (type == ESwitchUserType.SWITCH_USER.getValue()) {
            edUser.clearFocus();
            edUser.setFocusable(false);
            isAutoTrigger = true;
            if (MISACommon.passThrough(!MISACommon.isLoginTypeUnset())) {
                // In PIN mode, focusing edPass triggers onInputPassFocus, which opens the keypad;
                // the system keyboard is hidden because digits come from the keypad.
                if (cacheSelectPin) {
                    edPass.requestFocus();
                    MISACommon.hideKeyboard(edPass);
                } else {
                    // In password mode the dialog window forces the keyboard visible, then edPass
                    // takes focus and the keyboard is shown on it.
                    if (getDialog().getWindow() != null) {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                    edPass.requestFocus();
                    KeyboardUtils.showSoftInput(getActivity(), edPass);
                }
            } else {
                if (getDialog().getWindow() != null) {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                edPass.requestFocus();
                KeyboardUtils.showSoftInput(getActivity(), edPass);
            }

            // Tapping an edPass that already has focus fires no focus change. This listener
            // therefore reopens the keypad in PIN mode, or restores focus and the keyboard in
            // password mode. The flag is read again here because onChangeLoginPassword may have
            // toggled it since setup.
            edPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (MISACommon.passThrough(!MISACommon.isLoginTypeUnset())) {
                            if (CukcukCache.getInstance().getBoolean("CACHED_SELECT_INPUT_PIN")) {
                                KeyboardUtils.hideSoftInput(getActivity(), edPass);
                                showEnterPinView();
                            } else {
                                // Clears window flags that would stop the dialog from taking focus
                                // or from working with the input method, so the keyboard can
                                // attach to edPass.
                                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                edPass.setFocusable(true);
                                edPass.setFocusableInTouchMode(true);
                                edPass.requestFocus();
                                KeyboardUtils.showSoftInput(getActivity(), edPass);
                            }
                        } else {
                            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            KeyboardUtils.showSoftInput(getActivity(), edPass);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Keypad callbacks. edPass holds the PIN typed so far: digits are appended to its text,
     * deletions trim it, and onLogin later reads it as the password.
     */
    PinNumberView.IAutoLogin iAutoLogin = new PinNumberView.IAutoLogin() {
        @Override
        public void onAutoLogin(String userName) {
            // Appends the string handed over here to whatever edPass already holds, then submits
            // at once with no Done tap needed. For example, a buffer of 12 plus 34 is submitted as
            // 1234.
            try {
                edUser.requestFocus();
                edPass.setText(edPass.getText() + userName);
                onLogin();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onCancelInputPin() {
            try {
                edPass.setText("");
                viewPin.setVisibility(View.GONE);
                if (edUser.getVisibility() == View.VISIBLE) {
                    edUser.requestFocus();
                } else {
                    if (MISACommon.passThrough(!MISACommon.isLoginTypeUnset())) {

                    } else {
                        // Hiding is posted 300 ms later rather than done at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MISACommon.hideKeyboard(edPass);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }, 300);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }

        }

        @Override
        public void onDeleteInputPin() {
            try {
                if (edPass.length() > 0) {
                    edPass.setText(edPass.getText().toString().substring(0, edPass.length() - 1));
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onInputPin(String pin) {
            try {
                edPass.setText(edPass.getText() + pin);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * One-shot flag set by initPasswordView in SWITCH_USER mode. onInputPassFocus resets it the
     * first time edPass gains focus in PIN mode, so only that first, programmatic focus is kept.
     */
    private boolean isAutoTrigger = false;

    /**
     * Opens the keypad for the name in the username field. With an empty name it shows a toast and
     * returns without opening, because the keypad is given the trimmed name through
     * setUserNameLogin.
     */
    public void showEnterPinView() {
        if (MISACommon.isNullOrEmpty(edUser.getText().toString())) {
            new ToastMessageDialog(getActivity(), getString(R.string.login_msg_username_must_not_be_null)).show();
            return;
        }

        if (getDialog().getWindow() != null) {
            // While the keypad is in use, the dialog window forces the system keyboard hidden.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        String userName = edUser.getText().toString().trim();
        mPinNumberView.setUserNameLogin(userName);
        mPinNumberView.setVisibility(View.VISIBLE);
        viewPin.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the viewPin container and leaves mPinNumberView's own visibility as it is;
     * viewPin is null-checked before use.
     */
    public void hideInputPassCodeView() {
        if (viewPin != null && viewPin.getVisibility() == View.VISIBLE) {
            viewPin.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a local validation failure in onLogin. When the login-type check passes, it
     * closes both keypad layers and brings the keyboard back so the username can be corrected;
     * otherwise it changes nothing.
     */
    private void closeEnterPinViewNotValidated() {
        if (MISACommon.passThrough(!MISACommon.isLoginTypeUnset())) {
            viewPin.setVisibility(View.GONE);
            mPinNumberView.setVisibility(View.GONE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    /**
     * Host activity, captured in initView and refreshed at the start of each onLogin. The toasts,
     * runOnUiThread and the restart intent all go through this reference.
     */
    private FragmentActivity activity;

    @Override
    public String getTAG() {
        return LoginSwitchUserDialog.class.getSimpleName();
    }

    @Override
    protected int getDialogWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_login_switch_user;
    }

    @Override
    protected void initView(View view) {

        try {
            // ADJUST_RESIZE makes the window resize when the keyboard opens instead of letting the
            // keyboard cover the fields.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
            activity = this.getActivity();
            tvTitle.setText(getString(R.string.login_btn_login));
            // Shows the clear button only while the field has focus and mirrors focus onto the
            // parent's selected state; gaining focus also forces the keyboard open.
            edUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isHasFocus) {
                    imgBtnClearUsername.setVisibility(isHasFocus ? View.VISIBLE : View.GONE);
                    ((View) view.getParent()).setSelected(isHasFocus);
                    try {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        if (isHasFocus) {
                            MISACommon.showKeyboard(view, getActivity());
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // The mask applies in both password and PIN modes, since both write into edPass.
            edPass.setTransformationMethod(new PasswordTransformationMethod());
            edPass.setOnFocusChangeListener(onInputPassFocus);

            // The Done key submits. Returning false leaves the event unconsumed, so the default
            // Done handling still runs.
            edPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        onLogin();
                    }
                    return false;
                }
            });

            Bundle bundle = getArguments();
            int type = bundle.getInt(SWITCH_USER_TYPE);
            // Loads the stored switchable users. In SWITCH_USER mode with a non-empty list, the
            // entry whose ID matches USER_ID fills in the name, avatar, employee code and
            // language, and hides the username row and logo. If no entry matches, the form stays
            // as laid out with an empty username.
            SwitchUserPresenter switchUserPresenter = new SwitchUserPresenter();
            List<SwitchUser> switchUserList = switchUserPresenter.getListSwitchUser();
            Handler mHandler = new Handler(Looper.getMainLooper());
            // LOGIN mode hides the avatar and display name, focuses the username field and opens
            // the keyboard 300 ms later on the main looper.
            if (type == ESwitchUserType.LOGIN.getValue()) {
                tvUserName.setVisibility(View.GONE);
                imgAvatar.setVisibility(View.GONE);
                edUser.requestFocus();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MISACommon.showKeyboard(edUser, getActivity());
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }, 300);
            } else if (type == ESwitchUserType.SWITCH_USER.getValue() && !switchUserList.isEmpty()) {
                for (SwitchUser switchUser : switchUserList) {
                    // TextUtils.equals treats two nulls as equal, so a missing USER_ID matches an
                    // entry whose employee ID is null.
                    if (TextUtils.equals(switchUser.getEmployeeID(), bundle.getString(USER_ID))) {
                        tvUserName.setText(switchUser.getEmployeeBase().getFullName());
                        switchUserPresenter.loadAvatar(getContext(), imgAvatar, switchUser.getEmployeeBase().getFileResourceID());
                        relativeLayout.setVisibility(View.GONE);
                        imgLogo.setVisibility(View.GONE);
                        edUser.setText(switchUser.getEmployeeBase().getEmployeeCode());
                        mSelectedLanguageCode = switchUser.getLanguageCode();
                        // The first match wins if several entries share an ID.
                        break;
                    }
                }
            }

            // The keypad is built only here, and its callbacks are the iAutoLogin field.
            mPinNumberView = new PinNumberView(getContext(), iAutoLogin);
            viewPin.addView(mPinNumberView);
            initPasswordView();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick({R.id.imvClose})
    void onClose() {

        try {
            KeyboardUtils.hideSoftInput(getActivity(), edPass);
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick({R.id.btnLogin})
    void onLogin() {
        try {
            KeyboardUtils.hideKeyboard(activity);
            String username = edUser.getText().toString().trim();
            // The username is trimmed, but the password is used exactly as typed, so spaces in it
            // count.
            String password = edPass.getText().toString();

            activity = this.getActivity();
            if (TextUtils.isEmpty(username)) {
                new ToastMessageDialog(activity, activity.getString(R.string.login_msg_username_must_not_be_null)).show();
                closeEnterPinViewNotValidated();
                edUser.requestFocus();
            } else if (TextUtils.isEmpty(password)) {
                if (MISACommon.passThrough(!MISACommon.isLoginTypeUnset())) {
                    if (CukcukCache.getInstance().getBoolean("CACHED_SELECT_INPUT_PIN")) {
                        new ToastMessageDialog(activity, activity.getString(R.string.login_msg_pin_must_not_be_null)).show();
                    } else {
                        new ToastMessageDialog(activity, activity.getString(R.string.login_msg_password_must_not_be_null)).show();
                        edPass.requestFocus();
                    }
                } else {
                    new ToastMessageDialog(activity, activity.getString(R.string.login_msg_password_must_not_be_null)).show();
                    edPass.requestFocus();
                }
            } else if (TextUtils.equals(CukcukCache.getInstance().getString("pref_username"), username) && TextUtils.equals(CukcukCache.getInstance().getString("pref_password"), password)) {
                this.dismiss();
            } else if (username.equalsIgnoreCase("Superadmincukcuk") || username.equalsIgnoreCase("sa")) {
                new ToastMessageDialog(getContext(), getResources().getString(R.string.confirm_edit_invoice_login_msg_wrong_info)).show();
                closeEnterPinViewNotValidated();
                edUser.requestFocus();
            } else {
                // The progress dialog cannot be cancelled, so it blocks further input until one of
                // the callbacks dismisses it.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(getString(R.string.login_msg_loging));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The company code comes from the cache. The controller is set not to register its
                // receiver or show its own progress, since this dialog shows one. initPreferences
                // is called before loginSwitchUser.
                StartSyncController syncController = new StartSyncController().setActivity(activity)
                        .setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode"))
                        .setUsername(username).setPassword(password);
                syncController.setRegisterReceiver(false);
                syncController.setShowProgressDialog(false);
                syncController.initPreferences();
                syncController.loginSwitchUser(activity, new StartSyncController.IStartSyncConnectOfflineCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            hideInputPassCodeView();
                            if (MISACommon.dbOption != null) {
                                MISACommon.dbOption = null;
                            }
                            if (MISACommon.orderMenuButtons != null) {
                                MISACommon.orderMenuButtons.clear();
                            }

                            LanguageManager.getInstance().setSelectedLanguageCode(mSelectedLanguageCode);

                            // runOnUiThread runs the block straight away when it is already on the
                            // UI thread, and otherwise posts it there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        // When this returns false, the progress dialog is gone but
                                        // the login dialog stays open.
                                        if (CommonBussiness.refreshUserRoles()) {
                                            // The employee is cached before the restart, so the
                                            // new task starts with CACHED_EMPLOYEE already
                                            // updated.
                                            updateCurrentEmployee();
                                            dismiss();
                                            // Restart the app from the splash screen with a fresh task
                                            Intent intent = new Intent(activity, SplashActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            activity.startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                            showToast(getString(R.string.common_msg_something_were_wrong));
                        }
                    }

                    @Override
                    public void onFaild(String message) {
                        try {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            if (MISACommon.passThrough(CukcukCache.getInstance().getInt("Cache_LoginType") == 0)) {
                                // The match is on exact text taken from the application's
                                // resources, so it holds only if message is that same text in the
                                // current locale.
                                String wrongLogin = MyApplication.getInstance().getString(R.string.synchronize_login_error_wrong_username_pin);
                                if (mPinNumberView != null && mPinNumberView.getVisibility() == View.VISIBLE && TextUtils.equals(message, wrongLogin)) {
                                    edPass.setText("");
                                    mPinNumberView.shakePinLayout();
                                    mPinNumberView.resetPin();
                                } else {
                                    hideInputPassCodeView();
                                }
                            } else {
                                hideInputPassCodeView();
                            }

                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                            showToast(getString(R.string.common_msg_something_were_wrong));
                        }

                    }

                    @Override
                    public void onWarning() {
                        try {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                            showToast(getString(R.string.common_msg_something_were_wrong));
                        }
                    }

                    @Override
                    public void onConcurrencyOutSync() {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void showLoadingDialog() {
                    }
                });
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Registered on edPass in initView, and shows the clear button only while the field has focus.
     * In PIN mode, gaining focus drops focus from both fields unless isAutoTrigger is set, hides
     * the keyboard and opens the keypad. In password mode, and on losing focus, the keyboard stays
     * forced visible.
     */
    View.OnFocusChangeListener onInputPassFocus = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            try {
                imgBtnClearPassword.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                int type = getArguments().getInt(SWITCH_USER_TYPE);
                if (hasFocus) {
                    if (MISACommon.passThrough(!MISACommon.isLoginTypeUnset())) {
                        if (CukcukCache.getInstance().getBoolean("CACHED_SELECT_INPUT_PIN")) {
                            if (!isAutoTrigger) {
                                // Clearing focus makes this listener run again with hasFocus
                                // false, which hides the clear button. Because edPass no longer
                                // has focus, the next tap on it opens the keypad again.
                                edUser.clearFocus();
                                edPass.clearFocus();
                            } else {
                                isAutoTrigger = false;
                            }
                            MISACommon.hideKeyboard(edUser);
                            MISACommon.hideKeyboard(edPass);
                            showEnterPinView();
                        } else {
                            if (getDialog().getWindow() != null) {
                                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            }
                        }
                    } else {
                        if (getDialog().getWindow() != null) {
                            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                } else {
                    if (getDialog().getWindow() != null) {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }

            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Chuyển đổi giữa chế độ nhập Mật khẩu và nhập Pin code.
     */
    @OnClick({R.id.ivSwitchPass})
    void onChangeLoginPassword() {
        try {
            MISACommon.disableViewTemporarily(ivSwitchPass);
            boolean isSelectPin = !CukcukCache.getInstance().getBoolean("CACHED_SELECT_INPUT_PIN");
            CukcukCache.getInstance().putBooleanAsync("CACHED_SELECT_INPUT_PIN", isSelectPin);
            edPass.setText("");
            int type = getArguments().getInt(SWITCH_USER_TYPE);
            String strUserName = edUser.getText().toString();
            if (isSelectPin) {
                switchPinView();
                // In LOGIN mode with no username yet, PIN mode focuses the username field first,
                // because showEnterPinView would refuse an empty name.
                if (MISACommon.isNullOrEmpty(strUserName) && type == ESwitchUserType.LOGIN.getValue()) {
                    if (getDialog().getWindow() != null) {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                    edUser.requestFocus();
                } else {
                    // edPass is made unfocusable while its focus is cleared, so focus cannot pass
                    // straight back to it; it becomes focusable again after the keypad is shown.
                    edPass.setFocusable(false);
                    edPass.clearFocus();
                    KeyboardUtils.hideSoftInput(getActivity(), edPass);
                    showEnterPinView();
                    edPass.setFocusable(true);
                }
            } else {
                switchPasswordView();
                if (getDialog().getWindow() != null) {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                // Refocusing is posted 300 ms later: it goes to the username field in LOGIN mode
                // when that field was empty, and to edPass otherwise.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MISACommon.isNullOrEmpty(strUserName) && type == ESwitchUserType.LOGIN.getValue()) {
                            edUser.requestFocus();
                            KeyboardUtils.showSoftInput(getActivity(), edUser);
                        } else {
                            edPass.setFocusable(true);
                            edPass.setFocusableInTouchMode(true);
                            edPass.requestFocus();
                            KeyboardUtils.showSoftInputDelayed(getActivity(), edPass);
                        }
                    }
                }, 300);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgBtnClearUsername)
    void onClearUsername() {
        // Empties the username and reopens the keyboard on it.
        try {
            edUser.setText("");
            edUser.requestFocus();
            MISACommon.showKeyboard(edUser, getActivity());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgBtnClearPassword)
    void onClearPassword() {
        // Empties the password and reopens the keyboard on it.
        try {
            edPass.setText("");
            edPass.requestFocus();
            MISACommon.showKeyboard(edPass, getActivity());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Factory that stores the mode's integer value and the user ID. Only SWITCH_USER mode reads
     * the ID, so in LOGIN mode it may be null.
     */
    public static LoginSwitchUserDialog newInstance(ESwitchUserType switchUserType, String userId) {
        Bundle args = new Bundle();
        args.putInt(SWITCH_USER_TYPE, switchUserType.getValue());
        args.putString(USER_ID, userId);
        LoginSwitchUserDialog fragment = new LoginSwitchUserDialog();
        fragment.setArguments(args);
        return fragment;
    }

    View.OnFocusChangeListener focusChangePass = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            imgBtnClearPassword.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            ((View) v.getParent()).setSelected(hasFocus);
            if (hasFocus) {
                try {
                    if (MISACommon.passThrough(!MISACommon.isLoginTypeUnset())) {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        if (!mIsClickSwitchPass) {
                            updatePasswordView(CukcukCache.getInstance().getBoolean("CACHED_SELECT_INPUT_PIN"));
                        }
                    } else {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        MISACommon.showKeyboard(edPass, getActivity());
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

        }
    };

    /**
     * Password look: a key icon, a PIN icon on the switch button and a visible cursor. The clear
     * button follows whether edPass is focusable, not whether it has focus.
     */
    private void switchPasswordView() {
        ivPass.setImageResource(R.drawable.ic_vector_key);
        imgBtnClearPassword.setVisibility(edPass.isFocusable() ? View.VISIBLE : View.GONE);
        ivSwitchPass.setImageResource(R.drawable.ic_vector_pin);
        edPass.setHint(R.string.login_hint_password);
        edPass.setCursorVisible(true);
    }

    /**
     * PIN look: no cursor and no clear button, since the digits come from the keypad rather than
     * typing.
     */
    private void switchPinView() {
        ivPass.setImageResource(R.drawable.ic_vector_pin);
        ivSwitchPass.setImageResource(R.drawable.ic_vector_key);
        imgBtnClearPassword.setVisibility(View.GONE);
        edPass.setHint(R.string.login_pin_code_hint);
        edPass.setCursorVisible(false);
    }

    private void updatePasswordView(boolean cacheSelectPin) {
        if (MISACommon.passThrough(!MISACommon.isLoginTypeUnset())) {
            ivSwitchPass.setVisibility(View.VISIBLE);
            if (cacheSelectPin && edPass.isFocused()) {
                edPass.setOnFocusChangeListener(null);
                ivPass.setImageResource(R.drawable.ic_vector_pin);
                ivSwitchPass.setImageResource(R.drawable.ic_vector_key);
                edPass.setText("");
                edPass.setHint(R.string.login_pin_code_hint);
                edPass.clearFocus();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MISACommon.hideKeyboard(edPass);
                            mPinNumberView.setVisibility(View.VISIBLE);
                            viewPin.setVisibility(View.VISIBLE);
                            if (!mIsInit) {
                                viewPin.setVisibility(View.VISIBLE);
                            }
                            mIsInit = true;
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }, 300);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            edPass.setOnFocusChangeListener(focusChangePass);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }
                }, 300);

            } else {
                edPass.setHint(R.string.login_hint_password);
                ivPass.setImageResource(R.drawable.ic_vector_key);
                ivSwitchPass.setImageResource(R.drawable.ic_vector_pin);
                mPinNumberView.setVisibility(View.GONE);
                viewPin.setVisibility(View.GONE);
            }
        } else {
            edPass.setHint(R.string.login_hint_password);
            ivSwitchPass.setVisibility(View.GONE);
            mPinNumberView.setVisibility(View.GONE);
            viewPin.setVisibility(View.GONE);
            ivPass.setImageResource(R.drawable.ic_vector_key);
        }
    }

    private boolean mIsClickSwitchPass = false;

    private void setSoftInputMode() {
        edUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        edPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (MISACommon.passThrough(!MISACommon.isLoginTypeUnset())) {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } else {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

            }
        });
    }

    /**
     * Looks up the employee for the current user ID and stores it as JSON under CACHED_EMPLOYEE.
     * Gson writes a null result as the text null, and any exception is only logged, leaving the
     * previous entry in place.
     */
    private void updateCurrentEmployee() {
        try {
            SQLiteDBOptionBL sqLiteDBOptionBL = SQLiteDBOptionBL.getInstance();
            EmployeeBase employeeBase = sqLiteDBOptionBL.getEmployeeByEmployeeID(MISACommon.getUserId());
            CukcukCache.getInstance().putString("CACHED_EMPLOYEE", GsonHelper.getGson().toJson(employeeBase));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
