/*
 * Runs the login screen's presenter logic. login validates the input and stores it in fields. It
 * then checks the license from the network, or from the cached copy when there is no connection.
 * Most outcomes continue into loginAfterCheckLicenseExpire, which normalizes the domain, points
 * the sync request queue at it and starts the service login. The service callbacks lead to error
 * handling, branch selection, or a per-branch license check followed by handleSyncData.
 * synchronizeData and synchronizeDataCashier save the login and then run the chain getAutoID,
 * syncLedgerInvoice or syncGenerateToken, which ends in the view's startSyncData. Because the
 * later steps read the fields that login sets, login or reLogin must run first.
 */
package vn.com.cyretro.qlnhcom.login.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.business.AppSessionBusiness;
import vn.com.cyretro.qlnhcom.business.BankAccountListLoader;
import vn.com.cyretro.qlnhcom.business.CurrencyBusiness;
import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.login.ILoginV2Presenter;
import vn.com.cyretro.qlnhcom.login.ILoginV2View;
import vn.com.cyretro.qlnhcom.login.LoginErrorCode;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnhcom.object.LicenseBranchInfo;
import vn.com.cyretro.qlnhcom.object.LicenseCache;
import vn.com.cyretro.qlnhcom.object.LicenseData;
import vn.com.cyretro.qlnhcom.object.LicenseGerData;
import vn.com.cyretro.qlnhcom.object.LicenseGerResponse;
import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.UserLoginCache;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceLoginReponse;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.SaveEmployeeResultObject;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;

/**
 * Results reach the user through getMvpView() calls rather than return values; only the getters
 * and handleCheckLicenseBranch return anything.
 */
public class LoginV2PresenterImpl extends BasePresenter<ILoginV2View> implements ILoginV2Presenter {

    /**
     * These hold the values of the last valid login call. Asynchronous callbacks and reLogin read
     * them later, and loginAfterCheckLicenseExpire rewrites userName (trimmed) and domain
     * (normalized).
     */
    private String userName;
    private String password;
    /**
     * The flow branches on this value: 0 selects different license-error and service-error
     * handling, and -1 changes how the domain is cut and which cache keys are written.
     */
    private int loginType;
    private String domain;
    /**
     * Only reLogin reads this flag; validation uses the parameter passed to login instead.
     */
    private boolean usePin;

    @Override
    public int getLoginType() {
        return this.loginType;
    }

    /**
     * Used instead of getAutoID when the cached flag says the device is connected to an offline
     * server.
     */
    private void checkLocalVersion () {
        this.getMvpView().checkServerLocalVersion();
    }

    @Override
    public String getCacheCompanyCodeOnline() {
        return CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
    }

    @Override
    public String getCacheCompanyCodeOffline() {
        // checkLicenseOnline writes this key for every loginType other than -1.
        return CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
    }

    @Override
    public void autoFillDomain(EditText txtDomain) {
        // This default suffix is appended unless the cached suffix qualifies.
        String subDomain = ".dinebook.example";
        try {
            String input = txtDomain.getText().toString().toLowerCase().trim();
            // Empty input is skipped. Input that already contains a dot counts as a full domain
            // and is left unchanged.
            if (TextUtils.isEmpty(input) || input.contains(".")) {
                return;
            }
            // The input has no dot here, so the split returns one element, the whole trimmed
            // input.
            String[] listStringInURL = StringUtils.split(input.toLowerCase(), ".");
            String domainSuffixCustom = CukcukCache.getInstance().getStringOrDefault("CACHED_LOGIN_SUB_DOMAIN",
                    ".dinebook.example");
            // A cached suffix is used only if it contains the same marker text as the default;
            // otherwise the default stays.
            if (domainSuffixCustom.contains("dinebook")) {
                subDomain = domainSuffixCustom;
            }
            // Example: typing "abc" with nothing cached sets the field to "abc" followed by the
            // default suffix.
            txtDomain.setText(String.format("%s%s", listStringInURL[0], subDomain));
        } catch (Exception e) {
            // On any exception the text field keeps what the user typed.
            MISACommon.logException(e);
        }
    }

    /**
     * kiểm tra dữ liệu đầu vào
     */
    private boolean validateLoginInput(String domain, String userName, String password, boolean usePinLogin) {
        // The checks run in this order and stop at the first failure, so the view gets exactly one
        // error code per attempt.
        if (TextUtils.isEmpty(domain)) {
            this.getMvpView().onLoginError(LoginErrorCode.INVALID_DOMAIN);
            return false;
        } else if (TextUtils.isEmpty(userName)) {
            this.getMvpView().onLoginError(LoginErrorCode.INVALID_USER_NAME);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            // An empty secret maps to a different error code depending on PIN mode.
            if (usePinLogin) {
                this.getMvpView().onLoginError(LoginErrorCode.INVALID_PIN);
            } else {
                this.getMvpView().onLoginError(LoginErrorCode.INVALID_PASSWORD);
            }
            return false;
        } else {
            // Two reserved user names are rejected, case-insensitively, with the generic EXCEPTION
            // code.
            if (userName.equalsIgnoreCase("Superadmindinebook") || userName.equalsIgnoreCase("sa")) {
                getMvpView().onLoginError(LoginErrorCode.EXCEPTION);
                return false;
            }
        }
        return true;
    }

    @Override
    public void login(final int loginType, String domain, String userName, String password, boolean useLoginByPin) {
        // Invalid input returns before any field is written, so the fields keep the previous
        // attempt's values.
        if (!validateLoginInput(domain, userName, password, useLoginByPin)) return;

        // Stored for the asynchronous license and login callbacks and for reLogin.
        this.domain = domain;
        this.userName = userName;
        this.password = password;
        this.loginType = loginType;
        this.usePin = useLoginByPin;

        // The loading state set here is cleared by the error paths and by the branch-selection
        // path further down the flow.
        getMvpView().onLoading(true);
        getMvpView().onLoginLoadingMessage();
        // getInstanceOrNull lets an existing service have its request queue reset without creating
        // one. loginAfterCheckLicenseExpire later sets a queue for the new domain.
        SynchronizeService instance = SynchronizeService.getInstanceOrNull();
        if (instance != null)
            instance.setRequestQueueIsNull();

        checkLicenseOnline(loginType, domain);
    }



    /**
     * Kiểm tra license license
     */
    private void checkLicenseOnline(int loginType, final String domain){
        try {
            Context context = MyApplication.getAppContext();
            // With no network, the decision falls back to the license saved by an earlier online
            // check.
            if (!MISACommon.isNetworkConnected(context)) {
                checkLicenseFromCache();
                return;
            }

            // Xoá cache license trước khi lấy mới
            LicenseCacheHelper.clearLicenseCache();
            // A LAN server's services are reached at the cached offline address: the one typed, also
            // before the first login has cached it
            if (loginType != -1) {
                CukcukCache.getInstance().putString("Cache_CompanyCode_Offline", domain.trim());
            }

            // The listener routes any response to handleLicenseResponse. A request error does not
            // block login.
            CommonService.getInstance().getLicenseObjectInfo(loginType, domain, MISACommon.getDeviceModelName(context),
                    MISACommon.getColumnCountByDevice(context), 2, new IRequestListener<LicenseGerResponse>() {
                @Override
                public void onResponse(LicenseGerResponse licenseData) {
                    handleLicenseResponse(licenseData);
                }

                @Override
                public void onError(RequestError requestError, String message) {
                    // A failed license request lets the login go ahead.
                    loginAfterCheckLicenseExpire();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            // An exception while starting the check also lets the login go ahead, matching the
            // request-error path.
            loginAfterCheckLicenseExpire();
        }
    }

    /**
     * Kiểm tra license từ cache (khi offline).
     * Nếu có cache hợp lệ và quá hạn thì hiển thị popup, ngược lại tiếp tục đăng nhập.
     */
    private void checkLicenseFromCache() {
        try {
            LicenseCache licenseCache = LicenseCacheHelper.getLicenseCache();

            // Không có cache -> cho phép đăng nhập (không có dữ liệu để kiểm tra)
            if (licenseCache == null || licenseCache.getData() == null) {
                loginAfterCheckLicenseExpire();
                return;
            }

            // getData() was checked for null above, so only the inner license data can be missing
            // here.
            LicenseData licenseData = licenseCache.getData().getLicenseData();

            // A cache entry without license data blocks login with OVER_DAY, whereas having no
            // cache at all lets login continue.
            if (licenseData == null) {
                getMvpView().onLoginError(LoginErrorCode.OVER_DAY);
                getMvpView().onLoading(false);
                return;
            }

            if (licenseData.isLicenseBranch()) {
                // License vẫn hợp lệ -> tiếp tục đăng nhập
                loginAfterCheckLicenseExpire();
            } else {
                // License đã quá hạn -> hiển thị popup
                getMvpView().showLicenseDialog(licenseData);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
            loginAfterCheckLicenseExpire();
        }
    }

    /**
     * Xử lý dữ liệu license từ server
     */
    private void handleLicenseResponse(LicenseGerResponse licenseData) {
        try {
            // Không có data -> cho phép đăng nhập (không chặn)
            if (licenseData == null || licenseData.getData() == null) {
                loginAfterCheckLicenseExpire();
                return;
            }

            // Kiểm tra lỗi
            boolean isError = loginType == 0
                    ? (licenseData.getErrorType() != 0)
                    : !licenseData.isSuccess();

            // How an error is detected depends on loginType. For 0 the errorType field must be 0;
            // for any other type the success flag must be set.
            if (isError) {
                // Error type 1000 is the only error that stops the login, and it is shown as
                // INVALID_DOMAIN.
                if (licenseData.getErrorType() == 1000) {
                    getMvpView().onLoginError(LoginErrorCode.INVALID_DOMAIN);
                } else {
                    // Lỗi khác -> cho phép đăng nhập
                    loginAfterCheckLicenseExpire();
                }
                return;
            }

            // Lưu cache license để dùng khi offline
            LicenseCacheHelper.saveLicenseCache(licenseData.getData());

            // The cache was saved before this null check. A response without license data is
            // stored too, so a later offline check (checkLicenseFromCache) would also give
            // OVER_DAY.
            LicenseData licenseInfo = licenseData.getData().getLicenseData();

            if (licenseInfo == null) {
                getMvpView().onLoginError(LoginErrorCode.OVER_DAY);
                getMvpView().onLoading(false);
                return;
            }

            if (licenseInfo.isLicenseBranch()) {
                // License còn hạn -> tiếp tục đăng nhập
                loginAfterCheckLicenseExpire();
            } else {
                //hiển thị popup khi quá hạn
                getMvpView().showLicenseDialog(licenseInfo);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public boolean handleCheckLicenseBranch(String branchId) {
        // Returns true only when the expiry dialog was shown. Missing cache, license data or
        // product code all give false, which lets the caller continue.
        try {
            LicenseCache licenseCache = LicenseCacheHelper.getLicenseCache();
            if (licenseCache == null) return false;

            LicenseGerData licenseRoot = licenseCache.getData();
            if (licenseRoot == null) return false;

            LicenseData licenseData = licenseRoot.getLicenseData();
            if (licenseData == null) return false;

            // A branch-specific entry takes priority. When none matches branchId, the days and the
            // overdue check come from the company-level license data, for example remainingDays =
            // licenseData.getRemainDay().
            LicenseBranchInfo itemBranch = LicenseCacheHelper.findBranchInfo(branchId, licenseData);

            String productCode = licenseData.getProductPackCode();
            // Without a product code the license is never reported as overdue.
            if (MISACommon.isNullOrEmpty(productCode)) return false;

            int remainingDays = itemBranch == null ? licenseData.getRemainDay() : itemBranch.getRemainDay();
            int overDays = itemBranch == null ? licenseData.getOverDay() : itemBranch.getOverDay();
            boolean isOverdue = itemBranch == null ? licenseData.checkIsOverDay() : itemBranch.checkIsOverDay();

            if (isOverdue) {
                boolean isVnServer = LicenseCacheHelper.isVietnamCompany(licenseData);

                getMvpView().showExpireLicenseTabDialog(productCode, remainingDays, overDays,
                        licenseData.getRegisterLink(), licenseData.getPaymentLink(), isVnServer);

                // The caller in loginAfterCheckLicenseExpire uses true to skip handleSyncData, so
                // the dialog replaces the sync.
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    private void handleLoginError(int errortype, String message) {
        try {
            // Loading is hidden before anything else, so every error type, including the unhandled
            // default, ends the loading state.
            getMvpView().onLoading(false);
            // The raw int from the service is mapped to the enum before the switch.
            EnumSyncErrorType errorType = EnumSyncErrorType.getCapacity(errortype);

            // loginAfterCheckLicenseExpire removes this key before starting the login, so any
            // value found here was stored after that point.
            String employeeSyncResultString = CukcukCache.getInstance().getString("CacheSaveEmployeeResultObject");
            if (!MISACommon.isNullOrEmpty(employeeSyncResultString)) {
                SaveEmployeeResultObject employeeSyncResult = GsonHelper.getGson().fromJson(employeeSyncResultString, SaveEmployeeResultObject.class);
                if (employeeSyncResult != null) {
                    String oldPhoneNumber = employeeSyncResult.getMobileOld();
                    String newPhoneNumber = employeeSyncResult.getMobileNew();
                    String employeeName = userName.trim();
                    // The notice needs both the old and the new number.
                    boolean isValid = !MISACommon.isNullOrEmpty(oldPhoneNumber) && !MISACommon.isNullOrEmpty(newPhoneNumber);
                    if (isValid) {
                        // This notice is shown in addition to whatever the switch below does for
                        // the error type.
                        getMvpView().showChangePhoneNumberNoAction(oldPhoneNumber, newPhoneNumber, employeeName);
                    }
                }

            }

            // Error types not listed fall to default and only leave loading hidden.
            switch (errorType) {
                case OFFLINE_OUT_SYNC:
                    getMvpView().onOfflineOutSync();
                    break;
                case NEW_BRANCH_OUT_SYNC:
                    getMvpView().onNewBranchOutSync();
                    break;
                case NOT_ALLOW_QUICK_SERVICE:
                    getMvpView().onLoginError(LoginErrorCode.NOT_ALLOW_QUICK_SERVICE);
                    break;
                case NOT_ALLOW_QUICK_SERVICE_OFFLINE:
                    getMvpView().onLoginError(LoginErrorCode.NOT_ALLOW_QUICK_SERVICE_OFFLINE);
                    break;
                case LoginFaild:
                    // The server's own message takes priority. Without one, the domain error is
                    // shown.
                    if (message != null) {
                        getMvpView().showLoginErrorMessage(message);
                    } else {
                        getMvpView().onLoginError(LoginErrorCode.INVALID_DOMAIN);
                    }
                    break;
                case ErrorService:
                    // For loginType 0 a service error is reported as a cashier IP-address problem;
                    // otherwise it is reported as a domain error.
                    if (this.loginType == 0) {
                        getMvpView().onLoginError(LoginErrorCode.INVALID_IP_ADDRESS_CASHIER);
                    } else {
                        getMvpView().onLoginError(LoginErrorCode.INVALID_DOMAIN);
                    }
                    break;
                case ChangeServerDeviceID:
                    // Local data is reset before the view is asked to log in again.
                    MISACommon.resetLocalData();
                    getMvpView().showChangeServerDeviceIDLogin();
                    break;
                case LOGIN_MODE:
                    getMvpView().onLoginError(LoginErrorCode.LOGIN_MODE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void handleSyncData(CommonInfoMobileManagerData commonInfoMobileManagerData) {
        String oldPhoneNumber = "";
        String newPhoneNumber = "";
        String employeeName = "";
        boolean isValid;
        // A phone change is only considered when the save-employee result exists and reports
        // success.
        if (commonInfoMobileManagerData != null
                && commonInfoMobileManagerData.getSaveEmployeeResultObject() != null
                && commonInfoMobileManagerData.getSaveEmployeeResultObject().isSuccess()) {

            SaveEmployeeResultObject employeeSyncResult = commonInfoMobileManagerData.getSaveEmployeeResultObject();
            oldPhoneNumber = employeeSyncResult.getMobileOld();
            newPhoneNumber = employeeSyncResult.getMobileNew();
            employeeName = userName.trim();
            isValid = !MISACommon.isNullOrEmpty(oldPhoneNumber) && !MISACommon.isNullOrEmpty(newPhoneNumber);
        } else {
            isValid = false;
        }

        // With a valid phone change, the dialog receives the sync data. Otherwise synchronizeData
        // runs at once.
        if (isValid) {
            getMvpView().showDialogConvertPhone(oldPhoneNumber, newPhoneNumber, employeeName, commonInfoMobileManagerData);
        }else{
            synchronizeData(commonInfoMobileManagerData);
        }
    }

    private void showBranchSelection(UserLogin userLogin, MISAServiceOutput output, CommonInfoMobileManagerData commonInfoMobileManagerData,
                                     IHandlerServiceLoginReponse callback, String subDomainName) {
        try {
            // This runs from an asynchronous login callback, so the view may already be detached.
            if (getMvpView() == null) return;

            getMvpView().onLoading(false);

            // For loginType -1 the suggested-suffix key is also written, from the full normalized
            // domain.
            if (loginType == -1) {
                saveSubDomain("CACHED_LOGIN_SUGGEST_SUB_DOMAIN", subDomainName);
            }
            String oldPhoneNumber = "", newPhoneNumber = "", employeeName = "";
            boolean isValid = false;

            if (commonInfoMobileManagerData != null
                    && commonInfoMobileManagerData.getSaveEmployeeResultObject() != null
                    && commonInfoMobileManagerData.getSaveEmployeeResultObject().isSuccess()) {

                SaveEmployeeResultObject employeeSyncResult = commonInfoMobileManagerData.getSaveEmployeeResultObject();
                oldPhoneNumber = employeeSyncResult.getMobileOld();
                newPhoneNumber = employeeSyncResult.getMobileNew();
                employeeName = userName.trim();
                isValid = !MISACommon.isNullOrEmpty(oldPhoneNumber) && !MISACommon.isNullOrEmpty(newPhoneNumber);
            }

            // Uses the same phone-change test as handleSyncData. The service callback is passed
            // through so the view can continue the branch login.
            if (isValid) {
                getMvpView().showChangePhoneNumber(oldPhoneNumber, newPhoneNumber, userLogin, output,
                        loginType, commonInfoMobileManagerData, callback, employeeName);
            } else {
                getMvpView().showSelectBranch(userLogin, output, loginType, commonInfoMobileManagerData, callback);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Normalize domain input
     */
    private String normalizeDomain(String domain) {
        String url = domain;
        if (url.contains("www.")) url = url.replace("www.", "");
        if (url.contains("http://")) url = url.replaceAll("http://", "");
        if (url.contains("https://")) url = url.replaceAll("https://", "");
        if (url.contains("www.http://")) url = url.replaceAll("http://", "");
        if (url.contains("www.https://")) url = url.replaceAll("https://", "");
        if (url.contains("/")) url = url.replaceAll("/", "");
        // Every call sets the shared static scheme back to https.
        SynchronizeService.HTTPS = "https://";
        return url;
    }

    @Override
    public void saveSubDomain(String keyCache, String subDomain) {
        try {
            // Values without a dot are ignored, so the previously cached suffix stays.
            if (subDomain.contains(".")) {
                // Example: "abc.example.com" is stored as ".example.com".
                subDomain = getDomainSuffix(subDomain);
                CukcukCache.getInstance().putString(keyCache, subDomain);
                // Only a change to the login suffix key resets the common services; the
                // suggested-suffix key does not.
                if (TextUtils.equals(keyCache, "CACHED_LOGIN_SUB_DOMAIN")) {
                    AppConfig.resetCommonServices();
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private String getDomainSuffix(String companyCode) {
        // Returns everything from the first dot onward, the dot included. Callers must check that
        // a dot exists, because indexOf returns -1 otherwise.
        return companyCode.substring(companyCode.indexOf("."));
    }

    @Override
    public void saveUserLoginCache(String userName) {
        // Null or empty names are not recorded.
        if (TextUtils.isEmpty(userName)) return;
        userName = userName.trim();
        List<UserLoginCache> lst;
        // The list is kept as JSON under one cache key and rewritten whole on every call.
        String listJson = CukcukCache.getInstance().getString("CACHE_USER_LIST_LOGIN");
        if (!TextUtils.isEmpty(listJson)) {
            Type listType = new TypeToken<List<UserLoginCache>>() { }.getType();
            lst = GsonHelper.getGson().fromJson(listJson, listType);
        } else {
            lst = new ArrayList<>();
        }
        // Keeps most-recent-first order. Example: with [b, a], logging in as a gives [a, b]; a new
        // user c then gives [c, a, b].
        if (lst.isEmpty()) {
            lst.add(new UserLoginCache(userName));
        } else {
            boolean isAdd = true;
            UserLoginCache currentModel = null;
            for (int i = 0; i < lst.size(); i++) {
                UserLoginCache userLoginCache = lst.get(i);
                // The match is exact and case-sensitive, compared against the trimmed name.
                if (TextUtils.equals(userName, userLoginCache.getUserName())) {
                    currentModel = userLoginCache;
                    isAdd = false;
                    // Removing inside the loop is fine here because the loop breaks right after.
                    lst.remove(i);
                    break;
                }
            }
            if (isAdd) {
                lst.add(0, new UserLoginCache(userName));
            } else {
                // The existing entry object is moved to the front, not recreated.
                lst.add(0, currentModel);
            }
        }
        listJson = GsonHelper.getGson().toJson(lst);
        CukcukCache.getInstance().putString("CACHE_USER_LIST_LOGIN", listJson);

    }

    @Override
    public void synchronizeData(CommonInfoMobileManagerData commonInfoMobileManagerData) {
        // With no sync data, only the EXCEPTION error is sent to the view.
        if (commonInfoMobileManagerData == null) {
            this.getMvpView().onLoginError(LoginErrorCode.EXCEPTION);
            return;
        }

        getMvpView().onSyncData();
        //Lưu lại tài khoản đăng nhập
        getMvpView().saveLoginInfo(this.domain, this.userName, this.password, this.loginType);
        saveUserLoginCache(userName);

        // For loginType -1 the domain field is already the bare prefix at this point, so
        // saveSubDomain stores a suffix only if that value still contains a dot.
        if (this.loginType == -1) {
            saveSubDomain("CACHED_LOGIN_SUGGEST_SUB_DOMAIN", this.domain.trim());
        }

        //ktra nếu chưa đăng ký getting started -> mở popup
        boolean isGettingStarted = true;
        // Holds the last CompanyCode option found, if any.
        DBOptionBase dbOptionCompanyCode = null;

        if (commonInfoMobileManagerData.getListDBOption() != null) {
            // isGettingStarted stays true unless the option is present with a non-null value other
            // than "1". If the option appears more than once, the last one wins.
            for (DBOptionBase dbOption : commonInfoMobileManagerData.getListDBOption()) {
                //lấy cấu hình getting started
                if (dbOption.getOptionID().equalsIgnoreCase("IsUsedGettingStarted")
                        && dbOption.getOptionValue() != null) {
                    // Example: a value of "0" sets false, which sends the flow to the register
                    // dialog below.
                    isGettingStarted = dbOption.getOptionValue().equals("1");
                }

                //lấy cấu hình mã công ty
                if (dbOption.getOptionID().equalsIgnoreCase("CompanyCode")) {
                    dbOptionCompanyCode = dbOption;
                }
            }

            // The company code is cached before the possible early return, so it is saved even
            // when the register dialog is shown.
            if (dbOptionCompanyCode != null) {
                CukcukCache.getInstance().putString("CACHE_COMPANY_CODE_FOR_OFFLINE",
                        dbOptionCompanyCode.getOptionValue());
            }

            // When getting started is not done, the dialog replaces the rest of this method. The
            // start flag, the ID generation and the cache reloads below do not run.
            if (!isGettingStarted) {
                try {
                    //mở popupm gợi ý chuẩn bị dữ liệu
                    getMvpView().showRegisterDialog(commonInfoMobileManagerData, this.domain);
                    return;
                } catch (Exception e) {
                    MISACommon.logException(e);
                    return;
                }
            }
        }

        CukcukCache.getInstance().putBoolean("CHECK_IS_LOGIN_START", false);    //update lại cờ: không đăng nhập lần đầu tiên

        // The cached connection flag decides whether ID generation runs or only the local server
        // version is checked.
        boolean isOfflineConnect = CukcukCache.getInstance().getBooleanOrDefault("Is_ConnectServerOffline", false);

        CukcukCache.getInstance().putBoolean("IS_INTRODUCE_STARTER", true);
        getMvpView().onSyncData();

        if (!isOfflineConnect) {
            this.getAutoID();
        } else {
            this.checkLocalVersion();
        }
        //reset lại cache tiền tệ
        CurrencyBusiness.getInstance().refreshDenominationCache();

        // load danh sách tài khoản ngân hàng
        BankAccountListLoader.getInstance().loadBankAccounts();

        // Currency, bank-account and branch-code loading run after the sync chain has only been
        // started, not after it finishes.
        AppSessionBusiness.loadBranchCodeAsync();

    }

    /**
     * kiểm tra xem list phiếu đã sinh mã chưa
     */
    @Override
    public void getAutoID() {
        try {
            // Order ledgers are mapped first. Only on success are this device's pending vouchers
            // queried.
            SynchronizeController.getInstance().mappingOrderLedger(new IHandlerServiceReponse() {
                @Override
                public void onSuccess() {
                    try {
                        // Selects AutoID rows for the cached branch, this device's Android ID and
                        // RefType 550. Cache_BranchID must already be set, as
                        // synchronizeDataCashier does before calling here.
                        String sqlVoucher = "SELECT * FROM AutoID where BranchID = '" + CukcukCache.getInstance().getString("Cache_BranchID")
                                + "' AND LastDeviceID = '" + MobileCommonUtils.getAndroidId() + "'" + " AND RefType = 550";
                        List<AutoIDBase> lst = AutoIDDB.getInstance().getAll(sqlVoucher);

                        // nếu ko có phiếu nào thì ko cần sinh mã, gọi đồng bộ truy thu
                        if (lst == null || lst.size() <= 0) {
                            // Both paths end in syncGenerateToken. When rows exist, the
                            // ledger-invoice step is skipped.
                            syncLedgerInvoice();
                        } else {
                            syncGenerateToken();
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                        getMvpView().onLoading(false);
                    }
                }

                @Override
                public void onError(int typeError, String message) {
                    // A mapping failure shows SYNC_DATA_FAIL and stops the chain.
                    getMvpView().onLoginError(LoginErrorCode.SYNC_DATA_FAIL);
                    getMvpView().onLoading(false);
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            getMvpView().onLoading(false);
        }
    }

    /**
     * Đồng bộ sinh token
     */
    private void syncGenerateToken() {
        try {
            SynchronizeController.getInstance().startSyncGenerateToken(new IHandlerServiceReponse() {
                @Override
                public void onSuccess() {
                    // Last step of the chain: the view starts the full data sync.
                    getMvpView().startSyncData();
                }

                @Override
                public void onError(int typeError, String message) {
                    getMvpView().onLoginError(LoginErrorCode.SYNC_DATA_FAIL);
                    getMvpView().onLoading(false);
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
            getMvpView().onLoading(false);
        }
    }

    /**
     * Đồng bộ số hoá đơn truy thu
     */
    private void syncLedgerInvoice() {
        try {
            SynchronizeController.getInstance().mappingOrderLedgerInvoice(new IHandlerServiceReponse() {
                @Override
                public void onSuccess() {
                    // The ledger-invoice step only leads into token generation, so a failure here
                    // stops the chain before tokens.
                    syncGenerateToken();
                }

                @Override
                public void onError(int typeError, String message) {
                    getMvpView().onLoginError(LoginErrorCode.SYNC_DATA_FAIL);
                    getMvpView().onLoading(false);
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
            getMvpView().onLoading(false);
        }
    }

    @Override
    public void synchronizeDataCashier(UserLogin userLogin, MISAServiceOutput output,
                                       Branch branchLogin, CommonInfoMobileManagerData cmServiceReturn,
                                       IHandlerServiceLoginReponse callback) {
        try {
            // The inner listener forwards only errors to the outer callback and ignores every
            // other event. A true result is treated as failure and shows INVALID_DOMAIN; false
            // continues the login here.
            boolean actionSynchronizeData = SynchronizeController.onResponseLoginByBranched(output, cmServiceReturn, branchLogin
                    , new IHandlerServiceLoginReponse() {
                        @Override
                        public void onStartApp() {
                        }

                        @Override
                        public void onError(int typeError, String message) {
                            callback.onError(typeError, message);
                        }

                        @Override
                        public void onSuccess(CommonInfoMobileManagerData commonInfoMobileManagerData) {
                        }

                        @Override
                        public void onLoginCasher(UserLogin userLogin, MISAServiceOutput output, CommonInfoMobileManagerData cmSrvoutput, IHandlerServiceLoginReponse callback) {
                        }

                    }, this.domain, this.loginType);
            if (!actionSynchronizeData) {
                // Roles come from the cache and user info from the service result before the login
                // is saved.
                userLogin.setRoles(CukcukCache.getInstance().getInt("UserRole"));
                userLogin.setUserInfo(cmServiceReturn.getUserInfo());

                //lưu login
                MISACommon.saveUserLogin(userLogin);

                getMvpView().onSyncData();
                getMvpView().onLoading(true);
                // The branch ID must be cached before getAutoID runs, because its query reads
                // Cache_BranchID.
                CukcukCache.getInstance().putString("Cache_CompanyCode", this.domain);
                CukcukCache.getInstance().putString("Cache_BranchID", branchLogin.getBranchID());
                CukcukCache.getInstance().putString("Cache_BranchCode", branchLogin.getBranchCode());

                //Lưu lại tài khoản đăng nhập
                getMvpView().saveLoginInfo(this.domain, this.userName, this.password, this.loginType);
                saveUserLoginCache(userName);

                this.getAutoID();

                //reset lại cache tiền tệ
                CurrencyBusiness.getInstance().refreshDenominationCache();

                // load danh sách tài khoản ngân hàng
                BankAccountListLoader.getInstance().loadBankAccounts();

                AppSessionBusiness.loadBranchCodeAsync();
                // Cleared last, same as in synchronizeData, after the sync chain has been started.
                CukcukCache.getInstance().putBoolean("CHECK_IS_LOGIN_START", false);
            } else {
                try {
                    getMvpView().onLoading(false);
                    getMvpView().onLoginError(LoginErrorCode.INVALID_DOMAIN);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            getMvpView().onLoading(false);
        }
    }

    @Override
    public void loginAfterCheckLicenseExpire() {
        try {
            // Xoá cache tạm lưu kết quả lưu nhân viên trước đó
            CukcukCache.getInstance().removeKey("CacheSaveEmployeeResultObject");

            // Normalize domain
            this.userName = this.userName.trim();
            String subDomainName = normalizeDomain(this.domain);
            String[] listStr = StringUtils.split(subDomainName, ".");
            if (this.loginType == -1 && listStr != null && listStr.length > 0) {
                this.domain = listStr[0];
            } else this.domain = subDomainName;
            // Caches the suffix ".example.com" and, because this is the login key, resets the
            // common services.
            saveSubDomain("CACHED_LOGIN_SUB_DOMAIN", subDomainName);

            // The request queue always gets the full normalized host, even when the domain field
            // was cut to its first label.
            SynchronizeService.getInstance().setRequestQueue(subDomainName);

            // Gọi login lên services
            SynchronizeController.getInstance().startLogin(this.loginType, this.domain, this.userName, this.password, new IHandlerServiceLoginReponse() {
                @Override
                public void onError(int typeError, String message) {
                    handleLoginError(typeError, message);
                }

                @Override
                public void onLoginCasher(UserLogin userLogin, MISAServiceOutput output, CommonInfoMobileManagerData commonInfoMobileManagerData, IHandlerServiceLoginReponse callback1) {
                    // subDomainName is captured so that branch selection can save the suggested
                    // suffix for loginType -1.
                    showBranchSelection(userLogin, output, commonInfoMobileManagerData, callback1, subDomainName);
                }

                @Override
                public void onSuccess(CommonInfoMobileManagerData commonInfoMobileManagerData) {
                    try {
                        // kiem tra trang thai license
                        boolean isOverDay = handleCheckLicenseBranch(commonInfoMobileManagerData.getListBranch().get(0).getBranchID());
                        if (!isOverDay) {
                            handleSyncData(commonInfoMobileManagerData);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onStartApp() {
                    // The service told the view to start the app directly.
                    getMvpView().starApp();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void reLogin(){
        // Replays the stored values, which loginAfterCheckLicenseExpire may have rewritten. For
        // loginType -1 the domain is now the bare prefix such as "abc", which carries no suffix
        // for saveSubDomain to store.
        this.login(this.loginType, this.domain, this.userName, this.password, this.usePin);
    }
}
