/*
 * Receives the outcome of the branch picker opened by LoginResponseHandler.showSelectBranchDialog.
 * It either stops the login with a message or hands the chosen branch to
 * LoginResponseHandler.loginWithBranch. The login, service output, company data and response
 * handler captured at construction are passed through unchanged, so the branch login continues the
 * same request. Checks run in a fixed order: null branch, then login mode against the activity's
 * loginType, then the activity's block check, then the branch permission check.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.SelectBranchDialog;
import vn.com.cyretro.qlnhcom.enums.LoginMode;
import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceLoginReponse;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Sau khi chọn chi nhánh thì đăng nhập
 */
class BranchSelectListener implements SelectBranchDialog.OnClickDialogListener {

    final LoginResponseHandler handler;
    final CommonInfoMobileManagerData data;
    final IHandlerServiceLoginReponse responseHandler;
    final UserLogin login;
    final MISAServiceOutput output;

    BranchSelectListener(LoginResponseHandler handler, CommonInfoMobileManagerData data,
                         IHandlerServiceLoginReponse responseHandler, UserLogin login, MISAServiceOutput output) {
        this.handler = handler;
        this.data = data;
        this.responseHandler = responseHandler;
        this.login = login;
        this.output = output;
    }

    @Override
    public void clickButtonNegative() {
        // Cancelling only closes the progress spinner; no login call is made.
        if (handler.loginActivity.progressDialog != null) {
            handler.loginActivity.progressDialog.dismiss();
        }
    }

    @Override
    public void clickButtonPositive(Branch branch) {
        // A null branch is reported with the domain-not-exist message, and the spinner is closed
        // first so it does not stay up behind the toast.
        if (branch == null) {
            try {
                if (handler.loginActivity.progressDialog != null) {
                    handler.loginActivity.progressDialog.dismiss();
                }
                new ToastMessageDialog(handler.loginActivity, handler.loginActivity.getString(R.string.login_msg_domain_not_exist)).show();
            } catch (Exception exception) {
                MISACommon.logException(exception);
            }
        } else {
            LoginMode loginMode = LoginMode.getLoginMode(branch.getLoginMode());
            LoginActivity activity = handler.loginActivity;
            // loginType -1 rejects OFFLINE branches and loginType 0 rejects ONLINE ones. For
            // example, loginType 0 with an ONLINE branch closes the spinner, shows the online-mode
            // error and returns. Every other combination falls through to the next checks.
            if (activity.loginType == -1 && loginMode == LoginMode.OFFLINE) {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                new ToastMessageDialog(handler.loginActivity, handler.loginActivity.getString(R.string.login_message_error_offline)).show();
                return;
            } else if (activity.loginType == 0 && loginMode == LoginMode.ONLINE) {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                new ToastMessageDialog(handler.loginActivity, handler.loginActivity.getString(R.string.login_message_error_online)).show();
                return;
            }

            // The activity decides whether this branch is blocked, given the company data and
            // response handler; a true result ends the flow here without touching the progress
            // dialog.
            if (handler.loginActivity.isLoginBlocked(branch, data, responseHandler)) {
                return;
            }

            // chi nhánh hợp lệ thì cho login
            if (handler.loginActivity.isBranchAllowed(branch.getBranchID())) {
                // Only reached for a non-null branch that passed the mode and block checks and
                // whose ID the activity allows.
                handler.loginWithBranch(login, output, branch, data, responseHandler);
            }
        }
    }
}
