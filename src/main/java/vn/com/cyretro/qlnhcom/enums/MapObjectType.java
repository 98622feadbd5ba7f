/*
 * Codes map-object kinds 1 to 3 as table, room and door; getMapObjectType reverses the code.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum MapObjectType {
    /**dung cho map bàn ăn */
    TABLE(1),
    ROOM(2),
    DOOR(3);

    private int value;

    MapObjectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MapObjectType getMapObjectType(int type) {
        switch (type) {
            case 1:
                return TABLE;
            case 2:
                return ROOM;
            case 3:
                return DOOR;
            // Unknown codes, such as 0, are treated as a table.
            default:
                return TABLE;
        }
    }
}
