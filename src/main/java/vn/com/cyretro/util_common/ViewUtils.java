package vn.com.cyretro.util_common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewUtils {

    /**
     * Thời gian khóa mặc định (ms)
     */
    private static final int DEFAULT_DISABLE_TIME = 1000;

    /**
     * Khóa view (chống bấm liên tiếp) trong DEFAULT_DISABLE_TIME ms
     */
    public static void disableViewTemporary(View view) {
        disableViewTemporary(view, DEFAULT_DISABLE_TIME);
    }

    /**
     * Khóa view trong timeMillis ms rồi mở lại
     */
    public static void disableViewTemporary(final View view, int timeMillis) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, timeMillis);
    }

    /**
     * Hiện view, độ trong suốt tăng dần từ 0 đến 1 trong durationSeconds giây
     */
    public static void visibleWithFadeAnimation(View view, float durationSeconds) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration((long) (durationSeconds * 1000)).setListener(null);
    }

    /**
     * Mờ dần view trong durationSeconds giây rồi ẩn (GONE)
     */
    public static void goneWithFadeAnimation(final View view, float durationSeconds) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration((long) (durationSeconds * 1000)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
    }
}
