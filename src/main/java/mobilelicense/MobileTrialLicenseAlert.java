/*
 * Phone login licence alert built on LicenseAlertDialogFull, either from the pack code and day
 * counts or from a ready title and content. The isNotifyAllowTurnOff flag passes through unchanged
 * in both cases, and showAlert and dismissAlert come from the superclass.
 */
package mobilelicense;

import android.app.Activity;

import licensealert.LicenseAlertDialogFull;
import vn.com.cyretro.qlnhcom.mobile.dialog.license.IButtonLicenseAlertListener;

/**
 * Licence alert at login on phones for Vietnamese companies (licensealert.LicenseAlertDialogFull).
 */
public class MobileTrialLicenseAlert extends LicenseAlertDialogFull implements MobileLicenseAlert {

    public MobileTrialLicenseAlert(Activity activity, String productPackCode, int remainDay, int overDay, boolean isNotifyAllowTurnOff) {
        super(activity, productPackCode, remainDay, overDay, isNotifyAllowTurnOff);
    }

    public MobileTrialLicenseAlert(Activity activity, String title, String content, boolean isNotifyAllowTurnOff) {
        super(activity, title, content, isNotifyAllowTurnOff);
    }

    @Override
    public void setAlertListener(IButtonLicenseAlertListener listener) {
        setListener(listener);
    }
}
