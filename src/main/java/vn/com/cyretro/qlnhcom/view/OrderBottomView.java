/*
 * Reads the fill colour once, when the view is built, and keeps it for every later draw. Measures
 * to 8 dp high unless the parent sets the height, and takes the width the parent offers. Each draw
 * rebuilds one closed path of teeth from the current width and height, and fills it. The tooth
 * count is rounded so the teeth fill the width exactly, with no partial tooth at the right end.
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
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Torn-paper edge under an order or bill: a row of small triangles filled with ob_color (white
 * by default) across the whole width, pointing down.
 */
public class OrderBottomView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept as a field and reset on each draw, so onDraw allocates no new path.
     */
    private final Path path = new Path();
    private int color = Color.WHITE;

    public OrderBottomView(Context context) {
        super(context);
        // With no attribute set the colour stays white.
        init(context, null);
    }

    public OrderBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OrderBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.OrderBottomAttribute, 0, 0);
            color = a.getColor(ResourceStyleables.OrderBottomAttribute_ob_color, Color.WHITE);
            a.recycle();
        }
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = MISACommon.dpToPx(8);
        // Under UNSPECIFIED this is 8 dp, under AT_MOST the smaller of 8 dp and the limit, and
        // under EXACTLY the parent's size.
        int height = resolveSize(defaultHeight, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout, or at zero size, there is nothing to draw.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Each tooth is twice as wide as it is high.
        float toothWidth = height * 2f;
        // Example: height 8 px and width 100 px give a first tooth width of 16, and 100 / 16 =
        // 6.25 rounds to 6 teeth, each then 16.67 px wide. A width under half a tooth rounds to 0,
        // so max keeps one tooth.
        int count = Math.max(1, Math.round(width / toothWidth));
        toothWidth = (float) width / count;
        path.reset();
        path.moveTo(0, 0);
        for (int i = 0; i < count; i++) {
            float left = i * toothWidth;
            // Tip of the tooth at the bottom edge, halfway across the tooth.
            path.lineTo(left + toothWidth / 2f, height);
            path.lineTo(left + toothWidth, 0);
        }
        // Closing runs back along the top edge to (0, 0), which makes the teeth one filled shape.
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
