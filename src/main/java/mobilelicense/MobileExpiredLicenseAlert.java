/*
 * Phone login licence alert built on LicenseAlertDialogBasic from the pack code and day counts;
 * showAlert and dismissAlert come from that superclass, since this concrete class declares
 * neither.
 */
package mobilelicense;

import android.app.Activity;

import licensealert.LicenseAlertDialogBasic;
import vn.com.cyretro.qlnhcom.mobile.dialog.license.IButtonLicenseAlertListener;

/**
 * Licence alert at login on phones for companies outside Vietnam
 * (licensealert.LicenseAlertDialogBasic).
 */
public class MobileExpiredLicenseAlert extends LicenseAlertDialogBasic implements MobileLicenseAlert {

    public MobileExpiredLicenseAlert(Activity activity, String productPackCode, int remainDay, int overDay) {
        super(activity, productPackCode, remainDay, overDay);
    }

    @Override
    public void setAlertListener(IButtonLicenseAlertListener listener) {
        setListener(listener);
    }
}
