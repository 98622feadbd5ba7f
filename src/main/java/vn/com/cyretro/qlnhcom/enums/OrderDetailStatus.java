/*
 * Lifecycle states of an order detail line, using codes 1 to 6 plus 10 for delivery, converted in
 * both directions by getOrderDetailStatus and getValue.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum OrderDetailStatus {

    NOT_SEND(1),
    SENT(2),
    PROCESSING(3),
    RETURNED(4),
    SERVED(5),
    CANCELED(6),

    /**
     * Codes jump from 6 to 10 here, so the range of valid codes is not contiguous.
     */
    DELIVERING(10);

    private final int value;

    OrderDetailStatus(int value) {
        this.value = value;
    }

    /**
     * Code 10 maps to DELIVERING; any other unknown code comes back as NOT_SEND.
     */
    public static OrderDetailStatus getOrderDetailStatus(int value) {

        switch (value) {

            case 1:
                return NOT_SEND;
            case 2:
                return SENT;
            case 3:
                return PROCESSING;
            case 4:
                return RETURNED;
            case 5:
                return SERVED;
            case 6:
                return CANCELED;
            case 10:
                return DELIVERING;
            default:
                return NOT_SEND;
        }
    }

    public int getValue() {
        return value;
    }
}
