package vn.com.cyretro.qlnhcom.common;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Tiện ích cho TextView/EditText
 */
public final class TextViewUtils {

    private TextViewUtils() {
    }

    /**
     * TextView có nội dung khác khoảng trắng
     */
    public static boolean hasText(TextView textView) {
        return textView != null && textView.getText() != null
                && !TextUtils.isEmpty(textView.getText().toString().trim());
    }
}
