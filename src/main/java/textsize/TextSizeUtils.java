package textsize;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Cỡ chữ và chữ đậm của phiếu in bếp/bar theo cài đặt cỡ chữ của máy in:
 * mã cỡ 1 = nhỏ, 2 = vừa (mặc định, cũng dùng cho mã khác), 3 = lớn.
 * Cỡ chữ in (print..., dùng cho view chụp thành ảnh in) tính bằng px theo khổ giấy máy in;
 * cỡ chữ xem trước (preview...) tính bằng sp.
 */
public final class TextSizeUtils {

    public static final int SIZE_SMALL = 1;
    public static final int SIZE_MEDIUM = 2;
    public static final int SIZE_LARGE = 3;

    /**
     * Bộ cỡ chữ của một mã cỡ
     */
    public static class TextStyle {
        // cỡ chữ in (px)
        public final float printTitleSize;
        public final float printHeaderSize;
        public final float printBodySize;
        public final float printTextSize;
        public final float printContentSize;
        // cỡ chữ xem trước trên màn hình (sp)
        public final float previewTitleSize;
        public final float previewTextSize;
        public final float previewContentSize;
        // tên khác của cỡ chữ in (px)
        public final float titleSize;
        public final float titleTextSize;
        public final float headerSize;
        public final float headerTextSize;
        public final float bodySize;
        public final float textSize;
        public final float normalSize;
        public final float contentSize;
        public final float contentTextSize;
        public final float viewSize;

        TextStyle(float printTitle, float printHeader, float printContent, float previewTitle, float previewContent) {
            printTitleSize = printTitle;
            printHeaderSize = printHeader;
            printBodySize = printContent;
            printTextSize = printContent;
            printContentSize = printContent;
            previewTitleSize = previewTitle;
            previewTextSize = previewContent;
            previewContentSize = previewContent;
            titleSize = printTitle;
            titleTextSize = printTitle;
            headerSize = printHeader;
            headerTextSize = printHeader;
            bodySize = printContent;
            textSize = printContent;
            normalSize = printContent;
            contentSize = printContent;
            contentTextSize = printContent;
            viewSize = printContent;
        }
    }

    private static final TextStyle SMALL = new TextStyle(22f, 20f, 18f, 14f, 10f);
    private static final TextStyle MEDIUM = new TextStyle(26f, 22f, 22f, 16f, 12f);
    private static final TextStyle LARGE = new TextStyle(32f, 26f, 26f, 18f, 14f);

    private TextSizeUtils() {
    }

    /**
     * Bộ cỡ chữ của mã cỡ sizeType
     */
    public static TextStyle getTextStyle(int sizeType) {
        switch (sizeType) {
            case SIZE_SMALL:
                return SMALL;
            case SIZE_LARGE:
                return LARGE;
            default:
                return MEDIUM;
        }
    }

    /**
     * Đặt cỡ chữ (px) cho view và mọi TextView bên trong
     */
    public static void applyTextSize(View view, float sizePx) {
        applySize(view, TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    /**
     * Đặt cỡ chữ xem trước (sp) cho view và mọi TextView bên trong
     */
    public static void applyPreviewTextSize(View view, float sizeSp) {
        applySize(view, TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /**
     * Đặt chữ đậm/thường cho mọi TextView trong view
     */
    public static void applyBold(View view, boolean bold) {
        if (view instanceof TextView) {
            setBold((TextView) view, bold);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyBold(group.getChildAt(i), bold);
            }
        }
    }

    /**
     * Đặt chữ đậm/thường cho các TextView có id trong viewIds nằm trong parent
     */
    public static void setBold(View parent, boolean bold, List<Integer> viewIds) {
        if (parent == null || viewIds == null) {
            return;
        }
        for (Integer id : viewIds) {
            View view = id != null ? parent.findViewById(id) : null;
            if (view instanceof TextView) {
                setBold((TextView) view, bold);
            }
        }
    }

    /**
     * Đặt chữ đậm/thường cho mọi TextView trong view trừ các view có id trong excludedIds
     */
    public static void applyBoldExcept(View view, boolean bold, List<Integer> excludedIds) {
        if (view == null || (excludedIds != null && view.getId() != View.NO_ID && excludedIds.contains(view.getId()))) {
            return;
        }
        if (view instanceof TextView) {
            setBold((TextView) view, bold);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyBoldExcept(group.getChildAt(i), bold, excludedIds);
            }
        }
    }

    private static void setBold(TextView textView, boolean bold) {
        Typeface typeface = textView.getTypeface();
        textView.setTypeface(Typeface.create(typeface, bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    private static void applySize(View view, int unit, float size) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(unit, size);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySize(group.getChildAt(i), unit, size);
            }
        }
    }
}
