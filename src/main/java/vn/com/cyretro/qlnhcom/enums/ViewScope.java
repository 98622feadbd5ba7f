/*
 * Visibility scope, stored as 1 for all records and 0 for only one's own records.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum ViewScope {

    ALL,
    MINE;

    public int getValue() {
        switch (this) {
            case ALL:
                return 1;
            case MINE:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Any code other than 1, for example 2, maps to MINE.
     */
    public static ViewScope getStatus(int value) {
        switch (value) {
            case 0:
                return MINE;
            case 1:
                return ALL;
            default:
                return MINE;
        }
    }
}
