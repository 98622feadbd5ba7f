/*
 * Draws one room on the map editor as a rectangle the user can resize and drag, scaling the
 * MapObject's stored position and size from a 960 by 480 design space onto the current map size.
 * While MapSettingActivity.isEditMode is on, onTouchEvent picks one gesture on ACTION_DOWN
 * (bottom-right corner, bottom edge, right edge or body) and updates the layout params on each
 * ACTION_MOVE. Every change goes through applyLayoutToObject, which converts pixels back to design
 * units and flags the object as edited. A quick tap opens a popup with rename and delete; rename
 * opens a dialog, and delete is forwarded to the IMapRoomAction listener. The corners array is
 * built in onSizeChanged, so the view must be laid out before touches are handled.
 */
package vn.com.cyretro.qlnhcom.view.map;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import popup.MapActionPopup;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MapSettingActivity;
import vn.com.cyretro.qlnhcom.adapter.PopupMapAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.EnterAreaNameDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.map.MapAction;

/**
 * Đối tượng Room trong sơ đồ
 */
public class MapRoomView extends RelativeLayout {
    /**
     * Label inflated from content_room; its text, not the MapObject name, is what getRoomName
     * returns.
     */
    private TextView roomNameView;
    private Context context;
    // Các góc
    private Point[] corners = new Point[4];
    // khoảng cách tối thiểu của cạnh bên phải đến lề
    private final static int MIN_RIGHT_EDGE_X = (int) MISACommon.dpToPx(120);
    // khoảng cách tối thiểu cạnh bên dưới đến lề
    private final static int MIN_BOTTOM_EDGE_Y = (int) MISACommon.dpToPx(60);
    // Cạnh bên dưới đang được kéo
    private boolean draggingBottomEdge = false;
    // Cạnh bên phải đang được kéo
    private boolean draggingRightEdge = false;
    // Khu vực đang được di chuyển đi
    private boolean movingRoom = false;
    // Kéo góc
    private boolean resizingCorner = false;
    /**
     * Cached params, re-read from getLayoutParams before each change so edits apply to the params
     * the parent actually holds.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private GestureDetector gestureDetector;
    // Khoảng cách từ ô đến vị trí mà người dùng nhấn
    private float touchDownX;
    /**
     * Set on ACTION_DOWN of a body drag as raw touch minus margin, and subtracted again on each
     * move so the room keeps the same grip point under the finger.
     */
    private float touchDownY;
    private MapObject mapObject;

    /**
     * Current map size in pixels that the 960 by 480 design space is scaled onto; the XML
     * constructor leaves both at 0.
     */
    private int baseWidth;
    private int baseHeight;

    private IMapRoomAction roomActionListener;

    /**
     * XML constructor: no MapObject or base size is given, so applySize is not called and
     * applyLayoutToObject only sets layout params.
     */
    public MapRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * mapObject and the base sizes must be assigned before applySize, which reads all three.
     */
    public MapRoomView(Context context, MapObject object, int baseWidth, int baseHeight) {
        super(context);
        this.mapObject = object;
        this.context = context;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        initViews();
        // Object dimensions are truncated to int before scaling, so fractional design units are
        // dropped.
        applySize((int) object.getWidth(), (int) object.getHeight());
    }

    private void initViews() {
        inflate(context, R.layout.content_room, this);
        roomNameView = findViewById(R.id.tvRoomName);
        // Tapping the label renames the room only in edit mode; outside edit mode the tap does
        // nothing.
        roomNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (MapSettingActivity.isEditMode) {
                        ViewClickHelper.preventDoubleClick(v);
                        showRenameDialog();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        // The detector reports only single taps; onTouchEvent treats its true result as a tap and
        // opens the action menu instead of starting a drag.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    /**
     * Chỉ định kích thước cho đối tượng
     *
     * @param width  -Chiều rộng
     * @param height -Chiều cao
     */
    private void applySize(int width, int height) {
        try {
            // Example: baseWidth 1920 gives a scale of 2.0, so design width 100 becomes 200 px and
            // design left 50 becomes a 100 px margin.
            int actualWidth = (int) (width * getScaleWidth());
            int actualHeight = (int) (height * getScaleHeight());
            layoutParams = new LayoutParams(actualWidth, actualHeight);
            layoutParams.leftMargin = (int) (mapObject.getLeftPosition() * getScaleWidth());
            layoutParams.topMargin = (int) (mapObject.getTopPosition() * getScaleHeight());
            setLayoutParams(layoutParams);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Get tỉ lệ kích thước của đối tượng dựa trên baseHeight của màn hình thiết kế và baseHeight của màn hình
     * hiện tại
     */
    private float getScaleHeight() {
        // Example: baseHeight 960 gives 2.0; baseHeight 480 gives 1.0 and leaves design units
        // unchanged.
        return baseHeight * 1f / 480f;
    }

    /**
     * Get tỉ lệ kích thước của đối tượng dựa trên baseWidth của màn hình thiết kế và baseWidth của màn hình hiện
     * tại
     */
    private float getScaleWidth() {
        return baseWidth * 1f / 960f;
    }

    /**
     * Callback lấy kích thước đối tượng
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-reads the params and rebuilds the corners whenever the size changes, including after
        // applySize and after edge or corner drags.
        layoutParams = (LayoutParams) getLayoutParams();

        initCorners();
    }

    /**
     * Khởi tạo mảng điểm của 4 góc
     */
    private void initCorners() {
        // Corner order is top-left, bottom-left, bottom-right, top-right, all relative to the
        // view's own origin, so they compare directly with event.getX and getY.
        corners[0] = new Point();
        corners[0].x = 0;
        corners[0].y = 0;

        corners[1] = new Point();
        corners[1].x = 0;
        corners[1].y = getMeasuredHeight();

        corners[2] = new Point();
        corners[2].x = getMeasuredWidth();
        corners[2].y = getMeasuredHeight();

        corners[3] = new Point();
        corners[3].x = getMeasuredWidth();
        corners[3].y = 0;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode every touch is consumed and ignored, so the room neither moves nor
        // opens its menu.
        if (!MapSettingActivity.isEditMode) return true;
        // Taps are checked before the switch, so a tap opens the menu and skips the drag logic for
        // that event.
        if (gestureDetector.onTouchEvent(event)) {
            showActionMenu();
            return true;
        }
        int action = event.getAction();
        // getX and getY are local to this view, in the same frame as the corners.
        int throttledX = (int) event.getX();
        int throttledY = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // All mode flags are cleared on each press so the previous gesture never carries
                // into the next one.
                draggingRightEdge = false;
                draggingBottomEdge = false;
                movingRoom = false;
                resizingCorner = false;

                int bottomEdge_Left = corners[1].x;
                int bottomEdge_Y = corners[1].y;

                int rightEdge_X = corners[3].x;
                int rightEdge_Top = corners[3].y;

                // Edges react within 35 dp on either side; the corner uses a larger 50 dp square.
                int touchThreshold = (int) MISACommon.dpToPx(35);
                int maxWidth = corners[2].x - corners[0].x;
                int maxHeight = corners[2].y - corners[0].y;
                // Check xem đang cần kéo góc không
                float threshold = MISACommon.dpToPx(50);
                // The corner is tested first, so it wins where it overlaps an edge. Example at 1
                // px per dp with a 200 by 100 room: (180, 90) is in the corner zone, while (100,
                // 95) misses it (x below 150) and matches the bottom edge.
                if (corners[2].x - threshold <= throttledX && throttledX <= corners[2].x + threshold
                    && throttledY <= corners[2].y + threshold && corners[2].y - threshold <= throttledY) {
                    resizingCorner = true;
                    Log.d("onTouch", "Vào Góc");
                }
                // Check xem đang kéo cạnh dưới không
                // Vì cạnh dưới nằm ở góc dưới trái, chỉ tính chiều ngang của room
                else if (bottomEdge_Y - touchThreshold <= throttledY && bottomEdge_Y + touchThreshold >= throttledY
                         && bottomEdge_Left <= throttledX && bottomEdge_Left + maxWidth >= throttledX) {

                    draggingRightEdge = false;
                    draggingBottomEdge = true;
                    Log.d("onTouch", "Vào cạnh dưới");
                }
                // Check xem đang kéo cạnh phải không
                // Vì cạnh phải nằm ở góc trên phải, chỉ tính chiều cao của room
                else if (rightEdge_X - touchThreshold <= throttledX && rightEdge_X + touchThreshold >= throttledX
                         && rightEdge_Top <= throttledY && rightEdge_Top + maxHeight >= throttledY) {

                    draggingRightEdge = true;
                    draggingBottomEdge = false;
                    Log.d("onTouch", "Vào cạnh phải");
                }
                // Kiểm tra xem có đang kéo vào chính nó hay không
                else if (throttledX >= corners[0].x - touchThreshold && throttledX <= corners[2].x - touchThreshold
                         && throttledY >= corners[0].y - touchThreshold
                         && throttledY <= corners[2].y - touchThreshold) {
                    movingRoom = true;
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    // Raw screen coordinates are used because the view itself moves during the
                    // drag, which would shift view-local coordinates.
                    touchDownX = event.getRawX() - lParams.leftMargin;
                    touchDownY = event.getRawY() - lParams.topMargin;
                    Log.d("onTouch", "Vào chính nó");
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Because the top-left corner is at local (0, 0), the local y is the new height.
                // Positions below MIN_BOTTOM_EDGE_Y are ignored, so the room keeps its last
                // height.
                if (draggingBottomEdge && !draggingRightEdge && throttledY >= MIN_BOTTOM_EDGE_Y) {
                    corners[1].y = throttledY;
                    // Điểm 2 luôn cùng toạ độ y với điểm 1 (Vì là hình chữ nhật)
                    corners[2].y = throttledY;
                    layoutParams = (LayoutParams) getLayoutParams();
                    // Width is recomputed from the unchanged corners, so a bottom-edge drag only
                    // changes the height.
                    layoutParams.width = corners[3].x - corners[0].x;
                    layoutParams.height = corners[2].y - corners[0].y;
                    applyLayoutToObject(layoutParams);
                    Log.d("onTouch", "bottom - left");
                } else if (!draggingBottomEdge && draggingRightEdge && throttledX >= MIN_RIGHT_EDGE_X) {
                    corners[2].x = throttledX;
                    corners[3].x = throttledX;
                    layoutParams = (LayoutParams) getLayoutParams();
                    layoutParams.width = corners[3].x - corners[0].x;
                    layoutParams.height = corners[2].y - corners[0].y;
                    applyLayoutToObject(layoutParams);
                    Log.d("onTouch", "top - right");
                } else if (resizingCorner) {
                    if (throttledX >= MIN_RIGHT_EDGE_X) {
                        corners[2].x = throttledX;
                        corners[1].x = corners[0].x;
                        corners[3].x = corners[2].x;
                    }
                    if (throttledY >= MIN_BOTTOM_EDGE_Y) {
                        corners[2].y = throttledY;
                        corners[1].y = throttledY;
                        corners[3].y = corners[0].y;
                    }
                    layoutParams = (LayoutParams) getLayoutParams();
                    layoutParams.width = corners[2].x - corners[0].x;
                    layoutParams.height = corners[2].y - corners[0].y;
                    applyLayoutToObject(layoutParams);
                    Log.d("onTouch", "radius");
                } else if (movingRoom) {
                    // Example: with a parent 1000 px wide and a room 200 px wide, a computed left
                    // margin of 900 is clamped to 800, keeping the room fully inside.
                    float mLeftMargin = event.getRawX() - touchDownX;
                    float mTopMargin = event.getRawY() - touchDownY;

                    if (mLeftMargin < 0) mLeftMargin = 0;
                    if (mLeftMargin >= ((View) getParent()).getWidth() - getWidth()) {
                        mLeftMargin = ((View) getParent()).getWidth() - getWidth();
                    }
                    if (mTopMargin < 0) mTopMargin = 0;
                    if (mTopMargin >= ((View) getParent()).getHeight() - getHeight()) {
                        mTopMargin = ((View) getParent()).getHeight() - getHeight();
                    }

                    layoutParams = (LayoutParams) getLayoutParams();
                    layoutParams.leftMargin = (int) mLeftMargin;
                    layoutParams.topMargin = (int) mTopMargin;
                    applyLayoutToObject(layoutParams);
                    Log.d("MapRoom", String.format("leftMargin %s; topMargin %s", mLeftMargin, mTopMargin));
                }
                break;

            default:
                break;
        }

        // Returning true on every event keeps the MOVE events coming to this view after DOWN.
        return true;
    }

    /**
     * Menu entries are keyed by their drawable resource id, and the click handler switches on that
     * same id.
     */
    private void showActionMenu() {
        try {
            List<MapAction> actions = new ArrayList<>();
            actions.add(new MapAction(context.getString(R.string.map_room_view_item_action_change_room_name), R.drawable.ic_map_change_table_template));
            actions.add(new MapAction(context.getString(R.string.map_room_view_item_action_remove_room), R.drawable.ic_map_delete_table));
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
                            case R.drawable.ic_map_change_table_template:   // Đổi tên khu vực
                                try {
                                    showRenameDialog();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                                break;
                            case R.drawable.ic_map_delete_table:    // Xoá khu vực
                                // Deletion is left entirely to the listener; with no listener set,
                                // choosing delete does nothing.
                                if (roomActionListener != null) {
                                    roomActionListener.onDeleteRoom();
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
            popup.showAsDropDown(this, 0, 0);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị dialog nhập tên khu vực mới cho khu vực.
     */
    private void showRenameDialog() {
        try {
            // The dialog is prefilled with the label's current text.
            EnterAreaNameDialog enterAreaNameDialog = new EnterAreaNameDialog();
            enterAreaNameDialog.setAreaName(getRoomName());
            enterAreaNameDialog.setCallback(new EnterAreaNameDialog.IEnterNewAreaDialog() {
                @Override
                public void onOK(String areaName) {
                    try {
                        // Entering the same name changes nothing. A new name updates both the
                        // label and the object, but only an object still in NONE mode is switched
                        // to EDIT and stamped, so other edit modes are left as they are.
                        if (!TextUtils.equals(mapObject.getMapObjectName(), areaName)) {
                            roomNameView.setText(areaName);
                            mapObject.setMapObjectName(areaName);
                            if (mapObject.getEEditMode() == EditMode.NONE) {
                                mapObject.setEEditMode(EditMode.EDIT);
                                mapObject.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                                mapObject.setModifiedBy(MISACommon.getCachedUserFullName());
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onCancel() {
                    // Không làm gì cả!! Khi người dùng nhấn Thoát khỏi dialog thì giữ nguyên tên trước
                }
            });
            // The context must be an AppCompatActivity to reach its fragment manager; otherwise
            // the cast throws and the exception is only logged.
            enterAreaNameDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), MapRoomView.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật mapObject
     */
    private void applyLayoutToObject(LayoutParams layoutParams) {
        if (mapObject != null) {
            // Inverse of applySize: a 200 px width at scale 2.0 is stored as 100 design units.
            mapObject.setWidth(layoutParams.width * 1f / getScaleWidth());
            mapObject.setHeight(layoutParams.height * 1f / getScaleHeight());
            mapObject.setLeftPosition(layoutParams.leftMargin * 1f / getScaleWidth());
            mapObject.setTopPosition(layoutParams.topMargin * 1f / getScaleHeight());
            // đánh dấu sửa mapObject
            if (mapObject.getEEditMode() == EditMode.NONE) {
                mapObject.setEEditMode(EditMode.EDIT);
                mapObject.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                mapObject.setModifiedBy(MISACommon.getCachedUserFullName());
            }
        }

        // Runs even without a MapObject so the view still changes; a size change then triggers
        // onSizeChanged, which rebuilds the corners.
        setLayoutParams(layoutParams);
    }

    /**
     * Trả về tên của khu vực
     *
     * @return String
     */
    public String getRoomName() {
        return roomNameView.getText().toString();
    }

    public void setRoomName(String name) {
        roomNameView.setText(name);
    }

    public void setRoomActionListener(IMapRoomAction roomActionListener) {
        this.roomActionListener = roomActionListener;
    }

    /**
     * Sự kiện click khu vực
     */
    public interface IMapRoomAction {
        /**
         * Xoá khu vực
         */
        void onDeleteRoom();
    }
}
