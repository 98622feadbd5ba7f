/*
 * Inflates the toast layout, gives it the warning background, and places it at the top of the
 * screen with a short duration. Building happens in the constructor, and showing it is left to the
 * caller.
 */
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
 * Warning toast at the top of the screen, marginTop pixels below the usual toast position; the
 * caller calls show().
 */
public class ToastMessage extends Toast {

    public ToastMessage(Context context, String message, int marginTop) {
        super(context);
        buildToastView(context, message, marginTop);
    }

    private void buildToastView(Context context, String message, int marginTop) {
        try {
            // Inflated with no parent, since the toast provides the window that shows this view.
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast_info, null);
            LinearLayout lnRoot = layout.findViewById(R.id.lnRoot);
            TextView txtMessage = layout.findViewById(R.id.cus_toast_info_txtMessage);
            txtMessage.setText(message);
            lnRoot.setBackgroundResource(R.drawable.bg_toast_warrning);
            setView(layout);
            int top = (int) context.getResources().getDimension(R.dimen.toast_margin_top);
            // Example: if toast_margin_top resolves to 48 px and marginTop is 20, the toast sits
            // 68 px from the top. getDimension returns pixels, and the cast drops any fraction.
            setGravity(Gravity.TOP, 0, top + marginTop);
            setDuration(Toast.LENGTH_SHORT);
        } catch (Exception ex) {
            // A failure while building is logged and not rethrown, so the toast keeps only the
            // settings made before the failure.
            MISACommon.logException(ex);
        }
    }
}
