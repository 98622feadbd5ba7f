package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Lớp toast custom
 */
public class ToastMessageDialog extends Toast {
    private MessageType type;
    private boolean cancelable = true;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Each constructor builds the view and layout immediately; the caller still has to call show()
     * on the Toast to display it.
     */
    public ToastMessageDialog(Context context, String message) {
        super(context);
        type = MessageType.INFO;
        this.show(context, message, 0);
    }

    /**
     * Uses this.type left unset (null), so the info background is chosen.
     */
    public ToastMessageDialog(Context context, String message, int marginTop) {
        super(context);
        this.show(context, message, marginTop);
    }

    public ToastMessageDialog(Context context, String message, MessageType type) {
        super(context);
        this.type = type;
        this.show(context, message, 0);
    }

    /**
     * Builds the toast view: a warning background only for WARNING, any other type gets the info
     * one; it sits at the top, offset by the toast_margin_top dimension plus marginTop.
     */
    private void show(Context context, String message, int marginTop) {
        try {
            // Khởi tạo đối tượng LayoutInflater
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Lấy về khoảng cách từ trên xuống
            int grarity = (int) context.getResources().getDimension(R.dimen.toast_margin_top);
            // Khởi tạo giao diện của toast
            View layout = layoutInflater.inflate(R.layout.custom_toast_info, null);
            // Khởi tạo container
            LinearLayout lnRoot = layout.findViewById(R.id.lnRoot);
            // Khởi tạo text message
            TextView txtMessage = (TextView) layout.findViewById(R.id.cus_toast_info_txtMessage);
            txtMessage.setText(message);
            if (type == MessageType.WARNING) {
                lnRoot.setBackgroundResource(R.drawable.bg_toast_warrning);
            } else {
                lnRoot.setBackgroundResource(R.drawable.bg_toast_info);

            }
            // Setter giao diện
            this.setView(layout);
            // Setter vị trí hiển thị
            this.setGravity(Gravity.TOP, 0, grarity + marginTop);
            // Setter độ dài hiển thị
            this.setDuration(Toast.LENGTH_SHORT);
            // Inject
            injectContext(this.getView(), new SafeToastContext(context, this));

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A message that is not cancelable ignores cancel() and stays up for its whole duration.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void cancel() {
        if (cancelable) {
            super.cancel();
        }
    }

    /**
     * The listener runs once the toast is hidden; there is no dialog, so it receives null. Before
     * API 30 it runs when the toast's duration has passed after show().
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            addCallback(new Callback() {
                @Override
                public void onToastHidden() {
                    onDismissListener.onDismiss(null);
                }
            });
        } else {
            this.onDismissListener = onDismissListener;
        }
    }

    @Override
    public void show() {
        super.show();
        if (onDismissListener != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> onDismissListener.onDismiss(null), getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
        }
    }

    /*
        inject toasts
    */
    private static void injectContext(@NonNull View toastView, @NonNull Context context) {
        try {
            // Only applies on API 25 (N_MR1); other versions are untouched. The private
            // View.mContext field is set by reflection, and a failure there is only printed.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                try {
                    final Field mContext = View.class.getDeclaredField("mContext");
                    mContext.setAccessible(true);
                    mContext.set(toastView, context);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public enum MessageType {
        INFO,
        WARNING
    }
}
