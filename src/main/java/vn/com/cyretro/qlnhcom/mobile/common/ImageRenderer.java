package vn.com.cyretro.qlnhcom.mobile.common;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hiệu ứng khi chạm vào nút/ảnh/dòng: view mờ đi khi đang nhấn và trở lại khi nhả tay.
 * Sự kiện chạm không bị giữ lại nên OnClickListener của view vẫn chạy.
 */
public final class ImageRenderer {

    /**
     * Độ trong suốt khi đang nhấn
     */
    private static final float PRESSED_ALPHA = 0.5f;

    private ImageRenderer() {
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void render(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(PRESSED_ALPHA);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
