/*
 * Callback contract for a license alert: onAccept receives the clicked view and both checkbox
 * states, and onCancel receives a single remind flag.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog.license;

import android.view.View;

public interface IButtonLicenseAlertListener {

    void onAccept(View view, boolean isCheckboxRemind, boolean isCheckBoxDontRemind);

    void onCancel(boolean isRemind);

}
