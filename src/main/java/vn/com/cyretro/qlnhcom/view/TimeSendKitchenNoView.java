package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Round badge with the number of the kitchen round an order line was sent in; its colour is set
 * per round by the caller.
 */
public class TimeSendKitchenNoView extends AppCompatTextView {

    private final GradientDrawable background = new GradientDrawable();

    public TimeSendKitchenNoView(Context context) {
        super(context);
        init();
    }

    public TimeSendKitchenNoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeSendKitchenNoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.GRAY);
        setBackground(background);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setSingleLine(true);
    }

    /**
     * The round number shown in the badge.
     */
    public void setValue(int value) {
        setText(String.valueOf(value));
    }

    /**
     * Colour (not a resource id) of the badge.
     */
    public void setTimesBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keep the badge round: square of the larger side.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
}
