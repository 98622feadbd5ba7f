/*
 * Draws one table as a square view: a filled rounded rectangle or circle in a color chosen by the
 * table's status, with its name and seat count centered inside. The constructors build the paints
 * and resolve the status colors once. setMapObject stores the object, picks the shape and asks for
 * a redraw, and onDraw reads the stored object on every pass. The shape fills scaleFactor of the
 * square, and text sizes follow the shape's size. Any error while drawing is logged and the rest
 * of that pass is skipped.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.TableStatusType;
import vn.com.cyretro.qlnhcom.object.MapObject;

public class CustomSingleTableView extends View {
    /**
     * The paints are shared across draws, and onDraw changes their colors, text sizes and
     * alignment each pass, so a setting left by one draw carries into the next unless it is set
     * again.
     */
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint labelPaint;
    private Paint subLabelPaint;

    /**
     * Resolved once in initPaints. Each color falls back to a fixed RGB value if its resource
     * lookup throws.
     */
    private int emptyColor;
    private int servingColor;
    private int bookingColor;
    private int primaryColor;

    // 1 = rounded rectangle, 2 = circle
    private int tableShape = 1;
    private MapObject mapObject;
    private boolean selected = false;
    /**
     * Stays null if the drawable lookup fails, and onDraw then draws a text glyph before the seat
     * count instead.
     */
    private Drawable chairIcon;
    /**
     * Part of the view's side taken by the table shape. With a width of 200 the shape is 150 wide
     * and starts at 25, leaving 25 on each side.
     */
    private float scaleFactor = 0.75f;

    // Forces a square view: height is measured exactly as the width.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is ignored, so the parent's height constraint never affects the
        // view's size.
        int squareHeightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, squareHeightMeasureSpec);
    }

    public CustomSingleTableView(Context context) {
        super(context);
        initPaints(context);
    }

    public CustomSingleTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    // Multiplies the RGB channels by the factor, keeping alpha.
    private int scaleColor(int color, float factor) {
        // Each channel is truncated toward zero. With factor 0.9 a red of 237 becomes 213.
        int r = Math.max((int)(Color.red(color) * factor), 0);
        int g = Math.max((int)(Color.green(color) * factor), 0);
        int b = Math.max((int)(Color.blue(color) * factor), 0);
        int a = Color.alpha(color);
        return Color.argb(a, r, g, b);
    }

    /**
     * Builds the four paints and resolves the icon and colors. Each resource lookup has its own
     * try, so one missing resource only falls back or nulls that single value.
     */
    private void initPaints(Context context) {
        try {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(2f);
            strokePaint.setColor(Color.WHITE);

            labelPaint = new Paint();
            labelPaint.setAntiAlias(true);
            labelPaint.setColor(Color.WHITE);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setTextSize(20f);
            labelPaint.setFakeBoldText(true);

            subLabelPaint = new Paint();
            subLabelPaint.setAntiAlias(true);
            subLabelPaint.setColor(Color.WHITE);
            subLabelPaint.setTextAlign(Paint.Align.CENTER);
            subLabelPaint.setTextSize(14f);

            try {
                chairIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_chair, null);
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            try {
                emptyColor = ContextCompat.getColor(context, R.color.diagram_empty);
            } catch (Exception e) {
                emptyColor = Color.rgb(112, 173, 71);
                MISACommon.logException(e);
            }
            try {
                servingColor = ContextCompat.getColor(context, R.color.diagram_serving);
            } catch (Exception e) {
                servingColor = Color.rgb(237, 125, 49);
                MISACommon.logException(e);
            }
            try {
                bookingColor = ContextCompat.getColor(context, R.color.diagram_booking);
            } catch (Exception e) {
                bookingColor = Color.rgb(91, 155, 213);
                MISACommon.logException(e);
            }
            try {
                primaryColor = ContextCompat.getColor(context, R.color.color_primary);
            } catch (Exception e) {
                primaryColor = Color.rgb(9, 115, 185);
                MISACommon.logException(e);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setMapObject has been given a non-null object.
        if (mapObject == null) {
            return;
        }
        try {
            TableStatusType status = mapObject.getEStatus();
            int baseColor;
            switch (status) {
                case EMPTY:
                    baseColor = emptyColor;
                    break;
                case SERVING:
                    baseColor = servingColor;
                    break;
                case BOOKING:
                    baseColor = bookingColor;
                    break;
                // Any status not listed is drawn in the empty color.
                default:
                    baseColor = emptyColor;
                    break;
            }
            fillPaint.setColor(baseColor);

            // The border is the fill darkened by 10%, so it shows against the fill without a
            // separate color setting.
            int strokeColor = scaleColor(baseColor, 0.9f);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(2.5f);

            float tableW = getWidth();
            float tableH = getHeight();
            float centerX = tableW / 2f;
            float centerY = tableH / 2f;

            // The shape is centered and sized from the current width and height, so the layout
            // follows any resize or setTableScaleFactor call on the next draw.
            float dw = tableW * scaleFactor;
            float dh = tableH * scaleFactor;
            float l = centerX - dw / 2f;
            float t = centerY - dh / 2f;

            if (tableShape == 2) {
                float radius = Math.min(dw, dh) / 2f;
                // The circle's radius is 5% more than half the smaller side. A 150 shape gets a
                // radius of 78.75, slightly past the square it is centered in.
                float shapeRadius = radius * 1.05f;
                canvas.drawCircle(centerX, centerY, shapeRadius, fillPaint);
                canvas.drawCircle(centerX, centerY, shapeRadius, strokePaint);
            } else {
                // Corners are rounded by 5% of the smaller side, which is 7.5 for a 150 shape.
                float cornerRadius = Math.min(dw, dh) * 0.05f;
                android.graphics.RectF rect = new android.graphics.RectF(l, t, l + dw, t + dh);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
            }

            String name = mapObject.getMapObjectName();
            String capacityStr = String.valueOf(mapObject.getCapacity());
            // Text is sized against a 75-pixel reference. A 150 shape doubles everything: 40 for
            // the name, 28 for the count, and a gap of 10.
            float scale = Math.min(dw, dh) / 75f;
            labelPaint.setTextSize(20f * scale);
            subLabelPaint.setTextSize(14f * scale);
            Paint.FontMetrics fmMain = labelPaint.getFontMetrics();
            // Line height runs from the font's top to its bottom, so it includes room for
            // ascenders and descenders.
            float textHeightMain = fmMain.bottom - fmMain.top;
            Paint.FontMetrics fmSub = subLabelPaint.getFontMetrics();
            float textHeightSub = fmSub.bottom - fmSub.top;
            float gap = 5f * scale;
            float totalHeight = textHeightMain + gap + textHeightSub;
            // The name line, the gap and the count line are centered together as one block inside
            // the shape's height.
            float startY = t + (dh - totalHeight) / 2f;
            // The baseline sits one line height below the block top, minus the descent. That
            // places the top of the name line at startY.
            float baselineMain = startY + textHeightMain - fmMain.bottom;
            // Alignment is set again because the icon branch leaves subLabelPaint left-aligned
            // after the previous draw.
            labelPaint.setTextAlign(Paint.Align.CENTER);
            subLabelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(name, centerX, baselineMain, labelPaint);
            // The count line's baseline lies one gap plus one count-line height below the name's
            // baseline.
            float baselineSub = baselineMain + gap + textHeightSub;
            if (chairIcon != null) {
                // The icon is 70% of the count line's height and rests on its baseline. The icon,
                // the padding and the text are centered together as one group.
                float iconSize = textHeightSub * 0.7f;
                float padding = 2f * scale;
                subLabelPaint.setTextAlign(Paint.Align.LEFT);
                float capacityTextWidth = subLabelPaint.measureText(capacityStr);
                float totalWidth = iconSize + padding + capacityTextWidth;
                float startX = centerX - totalWidth / 2f;
                float iconTop = baselineSub - iconSize;
                // The icon is tinted white to match the label text, whatever color the drawable
                // has.
                chairIcon.setTint(Color.WHITE);
                chairIcon.setBounds(Math.round(startX), Math.round(iconTop), Math.round(startX + iconSize), Math.round(iconTop + iconSize));
                chairIcon.draw(canvas);
                float textX = startX + iconSize + padding;
                canvas.drawText(capacityStr, textX, baselineSub, subLabelPaint);
            } else {
                subLabelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("\u2302 " + capacityStr, centerX, baselineSub, subLabelPaint);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A null object clears the table on the next draw. If the table type is null, the previous
     * shape is kept.
     */
    public void setMapObject(MapObject mapObject) {
        this.mapObject = mapObject;
        if (mapObject != null && mapObject.getETableType() != null) {
            switch (mapObject.getETableType()) {
                case CIRCLE:
                    tableShape = 2;
                    break;
                default:
                    tableShape = 1;
                    break;
            }
        }
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        // The View's own selected state is updated first, then a redraw is requested.
        super.setSelected(selected);
        this.selected = selected;
        invalidate();
    }

    public CustomSingleTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Only values above 0 and up to 1 are accepted. Anything else is ignored, and no redraw is
     * requested.
     */
    public void setTableScaleFactor(float scale) {
        if (scale > 0 && scale <= 1.0f) {
            scaleFactor = scale;
            invalidate();
        }
    }
}
