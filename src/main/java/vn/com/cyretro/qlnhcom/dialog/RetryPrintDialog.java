/*
 * Builds its content from a layout that offers retry and skip buttons plus a title-bar close.
 * Accept calls onRetryPrint, while cancel and the title close both call onSkip. With no listener,
 * each button simply dismisses. onStart sizes the window for tablets or phones each time the
 * dialog starts.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Asks the user whether a failed print is tried again or skipped. The choice goes to the
 * listener; the listener closes the dialog itself.
 */
public class RetryPrintDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private IDialogListener listener;
    private TextView messageView;

    public RetryPrintDialog(@NonNull Context context, IDialogListener listener) {
        super(context);
        this.context = context;
        // May be null; onClick then only dismisses.
        this.listener = listener;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.dialog_retry_print, null, false);
            // Back presses and outside touches do nothing, so the dialog closes only through its
            // buttons or code that dismisses it.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(contentView);
            messageView = contentView.findViewById(R.id.dialog_note_txtNote);
            messageView.setText(context.getString(R.string.dialog_retry_print_message));
            contentView.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            contentView.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            contentView.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Replaces the default message; an empty text keeps it.
     */
    public void setMessage(String message) {
        try {
            // Example: null or an empty string keeps the default retry message.
            if (messageView != null && !TextUtils.isEmpty(message)) {
                messageView.setText(message);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (getWindow() != null) {
                if (context.getResources().getBoolean(R.bool.isTab)) {
                    getWindow().setLayout((int) MISACommon.dpToPx(400), WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    // Phones get 90% of the screen width, for example 972 px on a 1080 px screen;
                    // tablets get a fixed 400dp. Height wraps content either way.
                    getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.dialog_key_btnAccept) {
                // The listener gets the dialog and must dismiss it; this class dismisses only when
                // there is no listener.
                if (listener != null) {
                    listener.onRetryPrint(this);
                } else {
                    dismiss();
                }
            } else if (id == R.id.dialog_key_btnCancel || id == R.id.btn_title_dialog_close) {
                if (listener != null) {
                    listener.onSkip(this);
                } else {
                    dismiss();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public interface IDialogListener {
        void onRetryPrint(RetryPrintDialog dialog);

        void onSkip(RetryPrintDialog dialog);
    }
}
