package vn.com.cyretro.qlnhcom.mobile.common;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import vn.com.cyretro.util_common.ViewUtils;

/**
 * Chống bấm liên tiếp: khi một view được bấm, view bị khóa (setEnabled(false)) trong một khoảng
 * thời gian rồi tự mở lại (ViewUtils.disableViewTemporary; hằng số là số mili giây).
 */
public class ViewClickHelper {

    /**
     * Thời gian khóa mặc định (ms)
     */
    public static final int DEFAULT_DELAY = 1000;

    /**
     * Khóa ngắn (ms)
     */
    public static final int SHORT_DELAY = 500;

    /**
     * Khóa dài (ms), dùng cho thao tác lưu
     */
    public static final int LONG_DELAY = 2000;

    /**
     * Thời điểm lần bấm được chấp nhận gần nhất (isClickAllowed)
     */
    private static long lastClickTime;

    private ViewClickHelper() {
    }

    /**
     * Khóa view trong delayMillis mili giây rồi mở lại
     */
    public static void preventDoubleClick(View view, int delayMillis) {
        ViewUtils.disableViewTemporary(view, delayMillis);
    }

    public static void preventDoubleClick(View view) {
        preventDoubleClick(view, DEFAULT_DELAY);
    }

    /**
     * Thêm chống bấm liên tiếp cho view: mỗi lần chạm, view bị khóa DEFAULT_DELAY ms sau khi
     * listener của nó chạy
     */
    public static void attachClickGuard(final View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && v.isEnabled()) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            preventDoubleClick(view, DEFAULT_DELAY);
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * true nếu từ lần bấm được chấp nhận trước đã qua DEFAULT_DELAY ms (lần bấm này được ghi nhận)
     */
    public static boolean isClickAllowed(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < DEFAULT_DELAY) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Ẩn bàn phím hệ thống đang mở cho view
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        KeyboardUtils.hideSoftInput(view.getContext(), view);
    }
}
