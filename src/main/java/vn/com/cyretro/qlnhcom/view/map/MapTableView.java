/*
 * Shows one table on the map as a content-sized view holding a bold, centred name label whose
 * background comes from TableDrawables, placed by scaling the MapObject's 960 by 480 design
 * position onto the base size. The view is its own touch listener. In edit mode, a quick tap
 * without a long press opens a three-entry menu whose choices go to IMapTableItemClick. A press
 * held 500 ms or moved more than 10 px instead drags the table, clamped within the base size, and
 * writes the position back to the MapObject, flagging it as edited.
 */
package vn.com.cyretro.qlnhcom.view.map;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import popup.MapActionPopup;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MapSettingActivity;
import vn.com.cyretro.qlnhcom.adapter.PopupMapAdapter;
import vn.com.cyretro.qlnhcom.business.TableDrawables;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ViewIdGenerator;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.map.MapAction;

/**
 * Phần tử bàn
 */
public class MapTableView extends RelativeLayout implements View.OnTouchListener {
    // Biến thực hiện kéo bàn
    private int dragOffsetX;
    /**
     * Raw touch minus the current margins, taken on ACTION_DOWN, so the table keeps its grip point
     * while dragged.
     */
    private int dragOffsetY;
    /**
     * Set by the 500 ms timer or by moving more than 10 px; it enables dragging and makes the next
     * tap clear the flag instead of opening the menu.
     */
    private boolean longPressed;
    private final MapObject mapObject;
    private TextView nameView;
    private GestureDetector gestureDetector;
    private final int baseWidth;
    private final int baseHeight;
    /**
     * Scale passed to TableDrawables when building the label background.
     */
    private final float tableScale;
    /**
     * Raw press position; each move measures its distance from here.
     */
    private int downX;
    private int downY;

    private IMapTableItemClick itemClickListener;
    /**
     * JSON snapshot of the MapObject taken in the constructor, before any drag changes it.
     */
    private String objectJson;

    public MapTableView(Context context, MapObject mapObject, int baseWidth, int baseHeight, float scale) {
        super(context);
        this.mapObject = mapObject;
        if (mapObject != null) {
            objectJson = GsonHelper.getGson().toJson(mapObject);
        }
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.tableScale = scale;
        init();
    }

    private void init() {
        try {
            setOnTouchListener(this);
            // Nhận biết chạm nhanh (single tap up)
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Example: baseWidth 1920 and design left 50 give a 100 px margin; division by 960.0
            // is done in floating point before truncation.
            params.leftMargin = (int) (mapObject.getLeftPosition() * baseWidth / 960.0);
            params.topMargin = (int) (mapObject.getTopPosition() * baseHeight / 480.0);

            nameView = new TextView(getContext());
            nameView.setId(ViewIdGenerator.generateId());
            nameView.setText(mapObject.getMapObjectName());
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            nameView.setTypeface(null, Typeface.BOLD);
            nameView.setTextSize(getResources().getInteger(R.integer.size_table_name));

            // refreshBackground posts its work, so the drawable is applied later on the label's
            // message queue, not during construction.
            refreshBackground();
            addView(nameView);

            setLayoutParams(params);
            // The view is tagged with the object's ID.
            setTag(mapObject.getMapObjectID());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị bảng menu ngữ cảnh
     */
    private void showActionMenu() {
        try {
            List<MapAction> actions = new ArrayList<>();
            // This entry is keyed by a literal resource number, and the click switch below matches
            // the same literal.
            actions.add(new MapAction(getContext().getString(R.string.table_template_map_table_setting), 2131231808));
            actions.add(new MapAction(getContext().getString(R.string.table_template_map_change), R.drawable.ic_map_change_table_template));
            actions.add(new MapAction(getContext().getString(R.string.table_template_map_cancel_table), R.drawable.ic_map_delete_table));
            MapActionPopup popup = new MapActionPopup(getContext(), actions);
            popup.setItemClickListener(new PopupMapAdapter.IMapActionItemClick() {
                @Override
                public void onDismiss() {
                    popup.dismiss();
                }

                @Override
                public void onMapActionItemClick(MapAction action) {
                    try {
                        switch (action.getResource()) {
                            case 2131231808: // Thiết lập bàn
                                if (itemClickListener != null) {
                                    itemClickListener.onSettingTable();
                                }
                                break;
                            case R.drawable.ic_map_change_table_template:   // Đổi mẫu bàn
                                if (itemClickListener != null) {
                                    itemClickListener.onChangeTableTemplate();
                                }
                                break;
                            case R.drawable.ic_map_delete_table:    // Huỷ bàn
                                if (itemClickListener != null) {
                                    itemClickListener.onRemoveTable();
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            popup.showAsDropDown(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Load lại background của TextView
     */
    public void refreshBackground() {
        // Posting defers building the StateListDrawable until the label's queue runs it, on the UI
        // thread.
        nameView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    StateListDrawable stateListDrawable = TableDrawables.getTableDrawable(mapObject, tableScale);
                    nameView.setBackground(stateListDrawable);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    public void refresh() {
        try {
            refreshBackground();
            // Re-reads both the drawable and the name from mapObject, so changes made to the
            // object elsewhere show after this call.
            nameView.setText(mapObject.getMapObjectName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used because the view moves under the finger while dragging.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        if (!MapSettingActivity.isEditMode) return true;
        // Chạm nhanh (không kéo, không giữ lâu) thì hiển thị menu ngữ cảnh
        if (gestureDetector.onTouchEvent(event)) {
            if (!longPressed) {
                showActionMenu();
            } else {
                longPressed = false;
            }
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                dragOffsetX = X - lParams.leftMargin;
                dragOffsetY = Y - lParams.topMargin;
                longPressed = false;
                // A timer is posted on each press; if it fires before the tap is detected, the
                // press counts as long even without movement.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        longPressed = true;
                    }
                }, 500);
                downX = X;
                downY = Y;
                break;

            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Straight-line distance from the press point. Example: moving by 6 and 8 px gives
                // exactly 10 and starts no drag, while 7 and 8 px gives about 10.6 and does.
                int dx = downX - X;
                int dy = downY - Y;
                double distance = Math.sqrt((dx * dx) + (dy * dy));
                double MOVE_THRESHOLD = 10;
                if (distance > MOVE_THRESHOLD) {
                    longPressed = true;
                }

                if (longPressed) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    // Clamps the margin to the range 0 to baseWidth minus the table's width.
                    // Example: with baseWidth 1000 and a table 120 px wide, a target of 950
                    // becomes 880.
                    layoutParams.leftMargin = (X - dragOffsetX) < 0 ? 0 : (
                            (X - dragOffsetX) > (baseWidth - getMeasuredWidth()) ? (baseWidth - getMeasuredWidth()) : (X - dragOffsetX)
                    );
                    layoutParams.topMargin = (Y - dragOffsetY) < 0 ? 0 : (
                            (Y - dragOffsetY) > (baseHeight - getMeasuredHeight()) ? (baseHeight - getMeasuredHeight()) : (Y - dragOffsetY)
                    );
                    // Cập nhật mapObject
                    if (mapObject.getEEditMode() == EditMode.NONE) {
                        mapObject.setEEditMode(EditMode.EDIT);
                        mapObject.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                        mapObject.setModifiedBy(MISACommon.getCachedUserFullName());
                    }
                    // Inverse of the scaling in init: an 880 px margin with baseWidth 1000 is
                    // stored as 844.8 design units.
                    mapObject.setLeftPosition(layoutParams.leftMargin * 960f / baseWidth);
                    mapObject.setTopPosition(layoutParams.topMargin * 480f / baseHeight);

                    setLayoutParams(layoutParams);
                }
                break;
            default:
                break;
        }
        // Every event is consumed so the following MOVE events keep reaching this listener.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener passed in is ignored and this view is always registered instead, so other
        // code cannot replace the table's touch handling.
        super.setOnTouchListener(this);
    }

    public IMapTableItemClick getMapTableItemClick() {
        return itemClickListener;
    }

    public void setOnMapTableItemClick(IMapTableItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Sự kiện click bàn
     */
    public interface IMapTableItemClick {
        /**
         * Thiết lập bàn
         */
        void onSettingTable();

        /**
         * Đổi mẫu bàn
         */
        void onChangeTableTemplate();

        /**
         * Huỷ bàn
         */
        void onRemoveTable();
    }
}
