/*
 * An image view that sizes itself to a 4:3 width-to-height ratio from the width it is offered,
 * ignoring the offered height.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GoodImageView extends androidx.appcompat.widget.AppCompatImageView  {

    public GoodImageView(Context context) {
        super(context);
    }
    // Keeps a 4:3 aspect ratio based on the measured width.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the image view finishes its own measuring, then its result is
        // overwritten.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division truncates, so a width of 301 gives a height of 225.
        int height = width * 3 / 4;
        setMeasuredDimension(width, height);
    }
    public GoodImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public GoodImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
