/*
 * Shows tables on a map whose coordinates are given in an 1100 by 600 design space, scaled to the
 * view's size, with a name and capacity label centered over each table. Each TABLE-type MapObject
 * becomes a TableShapeView child placed by multiplying its design geometry by scale, which
 * fitToSize derives from the measured size, and gets a TableLabelView at the same index in a
 * parallel list. Labels are centered from the tables' laid-out bounds, so they are repositioned
 * after layout changes and after rescaleTables. In dialog mode, taps run selectTable, which
 * toggles selection flags on the MapObject and its view, keeps selectedObjects in step and checks
 * the tap against selectedOriginal, a snapshot taken in setListSelecteds. loadMapObjects runs
 * syncSelection on the lists already stored by setListMapObjects and setListSelecteds, so those
 * setters must be called first for the flags to be synced.
 */
package vn.com.cyretro.qlnhcom.view.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.TableStatusType;
import vn.com.cyretro.qlnhcom.enums.MapObjectType;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class TableMapView extends FrameLayout {

    /**
     * Tables in insertion order; entry i pairs with entry i of tableLabels, and repositionLabels
     * relies on that pairing.
     */
    private List<TableShapeView> tableShapes;

    /**
     * Labels parallel to tableShapes, appended by addTableLabel right after their table.
     */
    private List<TableLabelView> tableLabels;

    /**
     * Fitted map size in pixels, recomputed by fitToSize from the 1100 by 600 design size.
     */
    private float mapWidth = 1100f;
    private float mapHeight = 600f;
    /**
     * Pixels per design unit: createTable multiplies MapObject geometry by it, and unscaleX and
     * unscaleY divide by it.
     */
    private float scale = 1f;

    private Paint paint;

    private TableShapeView.OnTableClickListener tableClickListener;
    private List<MapObject> mapObjects, selectedObjects;

    private boolean dialogMode;

    /**
     * Deep copy of the list given to setListSelecteds; selectTable uses it to tell tables selected
     * on entry from newly tapped ones.
     */
    private List<MapObject> selectedOriginal = new ArrayList<>();

    private OnClickMapObject mapObjectClickListener;

    /**
     * When true, setListMapObjects clears every incoming selection flag, and in move-table mode
     * syncSelection clears flags instead of marking them.
     */
    private boolean showInFirst = true;

    /**
     * Move-table mode: setListSelecteds empties the working selection, and syncSelection follows
     * showInFirst.
     */
    private boolean showInMoveTable;

    public TableMapView(Context context) {
        super(context);
        init(context);
    }

    public TableMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TableMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Added after its table so it draws above it; addTable calls this right after adding the
     * table, which keeps both lists the same length unless this throws.
     */
    private void addTableLabel(TableShapeView table) {
        try {
            final TableLabelView label = new TableLabelView(getContext(), table.getTableName(), table.getCapacity());
            label.setVisibility(View.INVISIBLE);
            tableLabels.add(label);
            addView(label);

            positionLabel(table, label);
            label.setTextColor(Color.WHITE);

            // Hiện sau khi render xong
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        label.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Fits the 1100 by 600 design area inside the given size without changing its aspect ratio and
     * sets scale to the limiting ratio; a zero or negative size falls back to the design size at
     * scale 1.
     */
    private void fitToSize(int availableWidth, int availableHeight) {
        // Nếu chưa có kích thước hợp lệ, dùng mặc định
        if (availableWidth <= 0 || availableHeight <= 0) {
            mapWidth = 1100f;
            mapHeight = 600f;
            scale = 1f;
            return;
        }

        float widthRatio = (float) availableWidth / 1100f;
        float heightRatio = (float) availableHeight / 600f;

        float aspectRatio = (float) availableWidth / availableHeight;
        float designRatio = 1100f / 600f; // 1.833

        // A wider area is limited by height. For 2200 by 600 the ratio 3.67 exceeds 1.83, giving
        // scale 1 and a 1100 by 600 map; for 1650 by 1200 the ratio 1.375 takes the else branch,
        // giving scale 1.5 and a 1650 by 900 map.
        if (aspectRatio > designRatio) {
            mapHeight = availableHeight;
            mapWidth = availableHeight * designRatio;
            scale = heightRatio;
        } else {
            mapWidth = availableWidth;
            mapHeight = availableWidth / designRatio;
            scale = widthRatio;
        }

        // Đảm bảo map không vượt quá kích thước available
        if (mapWidth > availableWidth) mapWidth = availableWidth;
        if (mapHeight > availableHeight) mapHeight = availableHeight;

        // Đảm bảo scale hợp lệ
        if (scale <= 0) scale = 1f;
    }

    /**
     * Linear search by id; loadMapObjects uses it to skip objects that already have a table.
     */
    private TableShapeView findTableById(String id) {
        for (TableShapeView s : tableShapes) {
            if (s.getTableId().equals(id)) return s;
        }
        return null;
    }

    private void init(Context context) {
        try {
            tableShapes = new ArrayList<>();
            tableLabels = new ArrayList<>();
            mapObjects = new ArrayList<>();
            selectedObjects = new ArrayList<>();
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            setWillNotDraw(false); // QUAN TRỌNG: để onDraw hoạt động

            setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Sets up two paths. A plain click selects the table and then notifies mapObjectClickListener
     * with the current dialogMode. The OnTableClickListener callback selects the bound mapObject,
     * not the one passed in, and then forwards to tableClickListener.
     */
    private void bindTableListeners(TableShapeView table, final MapObject mapObject) {
        try {
            table.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTable(table, mapObject);
                    if (mapObjectClickListener != null)
                        mapObjectClickListener.onClick(mapObject, table, dialogMode);
                }
            });

            // Replaces whatever listener addTable set, so for tables from createTable the
            // tableClickListener is reached only through this wrapper.
            table.setOnTableClickListener(new TableShapeView.OnTableClickListener() {
                @Override
                public void onTableClick(TableShapeView s, MapObject mapObjectTable) {
                    selectTable(s, mapObject);
                    if (tableClickListener != null) {
                        tableClickListener.onTableClick(s, mapObject);
                    }


                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


    /**
     * Recenters each label over the table at the same index, and does nothing while the two lists
     * differ in length, since pairing by index would then mismatch.
     */
    private void repositionLabels() {
        try {
            if (tableShapes.size() != tableLabels.size()) {
                // Danh sách nhãn chưa khớp với danh sách bàn
                return;
            }

            boolean inLayout = isInLayout();
            for (int i = 0; i < tableShapes.size(); i++) {
                // During a layout pass the setLayoutParams call in positionLabel would request
                // layout again, so positioning is posted to run after the pass.
                if (inLayout) {
                    final TableShapeView t = tableShapes.get(i);
                    final TableLabelView l = tableLabels.get(i);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            positionLabel(t, l);
                        }
                    });
                } else {
                    positionLabel(tableShapes.get(i), tableLabels.get(i));
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    // syncSelection: logic những bàn đang được chọn
    private void syncSelection() {
        // Sets the flag of each object in mapObjects whose id matches an entry of selectedObjects.
        // It only sets flags to true, so other objects keep their flags; with selected ids [B] and
        // objects [A, B, C], only B is set.
        try {
            // In move-table mode with showInFirst set, every flag is cleared and selectedObjects
            // is not consulted.
            if (showInMoveTable) {
                if (!showInFirst) {
                    for (MapObject selected : selectedObjects) {
                        for (MapObject object : mapObjects) {
                            if (!selected.getMapObjectID().equals(object.getMapObjectID())) {
                            } else {
                                object.setIsSelected(true);
                                break;
                            }
                        }
                    }
                } else {
                    if (mapObjects != null) {
                        for (MapObject object : mapObjects) {
                            object.setIsSelected(false);
                        }
                    }
                }

            } else {
                if (selectedObjects != null && mapObjects != null) {
                    for (MapObject selected : selectedObjects) {
                        for (MapObject object : mapObjects) {
                            if (!selected.getMapObjectID().equals(object.getMapObjectID())) {
                            } else {
                                object.setIsSelected(true);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Centers the label on the table's current bounds. A table at left 100, top 50, sized 80 by 60
     * has its center at (140, 80), so a 40 by 20 label gets margins 120 and 70. A table not yet
     * laid out has zero bounds, so this is run again after layout.
     */
    private void positionLabel(TableShapeView table, TableLabelView label) {
        try {
            // Đo kích thước label
            label.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            int labelW = label.getMeasuredWidth();
            int labelH = label.getMeasuredHeight();

            // Lấy vị trí và kích thước bàn
            int tableLeft = table.getLeft();
            int tableTop = table.getTop();
            int tableWidth = table.getWidth();
            int tableHeight = table.getHeight();

            // Tính vị trí trung tâm bàn
            int tableCenterX = tableLeft + tableWidth / 2;
            int tableCenterY = tableTop + tableHeight / 2;

            // Tính vị trí label để nằm giữa bàn
            int labelLeft = tableCenterX - labelW / 2;
            int labelTop = tableCenterY - labelH / 2;

            // Nếu label chưa có LayoutParams hoặc vị trí thay đổi → cập nhật
            FrameLayout.LayoutParams params = (LayoutParams) label.getLayoutParams();
            // New params are set only when the margins change, because each setLayoutParams call
            // requests a layout.
            if (params == null || params.leftMargin != labelLeft || params.topMargin != labelTop) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = labelLeft;
                params.topMargin = labelTop;
                label.setLayoutParams(params);
            }

            // ĐẢM BẢO LABEL LUÔN NẰM TRÊN BÀN (Z-ORDER)
            label.bringToFront();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * A table that already holds FrameLayout params keeps its position; createTable always sets
     * such params before addTable runs this.
     */
    private void centerTable(TableShapeView table) {
        if (table == null) return;

        try {
            // Nếu đã có LayoutParams hợp lệ, không can thiệp
            if (table.getLayoutParams() instanceof LayoutParams) return;

            int width = getWidth();
            int height = getHeight();
            int tableWidth = table.getWidth();
            int tableHeight = table.getHeight();

            LayoutParams params = new LayoutParams(tableWidth, tableHeight);
            // For a 1000 by 600 map and a 200 by 100 table the margins are 400 and 250.
            params.leftMargin = (width - tableWidth) / 2;
            params.topMargin = (height - tableHeight) / 2;
            table.setLayoutParams(params);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }


    }

    /**
     * The table goes into tableShapes before addTableLabel appends its label, so both lists grow
     * together and can be paired by index.
     */
    public void addTable(TableShapeView table) {
        // Thêm table vào map, nếu không có vị trí cụ thể thì đặt giữa
        if (table != null) {
            try {
                tableShapes.add(table);
                table.setClickable(true);
                addView(table);
                addTableLabel(table);
                if (tableClickListener != null) {
                    table.setOnTableClickListener(tableClickListener);
                }
                centerTable(table);

                // Apply rotation
                if (table.getAngle() != 0) {
                    table.setRotation(table.getAngle());
                }

            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }
    }

    /**
     * Builds a table view from design-unit geometry. Width 100 and left 200 at scale 1.5 become
     * 150 pixels wide with leftMargin 300, and the int casts drop fractions. Returns null if
     * anything throws.
     */
    public TableShapeView createTable(MapObject mapObject) {
        try {
            // Tạo và thêm bàn mới theo vị trí của mapObject
            float baseWidth = (float) mapObject.getWidth();
            float baseHeight = (float) mapObject.getHeight();

            float basePosX = (float) mapObject.getLeftPosition();
            float basePosY = (float) mapObject.getTopPosition();

            float rotation = (float) mapObject.getAngle();

            // If scale is not positive, it is recomputed from the current size, or set to 1 when
            // the view has no size yet.
            if (scale <= 0) {
                if (getWidth() > 0 && getHeight() > 0) {
                    fitToSize(getWidth(), getHeight());
                } else {
                    scale = 1f;
                }
            }

            float scaleWidth = baseWidth * scale;
            float scaleHeight = baseHeight * scale;
            float posX = basePosX * scale;
            float posY = basePosY * scale;

            TableShapeView table = TableShapeView.create(getContext(), mapObject);

            table.setClickable(true);
            table.setFocusable(true);
            table.setSize(scaleWidth, scaleHeight);

            // Set layout params sau khi có kích thước
            LayoutParams params = new LayoutParams((int) scaleWidth, (int) scaleHeight);
            params.leftMargin = (int) posX;
            params.topMargin = (int) posY;

            table.setLayoutParams(params);
            table.setRotation(rotation);

            // Thêm vào
            addTable(table);
            // Must come after addTable, because addTable may install tableClickListener directly
            // and this call replaces it with the selecting wrapper.
            bindTableListeners(table, mapObject);
            return table;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }

    }

    /**
     * Returns a copy, so callers cannot add or remove entries of the internal list; the views
     * themselves are shared.
     */
    public List<TableShapeView> getAllTables() {
        return new ArrayList<>(tableShapes);
    }

    /**
     * Inverse of the scaling in createTable: pixel 300 at scale 1.5 gives 200 design units.
     */
    public float unscaleX(float scaledX) {
        return scaledX / scale;
    }

    public float unscaleY(float scaledY) {
        return scaledY / scale;
    }

    /**
     * Same search as findTableById, but any exception during the search is logged and the result
     * is null.
     */
    public TableShapeView getTableById(String tableId) {
        try {
            for (TableShapeView table : tableShapes) {
                if (table.getTableId().equals(tableId)) {
                    return table;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Moves and resizes every table from its laid-out pixel bounds to the scale fitted to the new
     * size; a zero or negative size is ignored.
     */
    public void rescaleTables(int newWidth, int newHeight) {
        if (newWidth <= 0 || newHeight <= 0) {
            return;
        }

        try {
            float oldScale = scale;
            // Computes the new scale first. The conversion below divides by the old scale and
            // then multiplies by this new one.
            fitToSize(newWidth, newHeight);


            // Changes under 0.1 return early only when tables exist, and by then scale already
            // holds the new value while the tables keep their pixel geometry. With no tables the
            // method goes on to post relabeling and request layout.
            if (Math.abs(oldScale - scale) < 0.1f && !tableShapes.isEmpty()) {
                return;
            }

            // Read before the loop, because each setLayoutParams call below requests layout and
            // would otherwise change these flags.
            boolean layoutRequested = isLayoutRequested();
            boolean inLayout = isInLayout();

            for (TableShapeView table : tableShapes) {
                if (table != null) {
                    try {
                        String tableId = table.getTableId();
                        String tableName = table.getTableName();

                        // Uses the laid-out bounds, not the params. Left 300 at oldScale 1.5 is
                        // 200 design units, which becomes 200 pixels at a new scale of 1.0.
                        int currentWidth = table.getWidth();
                        int currentHeight = table.getHeight();
                        int currentLeft = table.getLeft();
                        int currentTop = table.getTop();

                        // Chuyển về unscale (tọa độ gốc)
                        float unscaledLeft = currentLeft / oldScale;
                        float unscaledTop = currentTop / oldScale;
                        float unscaledWidth = currentWidth / oldScale;
                        float unscaledHeight = currentHeight / oldScale;

                        // Tính kích thước mới
                        float newLeft = unscaledLeft * scale;
                        float newTop = unscaledTop * scale;
                        float scaledWidth = unscaledWidth * scale;
                        float scaledHeight = unscaledHeight * scale;

                        // The cast relies on the FrameLayout params that children of this
                        // FrameLayout carry.
                        LayoutParams lp = (LayoutParams) table.getLayoutParams();

                        lp.width = (int) scaledWidth;
                        lp.height = (int) scaledHeight;
                        lp.leftMargin = (int) newLeft;
                        lp.topMargin = (int) newTop;
                        table.setLayoutParams(lp);

                        table.setSize(scaledWidth, scaledHeight);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            }

            // Cập nhật labels (asynchronous)
            post(new Runnable() {
                @Override
                public void run() {
                    // Labels are centered from the tables' laid-out bounds, so they are
                    // repositioned in a posted task rather than from the params just set.
                    repositionLabels();
                }
            });

            // Tối ưu requestLayout (tránh layout requests liên tiếp)
            if (!layoutRequested && !inLayout) {
                requestLayout();
            }

            invalidate();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only a change in this view's own bounds triggers relabeling.
        if (changed) {
            try {
                // Sử dụng post để tránh gọi layout lồng nhau
                post(new Runnable() {
                    @Override
                    public void run() {
                        repositionLabels();
                    }
                });
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full spec size whatever the mode and refits scale on every measure pass; a
        // size of 0 leaves the view at 0 pixels and resets scale to 1.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //  Đảm bảo có kích thước hợp lệ
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Because scale is updated here without moving the tables, a following rescaleTables with
        // the same size sees no change and returns early once tables exist.
        fitToSize(width, height);
        setMeasuredDimension(width, height);
    }

    /**
     * Creates a table for each TABLE-type object whose id has no table yet, so loading the same
     * list again adds nothing. In dialog mode, syncSelection first runs on the lists stored by
     * setListMapObjects and setListSelecteds, not on this argument.
     */
    public void loadMapObjects(List<MapObject> mapObjects) {
        try {
            if (dialogMode) {
                syncSelection();
            }
            if (mapObjects != null) {
                for (MapObject mapObject : mapObjects) {
                    if (mapObject.getEMapObjectType() == MapObjectType.TABLE) {
                        if (findTableById(mapObject.getMapObjectID()) != null) continue;
                        createTable(mapObject);
                    }

                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Empties both parallel lists and removes every child, tables and labels alike; the MapObject
     * and selection lists are left as they are.
     */
    public void clearTables() {
        try {
            tableShapes.clear();
            tableLabels.clear();
            removeAllViews();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A request made during a layout pass, as rescaleTables and repositionLabels can make, is
     * posted to a later message instead of being issued during the pass.
     */
    @Override
    public void requestLayout() {
        if (isInLayout()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        } else {
            super.requestLayout();
        }
    }

    /**
     * Does nothing outside dialog mode. A tapped table counts as originally selected when its id
     * is in selectedOriginal; the counter i reaches the list size only when no id matched, so ids
     * [A, B] and a tap on C give i = 2.
     */
    public void selectTable(TableShapeView table, final MapObject mapObject) {
        try {
            if (dialogMode) {
                // A table not in SERVING status, or any table when merging is allowed, can be
                // toggled; for an originally selected table the snapshot entry's flag changes
                // along with it.
                if (mapObject.getEStatus() != TableStatusType.SERVING || MainActivity.isOptionAllowMergeTable()) {
                    int i = 0;
                    for (MapObject selected : selectedOriginal) {
                        if (!mapObject.getMapObjectID().equals(selected.getMapObjectID())) {
                            i++;
                        } else {
                            if (mapObject.isIsSelected()) {
                                //Bỏ chọn bàn vừa chọn
                                mapObject.setIsSelected(false);
                                table.setSelected(false);
                                selected.setIsSelected(false);
                                updateSelectedList(mapObject);
                            } else {
                                // The area check compares against the current selection, not the
                                // snapshot, and blocks only selecting; deselecting in this method
                                // has no area check.
                                if (MISACommon.dbOptionValues.isApplySalePolicyByArea()
                                        && !MISACommon.isSameArea(selectedObjects, mapObject)) {
                                    //hiện thông báo k đc merge vì khác khu vực
                                    new ToastMessageDialog(getContext(), getContext().getString(R.string.notice_not_select_table_different_area)).show();
                                } else {
                                    //Chọn bàn vừa chọn nếu đủ điều kiện
                                    mapObject.setIsSelected(true);
                                    table.setSelected(true);
                                    selected.setIsSelected(true);
                                    updateSelectedList(mapObject);
                                }

                            }
                            break;
                        }
                    }
                    if (i == selectedOriginal.size()) {

                        if (!mapObject.isIsSelected()) {
                            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()
                                    && !MISACommon.isSameArea(selectedObjects, mapObject)) {
                                //hiện thông báo k đc merge vì khác khu vực
                                new ToastMessageDialog(getContext(), getContext().getString(R.string.notice_not_select_table_different_area)).show();
                            } else {
                                //Chọn bàn vừa chọn nếu đủ điều kiện
                                mapObject.setIsSelected(true);
                                table.setSelected(true);
                                updateSelectedList(mapObject);
                            }

                        } else {
                            mapObject.setIsSelected(false);
                            table.setSelected(false);
                            updateSelectedList(mapObject);
                        }
                    }
                } else {
                    // A serving table while merging is off: an originally selected one can be
                    // toggled, subject to the area check, while any other can only be deselected,
                    // and trying to select it shows the in-use message.
                    if (selectedOriginal != null) {
                        int i = 0;
                        for (MapObject selected : selectedOriginal) {
                            if (!mapObject.getMapObjectID().equals(selected.getMapObjectID())) {
                                i++;
                            } else {
                                if (!mapObject.isIsSelected()) {
                                    if (MISACommon.dbOptionValues.isApplySalePolicyByArea()
                                            && !MISACommon.isSameArea(selectedObjects, mapObject)) {
                                        //hiện thông báo k đc merge vì khác khu vực
                                        new ToastMessageDialog(getContext(), getContext().getString(R.string.notice_not_select_table_different_area)).show();
                                    } else {
                                        //Chọn bàn vừa chọn nếu đủ điều kiện
                                        mapObject.setIsSelected(true);
                                        table.setSelected(true);
                                        updateSelectedList(mapObject);
                                    }

                                } else {
                                    mapObject.setIsSelected(false);
                                    table.setSelected(false);
                                    updateSelectedList(mapObject);
                                }
                                break;
                            }
                        }
                        if (i == selectedOriginal.size()) {

                            if (mapObject.isIsSelected()) {
                                mapObject.setIsSelected(false);
                                table.setSelected(false);
                                updateSelectedList(mapObject);
                            } else {
                                // hiện thông báo bạn ko thể chọn bàn vì đang dc sd
                                new ToastMessageDialog(getContext(), String.format(getContext().getString(R.string.create_order_msg_table_is_used),
                                        mapObject.getMapObjectName())).show();
                            }
                        }
                    }
                }
                table.invalidate();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    //Truyền tất cả danh sách map
    public void setListMapObjects(List<MapObject> mapObjects) {
        // Stores the caller's list itself, so later flag changes from selectTable and
        // syncSelection are visible to the caller.
        try {
            if (showInFirst) {
                if (mapObjects != null) {
                    for (MapObject object : mapObjects) {
                        object.setIsSelected(false);
                    }
                }
            }
            this.mapObjects = mapObjects;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    public List<MapObject> getListMapObjects() {
        return mapObjects;
    }

    public List<MapObject> getListSelectedOriginal() {
        return selectedOriginal;
    }

    public List<MapObject> getListSelecteds() {
        return selectedObjects;
    }

    // Nhận danh sách bàn đã chọn truyền từ ngoài vào
    public void setListSelecteds(List<MapObject> selecteds) {
        // Keeps the caller's list as the working selection and a Gson round-trip copy as
        // selectedOriginal, so flag changes on the working objects do not alter the snapshot. A
        // null list keeps the previous snapshot.
        try {
            this.selectedObjects = selecteds;
            if (selecteds != null) {
                Gson gson = GsonHelper.getInstance();
                Type listType = new TypeToken<ArrayList<MapObject>>() {
                }.getType();
                selectedOriginal = gson.fromJson(gson.toJson(selecteds), listType);
            }
            if (showInMoveTable) {
                // Clearing comes after the copy, so in move-table mode the snapshot keeps the
                // entries while the working list, which is the caller's own list, starts empty.
                selectedObjects.clear();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setDialog(boolean dialog) {
        dialogMode = dialog;
    }

    /**
     * Installs the raw listener on every existing table, replacing the wrapper from
     * bindTableListeners, so those callbacks no longer pass through selectTable. Tables created
     * later get the wrapper again, and it forwards to this listener.
     */
    public void setOnTableClickListener(TableShapeView.OnTableClickListener listener) {
        try {
            this.tableClickListener = listener;
            for (TableShapeView table : tableShapes) {
                table.setOnTableClickListener(listener);
                table.setClickable(true); // Đảm bảo clickable
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setOnClickMapObject(OnClickMapObject mapObjectClickListener) {
        this.mapObjectClickListener = mapObjectClickListener;
    }

    public void setShowInMoveTable(boolean show) {
        this.showInMoveTable = show;
    }


    /**
     * Relies on the caller having set the flag already: a cleared flag removes the first entry
     * with the same id, and a set flag appends without checking for an existing entry.
     */
    public void updateSelectedList(MapObject mapObject) {
        try {
            if (!mapObject.isIsSelected()) {
                for (int i = 0; i < selectedObjects.size(); i++) {
                    if (mapObject.getMapObjectID().equals(selectedObjects.get(i).getMapObjectID())) {
                        selectedObjects.remove(i);
                        break;
                    }
                }
            } else {
                selectedObjects.add(mapObject);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * mode carries the value of dialogMode at the time of the click.
     */
    public interface OnClickMapObject {
        void onClick(MapObject mapObject, View v, boolean mode);
    }

    /**
     * Read by setListMapObjects and by syncSelection in move-table mode, so it must be set before
     * those calls.
     */
    public void setShowInfirst(boolean show) {
        showInFirst = show;
    }
}
