/*
 * Shows a non-cancelable update prompt with no title, whose text names the target version, with
 * only an update button visible. Pressing the button calls the callback's install and then
 * dismisses the dialog, and every dismissal is reported to the callback's onDismiss through the
 * dismiss listener. All setup happens in the constructor, so the dialog is ready once show is
 * called. Setup failures are logged and leave the dialog only partly configured.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.liveupdate.IUpdateDialog;

/**
 * Dialog cập nhật ứng dụng
 */
public class LiveUpdateDialog extends Dialog {
    /**
     * Receives install when the button is pressed. It may be null, in which case a press only
     * dismisses the dialog.
     */
    private IUpdateDialog updateCallback;
    private String version;

    public LiveUpdateDialog(@NonNull Context context, String version, IUpdateDialog callback) {
        super(context);
        try {
            if (Build.VERSION.SDK_INT > 26) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            }

            updateCallback = callback;
            this.version = version;

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_live_update);
            setCanceledOnTouchOutside(false);
            // Neither outside touches nor the back button close the dialog, so it ends only
            // through the update button or a dismiss call from code.
            setCancelable(false);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                if (getContext().getResources().getBoolean(R.bool.isTab)) {
                    int width = getContext().getResources().getDimensionPixelOffset(R.dimen.update_dialog_width_dialog);
                    getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    // Phones use 90 percent of AppConfig.counter, truncated to an int, so 1080
                    // gives 972 pixels. Tablets use a fixed dimension resource instead.
                    getWindow().setLayout((int) (AppConfig.counter * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            setupViews();
            setOnDismissListener((DialogInterface di) -> notifyDismiss(callback, di));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupViews() {
        try {
            TextView tvUpdate = findViewById(R.id.tvOk);
            TextView tvSkip = findViewById(R.id.tvSkip);
            TextView tvDescription = findViewById(R.id.tvDescription);
            AppCompatCheckBox cbIgnore = findViewById(R.id.cbIgnore);
            tvUpdate.setOnClickListener(v -> onInstallClicked(v));
            // The skip and ignore controls stay hidden, which leaves the update button as the only
            // action.
            tvSkip.setVisibility(View.GONE);
            cbIgnore.setVisibility(View.GONE);
            tvDescription.setText(String.format(getContext().getString(R.string.live_update_description), version));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onInstallClicked(View v) {
        try {
            if (updateCallback != null) {
                updateCallback.install();
            }
            // Dismissing here fires the listener set in the constructor, so onDismiss always
            // follows install.
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private static void notifyDismiss(IUpdateDialog callback, DialogInterface di) {
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
