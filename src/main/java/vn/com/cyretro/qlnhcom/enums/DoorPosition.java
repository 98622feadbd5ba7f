/*
 * Maps four door sides to the codes 1 to 4 and back.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum DoorPosition {
    BOTTOM(1), LEFT(2), TOP(3), RIGHT(4);

    private int value;

    DoorPosition(int value) {
        this.value = value;
    }

    /**
     * Any code outside 1 to 4, such as 0 or 5, falls back to BOTTOM, so this never returns null.
     */
    public static DoorPosition getDoorType(int type) {
        switch (type) {
            case 1:
                return BOTTOM;
            case 2:
                return LEFT;
            case 3:
                return TOP;
            case 4:
                return RIGHT;
            default:
                return BOTTOM;
        }
    }

    public int getValue() {
        return value;
    }
}
