package vn.com.cyretro.qlnhcom.enums;

/**
 * Loại danh sách order trên điện thoại. 0 is never used, because it marks a list type that was not saved.
 */
public enum OrderListType {
    SERVING(1),
    RESQUEST_PAYMENT(2),
    BRING_HOME(3),
    DELIVERY(4),
    BOOKING(5);

    private final int value;

    OrderListType(int value) {
        this.value = value;
    }

    public static OrderListType getOrderListType(int value) {
        switch (value) {
            case 1:
                return SERVING;
            case 2:
                return RESQUEST_PAYMENT;
            case 3:
                return BRING_HOME;
            case 4:
                return DELIVERY;
            case 5:
                return BOOKING;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
