package vn.com.cyretro.qlnhcom.view.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.TableShape;
import vn.com.cyretro.qlnhcom.enums.TableStatusType;
import vn.com.cyretro.qlnhcom.object.MapObject;

/**
 * One table of the table map: a circle or a rounded square (from the MapObject's table type)
 * filled with the colour of its status (serving, booked, free), with a thick ring while it is
 * selected. A tap is reported to the OnTableClickListener with the table's MapObject.
 */
public class TableShapeView extends View {

    public interface OnTableClickListener {
        void onTableClick(TableShapeView tableShapeView, MapObject mapObject);
    }

    private final MapObject mapObject;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float shapeWidth;
    private float shapeHeight;
    private OnTableClickListener tableClickListener;

    public TableShapeView(Context context, MapObject mapObject) {
        super(context);
        this.mapObject = mapObject;
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(MISACommon.dpToPx(3));
        borderPaint.setColor(ContextCompat.getColor(context, R.color.color_orange));
        setWillNotDraw(false);
    }

    public static TableShapeView create(Context context, MapObject mapObject) {
        TableShapeView view = new TableShapeView(context, mapObject);
        view.setSelected(mapObject != null && mapObject.isIsSelected());
        return view;
    }

    public String getTableId() {
        return mapObject != null ? mapObject.getMapObjectID() : null;
    }

    public String getTableName() {
        return mapObject != null ? mapObject.getMapObjectName() : "";
    }

    public int getCapacity() {
        return mapObject != null ? mapObject.getCapacity() : 0;
    }

    public float getAngle() {
        return mapObject != null ? (float) mapObject.getAngle() : 0f;
    }

    /**
     * Size in pixels the shape is drawn at; the view's layout size is set by its parent.
     */
    public void setSize(float width, float height) {
        this.shapeWidth = width;
        this.shapeHeight = height;
        invalidate();
    }

    public void setOnTableClickListener(OnTableClickListener listener) {
        this.tableClickListener = listener;
    }

    @Override
    public boolean performClick() {
        // A tap goes to the table listener when there is one, else to the plain click listener: the
        // map binds both to a select toggle, so telling both would select and deselect at once.
        if (tableClickListener != null) {
            tableClickListener.onTableClick(this, mapObject);
            return true;
        }
        return super.performClick();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    private int getStatusColor() {
        TableStatusType status = mapObject != null ? mapObject.getEStatus() : TableStatusType.EMPTY;
        switch (status) {
            case SERVING:
                return ContextCompat.getColor(getContext(), R.color.diagram_serving);
            case BOOKING:
                return ContextCompat.getColor(getContext(), R.color.diagram_booking);
            default:
                return ContextCompat.getColor(getContext(), R.color.diagram_empty);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() > 0 ? getWidth() : shapeWidth;
        float h = getHeight() > 0 ? getHeight() : shapeHeight;
        if (w <= 0 || h <= 0) {
            return;
        }
        float inset = borderPaint.getStrokeWidth() / 2f;
        rect.set(inset, inset, w - inset, h - inset);
        fillPaint.setColor(getStatusColor());
        boolean circle = mapObject == null || mapObject.getETableType() != TableShape.SQUARE;
        if (circle) {
            canvas.drawOval(rect, fillPaint);
            if (isSelected()) {
                canvas.drawOval(rect, borderPaint);
            }
        } else {
            float radius = Math.min(w, h) / 8f;
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            if (isSelected()) {
                canvas.drawRoundRect(rect, radius, radius, borderPaint);
            }
        }
    }
}
