/*
 * Shows a confirmation whose body text comes from its own layout, while the title and button
 * labels are taken from fields when initView inflates it. Accept calls clickButtonPositive(0) and
 * dismisses unless keepOpen was set. Cancel calls clickButtonNegative(0) and dismisses. The
 * title-bar close button only notifies the close listener before dismissing, without falling back
 * to the negative callback. Configuration is stored only in fields by the constructor and setter.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

public class ConfirmDisableStateNetworkNotifyDialog extends BaseDialogFragment implements
        View.OnClickListener {

    private OnClickDialogListener listener;
    private String title;
    private OnDialogClosedListener closeListener;
    private String acceptText;
    private String cancelText;
    /**
     * Defaults to true, so the close button in the title bar is visible unless disabled.
     */
    private boolean showCloseButton = true;
    /**
     * Set only through the constructor; when true, accept does not dismiss.
     */
    private boolean keepOpen = false;

    public ConfirmDisableStateNetworkNotifyDialog() {
    }

    private void setListener(OnClickDialogListener listener) {
        this.listener = listener;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    @Override
    protected int getDialogWidth() {
        // Assigned before the try, so 200 survives if the resource lookup throws.
        int widthDialog = 200;
        try {
            int width = AppConfig.counter;
            boolean isTab = getResources().getBoolean(R.bool.isTab);
            // AppConfig.counter is scaled by 0.5 on tablets and 0.9 otherwise; a counter of 1000
            // gives 500 or 900.
            widthDialog = isTab ? (int) (width * 0.5) : (int) (width * 0.9);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return widthDialog;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_disable_state_network_notify;
    }

    @Override
    public String getTAG() {
        return ConfirmDisableStateNetworkNotifyDialog.class.getSimpleName();
    }


    @Override
    public void initView(View rootView) {
        TextView tvTitle = rootView.findViewById(R.id.tv_dialog_title);
        Button btnAccept = rootView.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setOnClickListener(this);
        Button btnCancel = rootView.findViewById(R.id.dialog_key_btnCancel);
        btnCancel.setOnClickListener(this);
        // A null or empty title shows the url_app string resource instead.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText(getString(R.string.url_app));
        }
        // Null labels keep the button text defined in the layout.
        if (acceptText != null) {
            btnAccept.setText(acceptText);
        }
        if (cancelText != null) {
            btnCancel.setText(cancelText);
        }
        LinearLayout btnClose = rootView.findViewById(R.id.btn_title_dialog_close);
        btnClose.setVisibility(this.showCloseButton ? View.VISIBLE : View.GONE);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    if (listener != null) {
                        listener.clickButtonPositive(0);
                    }
                    // The listener is called first, so with keepOpen it can close the dialog
                    // itself later.
                    if (!keepOpen) {
                        dismiss();
                    }
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.dialog_key_btnCancel:
                try {
                    if (listener != null) {
                        listener.clickButtonNegative(0);
                    }
                    dismiss();

                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            // Only the close listener is told about a close; the OnClickDialogListener is not
            // called on this path.
            case R.id.btn_title_dialog_close:
                if (closeListener != null) {
                    closeListener.onClosed(this);
                }
                dismiss();
                break;
        }
    }

    public interface OnDialogClosedListener {
        void onClosed(ConfirmDisableStateNetworkNotifyDialog dialog);
    }

    /**
     * Values set here live only in fields, not in the arguments bundle.
     */
    @SuppressLint("ValidFragment")
    public ConfirmDisableStateNetworkNotifyDialog(Context act, boolean keepOpen, OnClickDialogListener listener) {
        try {
            setListener(listener);
            this.keepOpen = keepOpen;
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }
}
