package vn.com.cyretro.qlnhcom.module.assistant.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that can show its text as if typed: after setText, animateText shows it one
 * character at a time.
 */
public class TypeWriter extends AppCompatTextView {

    private static final long CHARACTER_DELAY = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The whole text to type; set by setText (also during construction, before the fields).
     */
    private CharSequence fullText;
    private int index;

    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            index++;
            TypeWriter.super.setText(fullText.subSequence(0, Math.min(index, fullText.length())), BufferType.NORMAL);
            if (index < fullText.length()) {
                handler.postDelayed(characterAdder, CHARACTER_DELAY);
            }
        }
    };

    public TypeWriter(Context context) {
        super(context);
    }

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeWriter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A new text stops a typing still running.
        if (handler != null) {
            handler.removeCallbacks(characterAdder);
        }
        fullText = text != null ? text : "";
        super.setText(text, type);
    }

    /**
     * Types the current text again from its first character.
     */
    public void animateText() {
        handler.removeCallbacks(characterAdder);
        if (fullText == null) {
            fullText = getText();
        }
        index = 0;
        super.setText("", BufferType.NORMAL);
        handler.postDelayed(characterAdder, CHARACTER_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(characterAdder);
        super.onDetachedFromWindow();
    }
}
