/*
 * Presenter contract for the login screen. It starts logins, rechecks license and branch state,
 * caches the company code, subdomain and user, and starts data synchronization. The cashier sync
 * path also receives the login output, the branch and a response callback.
 */
package vn.com.cyretro.qlnhcom.login;

import android.widget.EditText;

import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceLoginReponse;

public interface ILoginV2Presenter {
    void login(int loginType, String hostName, String userName, String password, boolean bStay);
    void loginAfterCheckLicenseExpire();
    void autoFillDomain(EditText edtUser);
    int getLoginType();
    void getAutoID();
    void reLogin();
    boolean handleCheckLicenseBranch(String text);

    void saveSubDomain(String newSubDomain, String subDomain);
    void synchronizeData(CommonInfoMobileManagerData commonInfo);
    /**
     * Unlike synchronizeData, this variant also takes the user, the local login output, the branch
     * and an IHandlerServiceLoginReponse callback.
     */
    void synchronizeDataCashier(UserLogin userLogin, MISAServiceOutput loginOutputLocal, Branch oBranch, CommonInfoMobileManagerData commonInfo, IHandlerServiceLoginReponse callback);
    String getCacheCompanyCodeOnline();
    String getCacheCompanyCodeOffline();

    void saveUserLoginCache(String userLogin);
}
