/*
 * Drives the login screen as the view side of a presenter pair: it places the user-list and
 * input-form fragments, then reacts to presenter callbacks for errors, progress text, phone-number
 * changes, branch choice, license alerts and data sync. After a branch is picked, the path runs
 * through the login-mode, quick-service and license checks to the cashier sync. When the presenter
 * calls startSyncData, a broadcast receiver takes the sync result and, on success, goes on through
 * starApp, the role refresh and the employee access-time check to the main screen. The isTab
 * field, read from resources in initView, picks the tablet or phone variant of orientation,
 * dialogs, messages and target screen, so the callbacks need initView to have run first. A single
 * ProgressDialog is created lazily by onLoading and reused, and many paths close it before showing
 * a dialog.
 */
package vn.com.cyretro.qlnhcom.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.LinkedHashMap;

import mobilelicense.MobileExpiredLicenseAlert;
import mobilelicense.MobileLicenseAlert;
import mobilelicense.MobileTrialLicenseAlert;

import org.apache.commons.lang3.StringUtils;

import licensealert.ExpiredLicenseAlert;
import licensealert.LicenseAlert;
import licensealert.TrialLicenseAlert;

import notification.AnalyticsTracker;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.StarterRestaurantInfoActivity;
import vn.com.cyretro.qlnhcom.base.BaseMvpActivity;
import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.business.SupportContactBL;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.common.DeviceBlacklistChecker;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.AvailableTimeRangeDialog;
import vn.com.cyretro.qlnhcom.dialog.NoticeMaximumDeviceDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectBranchDialog;
import vn.com.cyretro.qlnhcom.dialog.ChangePhoneNumberDialog;
import vn.com.cyretro.qlnhcom.dialog.DeviceCapabilityWarningDialog;
import vn.com.cyretro.qlnhcom.dialog.license.IButtonLicenseAlertListenerForTab;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.enums.LoginMode;
import vn.com.cyretro.qlnhcom.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnhcom.login.forgotpassword.ForgotPasswordDialog;
import vn.com.cyretro.qlnhcom.login.impl.LoginV2PresenterImpl;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.license.IButtonLicenseAlertListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.Language;
import vn.com.cyretro.qlnhcom.object.LicenseData;
import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnhcom.service.VersionCheckService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceLoginReponse;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Implements the view contract itself, so getMvpView returns this and the presenter calls straight
 * back into the public methods below. Many of them wrap their work in a try block that only logs
 * the exception, so a failure leaves the screen as it was instead of crashing the activity.
 */
public class LoginV2Activity extends BaseMvpActivity<ILoginV2View> implements ILoginV2View {
    /**
     * Named preferences file opened in onCreateData. saveLoginInfo writes to it and
     * showForgotPasswordDialog reads from it, so both need onCreateData to have run first, or this
     * field is still null.
     */
    private SharedPreferences preferences;
    // login input form
    private LoginInputFormFragment inputFormFragment;
    /**
     * Created lazily by getPresenter; every other method reads the field directly, so they assume
     * getPresenter has already been called once.
     */
    private ILoginV2Presenter presenter;
    /**
     * One dialog shared by all loading steps. onLoading builds it on first use, while
     * onLoginLoadingMessage and onSyncData only change its text when it already exists, and
     * showChangeServerDeviceIDLogin replaces it with a fresh instance.
     */
    private ProgressDialog progressDialog;
    // cờ check xem đang mở theo mode mobile hay tab
    private boolean isTab;

    /**
     * Opens the main screen unless the employee is limited by access time and the option store
     * reports an unavailable time. Example: isAllowAccessByTime true with a non-null
     * getAccessTimeUnavailable shows AvailableTimeRangeDialog and the user stays on login;
     * isAllowAccessByTime false, or a null unavailable time, goes to startMainScreen.
     */
    private void checkEmployeeAccessTime() {
        try {
            Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(MISACommon.getUserId());
            if (employee != null) {
                if (!employee.isAllowAccessByTime()) {
                    startMainScreen();
                } else if (SQLiteDBOptionBL.getInstance().getAccessTimeUnavailable() == null) {
                    startMainScreen();
                } else {
                    // dialog show thông báo nhân viên không thể đăng nhập
                    AvailableTimeRangeDialog availableTimeRangeDialog = new AvailableTimeRangeDialog(this);
                    availableTimeRangeDialog.showDialog(getSupportFragmentManager());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Caches the employee as JSON, sets the global quick-service and tablet-mode flags, then
     * starts the screen chosen by newMainScreenIntent and finishes this activity so the back
     * button does not return to login.
     */
    private void startMainScreen() {
        try {
            //cache lại nhân viên đang đăng nhập vào hệ thống
            EmployeeBase employeeBase = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(MISACommon.getUserId());
            String empJson = GsonHelper.getInstance().toJson(employeeBase);
            // The employee is written under CACHED_EMPLOYEE before the next screen is started, so
            // it is already in the cache when that screen opens.
            CukcukCache.getInstance().putString("CACHED_EMPLOYEE", empJson);
            // kiểm tra loại nhà hàng có paas haowcj là fastfood hay k
            boolean isMergeTest = SQLiteDBOptionBL.getInstance().isRetaurantTypeIsQuickService();
            // The quick-service result is stored in a global flag and is also passed below to
            // choose the target screen.
            AppConfig.secondFlagEnabled = isMergeTest;
            // Set to false on both the tablet and the phone paths.
            AppController.isTabletMode = false;
            Intent mainActivity = newMainScreenIntent(this, isTab, isMergeTest);
            // Null only on a phone for the receptionist or weighting role; the user then sees the
            // access-denied toast and the activity is not finished.
            if (mainActivity == null) {
                showToast(getString(R.string.login_msg_access_denied));
                return;
            }
            // The offline-origin extra is added only for non-quick-service targets; it is true
            // when the presenter's login type is 0 and false for any other type.
            if (!isMergeTest) {
                mainActivity.putExtra("isFromLoginOfflineMode", presenter.getLoginType() == 0);
            }
            mainActivity.putExtra("isFromLogin", true);
            startActivity(mainActivity);
            finish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shows the text in a ToastMessageDialog; a failure to show it is only logged.
     */
    private void showToast(String message) {
        try {
            new ToastMessageDialog(this, message).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The main screen of the logged-in user. On a tablet: the quick-service order screen for
     * quick-service restaurants, the reservation screen for receptionists, else MainActivity. On a
     * phone: MobileTabMainActivity, or null for the roles the phone does not serve (receptionist,
     * weighting staff). Also used by SplashActivity for a user who is still logged in.
     */
    public static Intent newMainScreenIntent(Context context, boolean isTab, boolean isQuickService) {
        // On a tablet quick service is checked before role, so a receptionist in a quick-service
        // restaurant still gets QSAddOrderActivity rather than ReservationActivity.
        if (isTab) {
            if (isQuickService) {
                return new Intent(context, QSAddOrderActivity.class);
            } else if (AppController.isReceptionistRole()) {
                return new Intent(context, ReservationActivity.class);
            } else {
                return new Intent(context, MainActivity.class);
            }
        } else {
            // On a phone the quick-service flag is not consulted at all; only the two roles lead
            // to a null result.
            if (AppController.isReceptionistRole() || AppController.isWeightingRole()) {
                return null;
            }
            return new Intent(context, MobileTabMainActivity.class);
        }
    }

    /**
     * Passes the chosen branch and the login data unchanged to the presenter, together with the
     * same handler that checkQuickServiceAccess reports its errors to.
     */
    private void synchronizeCashierData(UserLogin userLogin, MISAServiceOutput misaServiceOutput, Branch branch, CommonInfoMobileManagerData commonInfoMobileManagerData, IHandlerServiceLoginReponse handler) {
        presenter.synchronizeDataCashier(userLogin, misaServiceOutput, branch, commonInfoMobileManagerData, handler);
    }

    /**
     * Shown from onCreateData on a first run when the blacklist checker does not ask for its own
     * warning.
     */
    private void showNoticeDialog() {
        DeviceCapabilityWarningDialog dialog = new DeviceCapabilityWarningDialog(this);
        dialog.show();
    }

    /**
     * Phone license alert kept in a field so that its own button listener and onDestroy can
     * dismiss it.
     */
    private MobileLicenseAlert nonTabLicenseAlert;
    /**
     * Tablet license dialog, set by showTabLicenseDialog or showExpireLicenseTabDialog and
     * dismissed in onDestroy with state loss allowed.
     */
    private LicenseAlert licenseExpireDialog;

    /**
     * Hàm show ra license hết hạn (mobile)
     *
     * @param licenseData
     */
    private void showNonTabLicenseDialog(LicenseData licenseData) {
        try {
            int overday = licenseData.getOverDay();
            int dayUse = licenseData.getRemainDay();
            String productPackCode = licenseData.getProductPackCode();
            boolean isOverday = licenseData.checkIsOverDay();
            // An alert is shown only when a pack code is present and the license reports over day;
            // otherwise login goes on through loginAfterCheckLicenseExpire. The remaining-day
            // value from getRemainDay is passed to the alert as dayUse.
            if (!MISACommon.isNullOrEmpty(productPackCode) && isOverday) {
                // The isVietnamCompany result picks the trial-style alert, built with its flag set
                // to true; any other license gets the expired alert. Both constructors receive the
                // remaining days and then the over days in that order.
                if (LicenseCacheHelper.isVietnamCompany(licenseData)) {
                    nonTabLicenseAlert = new MobileTrialLicenseAlert(this, productPackCode, dayUse, overday, true);
                } else {
                    nonTabLicenseAlert = new MobileExpiredLicenseAlert(this, productPackCode, dayUse, overday);
                }
                nonTabLicenseAlert.setAlertListener(new IButtonLicenseAlertListener() {
                    @Override
                    public void onAccept(View view, boolean isFreeLicensePlan, boolean haveInternetConnection) {
                        try {
                            String webSite = "";
                            LinkedHashMap<String, String> dataSupport = SupportContactBL.getSupportInfo();
                            // Outside the two listed support languages the button opens the
                            // support website built from WEBSITE_SUPPORT; within them it opens the
                            // payment link, or the register link when the alert reports a free
                            // plan.
                            if (!TextUtils.equals(dataSupport.get("NATIONAL_SUPPORT"), LanguageCode.VIETNAMESE.getValue())
                                    && !TextUtils.equals(dataSupport.get("NATIONAL_SUPPORT"), LanguageCode.OTHER.getValue())) {
                                webSite = String.format("http://www.%s", dataSupport.get("WEBSITE_SUPPORT"));
                            } else {
                                if (!isFreeLicensePlan) {
                                    webSite = (licenseData.getPaymentLink());
                                } else {
                                    webSite = (licenseData.getRegisterLink());
                                }
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(webSite));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        // Runs after the try block whether or not opening the browser failed, so a
                        // failed link still closes the alert.
                        nonTabLicenseAlert.dismissAlert();
                    }

                    @Override
                    public void onCancel(boolean isCloseCrossButton) {
                        // hủy
                        if (!isCloseCrossButton) {
                            // With isCloseCrossButton true nothing is done in this callback; only
                            // the other cancel route dismisses here.
                            try {
                                nonTabLicenseAlert.dismissAlert();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }
                });
                nonTabLicenseAlert.showAlert();
                // The progress dialog is closed so it does not sit over the alert. Neither button
                // of this alert calls the presenter, so the login stops at the alert.
                onLoading(false);
            } else {
                // No blocking license state, so the presenter carries on with the login.
                presenter.loginAfterCheckLicenseExpire();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void showLoginUserMode() {
        // không làm gì hết
    }


    @Override
    public int getLayout() {
        return R.layout.activity_login_v2;
    }

    @Override
    public void checkServerLocalVersion() {
        // On a failed version check the progress is closed and the server-version dialog shown,
        // and login stops there; on success the presenter's getAutoID step runs next.
        VersionCheckService.getInstance().checkServerVersion(this, new IHandlerServiceReponse() {
            @Override
            public void onError(int type, String error) {
                onLoading(false);
                showConcurrencyServerVersionDialog();
            }

            @Override
            public void onSuccess() {
                presenter.getAutoID();
            }
        });
    }

    @Override
    public void closeInputPIN() {
        // Removes whatever fragment sits in frameRightBottom, the container where
        // showInputPinFormFragment places the PIN form; with an empty container nothing is done.
        FragmentManager frm = getSupportFragmentManager();
        Fragment fragment = frm.findFragmentById(R.id.frameRightBottom);
        if (fragment != null) {
            frm.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    protected BasePresenter<ILoginV2View> getPresenter() {
        // Lazy creation keeps one presenter for this activity instance. The cast relies on the
        // implementation also extending BasePresenter.
        if (presenter == null)
            presenter = new LoginV2PresenterImpl();
        return (BasePresenter<ILoginV2View>) presenter;
    }

    @Override
    public void initView() {
        // The value comes from a boolean resource, so it depends on the resource qualifiers that
        // match the device; every later tablet or phone branch reads this field.
        this.isTab = getResources().getBoolean(R.bool.isTab);
        if (isTab) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // show danh sách tài khoản đăng nhập
        showLoginUserList();
        // show form đăng nhập
        showInputFormFragment();
    }

    @Override
    public void showUserList() {
    }

    private void showLoginUserList() {
        try {
            // replace rather than add, so a second call swaps in a fresh list fragment in
            // frameLeft instead of stacking one on top.
            LoginUserListFragment loginUserListFragment = new LoginUserListFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frameLeft, loginUserListFragment)
                    .commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void onCreateData() {
        // Registers this activity as the current screen with the application helper, with the same
        // label for both text arguments.
        MyApplication.getInstance().getAppHelper().setCurrentScreen(this, "Màn hình đăng nhập", "Màn hình đăng nhập");
        // chiều rộng của màn hình
        AppConfig.counter = MISACommon.getScreenWidth(this);
        // tạo preferences mặc định
        preferences = getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", 0);
        // These cache flags are reset each time the screen is created: the cached-order key to
        // true and Is_Login to false.
        CukcukCache.getInstance().putBoolean(AppConfig.cachedOrderKey, true);
        CukcukCache.getInstance().putBoolean("Is_Login", false);
        MISACommon.enableNoConnectionView();
        // hiển thị cảnh báo thiết bị khi cờ đã cache được bật
        if (!DeviceBlacklistChecker.shouldShowWarning()) {
            // The notice is shown only when the blacklist checker does not ask for a warning and
            // the first-run flag in the cache is true.
            boolean firstTimeRun = (boolean) CukcukCache.getInstance().getBoolean(AppConstants.firstTimeRunKey);
            if (firstTimeRun) {
                showNoticeDialog();
            }
        }
    }

    /**
     * Trả về true nếu chi nhánh là dịch vụ nhanh (3 hoặc 4) mà không được phép đăng nhập
     */
    private boolean checkQuickServiceAccess(Branch branch, int loginType, CommonInfoMobileManagerData commonInfoMobileManagerData, IHandlerServiceLoginReponse handler) {

        // Reads the restaurant-type option for the branch. Value 3 or 4 is refused for login type
        // 0 on any device, and for other login types only on a phone. Example: value "4" with type
        // -1 on a tablet returns false and login goes on; the same on a phone reports
        // NOT_ALLOW_QUICK_SERVICE and returns true.
        try {
            DBOptionBase dbOptionBase = MISACommon.getDBOptionRestaurantType(commonInfoMobileManagerData.getListDBOption(), branch.getBranchID());
            if (dbOptionBase != null && !TextUtils.isEmpty(dbOptionBase.getOptionValue())) {
                if (loginType == 0 && (dbOptionBase.getOptionValue().equalsIgnoreCase("3") || dbOptionBase.getOptionValue().equalsIgnoreCase("4"))) {
                    // Errors go to the caller's handler with a null message, and returning true
                    // tells showSelectBranch to stop its chain of checks.
                    handler.onError(EnumSyncErrorType.NOT_ALLOW_QUICK_SERVICE_OFFLINE.getValue(), null);
                    return true;
                } else {
                    // check xem loại cơ sở có phải là máy bán ăn không
                    if (!isTab && (dbOptionBase.getOptionValue().equalsIgnoreCase("3") || dbOptionBase.getOptionValue().equalsIgnoreCase("4"))) {
                        handler.onError(EnumSyncErrorType.NOT_ALLOW_QUICK_SERVICE.getValue(), null);
                        return true;
                    }
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // A missing option, an empty value or an exception all fall through to false, so login is
        // allowed to continue.
        return false;

    }

    @Override
    protected void onDestroy() {
        // Both license alerts are dismissed before super.onDestroy so neither is left attached to
        // the activity; dismissAllowingStateLoss avoids an error when the state has already been
        // saved.
        try {
            if (nonTabLicenseAlert != null) {
                nonTabLicenseAlert.dismissAlert();
            }

            if (licenseExpireDialog != null) {
                licenseExpireDialog.dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    @Override
    public void onLoading(boolean isLading) {
        // true reuses or creates the non-cancelable dialog and shows it; false only dismisses,
        // keeping the instance for the next call. The logging-in text is set only when the dialog
        // is created, so text changed by onSyncData stays on later shows until
        // onLoginLoadingMessage restores it.
        if (isLading) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.login_msg_loging));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void onLoginError(LoginErrorCode errorCode) {
        // The input form is reset before the switch, on the calling thread; only the message
        // display is posted to the UI thread, whichever thread calls this.
        if (inputFormFragment != null) inputFormFragment.resetInput();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case INVALID_DOMAIN:
                        new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_msg_domain_not_exist)).show();
                        break;
                    case INVALID_USER_NAME:
                        new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_msg_username_must_not_be_null)).show();
                        break;
                    case INVALID_PASSWORD:
                        new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_msg_password_must_not_be_null)).show();
                        break;
                    case INVALID_PIN:
                        new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_msg_pin_must_not_be_null)).show();
                        break;
                    case OVER_DAY:
                        // OVER_DAY shows a license alert instead of a toast.
                        showOverDayLicenseAlert();
                        break;
                    case SYNC_DATA_FAIL:
                        new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_msg_sync_failed)).show();
                        break;
                    case EXCEPTION:
                        new ToastMessageDialog(LoginV2Activity.this, getString(R.string.confirm_edit_invoice_login_msg_wrong_info)).show();
                        break;
                    case NOT_ALLOW_QUICK_SERVICE:
                        // Tablets get the general access-denied text and phones a
                        // quick-service-specific one; each branch has its own break.
                        if (isTab) {
                            String message = getString(R.string.login_msg_access_denied);
                            new ToastMessageDialog(LoginV2Activity.this, message).show();
                            break;
                        } else {
                            new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_msg_quick_service_access_denied)).show();
                            break;
                        }

                    case INVALID_IP_ADDRESS_CASHIER:
                        new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_msg_re_check_ip_address_cashier)).show();
                        break;
                    case NOT_ALLOW_QUICK_SERVICE_OFFLINE:
                        new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_msg_offline_login_failed)).show();
                        break;
                    case LOGIN_MODE:
                        // Login type -1 picks the offline-mode error text and any other type the
                        // online-mode text.
                        if (presenter.getLoginType() == -1) {
                            new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_message_error_offline)).show();
                        } else {
                            new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_message_error_online)).show();
                        }
                        break;
                }
            }
        });

    }

    @Override
    public void onLoginLoadingMessage() {
        // Restores the logging-in text on an existing dialog without showing it.
        if (progressDialog != null)
            progressDialog.setMessage(getString(R.string.login_msg_loging));
    }

    @Override
    public void onNewBranchOutSync() {
        // OK wipes local data and restarts login through the presenter on the UI thread; cancel
        // does nothing, so nothing is reset and the user stays on login.
        MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(this, PushEventType.NEW_BRAND, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
            @Override
            public void onOK(PushEventType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MISACommon.resetLocalData();
                        presenter.reLogin();
                    }
                });
            }

            @Override
            public void onCancel(PushEventType type) {

            }
        });
        concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
    }

    @Override
    public void onOfflineOutSync() {
        // OK behaves as in onNewBranchOutSync; this dialog also offers a sync-now action that
        // uploads pending data first.
        MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(this, PushEventType.OFFLINE_OUT_SYNC, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
            @Override
            public void onOK(PushEventType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MISACommon.resetLocalData();
                        presenter.reLogin();
                    }
                });
            }

            @Override
            public void onCancel(PushEventType type) {

            }
        });
        // Sync now uploads local data; only on success is the dialog closed and local data reset
        // before re-login, so nothing is wiped before the upload finishes. On failure the
        // sync-failed message is shown and the dialog is not dismissed here.
        concurrencyDialog.setSyncNowListener(new MobileConcurrencyDialog.ISyncNow() {
            @Override
            public void onSyncNow() {
                try {
                    SynchronizeController.getInstance().startSyncUploadData(new IHandlerServiceReponse() {
                        @Override
                        public void onError(int type, String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onLoginError(LoginErrorCode.SYNC_DATA_FAIL);
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    concurrencyDialog.dismiss();
                                    MISACommon.resetLocalData();
                                    presenter.reLogin();
                                }
                            });
                        }
                    });
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tracking data
        try {
            // Runs on every resume, with the third argument the inverse of
            // AppConfig.firstFlagEnabled; any exception is logged so resume still completes.
            AnalyticsTracker.Companion.checkAndShow(this, "MN-3EK2K0U", !AppConfig.firstFlagEnabled);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSyncData() {
        // Switches an existing dialog to the sync text; callers then show it with onLoading(true),
        // as the reset-version path in syncReceiver does right after calling this.
        if (progressDialog != null)
            progressDialog.setMessage(getString(R.string.login_msg_sync_data));
    }

    @Override
    public void saveLoginInfo(String domain, String userName, String password, int loginType) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            // The domain is saved only for login type -1, so a type-0 login keeps whatever domain
            // was saved before, which showForgotPasswordDialog later reads.
            if (loginType == -1) {
                editor.putString("pref_domain", domain);
            }
            editor.putString("pref_username", userName);
            // The password is trimmed before saving while the username is stored as given; apply
            // writes the edit in the background.
            editor.putString("pref_password", password.trim());
            editor.apply();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showChangePhoneNumber(String oldNumber, String newNumber, UserLogin userLogin, MISAServiceOutput misaServiceOutput, int loginType, CommonInfoMobileManagerData commonInfoMobileManagerData, IHandlerServiceLoginReponse handler, String lastInput) {
        // Accepting moves on to branch selection with the same arguments; setCancelable(false)
        // means the dialog closes only through its buttons. If the last typed username equals the
        // old number, the form is switched to the new number at once, before the user answers.
        try {
            ChangePhoneNumberDialog changePhoneNumberDialog = new ChangePhoneNumberDialog();
            changePhoneNumberDialog.setOldNumber(oldNumber);
            changePhoneNumberDialog.setNewNumber(newNumber);
            changePhoneNumberDialog.setAcceptListener(new NoticeMaximumDeviceDialog.DialogAcceptListener() {
                @Override
                public void clickAccept() {
                    showSelectBranch(userLogin, misaServiceOutput, loginType, commonInfoMobileManagerData, handler);
                }
            });
            changePhoneNumberDialog.setCancelable(false);
            changePhoneNumberDialog.show(getSupportFragmentManager(), "ChangeNumberDialog");
            if (StringUtils.equals(oldNumber, lastInput)) {
                if (inputFormFragment != null) {
                    inputFormFragment.setUsername(newNumber);
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }


    }

    @Override
    public void showChangePhoneNumberNoAction(String oldNumber, String newNumber, String lastInput) {
        // Informational variant: accepting only closes the dialog and no login step follows from
        // here; the username swap rule is the same as in showChangePhoneNumber.
        ChangePhoneNumberDialog changePhoneNumberDialog = new ChangePhoneNumberDialog();
        changePhoneNumberDialog.setOldNumber(oldNumber);
        changePhoneNumberDialog.setNewNumber(newNumber);
        changePhoneNumberDialog.setAcceptListener(new NoticeMaximumDeviceDialog.DialogAcceptListener() {
            @Override
            public void clickAccept() {
                try {
                    changePhoneNumberDialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        changePhoneNumberDialog.setCancelable(false);
        changePhoneNumberDialog.show(getSupportFragmentManager(), "ChangeNumberDialog");
        if (StringUtils.equals(oldNumber, lastInput)) {
            if (inputFormFragment != null) {
                inputFormFragment.setUsername(newNumber);
            }
        }
    }

    @Override
    public void showChangeServerDeviceIDLogin() {
        MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(this, PushEventType.CHANGE_SERVER_DEVICE_ID_LOGIN, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
            @Override
            public void onOK(PushEventType type) {
                // Hien thi dong dialog progressDialog
                onLoading(false);
                // The old dialog is closed and a new one assigned to the field, so later onLoading
                // calls act on this new instance before reLogin starts.
                progressDialog = new ProgressDialog(LoginV2Activity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.login_msg_loging));// set message
                progressDialog.show();
                // dang nhap lai voi dinh danh may moi
                presenter.reLogin();
            }

            @Override
            public void onCancel(PushEventType type) {

            }
        });
        concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
    }

    /**
     * Show dialog thong bao khi version o server va offline khong giong nhau
     */
    @Override
    public void showConcurrencyServerVersionDialog() {
        // Both callbacks are empty, so no login step follows this dialog.
        ConcurrencyDialog concurrencyDialog = new ConcurrencyDialog(this, PushEventType.SERVER_VERSION, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
            @Override
            public void onOK(PushEventType type) {

            }

            @Override
            public void onCancel(PushEventType type) {

            }
        });
        concurrencyDialog.show();
    }

    @Override
    public void showDialogConvertPhone(String oldNumber, String newNumber, String lastInput, CommonInfoMobileManagerData data) {
        // Accepting passes the data already fetched to presenter.synchronizeData instead of going
        // to branch selection; the username swap rule matches the other phone-number dialogs.
        ChangePhoneNumberDialog changePhoneNumberDialog = new ChangePhoneNumberDialog();
        changePhoneNumberDialog.setOldNumber(oldNumber);
        changePhoneNumberDialog.setNewNumber(newNumber);
        changePhoneNumberDialog.setAcceptListener(new NoticeMaximumDeviceDialog.DialogAcceptListener() {
            @Override
            public void clickAccept() {
                presenter.synchronizeData(data);
            }
        });
        changePhoneNumberDialog.setCancelable(false);
        changePhoneNumberDialog.show(getSupportFragmentManager(), "ChangeNumberDialog");
        if (StringUtils.equals(oldNumber, lastInput)) {
            if (inputFormFragment != null)
                inputFormFragment.setUsername(newNumber);
        }
    }

    /**
     * Show ra thong bao het han license tren tab
     */
    @Override
    public void showExpireLicenseTabDialog(String prodcutPackCode, int remainDay, int overDay, String registerLink, String paymentLink, boolean isTrial) {
        try {
            if (isTrial) {
                // For trial licenses the day count shown is remainDay while it is 0 or more, else
                // overDay. Example: remainDay -3 and overDay 3 give dayUse 3 and isOverday true;
                // remainDay 5 gives dayUse 5 and isOverday false.
                int dayUse;
                if (remainDay >= 0) {
                    dayUse = remainDay;
                } else {
                    dayUse = overDay;
                }
                boolean isOverday = remainDay < 0 && overDay > 0;
                String title = String.format(getString(R.string.license_label_notify_limited), String.valueOf(dayUse));
                // The literal 30 fills the placeholder of the content string, the same value used
                // in showTabLicenseDialog and showOverDayLicenseAlert.
                String content = String.format(getString(R.string.license_label_notify_content_limited_delete_data), "30");
                String labelCompanyName = getString(R.string.license_label_license);
                licenseExpireDialog = new TrialLicenseAlert(prodcutPackCode, isOverday, labelCompanyName, title, content);
            } else {
                // Non-trial licenses pass the raw remaining and over days to the expired alert.
                licenseExpireDialog = new ExpiredLicenseAlert(prodcutPackCode, remainDay, overDay);
            }
            licenseExpireDialog.setListener(new IButtonLicenseAlertListenerForTab() {
                @Override
                public void onAccept() {
                    try {
                        String webSite = "";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        LinkedHashMap<String, String> dataSupport = SupportContactBL.getSupportInfo();
                        // Within the two listed support languages the choice here depends on the
                        // pack code, not on a free-plan flag: a code equal to the literal below
                        // picks the register link, any other the payment link.
                        if (!TextUtils.equals(dataSupport.get("NATIONAL_SUPPORT"), LanguageCode.VIETNAMESE.getValue()) && !TextUtils.equals(dataSupport.get("NATIONAL_SUPPORT"), LanguageCode.OTHER.getValue())) {
                            webSite = String.format("http://www.%s", dataSupport.get("WEBSITE_SUPPORT"));
                        } else {
                            if (prodcutPackCode.equals("CUKCUK.TRL")) {
                                webSite = (registerLink);
                            } else {
                                webSite = (paymentLink);
                            }
                        }
                        i.setData(Uri.parse(webSite));
                        startActivity(i);

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                // Cancel does nothing here, while the cancel in showTabLicenseDialog dismisses its
                // dialog.
                @Override
                public void onCancel() {

                }
            });
            licenseExpireDialog.show(getSupportFragmentManager());
            // Login does not continue from this dialog; the progress is only closed so it does not
            // cover the alert.
            onLoading(false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showForgotPasswordDialog() {
        // Prefills the dialog from saved preferences, with empty strings when nothing was saved.
        String domain = preferences.getString("pref_domain", "");
        String username = preferences.getString("pref_username", "");
        ForgotPasswordDialog forgotPasswordDialog = ForgotPasswordDialog.newInstance(domain, username);
        forgotPasswordDialog.show(getSupportFragmentManager());
    }

    @Override
    public void showInputFormFragment() {
        try {
            // A new instance replaces the field each time, so setInputUserName,
            // updateInputLanguage and the phone-number dialogs act on the latest form.
            inputFormFragment = LoginInputFormFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frameRightTop, inputFormFragment)
                    .commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showInputPinFormFragment(LoginInputPINFragment.IHandleInputListener inputListener) {
        try {
            // The PIN form goes into frameRightBottom, the container closeInputPIN clears; the
            // listener is set before the transaction, so it is in place when the fragment is
            // attached.
            LoginInputPINFragment pinFragment = new LoginInputPINFragment();
            pinFragment.setListener(inputListener);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frameRightBottom, pinFragment)
                    .commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showLicenseDialog(LicenseData licenseData) {
        // Both variants either show an alert and stop the login, or call
        // loginAfterCheckLicenseExpire when no alert is needed.
        if (isTab) {
            showTabLicenseDialog(licenseData);
        } else {
            showNonTabLicenseDialog(licenseData);
        }

    }

    private void showTabLicenseDialog(LicenseData licenseData) {
        // Same entry rule as the phone variant: a pack code and an over-day license are both
        // needed for an alert. In the isVietnamCompany case the trial alert is built with its
        // over-day flag true and shows remaining days, or over days when remaining is negative;
        // for example remain -2 and over 2 shows 2.
        try {
            int overday = licenseData.getOverDay();
            int dayUse = licenseData.getRemainDay();
            String productPackCode = licenseData.getProductPackCode();
            boolean isOverday = licenseData.checkIsOverDay();
            if (!MISACommon.isNullOrEmpty(productPackCode) && isOverday) {
                if (LicenseCacheHelper.isVietnamCompany(licenseData)) {
                    String labelCompanyName = getString(R.string.license_label_license);
                    int dayUsed;
                    if (dayUse >= 0) {
                        dayUsed = dayUse;
                    } else {
                        dayUsed = overday;
                    }
                    String title = String.valueOf(dayUsed);
                    String daynow = getString(R.string.license_label_notify_limited);
                    String titleUsed = String.format(daynow, title);
                    String contentAlert = String.format(getString(R.string.license_label_notify_content_limited_delete_data), "30");
                    licenseExpireDialog = new TrialLicenseAlert(productPackCode, true, labelCompanyName, titleUsed, contentAlert);
                } else {
                    licenseExpireDialog = new ExpiredLicenseAlert(productPackCode, dayUse, overday);
                }

                licenseExpireDialog.setListener(new IButtonLicenseAlertListenerForTab() {
                    @Override
                    public void onAccept() {
                        // đăng ký
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            LinkedHashMap<String, String> dataSupport = SupportContactBL.getSupportInfo();
                            if (!TextUtils.equals(dataSupport.get("NATIONAL_SUPPORT"), LanguageCode.VIETNAMESE.getValue()) && !TextUtils.equals(dataSupport.get("NATIONAL_SUPPORT"), LanguageCode.OTHER.getValue())) {
                                String url = String.format("http://www.%s", dataSupport.get("WEBSITE_SUPPORT"));
                                browserIntent.setData(Uri.parse(url));
                            } else {
                                // Same link rule as showExpireLicenseTabDialog: within the two
                                // listed languages the pack code literal chooses register over
                                // payment.
                                if (productPackCode.equals("CUKCUK.TRL")) {
                                    browserIntent.setData(Uri.parse(licenseData.getRegisterLink()));
                                } else {
                                    browserIntent.setData(Uri.parse(licenseData.getPaymentLink()));
                                }
                            }

                            startActivity(browserIntent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // hủy
                        licenseExpireDialog.dismiss();
                    }
                });
                licenseExpireDialog.show(getSupportFragmentManager());
                // As on the phone, the alert ends the login attempt here; the progress is closed
                // so the alert is visible.
                onLoading(false);
            } else {
                presenter.loginAfterCheckLicenseExpire();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showLoginErrorMessage(String message) {
        new ToastMessageDialog(this, message).show();
    }

    @Override
    public void showRegisterDialog(CommonInfoMobileManagerData commonInfoMobileManagerData, String enteredCompany) {
        // Tablet: the register info gets the typed company code, is sent as JSON with the token to
        // the starter activity, and login finishes; an empty string is sent when there is no
        // register info. Phone: only an informational dialog whose callbacks are empty.
        if (isTab) {
            Intent startRegisterBranch = new Intent(this, StarterRestaurantInfoActivity.class);
            String registerBranchInfo = "";
            if (commonInfoMobileManagerData.getRegisterBranchInfo() != null) {
                commonInfoMobileManagerData.getRegisterBranchInfo().setCompanyCode(enteredCompany);
                registerBranchInfo = GsonHelper.getInstance().toJson(commonInfoMobileManagerData.getRegisterBranchInfo());
            }
            startRegisterBranch.putExtra("REGISTER_BRANCH_INFO", registerBranchInfo);
            startRegisterBranch.putExtra("REGISTER_TOKEN", commonInfoMobileManagerData.getToken());
            startActivity(startRegisterBranch);
            finish();
        } else {
            new MobileConcurrencyDialog(this, PushEventType.STARTER_NOT_INFOMATION, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType type) {

                }

                @Override
                public void onCancel(PushEventType type) {

                }
            }).show(getSupportFragmentManager(), "MobileConcurrencyDialog");
        }
    }

    @Override
    public void showSelectBranch(UserLogin userLogin, MISAServiceOutput misaServiceOutput, int loginType, CommonInfoMobileManagerData commonInfoMobileManagerData, IHandlerServiceLoginReponse handler) {
        try {
            // After a branch is picked the checks run in order: null branch, login-mode mismatch,
            // quick-service access, license, then cashier sync, and each failed check ends the
            // chain. The negative button only closes the progress.
            SelectBranchDialog selectBranchDialog = new SelectBranchDialog(this, commonInfoMobileManagerData.getListBranch(), new SelectBranchDialog.OnClickDialogListener() {
                @Override
                public void clickButtonNegative() {
                    onLoading(false);
                }

                @Override
                public void clickButtonPositive(Branch branchItem) {
                    if (branchItem == null) {
                        try {
                            onLoading(false);
                            new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_msg_domain_not_exist)).show();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    } else {
                        // check xem phai loai online hay offline
                        LoginMode loginModeSelect = LoginMode.getLoginMode(branchItem.getLoginMode());
                        // Example: login type -1 with an OFFLINE branch, or type 0 with an ONLINE
                        // branch, shows the matching error text and stops.
                        if (loginType == -1 && loginModeSelect == LoginMode.OFFLINE) {
                            new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_message_error_offline)).show();
                            return;
                        } else if (loginType == 0 && loginModeSelect == LoginMode.ONLINE) {
                            new ToastMessageDialog(LoginV2Activity.this, getString(R.string.login_message_error_online)).show();
                            return;
                        }
                        // kiểm tra có phải là dịch vụ nhanh không và có phải có quyền truy cập k
                        boolean result = checkQuickServiceAccess(branchItem, loginType, commonInfoMobileManagerData, handler);
                        if (result)
                            return;
                        else {
                            // nếu không bị lỗi thì check license có hết hạn không
                            boolean isCheckExpired = presenter.handleCheckLicenseBranch(branchItem.getBranchID());
                            // Cashier sync starts only when the presenter's license check returns
                            // false; a true result leaves the next step to the presenter.
                            if (!isCheckExpired) {
                                // thực hiện đồng bộ dữ liệu thu ngân
                                synchronizeCashierData(userLogin, misaServiceOutput, branchItem, commonInfoMobileManagerData, handler);
                            }
                        }
                    }
                }
            });
            selectBranchDialog.show(getSupportFragmentManager(), "SelectBranchDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // The progress is closed if building or showing the branch dialog throws, so the
            // screen does not stay blocked.
            onLoading(false);
        }
    }

    @Override
    public void starApp() {
        try {
            // Records in CACHE_TAB_ONLINE_SELECTED whether the login type was -1, before the role
            // refresh; when refreshUserRoles returns false no screen is opened.
            CukcukCache.getInstance().putBoolean("CACHE_TAB_ONLINE_SELECTED", presenter.getLoginType() == -1);

            if (CommonBussiness.refreshUserRoles()) {
                checkEmployeeAccessTime();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * start sync dữ liệu từ data base
     */

    @Override
    public void startSyncData() {
        try {
            // The receiver is registered before sync starts, so the done broadcast cannot arrive
            // while nothing is listening; it unregisters itself when that broadcast comes. On an
            // exception the sync-failed message and progress close happen here.
            LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
            SynchronizeController.getInstance().syncData(0);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            onLoginError(LoginErrorCode.SYNC_DATA_FAIL);
            onLoading(false);
        }
    }

    /**
     * Handles the result of startSyncData: success goes on to starApp, reset-version and
     * changed-device-id both wipe local data and wait for the user, delete-data clears the
     * database and logs in again, and any other value is a sync failure. A missing extra reads as
     * -1 and is handled like any other value.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                onLoading(false);
                try {
                    // Unregistering first means the next startSyncData registers the receiver
                    // afresh, without a duplicate registration.
                    LocalBroadcastManager.getInstance(LoginV2Activity.this).unregisterReceiver(syncReceiver);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                int syncResult = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);

                if (syncResult == EnumSyncErrorType.Success.getValue()) {
                    if (LoginV2Activity.this.getWindow() != null)
                        LoginV2Activity.this.getWindow().setSoftInputMode(49);
                    starApp();
                } else if (syncResult == EnumSyncErrorType.ResetVersion.getValue()) {
                    MISACommon.resetLocalData();
                    MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(LoginV2Activity.this, PushEventType.RESET_VERSION_LOGIN, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType type) {
                            // Hien thi dong dialog progressDialog
                            onLoading(false);
                            // onSyncData sets the sync text before onLoading(true) shows the
                            // dialog; the presenter then restarts from getAutoID, the same step a
                            // successful version check leads to.
                            onSyncData();
                            onLoading(true);
                            presenter.getAutoID();


                        }

                        @Override
                        public void onCancel(PushEventType type) {

                        }
                    });
                    concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
                } else if (syncResult == EnumSyncErrorType.ChangeServerDeviceID.getValue()) {
                    MISACommon.resetLocalData();
                    MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(LoginV2Activity.this, PushEventType.CHANGE_SERVER_DEVICE_ID_LOGIN, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType type) {
                            // Hien thi dong dialog progressDialog
                            onLoading(false);
                            onSyncData();
                            onLoading(true);
                            // Unlike the reset-version case, this result restarts the presenter
                            // from reLogin instead of getAutoID.
                            presenter.reLogin();
                        }

                        @Override
                        public void onCancel(PushEventType type) {

                        }
                    });
                    concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
                } else if (syncResult == EnumSyncErrorType.DELETE_DATA_USER.getValue()) {
                    // Only when clearDB reports success are the AutoID table data and the sync
                    // controller cache cleared and login retried; otherwise the sync-failed
                    // message is shown.
                    Boolean resultSucess = MSDBManager.getSingleton().clearDB();
                    if (resultSucess) {
                        MSDBManager.getSingleton().deleteDataFromTable(SynchronizeController.AutoID);
                        SynchronizeController.clearCache();
                        // sau khi xoá database, tiến hành đăng nhâp lại
                        presenter.reLogin();
                    } else
                        onLoginError(LoginErrorCode.SYNC_DATA_FAIL);
                } else {
                    onLoginError(LoginErrorCode.SYNC_DATA_FAIL);
                }

            } catch (Exception ex) {
                MISACommon.logException(ex);
                onLoading(false);
            }
        }
    };

    @Override
    public ILoginV2View getMvpView() {
        // Returns this activity as the view the presenter talks to.
        return this;
    }

    /**
     * Does nothing until showInputFormFragment has created the form.
     */
    public void updateInputLanguage(Language language) {
        if (inputFormFragment != null) {

            inputFormFragment.applyLanguage(language);
        }
    }

    /**
     * Does nothing until showInputFormFragment has created the form; otherwise writes the name
     * into the current form.
     */
    public void setInputUserName(String userName) {
        if (inputFormFragment != null) {
            inputFormFragment.setUsername(userName);
        }
    }

    public void showOverDayLicenseAlert() {
        try {
            // Tablet: a trial alert with the register button hidden and close visible, whose two
            // buttons both dismiss it. Phone: a trial alert built from title and content strings,
            // whose buttons also only dismiss. Neither path continues the login.
            if (isTab) {
                String labelCompanyName = getString(R.string.license_label_license);
                String title = getString(R.string.license_title_case_over_day_30_day);
                String alertMessageProgress6 = String.format(getString(R.string.license_label_notify_content_limited_delete_data), "30");
                TrialLicenseAlert trialAlert = new TrialLicenseAlert();
                trialAlert.setProductPackCode("CUKCUK.TRL");
                trialAlert.setRegisterVisible(false);
                trialAlert.setCloseVisible(true);
                trialAlert.setLabel(labelCompanyName);
                trialAlert.setTitle(title);
                trialAlert.setContent(alertMessageProgress6);

                trialAlert.setListener(new IButtonLicenseAlertListenerForTab() {
                    @Override
                    public void onAccept() {
                        trialAlert.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        trialAlert.dismiss();
                    }
                });

                trialAlert.show(getSupportFragmentManager());
            } else {
                String title = getString(R.string.license_title_case_over_day_30_day);
                String content = getString(R.string.license_alert_msg_content_expried_20_day_alert);
                MobileTrialLicenseAlert alert = new MobileTrialLicenseAlert(this, title, content, true);

                alert.setAlertListener(new IButtonLicenseAlertListener() {
                    @Override
                    public void onAccept(View view, boolean isFreeLicensePlan, boolean haveInternetConnection) {
                        alert.dismissAlert();
                    }

                    @Override
                    public void onCancel(boolean isCloseCrossButton) {
                        alert.dismissAlert();
                    }
                });

                alert.showAlert();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void onViewCreated() {
    }
}
