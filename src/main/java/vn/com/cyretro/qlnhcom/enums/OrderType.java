/*
 * Order channels coded 1 to 4: dine-in, take-home, delivery and booking.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum  OrderType {

    AT_RESTAURANT(1),
    BRING_HOME(2),
    DELIVERY(3),
    BOOKING(4);

    private final int value;

    OrderType(int value) {
        this.value = value;
    }

    /**
     * Codes outside 1 to 4, such as 0, default to AT_RESTAURANT instead of null.
     */
    public static OrderType getOrderType(int value){
        switch (value){
            case 1:
                return AT_RESTAURANT;
            case 2:
                return BRING_HOME;
            case 3:
                return DELIVERY;
            case 4:
                return BOOKING;
            default:
                return AT_RESTAURANT;
        }
    }


    public int getValue() {
        return value;
    }
}
