package vn.com.cyretro.qlnhcom.mobile.common;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Chống bấm liên tiếp: khi một view được bấm, view bị khóa (setEnabled(false)) trong một khoảng
 * thời gian rồi tự mở lại. Các hàm khác tên dưới đây đều làm việc này với khoảng thời gian truyền vào
 * (hằng số là số mili giây).
 */
public class ViewClickHelper {

    /**
     * Thời gian khóa mặc định (ms)
     */
    public static final int DEFAULT_DELAY = 1000;
    public static final int CLICK_DELAY = DEFAULT_DELAY;
    public static final int CLICK_INTERVAL = DEFAULT_DELAY;
    public static final int DEFAULT_INTERVAL = DEFAULT_DELAY;
    public static final int defaultDelay = DEFAULT_DELAY;
    public static final int clickDelay = DEFAULT_DELAY;
    public static final int clickInterval = DEFAULT_DELAY;
    public static final int CLICK_KEY = DEFAULT_DELAY;
    public static final int DEFAULT_MODE = DEFAULT_DELAY;
    public static final int defaultMode = DEFAULT_DELAY;
    public static final int DEFAULT_TYPE = DEFAULT_DELAY;
    public static final int TYPE_NORMAL = DEFAULT_DELAY;
    public static final int TYPE_OK = DEFAULT_DELAY;
    public static final int DEFAULT_EFFECT = DEFAULT_DELAY;
    public static final int CLICK_EFFECT = DEFAULT_DELAY;
    public static final int defaultClickEffect = DEFAULT_DELAY;
    public static final int effect = DEFAULT_DELAY;

    /**
     * Khóa ngắn (ms)
     */
    public static final int SHORT_DELAY = 500;

    /**
     * Khóa dài (ms), dùng cho thao tác lưu
     */
    public static final int LONG_DELAY = 2000;
    public static final int SAVE_DELAY = LONG_DELAY;

    /**
     * Thời điểm lần bấm được chấp nhận gần nhất (isClickAllowed)
     */
    private static long lastClickTime;

    private ViewClickHelper() {
    }

    /**
     * Khóa view trong delayMillis mili giây rồi mở lại
     */
    public static void preventDoubleClick(final View view, int delayMillis) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, delayMillis);
    }

    public static void preventDoubleClick(View view) {
        preventDoubleClick(view, DEFAULT_DELAY);
    }

    public static void preventMultiClick(View view) {
        preventDoubleClick(view, DEFAULT_DELAY);
    }

    public static void handleViewClick(View view) {
        preventDoubleClick(view, DEFAULT_DELAY);
    }

    public static void onViewClicked(View view) {
        preventDoubleClick(view, DEFAULT_DELAY);
    }

    public static void onViewClick(View view) {
        preventDoubleClick(view, DEFAULT_DELAY);
    }

    public static void checkDoubleClick(View view) {
        preventDoubleClick(view, DEFAULT_DELAY);
    }

    public static void guard(View view) {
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
