package vn.com.cyretro.qlnhcom.module.handoverorder.enums;

/**
 * enum trạng thái order
 */
public enum EOrderStatus {

    /**
     * Each constant has an explicit int code, so reordering is harmless. Changing a code breaks
     * the mapping from stored values.
     */
    ALL(0), REQUEST_PAYMENT(1), WAIT_PAYMENT(2), SERVING(3), TAKE_AWAY(4), DELIVERY(5), BOOKING(6);

    private int value;

    /**
     * get @property value
     *
     * @return @property value
     */
    public int getValue() {
        return value;

    }

    EOrderStatus(int value) {

        this.value = value;
    }

    /**
     * lấy trạng thái của order theo giá trị
     *
     * @param type: giá trị trạng thái order
     * @return enum, ALL nếu không khớp giá trị nào
     */
    public static EOrderStatus getOrderStatus(int type) {
        // This switch must list every constant; a new constant without a case here maps to ALL.
        switch (type) {
            case 0:
                return ALL;
            case 1:
                return REQUEST_PAYMENT;
            case 2:
                return WAIT_PAYMENT;
            case 3:
                return SERVING;
            case 4:
                return TAKE_AWAY;
            case 5:
                return DELIVERY;
            case 6:
                return BOOKING;
        }
        // Any code outside 0 to 6 falls back to ALL, so ALL means both "every status" and
        // "unknown".
        return ALL;
    }
}
