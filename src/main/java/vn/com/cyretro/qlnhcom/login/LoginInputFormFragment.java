/*
 * Drives the login form, which switches between an online mode (loginType -1, a company domain)
 * and an offline mode (loginType 0, a server address that can be picked from a network scan)
 * through the two-state toggle. It also switches between typing a password and entering a
 * four-digit PIN on a keypad shown by the host activity. initView binds the views, then
 * restoreState reads the cached login type and PIN choice and may start an auto-login, and only
 * after that are the focus and editor listeners attached. Every login path ends in onLogin, which
 * hands the fields to the activity's presenter. Tapping the title five times zips the log folder,
 * gathers more diagnostic files and hands them to ShareLogRunnable on the UI thread for sending by
 * e-mail.
 */
package vn.com.cyretro.qlnhcom.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.misalogger.ZipHelper;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.StarterRegisterActivity;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnhcom.mobile.adapter.ScanIPAdaper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.ScanIPDialog;
import vn.com.cyretro.qlnhcom.object.Language;
import vn.com.cyretro.qlnhcom.object.ServerIP;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;
import vn.com.cyretro.qlnhcom.view.ToggleButton;

public class LoginInputFormFragment extends BaseFragment {
    /**
     * Counts taps on the login title; it goes back to zero when it reaches five and the log bundle
     * is sent.
     */
    private int titleTapCount;
    /**
     * Holds the last username and password. It is assigned in restoreState only when the fragment
     * has an activity, and it is read by restoreState and autoLogin.
     */
    private SharedPreferences prefs;
    /**
     * Login Form Panel
     */
    @BindView(R.id.ivAddress)
    ImageView ivAddress;
    @BindView(R.id.etAddress)
    EditText etAddress;
    @BindView(R.id.ivScanIP)
    ImageView ivScanIP;
    @BindView(R.id.ivUser)
    ImageView ivUser;
    @BindView(R.id.etUser)
    EditText etUser;
    @BindView(R.id.ivPass)
    ImageView ivPass;
    @BindView(R.id.llInputPin)
    LinearLayout llInputPin;

    @BindView(R.id.tvTitleLogin)
    TextView tvTitleLogin;

    @BindView(R.id.etPass)
    EditText etPass;
    @BindView(R.id.btnForgotPassword)
    Button btnForgotPassword;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.imgBtnClearUsername)
    ImageButton imgBtnClearUsername;
    @BindView(R.id.imgBtnClearDomain)
    ImageButton imgBtnClearDomain;
    @BindView(R.id.imgBtnClearPassword)
    ImageButton imgBtnClearPassword;

    /**
     * loại hình đăng nhập
     * -1 online
     * 0 offline
     */
    private int loginType;
    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;
    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;

    @BindView(R.id.ivSwitchPass)
    ImageView ivSwitchPass;
    /**
     * True while the PIN dots replace the password box. It decides whether onLogin sends pinCode
     * or the typed password, and which icons applyLanguage picks.
     */
    private boolean pinInputShown = false;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    /**
     * The four PIN dots tv1 to tv4 in order, filled in initView. The first pinCode.length() of
     * them are drawn selected.
     */
    private List<TextView> pinViews;
    /**
     * Digits entered on the keypad, capped at four. It is cleared when the keypad opens and in
     * resetInput.
     */
    private String pinCode = "";

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static LoginInputFormFragment newInstance() {
        Bundle args = new Bundle();
        LoginInputFormFragment fragment = new LoginInputFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared focus handler for the three text fields: fieldIndex 1 is the address, 2 the user, and
     * any other value the password. A field's clear button is shown only while that field has
     * focus. Errors are logged and swallowed so a focus change never crashes the form.
     */
    private void onFieldFocusChanged(boolean hasFocus, View focusedView, int fieldIndex) {
        try {
            if (fieldIndex == 1) {
                imgBtnClearDomain.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                // Leaving the address field while the toggle is on page 0 (online) lets the
                // presenter complete the typed domain in place.
                if (!hasFocus && getLoginPresenter() != null && mstbPageSize.getValue() == 0) {
                    getLoginPresenter().autoFillDomain(etAddress);
                }
            } else if (fieldIndex == 2) {
                imgBtnClearUsername.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            } else {
                imgBtnClearPassword.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
            if (hasFocus) {
                if (getActivity() != null) {
                    // On gaining focus the window is told to keep the soft keyboard visible, and
                    // then the keyboard is shown for the focused field.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                MISACommon.showKeyboard(focusedView, getActivity());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupListeners() {
        etAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFieldFocusChanged(hasFocus, v, 1);
            }
        });
        etUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFieldFocusChanged(hasFocus, v, 2);
            }
        });
        etPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFieldFocusChanged(hasFocus, v, 3);
            }
        });
        // Pressing Done on the password keyboard logs in. Returning false leaves the event
        // unconsumed, so the editor's default Done handling still runs.
        etPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onLogin();
                }
                return false;
            }
        });
    }

    /**
     * Swaps the password box for the PIN dots and hides the login and forgot-password buttons. It
     * stores the choice in the cache so restoreState reopens the keypad next time, and asks the
     * host LoginV2Activity to show the keypad fragment, whose callbacks feed pinCode. Opening the
     * keypad always starts from an empty PIN.
     */
    private void showPinInput() {
        pinCode = "";
        ivPass.setImageResource(R.drawable.ic_vector_pin);
        ivSwitchPass.setImageResource(R.drawable.ic_vector_key);
        etPass.setVisibility(View.GONE);
        llInputPin.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.GONE);
        btnForgotPassword.setVisibility(View.GONE);
        CukcukCache.getInstance().putBoolean("CACHED_SELECT_INPUT_PIN", true);
        pinInputShown = true;
        if (getActivity() != null) {
            ((LoginV2Activity) getActivity()).showInputPinFormFragment(new LoginInputPINFragment.IHandleInputListener() {
                @Override
                public void onClickCancel() {
                    // Cancel on the keypad returns the form to password entry.
                    pinInputShown = false;
                    hidePinInput();
                }

                @Override
                public void onClickKey(String keyPin) {
                    // Keys after the fourth are ignored, and the fourth digit logs in at once. For
                    // example, keys 1, 2, 3, 4 make pinCode "1234", all four dots are selected,
                    // and onLogin sends "1234" with the PIN flag set.
                    if (pinCode.length() < 4) {
                        pinCode = pinCode + keyPin;
                    }
                    refreshPinDots();
                    if (pinCode.length() == 4) {
                        onLogin();
                    }
                }

                @Override
                public void onClickRemove() {
                    // Backspace on an empty PIN does nothing.
                    if (pinCode.length() > 0) {
                        pinCode = pinCode.substring(0, pinCode.length() - 1);
                        refreshPinDots();
                    }
                }
            });
            // The system keyboard is hidden and then kept hidden, because digits come from the
            // keypad fragment instead.
            KeyboardUtils.hideSoftInput(getActivity(), etPass);
        }
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Reverses showPinInput: the password box and login button come back, the cached PIN choice is
     * cleared, the activity closes the keypad, and the soft keyboard is allowed to show again.
     */
    private void hidePinInput() {
        ivPass.setImageResource(R.drawable.ic_vector_key);
        ivSwitchPass.setImageResource(R.drawable.ic_vector_pin);
        etPass.setCursorVisible(true);
        etPass.setVisibility(View.VISIBLE);
        llInputPin.setVisibility(View.GONE);
        btnLogin.setVisibility(View.VISIBLE);
        CukcukCache.getInstance().putBoolean("CACHED_SELECT_INPUT_PIN", false);
        pinInputShown = false;

        /**
         * chỉ hiện forgot PW khi đăng nhập type là online
         */
        if (loginType == -1) {
            btnForgotPassword.setVisibility(View.VISIBLE);
        } else {
            btnForgotPassword.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            ((LoginV2Activity) getActivity()).closeInputPIN();
            if (getActivity().getWindow() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    /**
     * Selects the first pinCode.length() dots and clears the rest. For example, with pinCode "12",
     * tv1 and tv2 are selected and tv3 and tv4 are not.
     */
    private void refreshPinDots() {
        for (int i = 0; i < pinViews.size(); i++) {
            TextView v = pinViews.get(i);
            if (i < pinCode.length()) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
    }

    /**
     * Builds a zip of the app database in a DB_ERROR_REPORT folder under the log folder and
     * returns its path. The path is built from the folder and zip name, not taken from the zip
     * callback. Returns null if any step throws.
     */
    private File getDatabaseFile() {
        try {
            List<File> files = new ArrayList<>();
            File file = new File(MSDBManager.getSingleton().getFullPath());
            files.add(file);
            String strFolder = MISALogger.getLogFolderPath(requireContext()) + "/DB_ERROR_REPORT";
            File folder = new File(strFolder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            MSDBManager.getSingleton().deleteFolder(folder);
            // The name carries today's date, for example DBCukcuk_20240115.zip, so reports from
            // different days get different names.
            String zipName = "DBCukcuk" + "_" + DateTimeUtils.formatDate(new Date(), "yyyyMMdd") + ".zip";
            new ZipHelper(MyApplication.getAppContext()).zipFile(files, strFolder, zipName, (success, outZipFile) -> {

            });
            return new File(strFolder + "/" + zipName);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Writes a text log to the log folder holding the sync device id, the Android id and
     * AppConfig.defaultHostAddress under the label VersionFE. When the stored procedure returns
     * rows, they follow as JSON. Returns the file, or null when it is missing after writing or
     * when any step throws.
     */
    private File getSyncDataLogFile() {
        try {
            ArrayList<String> param = new ArrayList<>();
            List<SynchronizeData> data = MyApplication.getInstance().getDao().excuteDataTable("dbo.Proc_SelectSynchronizeData", param, SynchronizeData.class);
            // One file name per day, for example SynchronizeData_20240115.log. FileWriter opens it
            // without append, so a second run on the same day replaces the earlier content.
            String logFileName = "SynchronizeData".concat("_") + DateTimeUtils.formatDate(new Date(), "yyyyMMdd") + ".log";
            String fullPath = MISALogger.getLogFolderPath(requireContext()).concat("/").concat(logFileName);
            String strLog = "";
            strLog += "SyncDeviceID:" + CukcukCache.getInstance().getString("Cache_DeviceID") + "\r\n";
            strLog += "HardwareID:" + MISACommon.getAndroidId() + "\r\n";
            strLog += "VersionFE:" + AppConfig.defaultHostAddress;
            if (data != null && !data.isEmpty()) {
                strLog += "\r\n";
                strLog += GsonHelper.getInstance().toJson(data);
            }
            File logFile = new File(fullPath);
            // try-with-resources closes the writer even when write throws; the exception then
            // reaches the outer catch.
            try (FileWriter fw = new FileWriter(logFile)) {
                fw.write(strLog);
            }
            if (logFile.exists()) {
                return logFile;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_login_v2_input_form;
    }

    /**
     * Restores the form from cached state: login type, toggle page, app version label, last
     * username and PIN-or-password choice. It starts an auto-login only when the activity was
     * launched with IS_AUTO_LOGIN set to true.
     */
    private void restoreState() {
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
        }
        loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        // nếu loại đăng nhập = online -> chọn page 0
        mstbPageSize.setValue(loginType == -1 ? 0 : 1);
        String appVersion = String.format(getString(R.string.more_setting_product_info_label_app_version), MISACommon.getAppVersionName(getContext(), true));
        tvAppVersion.setText(appVersion);
        String lastUser = prefs.getString("pref_username", null);
        etUser.setText(lastUser);

        // The PIN choice is restored after the login type is applied, so hidePinInput decides on
        // the forgot-password button using the restored loginType.
        if (CukcukCache.getInstance().getBoolean("CACHED_SELECT_INPUT_PIN")) {
            showPinInput();
        } else {
            hidePinInput();
        }
        if (getActivity() != null) {
            boolean isAutoLogin = getActivity().getIntent().getBooleanExtra("IS_AUTO_LOGIN", false);
            if (isAutoLogin) {
                autoLogin();
            }
        }

    }

    /**
     * Fills the domain from the presenter's cache for the current login type, plus the saved
     * username and password, then logs in just as a manual tap would. It does nothing without a
     * presenter or an activity.
     */
    private void autoLogin() {
        if (getLoginPresenter() == null || getActivity() == null) {
            return;
        }
        String loginDomain = loginType == -1
                ? getLoginPresenter().getCacheCompanyCodeOnline()
                : getLoginPresenter().getCacheCompanyCodeOffline();
        String lastUser = prefs.getString("pref_username", null);
        String lastPass = prefs.getString("pref_password", null);
        etAddress.setText(loginDomain);
        etUser.setText(lastUser);
        etPass.setText(lastPass);
        onLogin();

    }

    /**
     * Zips the whole log folder into a crash-log archive. The zip callback continues in
     * collectLogFilesAndShare with the success flag and the archive. Any exception while reading
     * package info or building strings is logged and stops the share.
     */
    private void zipAndSendLogs() {
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String strDevice = Build.BRAND + " " + Build.DEVICE;
            String androidID = MISACommon.getAndroidId();
            String stringBuilder = "Android" + " " + Build.VERSION.RELEASE;
            String strVersionName = String.format(getString(R.string.more_setting_log_crash_body_version), packageInfo.versionName) + " (R" + AppConfig.defaultHostAddress + ")";
            String strAddressUser;

            // For example, offline code "ABC" and cached offline suffix "01" give "ABC-01". If no
            // login type is set, or the suffix is empty, only "ABC" is used.
            String companyCode = MISACommon.getOfflineCompanyCode();
            if (!MISACommon.isLoginTypeUnset()) {
                String strCodeForOffline = CukcukCache.getInstance().getString("CACHE_COMPANY_CODE_FOR_OFFLINE");
                if (!MISACommon.isNullOrEmpty(strCodeForOffline)) {
                    companyCode += "-" + strCodeForOffline;
                }
            }
            strAddressUser = ServerUrls.buildHttpsUrl(companyCode, null);
            String strLogCustomer = "";
            String strContentAttach = String.format(getString(R.string.more_setting_log_crash_body_content), strLogCustomer, strDevice, androidID, stringBuilder, strVersionName, strAddressUser, "", "");


            // nén log và gứi mail
            new ZipHelper(getContext()).zipFile(MISALogger.getLogFolderPath(getContext()), MISACommon.buildCrashLogFileName(getContext()), (success, attachmentPath) -> {
                collectLogFilesAndShare(success, attachmentPath);

            });
        } catch (Exception en) {
            MISACommon.logException(en);
        }
    }


    /**
     * Prefills the user name and moves focus to the password so the user can type it next.
     * Focusing the password also triggers its focus handler.
     */
    public void setUsername(String username) {
        etUser.setText(username);
        etPass.requestFocus();
    }


    /**
     * Binds the views first, because restoreState and the listeners use them. The toggle listener
     * is attached before restoreState sets the toggle value, while the focus and editor listeners
     * are attached only after restoreState.
     */
    @Override
    protected void initView(View view) {
        ButterKnife.bind(LoginInputFormFragment.this, view);
        pinViews = new ArrayList<>();
        pinViews.add(tv1);
        pinViews.add(tv2);
        pinViews.add(tv3);
        pinViews.add(tv4);
        mstbPageSize.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                if (position == 0) {
                    switchToOnlineMode();
                } else {
                    switchToOfflineMode();
                }
            }
        });
        restoreState();
        setupListeners();

    }

    /**
     * Clears both the typed password and the PIN and redraws the dots as empty.
     */
    public void resetInput() {
        etPass.setText("");
        pinCode = "";
        refreshPinDots();
    }

    /**
     * Sends the login type, domain and user, and then either pinCode or the typed password
     * together with the PIN flag, chosen by pinInputShown. The keyboard is hidden first. Without a
     * presenter nothing happens.
     */
    private void onLogin() {
        String domain = etAddress.getText().toString();
        String user = etUser.getText().toString();
        String pass = etPass.getText().toString();

        if (getLoginPresenter() != null) {
            KeyboardUtils.hideKeyboard(getActivity());
            getLoginPresenter().login(loginType, domain, user, pinInputShown ? pinCode : pass, pinInputShown);
        }
    }

    /**
     * Reaches the presenter through the host activity, which is cast to LoginV2Activity. Returns
     * null when the fragment is detached.
     */
    private @Nullable
    ILoginV2Presenter getLoginPresenter() {
        if (getActivity() != null) {
            return (ILoginV2Presenter) ((LoginV2Activity) getActivity()).getPresenter();
        }
        return null;
    }

    /**
     * Opens the server-scan dialog filtered by the current address text. Picking a server writes
     * its address and port joined by a colon into the field and closes the dialog.
     */
    private void showScanIpDialog() {
        try {
            ScanIPDialog scanIPDialog = new ScanIPDialog();
            scanIPDialog.setServerFilter(etAddress.getText().toString());
            scanIPDialog.setItemClickListener(new ScanIPAdaper.IClickItem() {
                @Override
                public void onClickView(ServerIP item, int position) {
                    String ipText = item.getServerAddress() + ":" + item.getServerPort();
                    etAddress.setText(ipText);
                    scanIPDialog.dismiss();
                }
            });
            scanIPDialog.setContext(getContext());
            scanIPDialog.show(this.getChildFragmentManager(), "ScanIPDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sets loginType to -1, hides the scan button and the PIN switch, shows forgot-password, and
     * restores the cached online domain for the presenter to complete.
     */
    private void switchToOnlineMode() {
        loginType = -1;
        tvTitleLogin.setText(R.string.login_label_connect_online);
        ivScanIP.setVisibility(View.GONE);
        ivScanIP.setEnabled(false);
        btnForgotPassword.setVisibility(View.VISIBLE);
        ivSwitchPass.setVisibility(View.GONE);
        if (getLoginPresenter() != null) {
            String strDomainCache = getLoginPresenter().getCacheCompanyCodeOnline();
            etAddress.setText(strDomainCache);
            getLoginPresenter().autoFillDomain(etAddress);
            String subDomain = etAddress.getText().toString();
            // If the completed field is empty, a fixed default sub domain is stored instead of an
            // empty string.
            if (TextUtils.isEmpty(subDomain)) {
                subDomain = ".vendor.example";
            }
            // luu sub domain
            getLoginPresenter().saveSubDomain("CACHED_LOGIN_SUB_DOMAIN", subDomain);
        }
        etAddress.setHint(ServerUrls.buildHttpsUrl(getString(R.string.login_hint_domain), null));
        // The PIN switch is hidden in this mode, so the form always ends in password entry.
        hidePinInput();
    }

    /**
     * Sets loginType to 0, shows the scan button and the PIN switch, hides forgot-password and
     * fills in the cached offline address. Unlike online mode, it keeps the current
     * password-or-PIN choice.
     */
    private void switchToOfflineMode() {
        loginType = 0;
        tvTitleLogin.setText(R.string.login_label_connect_offline);
        etAddress.setHint("192.168.15.100:42016");
        ivScanIP.setVisibility(View.VISIBLE);
        ivScanIP.setEnabled(true);
        btnForgotPassword.setVisibility(View.GONE);
        ivSwitchPass.setVisibility(View.VISIBLE);
        if (getLoginPresenter() != null) {
            etAddress.setText(getLoginPresenter().getCacheCompanyCodeOffline());
        }
    }

    /**
     * One ButterKnife click handler for the icons, buttons, title and register link, with each
     * case chosen by view id.
     */
    @OnClick({R.id.ivSwitchPass, R.id.imgBtnClearDomain, R.id.imgBtnClearUsername, R.id.imgBtnClearPassword, R.id.ivScanIP, R.id.btnLogin, R.id.btnForgotPassword, R.id.tvTitleLogin, R.id.tvRegister})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivSwitchPass:
                // Flips the flag, then redraws to match. Reopening the keypad this way also clears
                // any earlier digits.
                pinInputShown = !pinInputShown;
                refreshLoginState();
                break;
            case R.id.imgBtnClearDomain:
                // Clearing a field also refocuses it and reopens the keyboard so the user can
                // retype at once.
                etAddress.setText("");
                etAddress.requestFocus();
                MISACommon.showKeyboard(etAddress, getActivity());
                break;
            case R.id.imgBtnClearUsername:
                etUser.setText("");
                etUser.requestFocus();
                MISACommon.showKeyboard(etUser, getActivity());
                break;
            case R.id.imgBtnClearPassword:
                etPass.setText("");
                etPass.requestFocus();
                MISACommon.showKeyboard(etPass, getActivity());
                break;
            case R.id.ivScanIP:
                showScanIpDialog();
                break;
            case R.id.btnLogin:
                onLogin();
                break;
            case R.id.btnForgotPassword:
                if (getActivity() != null) {
                    ((LoginV2Activity) getActivity()).showForgotPasswordDialog();
                }
                break;
            case R.id.tvRegister:
                startActivity(new Intent(getActivity(), StarterRegisterActivity.class));
                break;
            case R.id.tvTitleLogin:
                // Taps on the title are counted across clicks. On the fifth tap the logs are sent
                // and the count starts again from zero.
                titleTapCount++;
                if (titleTapCount == 5) {
                    zipAndSendLogs();
                    titleTapCount = 0;
                }
                break;
        }
    }

    private void refreshLoginState() {
        if (pinInputShown) {
            showPinInput();
        } else {
            hidePinInput();
        }
    }

    /**
     * Reloads every visible text, hint and image from resources after the language changes. The
     * toggle keeps its current position, and the title and address hint follow loginType just as
     * in the two mode-switch methods. Errors are logged so a missing view cannot crash the change.
     */
    public void applyLanguage(Language language) {
        try {
            btnForgotPassword.setText(R.string.login_label_forgot_password);
            btnLogin.setText(R.string.login_btn_login);
            ((TextView) getView().findViewById(R.id.tvRegister)).setText(R.string.register_dialog_title);
            mstbPageSize.setElements(R.array.login_type_array, mstbPageSize.getValue());
            etUser.setHint(R.string.login_hint_username);
            etPass.setHint(R.string.login_hint_password);
            // the pictures carry words too: taken again in the language just applied
            ivScanIP.setImageResource(R.drawable.ic_search);
            ivPass.setImageResource(pinInputShown ? R.drawable.ic_vector_pin : R.drawable.ic_vector_key);
            ivSwitchPass.setImageResource(pinInputShown ? R.drawable.ic_vector_key : R.drawable.ic_vector_pin);
            String appVersion = String.format(getString(R.string.more_setting_product_info_label_app_version), MISACommon.getAppVersionName(getContext(), true));
            tvAppVersion.setText(appVersion);
            if (loginType == -1) {
                tvTitleLogin.setText(R.string.login_label_connect_online);
                etAddress.setHint(ServerUrls.buildHttpsUrl(getString(R.string.login_hint_domain), null));
            } else {
                tvTitleLogin.setText(R.string.login_label_connect_offline);
                etAddress.setHint("192.168.15.100:42016");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs from the zip callback and gathers the attachments: the crash-log zip if it exists, the
     * event-sourcing file when that is enabled, the connection-log zip when that logging is on,
     * the sync-data log and the database zip. Each optional file has its own try block, so one
     * failure does not drop the others.
     */
    private  void collectLogFilesAndShare(boolean success, File attachmentPath) {
        try {
            List<File> attachFiles = new ArrayList<>();
            if (attachmentPath != null && attachmentPath.exists()) {
                attachFiles.add(attachmentPath);
            }

            // add thêm file log event_sourcing
            if (AppConfig.cachedEventSourcingEnabled) {
                File esFile = MSDBManagerEventSourcing.getSingleton().getCurrentFile();
                if (esFile != null)
                    attachFiles.add(esFile);
            }
            // add them file connection log
            try{
                if (AppConfig.isFirebaseConnectionLogEnabled()) {
                    File connectionLogFileZip = MSDBManagerConnectionLog.getSingleton().getConnectionLogFileZip();
                    if (connectionLogFileZip != null) {
                        attachFiles.add(connectionLogFileZip);
                    }
                }
            }catch (Exception e){
                MISACommon.logException(e);
            }
            // add them file log sync data
            try {
                File dbFile = getSyncDataLogFile();
                if (dbFile != null) {
                    attachFiles.add(dbFile);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            // file database
           try{
               File dbFileL = getDatabaseFile();
               if (dbFileL != null) {
                   attachFiles.add(dbFileL);
               }
           }catch (Exception exception){
               MISACommon.logException(exception);
           }
            // The share is posted to the UI thread through ShareLogRunnable, with whatever files
            // were collected, even if that list is empty.
            getActivity().runOnUiThread(new ShareLogRunnable(this, attachFiles));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
