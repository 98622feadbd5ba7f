/*
 * Callbacks through which login logic drives the screen, extending MvpView. They start the app,
 * switch between the user list, the credential form and PIN input, and show loading and error
 * states. They also raise dialogs for registration, licensing, server version, branch choice,
 * phone number changes and password recovery. Several dialogs receive the user, the login service
 * output, the login type, common info and an IHandlerServiceLoginReponse callback, so the chosen
 * result can flow back through that callback.
 */
package vn.com.cyretro.qlnhcom.login;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.object.LicenseData;
import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceLoginReponse;

public interface ILoginV2View extends MvpView {
    void starApp();
    void closeInputPIN();
    void showInputFormFragment();
    void showUserList();
    void showLoginUserMode();
    /**
     * The blockTouch flag decides whether touches are blocked while loading is shown.
     */
    void onLoading(boolean blockTouch);
    void onLoginLoadingMessage();
    void onNewBranchOutSync();
    void onOfflineOutSync();
    void saveLoginInfo(String userName, String password, String companyCode, int loginType);
    void checkServerLocalVersion();
    /**
     * This takes a LoginErrorCode, while showLoginErrorMessage takes text that is already built.
     */
    void onLoginError( LoginErrorCode respond);
    void showLoginErrorMessage(String errorText);
    void showRegisterDialog(CommonInfoMobileManagerData commonInfoMobileManagerData, String message);
    void showLicenseDialog(LicenseData licenseData);
    void showConcurrencyServerVersionDialog();
    void startSyncData();
    void showChangePhoneNumberNoAction(String datacompanycode, String data, String textError);

    /**
     * Carries the phone, the error text and the full login context, unlike
     * showChangePhoneNumberNoAction, which receives only strings.
     */
    void showChangePhoneNumber(String phone, String textErrorMessage, UserLogin userLogin, MISAServiceOutput loginOutputLocal, int mLoginType, CommonInfoMobileManagerData commonInfo, IHandlerServiceLoginReponse callback, String companyCode);
    void showDialogConvertPhone(String textError, String data, String companyCode, CommonInfoMobileManagerData commonInfo);

    void showInputPinFormFragment(LoginInputPINFragment.IHandleInputListener iHandleInputListener);

    void showSelectBranch(UserLogin User, MISAServiceOutput response, int mLoginType, CommonInfoMobileManagerData commonInfoMobileManagerData, IHandlerServiceLoginReponse callback);

    void showForgotPasswordDialog();

    void showChangeServerDeviceIDLogin();

    /**
     * Hiển thị popup hết hạn tab
     */
    void showExpireLicenseTabDialog(String message, int annualSubscription, int remainingdays, String licenseKey, String textError, boolean isWarning);
    void onSyncData();
}
