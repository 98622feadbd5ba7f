package vn.com.cyretro.qlnhcom.mobile.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Class tiện ích cho bàn phím thiết bị
 */
public class KeyboardUtils {
    /**
     * API dùng để ẩn bàn phím trên activity
     */
    public static void hideKeyboard(Activity activity) {
        // If nothing has focus, the view is null and the keyboard is left as it is.
        View view = activity.getCurrentFocus();
        KeyboardUtils.hideSoftInput(activity, view);
    }

    /**
     * API dùng để ẩn bàn phím trên view
     */
    public static void hideSoftInput(Context context, View view) {
        if (context != null && view != null) {
            try {
                // Exceptions from the input method service are logged and not rethrown.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * API dùng để ẩn bàn phím với delay
     */
    public static void hideKeyboardDelayed(final Activity activity) {
        // Waits 200 ms before hiding, so a focus change that is still pending is applied first.
        // The Handler is bound to the calling thread's looper, so this must be called from a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hideKeyboard(activity);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }, 200);
    }

    /**
     * API dùng để ẩn bàn phím trên view với delay
     */
    public static void hideSoftInputDelayed(final Activity activity, final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput(activity, view);
            }
        }, 200);
    }

    /**
     * API dùng để hiển thị bàn phím
     */
    public static void showSoftInput(Context context, View view) {
        // The request is ignored when the view is null. A null context is not checked and will
        // throw.
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view is given focus first so the input method has a target to attach to.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * API dùng để hiển thị bàn phím với thời gian delay 200ms
     */
    public static void showSoftInputDelayed(final Context context, final View view) {
        showSoftInputAfterDelay(context, view, 200);
    }

    /**
     * API dùng để hiển thị bàn phím với thời gian delay truyền vào
     */
    public static void showSoftInputAfterDelay(final Context context, final View view, long delay) {
        // The context and view are held until the delay ends and are used even if the screen has
        // closed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(context, view);
            }
        }, delay);
    }
}
