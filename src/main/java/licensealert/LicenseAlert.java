package licensealert;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.license.IButtonLicenseAlertListenerForTab;

/**
 * Licence alert on tablets (MainActivity, LoginV2Activity): a label, a title, a content and two
 * buttons. The register button (register for the trial pack, buy otherwise) closes the alert and
 * calls onAccept, where the caller opens the register or payment page and logs out when the
 * licence is past its limit; the close button closes the alert and calls onCancel.
 */
public abstract class LicenseAlert extends BaseDialogFragment {

    private IButtonLicenseAlertListenerForTab listener;

    public void setListener(IButtonLicenseAlertListenerForTab listener) {
        this.listener = listener;
    }

    protected abstract String getProductPackCode();

    protected abstract String getLabelText();

    protected abstract String getTitleText();

    protected abstract String getContentText();

    /** Past the licence's limit: the title is shown as a warning. */
    protected abstract boolean isOverLimit();

    protected boolean isRegisterVisible() {
        return true;
    }

    protected boolean isCloseVisible() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_license_alert;
    }

    @Override
    protected int getDialogWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.5);
    }

    @Override
    public String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tvLicenseLabel)).setText(getLabelText());
        TextView titleView = view.findViewById(R.id.tvLicenseTitle);
        titleView.setText(getTitleText());
        if (isOverLimit()) {
            titleView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.red));
        }
        ((TextView) view.findViewById(R.id.tvLicenseContent)).setText(getContentText());

        Button registerButton = view.findViewById(R.id.btnLicenseRegister);
        registerButton.setText(LicenseAlertTexts.isTrialPack(getProductPackCode())
                ? R.string.license_btn_register : R.string.license_btn_buy);
        registerButton.setVisibility(isRegisterVisible() ? View.VISIBLE : View.GONE);
        registerButton.setOnClickListener(this);

        Button closeButton = view.findViewById(R.id.btnLicenseClose);
        closeButton.setVisibility(isCloseVisible() ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            dismissAllowingStateLoss();
            if (listener != null) {
                if (view.getId() == R.id.btnLicenseRegister) {
                    listener.onAccept();
                } else {
                    listener.onCancel();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
