/*
 * Search modes with integer codes; getValue and getSearchType are inverses for codes 0 to 8.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum SearchType {
    ALL,
    ORDER,
    TABLE,
    REFNO,
    CUSTOMER,
    DISH,
    FOR_DELIVERY,
    FOR_TAKE_AWAY,
    WAITING_NUMBER;

    /**
     * ORDER has no case and reaches the final return 0, which getSearchType maps back to ORDER.
     */
    public int getValue() {
        switch (this) {
            case ALL:
                return 4;
            case FOR_DELIVERY:
                return 6;
            case FOR_TAKE_AWAY:
                return 7;
            case CUSTOMER:
                return 3;
            case TABLE:
                return 1;
            case REFNO:
                return 2;
            case DISH:
                return 5;
            case WAITING_NUMBER:
                return 8;
        }
        return 0;
    }

    /**
     * Codes outside 0 to 8, such as 9 or -1, return null, so callers must handle a missing mode.
     */
    public static SearchType getSearchType(int value) {
        switch (value) {
            case 0:
                return ORDER;
            case 4:
                return ALL;
            case 6:
                return FOR_DELIVERY;
            case 7:
                return FOR_TAKE_AWAY;
            case 1:
                return TABLE;
            case 2:
                return REFNO;
            case 3:
                return CUSTOMER;
            case 5:
                return DISH;
            case 8:
                return WAITING_NUMBER;
            default:
                return null;
        }
    }
}
