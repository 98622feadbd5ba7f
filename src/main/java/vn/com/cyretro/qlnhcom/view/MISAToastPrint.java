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
 * Long warning toast for printing results (printer not found, connection failed, ...), shown at
 * the top of the screen; the caller calls show().
 */
public class MISAToastPrint extends Toast {

    public MISAToastPrint(Context context, String message) {
        super(context);
        buildToastView(context, message);
    }

    private void buildToastView(Context context, String message) {
        try {
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast_info, null);
            LinearLayout lnRoot = layout.findViewById(R.id.lnRoot);
            TextView txtMessage = layout.findViewById(R.id.cus_toast_info_txtMessage);
            txtMessage.setText(message);
            lnRoot.setBackgroundResource(R.drawable.bg_toast_warrning);
            setView(layout);
            setGravity(Gravity.TOP, 0, (int) context.getResources().getDimension(R.dimen.toast_margin_top));
            setDuration(Toast.LENGTH_LONG);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
