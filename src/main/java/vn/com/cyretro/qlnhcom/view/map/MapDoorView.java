/*
 * Shows one door of a restaurant map as a bitmap placed by margins inside a baseWidth by
 * baseHeight area, converting the MapObject position from a 960 by 480 map space. The bitmap
 * follows the door type and is scaled by the given factor. In edit mode a tap opens a menu whose
 * choices go to IMapDoorItemClick, while a drag moves the view inside the area and writes the new
 * position back to the MapObject, marking it edited. Outside edit mode every touch is consumed
 * with no effect.
 */
package vn.com.cyretro.qlnhcom.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import popup.MapActionPopup;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MapSettingActivity;
import vn.com.cyretro.qlnhcom.adapter.PopupMapAdapter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.map.MapAction;

public class MapDoorView extends RelativeLayout implements View.OnTouchListener {
  private TextView doorImage;
  private GestureDetector gestureDetector;
  /**
   * Pixel size of the map area; positions are converted between it and the 960 by 480 space, and
   * drags are clamped to it.
   */
  private final int baseWidth;
  private final int baseHeight;
  /**
   * Becomes true after more than 10 px of movement or 500 ms after a press; while true, a tap
   * release resets it instead of opening the menu.
   */
  private boolean dragged;
  /**
   * Distances from the finger to the view's margins at press time, so the view keeps its grab
   * point while it moves; downX and downY hold the raw press point for the move distance.
   */
  private int touchOffsetY;
  private int downX;
  private int touchOffsetX;
  private int downY;
  /**
   * Bitmap scale factor, rounded to two decimals in loadScaledBitmap.
   */
  private final float scale;
  private final MapObject mapObject;
  /**
   * JSON of the map object taken at construction, written only when the object is non-null.
   */
  private String mapObjectJson;
  private IMapDoorItemClick doorItemClickListener;

  public MapDoorView(Context context, MapObject mapObject, int baseWidth, int baseHeight, float scale) {
    super(context);
    this.mapObject = mapObject;
    if (this.mapObject != null) {
      mapObjectJson = GsonHelper.getGson().toJson(mapObject);
    }
    // Sizes and scale are stored before initView, which reads them for the margins and the bitmap.
    this.baseWidth = baseWidth;
    this.baseHeight = baseHeight;
    this.scale = scale;
    initView();
  }

  private void initView() {
    try {
      setOnTouchListener(this);
      // Only onSingleTapUp is overridden to return true, so onTouch reads a true result from the
      // detector as a tap.
      gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        public boolean onSingleTapUp(MotionEvent event) {
          return true;
        }
      });
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      // Map coordinates run 0 to 960 across and 0 to 480 down; with baseWidth 1920 and a left
      // position of 480, the margin is 1920 * 480 / 960 = 960 px.
      layoutParams.leftMargin = (int) (baseWidth * mapObject.getLeftPosition() / 960.0);
      layoutParams.topMargin = (int) (baseHeight * mapObject.getTopPosition() / 480.0);
      doorImage = new TextView(getContext());
      // The background is set in a posted task on the UI thread, so it appears after this method
      // returns.
      updateDoorBackground();
      addView(doorImage);
      setLayoutParams(layoutParams);
      // removeMapObjectView in MapRestaurantView finds this view by comparing the tag's string
      // with the object ID.
      this.setTag(mapObject.getMapObjectID());
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  private void showActionMenu() {
    try {
      List<MapAction> mapActions = new ArrayList<>();
      // 2131231814: turn-left icon, 2131231815: turn-right icon
      mapActions.add(new MapAction(getContext().getString(R.string.map_door_view_turn_left), 2131231814));
      mapActions.add(new MapAction(getContext().getString(R.string.map_door_view_turn_right), 2131231815));
      mapActions.add(new MapAction(getContext().getString(R.string.map_door_view_cancel_door), R.drawable.ic_map_delete_table));
      // Each action is matched later by the resource ID it was built with, so the three IDs must
      // differ.
      MapActionPopup popup = new MapActionPopup(getContext(), mapActions);
      popup.setItemClickListener(new PopupMapAdapter.IMapActionItemClick() {
        @Override
        public void onDismiss() {
          // Closing the popup is the only effect of a dismiss.
          popup.dismiss();
        }

        @Override
        public void onMapActionItemClick(MapAction action) {
          try {
            // With no listener set, any chosen action is silently dropped.
            switch (action.getResource()) {
              case 2131231814:
                if (doorItemClickListener != null) {
                  doorItemClickListener.onTurnLeft();
                }
                break;
              case 2131231815:
                if (doorItemClickListener != null) {
                  doorItemClickListener.onTurnRight();
                }
                break;
              case R.drawable.ic_map_delete_table:
                if (doorItemClickListener != null) {
                  doorItemClickListener.onRemoveDoor();
                }
                break;
            }
          } catch (Exception e) {
            MISACommon.logException(e);
          }
        }
      });
      // Show the menu
      popup.showAsDropDown(MapDoorView.this, 0, 0);
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  /**
   * Decodes the resource and scales both axes by the rounded scale with filtering; a scale of
   * 0.6667 becomes 0.67, so a 100 by 100 image comes out at about 67 by 67. Any exception is
   * logged and null is returned.
   */
  public Bitmap loadScaledBitmap(int id) {
    try {
      final Bitmap temp = BitmapFactory.decodeResource(getResources(), id);
      int width = temp.getWidth();
      int height = temp.getHeight();

      float scaleX = MISACommon.roundFloat(scale, 2);

      // create a matrix object
      Matrix matrix = new Matrix();

      // resize the bit map
      matrix.postScale(scaleX, scaleX);

      // create a new bitmap from the original using the matrix to transform the result
      return Bitmap.createBitmap(temp, 0, 0, width, height, matrix, true);
    } catch (Exception e) {
      MISACommon.logException(e);
      return null;
    }
  }

  /**
   * Picks the drawable by door type, falling back to the top door for any type not listed.
   */
  public void updateDoorBackground() {
    doorImage.post(new Runnable() {
      @Override
      public void run() {
        try {
          Bitmap bitmap;
          switch (mapObject.getEDoorType()) {
            case RIGHT:
              bitmap = loadScaledBitmap(R.drawable.ic_door_right);
              break;
            case LEFT:
              bitmap = loadScaledBitmap(R.drawable.ic_door_left);
              break;
            case TOP:
              bitmap = loadScaledBitmap(R.drawable.ic_door_top);
              break;
            case BOTTOM:
              bitmap = loadScaledBitmap(R.drawable.ic_door_bottom);
              break;
            default:
              bitmap = loadScaledBitmap(R.drawable.ic_door_top);
              break;
          }
          BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
          doorImage.setBackground(bitmapDrawable);
        } catch (Exception e) {
          MISACommon.logException(e);
        }
      }
    });
  }

  /**
   * Called after the door type changes so the new bitmap is drawn.
   */
  public void refresh() {
    try {
      updateDoorBackground();
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  /**
   * Returns true for every event, so the view consumes the whole gesture; in edit mode the
   * detector sees each event before the switch.
   */
  public boolean onTouch(View view, MotionEvent event) {
    if (!MapSettingActivity.isEditMode) {
      return true;
    }
    RelativeLayout.LayoutParams layoutParams = null;
    int rawX = (int) event.getRawX();
    int rawY = (int) event.getRawY();
    // A tap returns here before the switch, so ACTION_UP of a tap never reaches it; after a drag,
    // the tap only resets the flag.
    if (gestureDetector.onTouchEvent(event)) {
      if (!dragged) {
        showActionMenu();
      } else {
        dragged = false;
      }
      return true;
    }
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Example: raw X 500 with a left margin of 420 gives an offset of 80, so a later raw X of
        // 600 puts the margin at 520.
        touchOffsetX = rawX - layoutParams.leftMargin;
        touchOffsetY = rawY - layoutParams.topMargin;
        dragged = false;
        // Whatever the finger does, dragged is true 500 ms after the press, so a slow tap does not
        // open the menu.
        postDelayed(new Runnable() {
          public void run() {
            dragged = true;
          }
        }, 500);
        downX = rawX;
        downY = rawY;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        break;
      case MotionEvent.ACTION_POINTER_UP:
        break;
      case MotionEvent.ACTION_UP:
        break;
      case MotionEvent.ACTION_MOVE:
        // Straight-line distance from the press point; a move of (6, 8) gives exactly 10 and is
        // not a drag, while (9, 8) gives about 12.04 and is.
        double distanceMoved = Math.sqrt((rawX - downX) * (rawX - downX) + (rawY - downY) * (rawY - downY));
        if (distanceMoved > 10) {
          dragged = true;
        }
        if (dragged) {
          layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
          // Clamps the left margin to 0 through baseWidth minus the view's measured width; with
          // baseWidth 1000 and width 60, a candidate of 980 becomes 940 and one of -5 becomes 0.
          layoutParams.leftMargin = rawX - touchOffsetX < 0 ? 0
              : (rawX - touchOffsetX > baseWidth - getMeasuredWidth() ? (baseWidth - getMeasuredWidth())
                  : (rawX - touchOffsetX));
          layoutParams.topMargin = rawY - touchOffsetY < 0 ? 0
              : (rawY - touchOffsetY > baseHeight - getMeasuredHeight())
                  ? baseHeight - getMeasuredHeight()
                  : (rawY - touchOffsetY);
          // Converts back to map space; a margin of 960 px in a 1920 px area stores 480.
          mapObject.setLeftPosition(960 * (float) layoutParams.leftMargin / (float) baseWidth);
          mapObject.setTopPosition(480 * (float) layoutParams.topMargin / (float) baseHeight);
          // Only an unchanged object switches to EDIT and gets a modified date and user; objects
          // already in another mode keep it.
          if (mapObject.getEEditMode() == EditMode.NONE) {
            mapObject.setEEditMode(EditMode.EDIT);
            mapObject.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
            mapObject.setModifiedBy(MISACommon.getCachedUserFullName());
          }
          setLayoutParams(layoutParams);
        }
        break;
    }
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    return super.onTouchEvent(motionEvent);
  }

  @Override
  public void setOnTouchListener(OnTouchListener onTouchListener) {
    // Whatever listener is passed, this view registers itself, so its own onTouch always handles
    // touches.
    super.setOnTouchListener(this);
  }

  public IMapDoorItemClick getMapDoorItemClick() {
    return this.doorItemClickListener;
  }

  public void setOnMapDoorItemClick(IMapDoorItemClick doorItemClickListener) {
    this.doorItemClickListener = doorItemClickListener;
  }

  /**
   * The view only reports menu choices; the listener changes the MapObject and calls refresh.
   */
  public interface IMapDoorItemClick {
    void onTurnLeft();

    void onTurnRight();

    void onRemoveDoor();
  }
}
