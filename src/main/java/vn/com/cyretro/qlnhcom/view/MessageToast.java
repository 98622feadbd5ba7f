package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Short toast that shows one message at the top of the screen; the caller calls show().
 */
public class MessageToast extends Toast {

    public MessageToast(Context context, String message) {
        super(context);
        buildToastView(this, context, message, R.drawable.bg_toast_info, Toast.LENGTH_SHORT);
    }

    /**
     * Puts the message on the toast layout with the given background, at the top of the screen,
     * for the given duration (also the view of MISAToastPrint).
     */
    static void buildToastView(Toast toast, Context context, String message, int background, int duration) {
        try {
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast_info, null);
            LinearLayout lnRoot = layout.findViewById(R.id.lnRoot);
            TextView txtMessage = layout.findViewById(R.id.cus_toast_info_txtMessage);
            txtMessage.setText(message);
            lnRoot.setBackgroundResource(background);
            toast.setView(layout);
            toast.setGravity(Gravity.TOP, 0, (int) context.getResources().getDimension(R.dimen.toast_margin_top));
            toast.setDuration(duration);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
