package vn.com.cyretro.qlnhcom.common;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Hiển thị văn bản HTML và liên kết bấm được trong TextView
 */
public final class TextHtmlHelper {

    /**
     * Sự kiện bấm vào đoạn văn bản được gắn bằng setClickableSpan
     */
    public interface onClickListener {
        void onClick();
    }

    private TextHtmlHelper() {
    }

    /**
     * Thẻ liên kết HTML: <a href="url">text</a>
     */
    public static String buildLinkHtml(String url, String text) {
        return "<a href=\"" + url + "\">" + text + "</a>";
    }

    /**
     * Gán nội dung HTML cho TextView, các liên kết bấm được
     */
    @SuppressWarnings("deprecation")
    public static void setHtmlText(TextView textView, String html) {
        textView.setText(Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Gán text cho TextView, đoạn [start, end) bấm được và gọi listener
     */
    public static void setClickableSpan(TextView textView, Spanned text, final onClickListener listener, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        if (start >= 0 && end <= spannable.length() && start < end) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Thay các liên kết (URLSpan) trong TextView bằng liên kết không gạch chân, vẫn mở được khi bấm
     */
    public static void replaceTextViewUrlSpans(TextView textView) {
        SpannableString spannable = new SpannableString(textView.getText());
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            spannable.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
