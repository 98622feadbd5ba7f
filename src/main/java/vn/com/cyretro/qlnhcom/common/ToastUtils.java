package vn.com.cyretro.qlnhcom.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import vn.com.cyretro.qlnhcom.controller.MyApplication;

/**
 * Hiển thị nhanh một thông báo Toast (dùng cho thông tin kiểm tra, thời gian xử lý)
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Hiển thị nội dung trên luồng giao diện
     */
    public static void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hiển thị khoảng thời gian xử lý, ví dụ "1234 ms" (chỉ bản gỡ lỗi)
     */
    public static void showAmountToast(long milliseconds) {
        if (AppConfig.isDebug) {
            showToast(milliseconds + " ms");
        }
    }
}
