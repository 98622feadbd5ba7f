/*
 * Holds the choices from a quick area setup: door side, table orientation, shape, seat count,
 * template, tables per row, row count, and the target area's name and ID. Fields start with
 * defaults (door code 2, square tables, 6 seats, template 2, not horizontal, and 0 for both row
 * counts) and are filled through setters. getDoorType turns the stored integer door code into a
 * DoorPosition.
 */
package vn.com.cyretro.qlnhcom.object.map;

import vn.com.cyretro.qlnhcom.enums.DoorPosition;
import vn.com.cyretro.qlnhcom.enums.TableShape;

/**
 * class map cac tham so trong quick setting
 */
public class MapQuickSettingParam {

    /**
     * vi tri cua
     */
    private int doorPosition = 2;

    /**
     * ban theo hang ngang hay khong
     */
    private boolean isHorizontal = false;

    /**
     * hinh dang ban
     */
    private int tableType = TableShape.SQUARE.getValue();

    /**
     * so cho ngoi trong ban
     */
    private int capacity = 6;

    /**
     * kieu ban
     */
    private int templateID = 2;

    /**
     * so luong ban theo hang ngang
     */
    private int numberTableInRow;

    /**
     * so luong hang
     */
    private int numberRow;


    private String areaName;
    private String areaID;

    /**
     * Maps door code 0 to TOP, 1 to BOTTOM, 2 to LEFT and 3 to RIGHT. Any other value, such as -1
     * or 7, falls back to LEFT, so the default code 2 and an out-of-range code give the same
     * result.
     */
    public DoorPosition getDoorType() {
        switch (doorPosition) {
            case 0:
                return DoorPosition.TOP;
            case 1:
                return DoorPosition.BOTTOM;
            case 2:
                return DoorPosition.LEFT;
            case 3:
                return DoorPosition.RIGHT;
            default:
                return DoorPosition.LEFT;
        }
    }

    public String getAreaID() {
        return areaID;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getDoorPosition() {
        return doorPosition;
    }

    public int getNumberRow() {
        return numberRow;
    }

    public int getNumberTableInRow() {
        return numberTableInRow;
    }

    public int getTableType() {
        return tableType;
    }

    public int getTemplateID() {
        return templateID;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Accepts any int without a range check. A value outside 0 to 3 is returned as is by
     * getDoorPosition but read as LEFT by getDoorType.
     */
    public void setDoorPosition(int doorPosition) {
        this.doorPosition = doorPosition;
    }

    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }

    public void setNumberRow(int numberRow) {
        this.numberRow = numberRow;
    }

    public void setNumberTableInRow(int numberTableInRow) {
        this.numberTableInRow = numberTableInRow;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public void setTemplateID(int templateID) {
        this.templateID = templateID;
    }

}
