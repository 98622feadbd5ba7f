/*
 * Holds the views of one restaurant map area, building a table, door or room view for each
 * MapObject and wiring each view's actions to edit that object. Child sizes and the bitmap scale
 * are read from this view's measured size at the time an object is added. Rooms are inserted near
 * the front, doors at the roomCount index and tables at the end, so the counters that callers set
 * also decide drawing order. Removed objects that were added in this session leave the shared
 * list, and all others stay in it marked DELETE, which addMapObjects then skips.
 */
package vn.com.cyretro.qlnhcom.view.map;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import vn.com.cyretro.qlnhcom.MapSettingActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.dialog.SelectTableTemplateDialog;
import vn.com.cyretro.qlnhcom.dialog.TableSettingDialog;
import vn.com.cyretro.qlnhcom.enums.DoorPosition;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.TableShape;
import vn.com.cyretro.qlnhcom.enums.TableTemplate;
import vn.com.cyretro.qlnhcom.object.MapObject;

public class MapRestaurantView extends RelativeLayout {
  /**
   * Set by callers; door and table counts drop only when an object still in ADD mode is removed,
   * while roomCount drops on every room delete and also serves as the insertion index.
   */
  private int tableCount = 0, doorCount = 0, roomCount = 0;
  /**
   * List given by setListMapObject; removeMapObjectView changes it, so it must be set before any
   * object in ADD mode is removed.
   */
  private List<MapObject> mapObjects;
  /**
   * Used to show the table dialogs; only the activity constructor sets it.
   */
  private FragmentManager fragmentManager;
  private IOnReloadAreaInfoListener reloadListener;

  public MapRestaurantView(MapSettingActivity mapSettingActivity, FragmentManager fragmentManager) {
    super(mapSettingActivity);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    setLayoutParams(layoutParams);
    this.fragmentManager = fragmentManager;
  }

  private void addDoor(MapObject mapObject) {
    try {
      // The door gets this view's current measured size and scale, so it is placed correctly only
      // once this view has been measured.
      final MapDoorView doorView = new MapDoorView(getContext(), mapObject, getMeasuredWidth(), getMeasuredHeight(), getScale());
      doorView.setOnMapDoorItemClick(new MapDoorView.IMapDoorItemClick() {
        public void onRemoveDoor() {
          try {
            removeMapObjectView(mapObject);
            if (mapObject.getEEditMode() == EditMode.ADD) {
              doorCount--;
            }
          } catch (Exception e) {
            MISACommon.logException(e);
          }
        }

        public void onTurnLeft() {
          try {
            // The first change to an unchanged door marks it EDIT and stamps the date and user.
            if (mapObject.getEEditMode() == EditMode.NONE) {
              mapObject.setEEditMode(EditMode.EDIT);
              mapObject.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
              mapObject.setModifiedBy(MISACommon.getCachedUserFullName());
            }
            // Turning left cycles LEFT to BOTTOM to RIGHT to TOP and back to LEFT.
            switch (mapObject.getEDoorType()) {
              case LEFT:
                mapObject.setEDoorType(DoorPosition.BOTTOM);
                break;
              case BOTTOM:
                mapObject.setEDoorType(DoorPosition.RIGHT);
                break;
              case RIGHT:
                mapObject.setEDoorType(DoorPosition.TOP);
                break;
              case TOP:
                mapObject.setEDoorType(DoorPosition.LEFT);
                break;
            }
            doorView.refresh();
          } catch (Exception e) {
            MISACommon.logException(e);
          }
        }

        public void onTurnRight() {
          try {
            if (mapObject.getEEditMode() == EditMode.NONE) {
              mapObject.setEEditMode(EditMode.EDIT);
              mapObject.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
              mapObject.setModifiedBy(MISACommon.getCachedUserFullName());
            }
            // Turning right goes the other way: LEFT to TOP to RIGHT to BOTTOM and back to LEFT.
            switch (mapObject.getEDoorType()) {
              case LEFT:
                mapObject.setEDoorType(DoorPosition.TOP);
                break;
              case BOTTOM:
                mapObject.setEDoorType(DoorPosition.LEFT);
                break;
              case RIGHT:
                mapObject.setEDoorType(DoorPosition.BOTTOM);
                break;
              case TOP:
                mapObject.setEDoorType(DoorPosition.RIGHT);
                break;
            }
            doorView.refresh();
          } catch (Exception e) {
            MISACommon.logException(e);
          }
        }
      });
      // Puts the door right after the room slots; with roomCount 2 and five children it goes to
      // index 2, and with fewer children than roomCount it goes to index 0.
      if (getChildCount() >= roomCount) {

        addView(doorView, roomCount);
      } else {
        addView(doorView, 0);
      }
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  /**
   * Uses the smaller of width / 960 and height / 480, capped at 1; 720 by 480 gives min(0.75, 1.0)
   * = 0.75, while 1440 by 900 gives 1.5, which is capped to 1.
   */
  private float getScale() {
    float scale = getMeasuredWidth() / 960f;
    float scaleHeight = getMeasuredHeight() / 480f;
    scale = scale <= scaleHeight ? scale : scaleHeight;
    return scale <= 1 ? scale : 1;
  }

  private void addRoom(MapObject mapObject) {
    try {
      MapRoomView roomView = new MapRoomView(getContext(), mapObject, getMeasuredWidth(), getMeasuredHeight());
      roomView.setRoomActionListener(new MapRoomView.IMapRoomAction() {
        @Override
        public void onDeleteRoom() {
          try {
            removeMapObjectView(mapObject);
            // Unlike doors and tables, the room count drops whatever the object's edit mode.
            roomCount--;
          } catch (Exception e) {
            MISACommon.logException(e);
          }
        }
      });
      roomView.setRoomName(mapObject.getMapObjectName());
      roomView.setTag(mapObject.getMapObjectID());
      // Inserts the room at index roomCount - 1; with roomCount 3 and four children that is index
      // 2, and with roomCount 0 it falls back to index 0.
      if (getChildCount() >= roomCount - 1 && roomCount >= 1) {
        addView(roomView, roomCount - 1);
      } else {
        addView(roomView, 0);
      }
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  private void addTable(MapObject mapObject) {
    final MapTableView tableView = new MapTableView(getContext(), mapObject, getMeasuredWidth(), getMeasuredHeight(),
        getScale());
    tableView.setOnMapTableItemClick(new MapTableView.IMapTableItemClick() {
      @Override
      public void onChangeTableTemplate() {
        try {
          SelectTableTemplateDialog dialog = SelectTableTemplateDialog.newInstanceWithOptions(mapObject.getETableType(),
              mapObject.getCapacity(), false, "", true,
              new SelectTableTemplateDialog.ISelectTableTemplateDialog() {
                @Override
                public void onAccept(TableTemplate tableTemplate) {
                  try {
                    // Only a different template updates the object, redraws the table and marks it
                    // edited.
                    if (mapObject.getTemplateID() != tableTemplate.getValue()) {
                      mapObject.setTemplateID(tableTemplate.getValue());
                      tableView.refresh();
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
              });
          // Preselects the table's current template in the dialog.
          dialog.setSelectedTemplate(mapObject.getTemplateID());
          dialog.show(fragmentManager);
        } catch (Exception e) {
          MISACommon.logException(e);
        }
      }

      @Override
      public void onRemoveTable() {
        try {
          removeMapObjectView(mapObject);
          // The listener is told after the view is removed so area info can be reloaded.
          if (reloadListener != null) {
            reloadListener.onReload();
          }
          if (mapObject.getEEditMode() == EditMode.ADD) {
            tableCount--;
          }
        } catch (Exception e) {
          MISACommon.logException(e);
        }
      }

      @Override
      public void onSettingTable() {
        try {
          TableSettingDialog.newInstance(mapObject, new TableSettingDialog.ITableSettingListener() {
            @Override
            public void onAccept(MapObject newMapObject) {
              try {
                // If name, table type and capacity all match, the dialog result is ignored.
                if (TextUtils.equals(mapObject.getMapObjectName(),
                    newMapObject.getMapObjectName()) && mapObject.getTableType() == newMapObject.getTableType() &&
                    mapObject.getCapacity() == newMapObject.getCapacity()) {
                  return;
                }
                mapObject.setMapObjectName(newMapObject.getMapObjectName());
                mapObject.setTableType(newMapObject.getTableType());
                // The shape enum is derived again from the new numeric table type so the two stay
                // in step.
                mapObject.setETableType(TableShape.getTableType(newMapObject.getTableType()));
                mapObject.setNumChairAvailable(newMapObject.getNumChairAvailable());
                mapObject.setCapacity(newMapObject.getCapacity());
                if (mapObject.getEEditMode() == EditMode.NONE) {
                  mapObject.setEEditMode(EditMode.EDIT);
                  mapObject.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                  mapObject.setModifiedBy(MISACommon.getCachedUserFullName());
                }
                tableView.refresh();
                if (reloadListener != null) {
                  reloadListener.onReload();
                }
              } catch (Exception e) {
                MISACommon.logException(e);
              }
            }
          }).show(fragmentManager);
        } catch (Exception e) {
          MISACommon.logException(e);
        }
      }
    });
    addView(tableView);
  }

  public MapRestaurantView(Context context) {
    super(context);
  }

  public MapRestaurantView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  /**
   * A null list is ignored, and objects marked DELETE are skipped.
   */
  public void addMapObjects(List<MapObject> listMapObjects) {
    if (listMapObjects == null) {
      return;
    }
    for (MapObject mapObject : listMapObjects) {
      if (mapObject.getEEditMode() == EditMode.DELETE) {
        continue;
      }
      addMapObject(mapObject);
    }
  }

  /**
   * A null object is ignored, and types other than these three add nothing.
   */
  public void addMapObject(MapObject mapObject) {
    if (mapObject == null) {
      return;
    }
    try {
      switch (mapObject.getEMapObjectType()) {
        case TABLE:
          addTable(mapObject);
          break;

        case DOOR:
          addDoor(mapObject);
          break;

        case ROOM:
          addRoom(mapObject);
          break;
      }
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  /**
   * Only child views go; the counters and the object list are kept.
   */
  public void clearViews() {
    try {
      removeAllViews();
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  public int getNumberDoor() {
    return doorCount;
  }

  public int getNumberRoom() {
    return roomCount;
  }

  public int getNumberTable() {
    return tableCount;
  }

  /**
   * Removes the first child whose tag string equals the object ID, then either drops an ADD object
   * from the list or marks any other object DELETE.
   */
  public void removeMapObjectView(MapObject mapObject) {
    try {
      if (getChildCount() > 0) {
        for (int i = 0; i < getChildCount(); i++) {
          View view = getChildAt(i);
          if (view.getTag() != null && TextUtils.equals(view.getTag().toString(), mapObject.getMapObjectID())) {
            removeView(view);
            break;
          }
        }
      }

      if (mapObject.getEEditMode() == EditMode.ADD) {
        mapObjects.remove(mapObject);
      } else {
        mapObject.setEEditMode(EditMode.DELETE);
      }
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  public void setListMapObject(List<MapObject> listMapObject) {
    mapObjects = listMapObject;
  }

  public void setNumberDoor(int numberDoor) {
    doorCount = numberDoor;
  }

  public void setNumberRoom(int numberRoom) {
    roomCount = numberRoom;
  }

  public void setNumberTable(int numberTable) {
    tableCount = numberTable;
  }

  public void setOnReloadAreaInfoListener(IOnReloadAreaInfoListener reloadListener) {
    this.reloadListener = reloadListener;
  }

  /**
   * Lets the owner refresh area info after a table is removed or its settings change.
   */
  public interface IOnReloadAreaInfoListener {
    void onReload();
  }
}
