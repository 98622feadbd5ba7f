/*
 * Paints a filled zigzag shape in one colour across the view's full height. The colour comes from
 * the first styled attribute, with white when it is absent, and setColor can replace it with a
 * parsed colour string.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import vn.com.cyretro.qlnhcom.ResourceStyleables;

public class InvoiceDraftRightView extends View {
    private int backgroundColor;

    public InvoiceDraftRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceStyleables.OrderBottomAttribute, 0, 0);
        if (a.hasValue(0)) {
            backgroundColor = a.getColor(0, Color.parseColor("#ffffff"));
        } else {
            backgroundColor = Color.parseColor("#ffffff");
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Paint p = new Paint() {
            {
                setStyle(Paint.Style.FILL);
                setColor(backgroundColor);
            }
        };
        Path path = new Path();
        // Adding 10 to the count of width-sized steps makes the zigzag run past the bottom edge.
        // For example, width 20 and height 100 give cnt 15, so the last vertex sits at y 300.
        int cnt = height / width + 10;
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(0, width);
        // Each pass adds a right vertex at y = i*width and a left vertex at y = (i+1)*width,
        // continuing the pattern started above.
        for (int i = 2; i < cnt; i += 2) {
            path.lineTo(width, i * width);
            path.lineTo(0, (i + 1) * width);
        }
        canvas.drawPath(path, p);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised string. The new value
     * is used from the next onDraw.
     */
    public void setColor(String color) {
        backgroundColor = Color.parseColor(color);
    }

}
