/*
 * Builds the door, room and table map objects for a floor-plan area. Every builder starts from
 * newMapObject, which sets a fresh id, ADD edit mode and a creation stamp, and then fills in the
 * fields for its own object type. createQuickSettingObjects lays out a grid of tables,
 * horizontally or vertically, across a 960 by 480 span, then appends one door. Each method catches
 * any exception, logs it, and returns what it has built so far, so callers get a partly filled
 * object or list instead of a thrown error.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.TableStatusType;
import vn.com.cyretro.qlnhcom.enums.MapObjectType;
import vn.com.cyretro.qlnhcom.enums.TableShape;
import vn.com.cyretro.qlnhcom.enums.DoorPosition;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.map.MapAddTableParam;
import vn.com.cyretro.qlnhcom.object.map.MapQuickSettingParam;

/**
 * factory class for generating {@link MapObject} objects such as tables, rooms and doors
 */
public class MapObjectFactory {

    /**
     * Maps doorPos 0 to 3 onto TOP, BOTTOM, LEFT and RIGHT, each with fixed coordinates.
     */
    public static MapObject createDoor(String areaId, int doorPos) {
        MapObject mapObject = newMapObject();
        try {
            mapObject.setAreaID(areaId);
            mapObject.setEMapObjectType(MapObjectType.DOOR);
            switch (doorPos) {
                case 0:
                    mapObject.setEDoorType(DoorPosition.TOP);// TOP
                    // Top and bottom doors share left 440 and differ only in top (0 versus 435);
                    // left and right doors share top 200.
                    mapObject.setLeftPosition(440);
                    mapObject.setTopPosition(0);
                    break;
                case 1:
                    mapObject.setEDoorType(DoorPosition.BOTTOM);
                    mapObject.setLeftPosition(440);
                    mapObject.setTopPosition(435);
                    break;
                case 2:
                    mapObject.setEDoorType(DoorPosition.LEFT);
                    mapObject.setLeftPosition(0);
                    mapObject.setTopPosition(200);
                    break;
                case 3:
                    mapObject.setEDoorType(DoorPosition.RIGHT);
                    mapObject.setLeftPosition(915);
                    mapObject.setTopPosition(200);
                    break;
                // Any value outside 0 to 3 produces the same door as case 2: LEFT at (0, 200).
                default:
                    mapObject.setEDoorType(DoorPosition.LEFT);
                    mapObject.setLeftPosition(0);
                    mapObject.setTopPosition(200);
                    break;
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return mapObject;
    }

    /**
     * Shared starting point for every builder here; if a setter throws, the object is still
     * returned with whichever fields were set before the failure.
     */
    private static MapObject newMapObject() {
        MapObject mapObject = new MapObject();
        try {
            mapObject.setMapObjectID(MISACommon.generateUuid());
            mapObject.setEEditMode(EditMode.ADD);
            mapObject.setCreatedDate(DateTimeUtils.getCurrentGmtDate());
            mapObject.setCreatedBy(MISACommon.getCachedUserFullName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return  mapObject;
    }

    /**
     * factory method to create List of horizontal {@link MapObjectType#TABLE} base on the Quick
     * Settings
     */
    private static List<MapObject> createHorizontalTables(MapQuickSettingParam quickSettingsParams) {
        List<MapObject> mapObjects = new ArrayList<>();
        if (quickSettingsParams != null) {
            try {
                int rows = quickSettingsParams.getNumberRow();
                int cols = quickSettingsParams.getNumberTableInRow();

                // Tables in a row spread across the 960 width and rows spread down the 480 height;
                // for example, 2 rows of 4 give stepX 240 and stepY 240. A zero count makes the
                // step Infinity, but the matching loop then runs no times, so an empty list comes
                // back.
                float stepX = 960f / cols;
                float stepY = 480f / rows;

                // table start at index 1
                Integer index = 0;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        // Tables are numbered row by row, and the index is pre-incremented so the
                        // first table gets 1.
                        MapObject mapObject = createEmptyTable();

                        // name and index
                        String name = buildTableName(quickSettingsParams.getAreaName(), ++index);
                        mapObject.setMapObjectName(name);

                        // center of the cell, shifted back by 30
                        mapObject.setLeftPosition((int)(stepX * (j + 0.5) - 30));
                        mapObject.setTopPosition((int) (stepY * (i + 0.5) - 30));

                        mapObject.setCapacity(quickSettingsParams.getCapacity());
                        mapObject.setAreaID(quickSettingsParams.getAreaID());
                        mapObject.setTemplateID(quickSettingsParams.getTemplateID());
                        mapObject.setTableType(quickSettingsParams.getTableType());

                        mapObjects.add(mapObject);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        return mapObjects;
    }

    /**
     * factory method to create List of vertical {@link MapObjectType#TABLE} base on the Quick
     * Settings
     */
    private static List<MapObject> createVerticalTables(MapQuickSettingParam quickSettingsParams) {
        List<MapObject> mapObjects = new ArrayList<>();
        if (quickSettingsParams != null) {
            try {
                int rows = quickSettingsParams.getNumberRow();
                int cols = quickSettingsParams.getNumberTableInRow();

                // Axes are swapped compared with the horizontal layout: rows spread across the
                // width and the tables of a row run down the height. For example, 3 rows of 2 give
                // stepX 320 and stepY 240, so i=1, j=1 lands at left 450, top 330.
                float stepX = 960f / rows;
                float stepY = 480f / cols;

                // table start at index 1
                Integer index = 0;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        MapObject mapObject = createEmptyTable();

                        // name and index
                        String name = buildTableName(quickSettingsParams.getAreaName(), ++index);
                        mapObject.setMapObjectName(name);

                        // center of the cell, shifted back by 30
                        mapObject.setLeftPosition((int) (stepX * (i + 0.5) - 30));
                        mapObject.setTopPosition((int) (stepY * (j + 0.5) - 30));

                        mapObject.setCapacity(quickSettingsParams.getCapacity());
                        mapObject.setAreaID(quickSettingsParams.getAreaID());
                        mapObject.setTemplateID(quickSettingsParams.getTemplateID());
                        mapObject.setTableType(quickSettingsParams.getTableType());

                        mapObjects.add(mapObject);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        return mapObjects;
    }

    /**
     * create a set of {@link MapObject}s including {@link MapObjectType#DOOR} and {@link MapObjectType#TABLE}s
     * base on the quick settings
     */
    public static List<MapObject> createQuickSettingObjects(MapQuickSettingParam quickSettingsParams) {
        List<MapObject> mapObjects  = new ArrayList<>();
        if (quickSettingsParams != null) {
            try {
                // first insert all the tables
                if (quickSettingsParams.isHorizontal()) {
                    mapObjects.addAll(createHorizontalTables(quickSettingsParams));
                } else {
                    mapObjects.addAll(createVerticalTables(quickSettingsParams));
                }

                // then insert the door
                mapObjects.add(createDoor(quickSettingsParams.getAreaID(),
                        quickSettingsParams.getDoorPosition()));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        return mapObjects;
    }

    /**
     * currObjectCount drives both the name index and the placement slot; the caller passes the
     * 1-based number of the new table.
     */
    public static MapObject createTableForArea(Area area, MapAddTableParam addingParams, int
            currObjectCount) {
        MapObject mapObject = createEmptyTable();
        try {
            // area ID
            if (area != null) {
                mapObject.setAreaID(area.getAreaID());

                // index and name
                mapObject.setMapObjectName(buildTableName(area.getAreaName(), currObjectCount));
            } else {
                // Without an area, no area id is set and the name is just the count, such as "5".
                mapObject.setMapObjectName(currObjectCount + "");
            }

            if (addingParams != null) {
                mapObject.setCapacity(addingParams.getCapacity());
                // The raw table type is converted through TableShape before it is stored, whereas
                // the quick-settings builders pass the type value straight to setTableType.
                mapObject.setETableType(TableShape.getTableType(addingParams.getTableType()));
                mapObject.setTemplateID(addingParams.getTemplateID());
            }

            // position
            mapObject.setLeftPosition((currObjectCount -1) / 8 * 60);
            mapObject.setTopPosition((currObjectCount -1) % 8 * 60);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return mapObject;
    }

    /**
     * Rooms have a fixed 280 by 120 size, and their name comes from a string resource formatted
     * with roomNumber, so the application context must be available.
     */
    public static MapObject createRoom(String areaId, int roomNumber) {
        MapObject mapObject = newMapObject();
        try {
            mapObject.setAreaID(areaId);
            mapObject.setEMapObjectType(MapObjectType.ROOM);
            mapObject.setWidth(280);
            mapObject.setHeight(120);
            mapObject.setMapObjectName(MyApplication.getAppContext().getString(R.string
                    .common_room_name_format, roomNumber));

            // (roomNumber+9)%10 gives room 1 offset 0, room 2 offset 50, room 10 offset 450, and
            // room 11 offset 0 again. Left and top are equal, so rooms step diagonally and repeat
            // every 10.
            mapObject.setLeftPosition(((roomNumber+9) % 10) * 50);
            mapObject.setTopPosition(((roomNumber+9) % 10) * 50);


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return mapObject;
    }

    /**
     * Sets only the type and the EMPTY status; name, area, position and capacity are left for the
     * caller to fill.
     */
    public static MapObject createEmptyTable() {
        MapObject mapObject = newMapObject();
        try {
            mapObject.setEMapObjectType(MapObjectType.TABLE);
            mapObject.setEStatus(TableStatusType.EMPTY);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return mapObject;
    }

    /**
     * The name is built in one of three ways: padded, plain, or index only.
     */
    private static String buildTableName(String areaName, int tableIndex) {
        String name = "";
        try {
            // format: area name followed by the table index, or the index alone if there is no area name
            if (!TextUtils.isEmpty(areaName)) {
                // digit-only area names get a "0" before table indexes up to 9
                if (areaName.matches("[0-9]*") && tableIndex <= 9) {
                    name = String.format("%s0%d", areaName, tableIndex);
                } else {
                    name = String.format("%s%d", areaName, tableIndex);
                }
            } else {
                // An empty or null area name yields just the index, such as "7".
                name += tableIndex;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Returns "" if formatting threw before a name was assigned.
        return name;
    }
}
