package mobilelicense;

import vn.com.cyretro.qlnhcom.mobile.dialog.license.IButtonLicenseAlertListener;

/**
 * Licence alert at login on phones (LoginV2Activity): MobileTrialLicenseAlert for Vietnamese
 * companies, MobileExpiredLicenseAlert otherwise. They are the phone alerts of licensealert under
 * the names the login screen uses.
 */
public interface MobileLicenseAlert {

    void setAlertListener(IButtonLicenseAlertListener listener);

    void showAlert();

    void dismissAlert();
}
