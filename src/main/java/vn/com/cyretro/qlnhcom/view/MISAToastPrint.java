package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.widget.Toast;

import vn.com.cyretro.qlnh.com.R;

/**
 * Long warning toast for printing results (printer not found, connection failed, ...), shown at
 * the top of the screen; the caller calls show().
 */
public class MISAToastPrint extends Toast {

    public MISAToastPrint(Context context, String message) {
        super(context);
        MessageToast.buildToastView(this, context, message, R.drawable.bg_toast_warrning, Toast.LENGTH_LONG);
    }
}
