package licensealert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.dialog.license.IButtonLicenseAlertListener;

/**
 * Licence alert on phones (MobileTabMainActivity, and LoginV2Activity through the mobilelicense
 * alerts). The register button calls onAccept(view, free plan, finish) and the close button
 * onCancel(finish): free plan is the trial pack (the caller opens the register page rather than
 * the payment page), finish means the licence is past its limit (the caller logs out, or at login
 * leaves the alert up so the login goes no further). The caller closes the alert.
 */
public abstract class LicenseAlertDialog implements View.OnClickListener {

    protected final Context context;
    private IButtonLicenseAlertListener listener;
    private Dialog dialog;

    protected LicenseAlertDialog(Context context) {
        this.context = context;
    }

    public void setListener(IButtonLicenseAlertListener listener) {
        this.listener = listener;
    }

    protected abstract String getProductPackCode();

    protected abstract String getTitleText();

    protected abstract String getContentText();

    /** Past the licence's limit. */
    protected abstract boolean isFinish();

    protected abstract boolean isCloseVisible();

    public void showAlert() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_license_alert);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialog.findViewById(R.id.tvLicenseLabel)).setText(LicenseAlertTexts.label(context));
        TextView titleView = dialog.findViewById(R.id.tvLicenseTitle);
        titleView.setText(getTitleText());
        if (isFinish()) {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
        ((TextView) dialog.findViewById(R.id.tvLicenseContent)).setText(getContentText());

        Button registerButton = dialog.findViewById(R.id.btnLicenseRegister);
        registerButton.setText(LicenseAlertTexts.isTrialPack(getProductPackCode())
                ? R.string.license_btn_register : R.string.license_btn_buy);
        registerButton.setOnClickListener(this);

        Button closeButton = dialog.findViewById(R.id.btnLicenseClose);
        closeButton.setVisibility(isCloseVisible() ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(this);

        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissAlert() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (listener != null) {
                if (view.getId() == R.id.btnLicenseRegister) {
                    listener.onAccept(view, LicenseAlertTexts.isTrialPack(getProductPackCode()), isFinish());
                } else {
                    listener.onCancel(isFinish());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
