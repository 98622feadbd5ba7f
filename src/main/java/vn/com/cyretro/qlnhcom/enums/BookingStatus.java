/*
 * Maps booking states to the integer codes 1 and 2 and back; getValue and getBookingStatus are
 * inverses for those two codes.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum BookingStatus {
    NOT_GET_TABLE, RECEIVED;

    /**
     * Both constants return inside the switch; the final return 0 exists only because Java
     * requires a return on every path.
     */
    public int getValue() {
        switch (this) {
            case NOT_GET_TABLE:
                return 1;
            case RECEIVED:
                return 2;
        }
        return 0;
    }

    /**
     * Any code other than 1 or 2, including 0, yields null, so callers must check the result.
     */
    public static BookingStatus getBookingStatus(int value) {
        switch (value) {
            case 1:
                return NOT_GET_TABLE;
            case 2:
                return RECEIVED;
            default:
                return null;
        }
    }
}
