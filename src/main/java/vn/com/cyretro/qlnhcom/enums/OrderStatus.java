/*
 * Order lifecycle states, using codes 0 to 11 plus 14. getOrderStatus converts a stored code to a
 * constant, and getValue converts it back.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum OrderStatus {

    /**
     * Code 0 is a real constant here, so a zero read from storage maps to UNKNOW rather than to
     * null.
     */
    UNKNOW(0),
    SERVING(1),
    ADD_MORE(2),
    REQUEST_PAYMENT(3),
    PAID(4),
    CANCELED(5),
    BOOKING(6),
    NOT_SEND_BAR(7),
    NOT_PROCESS(8),
    WAIT_DELIVERY(9),
    DELIVERING(10),
    DELIVERED(11),
    AHAMOVE_ORDER_SEND(14);



    private final int value;

    OrderStatus(int value) {
        this.value = value;
    }


    /**
     * Returns null for the gaps and for out-of-range codes, for example 12, 13 or 15, unlike
     * OrderDetailStatus, which falls back to a default.
     */
    public static OrderStatus getOrderStatus(int value) {

        switch (value) {

            case 0:
                return UNKNOW;
            case 1:
                return SERVING;
            case 2:
                return ADD_MORE;
            case 3:
                return REQUEST_PAYMENT;
            case 4:
                return PAID;
            case 5:
                return CANCELED;
            case 6:
                return BOOKING;
            case 7:
                return NOT_SEND_BAR;
            case 8:
                return NOT_PROCESS;
            case 9:
                return WAIT_DELIVERY;
            case 10:
                return DELIVERING;
            case 11:
                return DELIVERED;
            case 14:
                return AHAMOVE_ORDER_SEND;
            default:
                return null;

        }
    }

    public int getValue() {
        return value;
    }
}
