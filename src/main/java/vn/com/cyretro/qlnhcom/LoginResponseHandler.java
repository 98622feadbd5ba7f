/*
 * Takes the results of a login request and drives LoginActivity from them. Errors become toasts or
 * confirmation dialogs; a cashier login result leads to an optional phone-number-change notice and
 * then the branch picker; a chosen branch is completed through SynchronizeController, with the
 * credentials and branch then saved. It shares state with the activity through the activity's
 * fields (progressDialog, loginType, companyCode and the edit texts), and most paths dismiss
 * progressDialog before showing anything. The listener classes in this package call back into it:
 * BranchSelectListener calls loginWithBranch, and the confirmation listeners trigger relogin.
 */
package vn.com.cyretro.qlnhcom;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.BankAccountListLoader;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.dialog.SelectBranchDialog;
import vn.com.cyretro.qlnhcom.dialog.ChangePhoneNumberDialog;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceLoginReponse;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.SaveEmployeeResultObject;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Handle kết quả của login
 */
class LoginResponseHandler implements IHandlerServiceLoginReponse {

    /**
     * The activity whose views, progress dialog and login state this handler and its listener
     * classes read and update.
     */
    final LoginActivity loginActivity;

    LoginResponseHandler(LoginActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public void onError(int mCode, String name) {
        // The spinner is closed before any error feedback, whatever the error code.
        if (loginActivity.progressDialog != null) {
            loginActivity.progressDialog.dismiss();
        }

        EnumSyncErrorType enumSyncErrorType = EnumSyncErrorType.getCapacity(mCode);
        // Every error code except LoginFaild resets the activity's login state. LoginFaild is
        // handled in the switch below instead, where a non-null name goes to handleLoginFailed.
        if (enumSyncErrorType != EnumSyncErrorType.LoginFaild) {
            loginActivity.resetLoginState();
        }

        // Xử lý thay số điện thoại
        String    sJsonCache              = CukcukCache.getInstance().getString("CacheSaveEmployeeResultObject");
        String mobileOld;
        String mobileNew;
        boolean isMobile                  = false;
        // The phone-change check runs before the error switch and independently of it. A
        // JSON-cached SaveEmployeeResultObject stored under CacheSaveEmployeeResultObject, with
        // both old and new numbers non-empty, shows the change notice.
        if (!MISACommon.isNullOrEmpty(sJsonCache)) {
            SaveEmployeeResultObject oSaveEmployeeResultObject = GsonHelper.getGson().fromJson(sJsonCache, SaveEmployeeResultObject.class);
            if (oSaveEmployeeResultObject != null) {
                mobileOld  = oSaveEmployeeResultObject.getMobileOld();
                mobileNew  = oSaveEmployeeResultObject.getMobileNew();
                // The typed username is read so it can be compared with the old number below.
                String sMobile = loginActivity.usernameEditText.getText().toString().trim();
                if (!MISACommon.isNullOrEmpty(mobileOld) && !MISACommon.isNullOrEmpty(mobileNew)) {
                    isMobile = true;
                }
                if (isMobile) {
                    ChangePhoneNumberDialog oChangePhoneNumberDialog = new ChangePhoneNumberDialog();
                    oChangePhoneNumberDialog.setOldNumber(mobileOld);
                    oChangePhoneNumberDialog.setNewNumber(mobileNew);
                    oChangePhoneNumberDialog.setAcceptListener(new AcceptDialogListener(this, oChangePhoneNumberDialog));
                    oChangePhoneNumberDialog.setCancelable(false);
                    // The notice is shown as a non-cancelable fragment, and its
                    // AcceptDialogListener only closes it.
                    oChangePhoneNumberDialog.show(loginActivity.getSupportFragmentManager(), "ChangeNumberDialog");

                    // set lại số điện thoại mới vào editText nhập số điện thoại
                    if (StringUtils.equals(mobileOld, sMobile)) {
                        // Example: cached old 111, new 222 and a username field holding 111 give a
                        // field of 222; any other field value is left alone.
                        loginActivity.usernameEditText.setText(mobileNew);
                    }
                }
            }
        }

        switch (enumSyncErrorType) {
            case ChangeServerDeviceID:
                // Cached preferences are cleared before asking; accepting the dialog shows a
                // spinner and calls relogin through ConfirmProgressListener.
                MISACommon.clearCachedPreferences();

                MobileConcurrencyDialog oLoginDialog               = new MobileConcurrencyDialog(loginActivity, PushEventType.CHANGE_SERVER_DEVICE_ID_LOGIN, null, new ConfirmProgressListener(this));
                oLoginDialog.show(loginActivity.getSupportFragmentManager(), "MobileConcurrencyDialog");
                break;
            case LoginFaild:
                // A non-null name is shown as the message and passed to handleLoginFailed; without
                // one, only the generic domain message appears.
                if (name != null) {
                    new ToastMessageDialog(loginActivity, name).show();
                    loginActivity.handleLoginFailed(name);
                } else {
                    new ToastMessageDialog(loginActivity, loginActivity.getString(R.string.login_msg_domain_not_exist)).show();
                }
                break;
            case ErrorService:
                // loginType 0 gets the cashier IP-address hint and any other type the domain
                // message; in both cases focus moves to the domain field.
                if (loginActivity.loginType == 0) {
                    new ToastMessageDialog(loginActivity, loginActivity.getString(R.string.login_msg_re_check_ip_address_cashier)).show();
                } else {
                    new ToastMessageDialog(loginActivity, loginActivity.getString(R.string.login_msg_domain_not_exist)).show();
                }
                loginActivity.domainEditText.requestFocus();
                break;
            case OFFLINE_OUT_SYNC:
                // The dialog offers two routes. OK clears cached preferences and relogs in via
                // ConfirmRunOnUiListener. Sync-now uploads local data first through
                // uploadDataWithDialog, which reloads only if the upload succeeds.
                MobileConcurrencyDialog oConcurrencyDialog = new MobileConcurrencyDialog(loginActivity, PushEventType.OFFLINE_OUT_SYNC, null, new ConfirmRunOnUiListener(this));
                oConcurrencyDialog.setSyncNowListener(() -> uploadDataWithDialog(oConcurrencyDialog));
                oConcurrencyDialog.show(loginActivity.getSupportFragmentManager(), "MobileConcurrencyDialog");
                break;
            case NEW_BRANCH_OUT_SYNC:
                // Accepting the new-branch dialog clears cached preferences and calls relogin on
                // the UI thread through RefreshUiRunnable.
                MobileConcurrencyDialog oNewBranchDialog = new MobileConcurrencyDialog(loginActivity, PushEventType.NEW_BRAND, null, new NewBranchConfirmListener(this));
                oNewBranchDialog.show(loginActivity.getSupportFragmentManager(), "MobileConcurrencyDialog");
                break;
            case NOT_ALLOW_QUICK_SERVICE:
                // These three cases only show a toast, posted to the UI thread.
                loginActivity.runOnUiThread(() -> showAccessDeniedToast());
                break;
            case NOT_ALLOW_QUICK_SERVICE_OFFLINE:
                loginActivity.runOnUiThread(() -> showOfflineLoginFailed());
                break;
            case LOGIN_MODE:
                loginActivity.runOnUiThread(() -> showLoginModeError());
                break;
            // Other codes get only the dismissal, the conditional reset and the phone-change check
            // above.
            default:
                break;
        }
    }

    @Override
    public void onLoginCasher(UserLogin login, MISAServiceOutput output, CommonInfoMobileManagerData data, IHandlerServiceLoginReponse reponse) {
        // Failures while closing the spinner, resetting state or saving the sub-domain suggestion
        // are logged, so the branch flow below still runs.
        try {
            if (loginActivity.progressDialog != null) {
                loginActivity.progressDialog.dismiss();
            }

            loginActivity.resetLoginState();

            // The sub-domain is stored lower-cased and trimmed, e.g. " MyShop " is saved as
            // "myshop" under CACHED_LOGIN_SUGGEST_SUB_DOMAIN.
            String subDomain = loginActivity.domainEditText.getText().toString().toLowerCase().trim();
            loginActivity.saveLoginSuggestion("CACHED_LOGIN_SUGGEST_SUB_DOMAIN", subDomain);
        } catch (Exception oEx) {
            MISACommon.logException(oEx);
        }

        // Xử lý thay số điện thoại
        // Khai báo
        String mobileOld = "";
        String mobileNew = "";
        boolean isMobile = false;

        String mobile = "";
        // Unlike onError, the phone-change data here comes from the response itself and counts
        // only when the save result reports success; null data or a null result skips it.
        if (data != null && data.getSaveEmployeeResultObject() != null && data.getSaveEmployeeResultObject().isSuccess()) {
            SaveEmployeeResultObject oSaveEmployeeResultObject = data.getSaveEmployeeResultObject();
            mobileOld  = oSaveEmployeeResultObject.getMobileOld();
            mobileNew  = oSaveEmployeeResultObject.getMobileNew();
            mobile     = loginActivity.usernameEditText.getText().toString().trim();
            if (!MISACommon.isNullOrEmpty(mobileOld) && !MISACommon.isNullOrEmpty(mobileNew)) {
                isMobile = true;
            }
        }
        if (isMobile) {
            ChangePhoneNumberDialog oChangePhoneNumberDialog = new ChangePhoneNumberDialog();
            oChangePhoneNumberDialog.setOldNumber(mobileOld);
            oChangePhoneNumberDialog.setNewNumber(mobileNew);
            // Here accepting the notice continues to the branch picker, so the picker opens only
            // after the user acknowledges the number change.
            oChangePhoneNumberDialog.setAcceptListener(() -> showBranchDialogAfterChangeNumber(login, output, data, reponse));
            oChangePhoneNumberDialog.setCancelable(false);
            oChangePhoneNumberDialog.show(loginActivity.getSupportFragmentManager(), "ChangeNumberDialog");

            // set lại số điện thoại mới vào editText nhập số điện thoại
            if (StringUtils.equals(mobileOld, mobile)) {
                loginActivity.usernameEditText.setText(mobileNew);
            }
        } else {
            // Without a number change, the branch picker opens straight away.
            showSelectBranchDialog(login, output, data, reponse);
        }
    }

    @Override
    public void onStartApp() {
        try {
            // tabOnlineSelected mirrors the online tab's selected state and is cached under
            // CACHE_TAB_ONLINE_SELECTED before startApp runs.
            if (loginActivity.tabOnlineView.isSelected()) {
                loginActivity.tabOnlineSelected = true;
            } else {
                loginActivity.tabOnlineSelected = false;
            }

            // Ghi cache trạng thái của TAB ONLINE
            CukcukCache.getInstance().putBoolean("CACHE_TAB_ONLINE_SELECTED", loginActivity.tabOnlineSelected);

            if (loginActivity.progressDialog != null) {
                loginActivity.progressDialog.dismiss();
            }

            loginActivity.startApp();
        } catch (Exception oEx) {
            MISACommon.logException(oEx);
        }
    }

    @Override
    public void onSuccess(CommonInfoMobileManagerData data) {
        // Only the first branch in the list is checked. Null data, a null list or an empty list
        // throws, the exception is logged below, and nothing is synced.
        try {
            String branchID;
            // sử dụng chi nhánh đầu tiên để đăng nhập
            branchID = data.getListBranch().get(0).getBranchID();

            // chi nhánh hợp lệ thì sync dữ liệu
            if (loginActivity.isBranchAllowed(branchID)) {
                loginActivity.syncData(data, false);
            }
        } catch (Exception oEx) {
            MISACommon.logException(oEx);
        }
    }

    /**
     * Upload dữ liệu lên, sau đó dismiss dialog và reload
     */
    private void uploadDataWithDialog(MobileConcurrencyDialog dialog) {
        try {
            // The callback keeps the dialog, so a successful upload can dismiss it and relogin,
            // while a failed one only shows a toast and leaves the dialog open.
            SynchronizeController.getInstance().startSyncUploadData(new SyncUploadCallback(this, dialog));
        } catch (Exception oEx) {
            MISACommon.logException(oEx);
        }
    }

    /**
     * Hiện thông báo không có quyền truy cập
     */
    private void showAccessDeniedToast() {
        // When the isTab resource is true the general access-denied text is shown, otherwise the
        // quick-service text; the toast uses LENGTH_LONG.
        Toast oToast = new ToastMessageDialog(loginActivity,
                loginActivity.getString(loginActivity.getResources().getBoolean(R.bool.isTab)
                        ? R.string.login_msg_access_denied
                        : R.string.login_msg_quick_service_access_denied));
        oToast.setDuration(Toast.LENGTH_LONG);
        oToast.show();
    }

    /**
     * Hiện thông báo login offline thất bại
     */
    private void showOfflineLoginFailed() {
        new ToastMessageDialog(loginActivity,
                loginActivity.getString(R.string.login_msg_offline_login_failed)).show();
    }

    /**
     * Hiện thông báo lỗi theo chế độ đăng nhập
     */
    private void showLoginModeError() {
        LoginActivity activity = loginActivity;
        // Same mapping as in BranchSelectListener: loginType -1 shows the offline-mode error and
        // any other type the online-mode error.
        if (activity.loginType == -1) {
            new ToastMessageDialog(activity,
                    activity.getString(R.string.login_message_error_offline)).show();
        } else {
            new ToastMessageDialog(activity,
                    activity.getString(R.string.login_message_error_online)).show();
        }
    }

    /**
     * Hiển thị dialog chọn chi nhánh sau khi đổi số điện thoại
     */
    private void showBranchDialogAfterChangeNumber(UserLogin login, MISAServiceOutput output,
                                                   CommonInfoMobileManagerData data, IHandlerServiceLoginReponse reponse) {
        showSelectBranchDialog(login, output, data, reponse);
    }

    /**
     * Đăng nhập với chi nhánh đã chọn
     */
    final void loginWithBranch(UserLogin login, MISAServiceOutput output, Branch branch, CommonInfoMobileManagerData data, IHandlerServiceLoginReponse reponse) {
        // Package-visible entry point used by BranchSelectListener; the work is done in
        // completeLoginWithBranch.
        completeLoginWithBranch(login, output, branch, data, reponse);
    }

    /**
     * hiển thị dialog chọn chi nhánh muốn đăng nhập
     */
    private void showSelectBranchDialog(UserLogin login, MISAServiceOutput output, CommonInfoMobileManagerData data, IHandlerServiceLoginReponse reponse) {
        try {
            // Null data, or any failure while building or showing the picker, is logged and the
            // spinner closed, which leaves the user on the login screen.
            SelectBranchDialog selectBranchDialog = new SelectBranchDialog(loginActivity, data.getListBranch(), new BranchSelectListener(this, data, reponse, login, output));
            selectBranchDialog.show(loginActivity.getSupportFragmentManager(), "SelectBranchDialog");
        } catch (Exception oEx) {
            MISACommon.logException(oEx);
            if (loginActivity.progressDialog != null) {
                loginActivity.progressDialog.dismiss();
            }
        }
    }

    /**
     * Đăng nhập vào hệ thống
     */
    private void completeLoginWithBranch(UserLogin login, MISAServiceOutput output, Branch branch, CommonInfoMobileManagerData data, IHandlerServiceLoginReponse reponse) {
        try {
            // A false result from onResponseLoginByBranched lets the login continue here; true
            // shows the domain-not-exist message instead. Errors raised by the controller reach
            // the original handler through ForwardingLoginResponse.
            if (!SynchronizeController.onResponseLoginByBranched(output, data, branch, new ForwardingLoginResponse(this, reponse), loginActivity.companyCode, loginActivity.loginType)) {
                // The role comes from the cached UserRole value and the user info from data; both
                // are set before the login is saved.
                login.setRoles(CukcukCache.getInstance().getInt("UserRole"));
                login.setUserInfo(data.getUserInfo());
                MISACommon.saveUserLogin(login);
                // A new non-cancelable sync spinner replaces progressDialog, and this method does
                // not dismiss it.
                loginActivity.progressDialog = new ProgressDialog(loginActivity);
                loginActivity.progressDialog.setMessage(loginActivity.getString(R.string.common_sync_data));
                loginActivity.progressDialog.setCancelable(false);
                loginActivity.progressDialog.show();
                // Lưu thông tin về branch
                CukcukCache.getInstance().putString("Cache_CompanyCode", loginActivity.companyCode);
                CukcukCache.getInstance().putString("Cache_BranchID", branch.getBranchID());
                CukcukCache.getInstance().putString("Cache_BranchCode", branch.getBranchCode());

                // save sub domain vào trong preference
                SharedPreferences.Editor editor = loginActivity.sharedPreferences.edit();
                // The domain is saved only for loginType -1, while username and password are saved
                // for every type. commit writes synchronously, so the values are stored before
                // onLoginInfoSaved runs.
                if (loginActivity.loginType == -1) {
                    editor.putString("pref_domain", loginActivity.domainEditText.getText().toString());
                }
                editor.putString("pref_username", loginActivity.usernameEditText.getText().toString());
                editor.putString("pref_password", loginActivity.passwordEditText.getText().toString());
                editor.commit();

                loginActivity.onLoginInfoSaved();

                // The start-of-login flag is cleared and bank accounts are loaded only after the
                // credentials are stored.
                CukcukCache.getInstance().putBoolean("CHECK_IS_LOGIN_START", false);
                BankAccountListLoader.getInstance().loadBankAccounts();
            } else {
                // The inner try keeps a failure while showing the error message from escaping.
                try {
                    if (loginActivity.progressDialog != null) {
                        loginActivity.progressDialog.dismiss();
                    }
                    loginActivity.showToast(R.string.login_msg_domain_not_exist);
                } catch (Exception oEx) {
                    MISACommon.logException(oEx);
                }
            }
        } catch (Exception oEx) {
            MISACommon.logException(oEx);
            // Any exception in the branch login is logged and the spinner closed.
            if (loginActivity.progressDialog != null) {
                loginActivity.progressDialog.dismiss();
            }
        }
    }
}
