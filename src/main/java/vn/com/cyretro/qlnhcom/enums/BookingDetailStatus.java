/*
 * Names the lifecycle states of a booking detail line, using codes 1 to 6.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum BookingDetailStatus {

    NOT_SEND(1),
    SENT(2),
    PROCESSING(3),
    PAID(4),
    SERVED(5),
    CANCELED(6);

    private final int value;

    BookingDetailStatus(int value) {
        this.value = value;
    }

    /**
     * Returns null for any code outside 1 to 6, such as 0 or 7, so callers must check the result
     * before dereferencing it.
     */
    public static BookingDetailStatus getBookingDetailStatus(int value) {
        switch (value) {
            case 1:
                return NOT_SEND;
            case 2:
                return SENT;
            case 3:
                return PROCESSING;
            case 4:
                return PAID;
            case 5:
                return SERVED;
            case 6:
                return CANCELED;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
