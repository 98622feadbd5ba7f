/*
 * Online order kinds, coded 0 and 1.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum OnlineOrderType {

    BOOKING_DELIVERY(0),
    ORDER_ONLINE(1);

    private int value;

    OnlineOrderType(int value) {
        this.value = value;
    }

    /**
     * Only 1 maps to ORDER_ONLINE. Every other code, such as 2 or -1, becomes BOOKING_DELIVERY.
     */
    public static OnlineOrderType getTypeByValue(int value) {
        if (value == 1)
            return ORDER_ONLINE;
        else
            return BOOKING_DELIVERY;
    }

    public int getValue() {
        return value;
    }
}
