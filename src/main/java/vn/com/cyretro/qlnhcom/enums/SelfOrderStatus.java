/*
 * Maps self-order status codes 1 to 5 to constants: getSelfOrderStatusByValue converts a stored
 * code and getValue gives the code back.
 */
package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái của order tự gọi món.
 */
public enum SelfOrderStatus {
    CALL_ITEMS(1),
    CANCEL_ITEMS(2),
    REQUEST_PAYMENT(3),
    PAID(4),
    CANCELLED_ORDER(5);

    private final int value;

    SelfOrderStatus(int value) {
        this.value = value;
    }

    public static SelfOrderStatus getSelfOrderStatusByValue(int value) {
        switch (value) {
            case 1:
                return CALL_ITEMS;
            case 2:
                return CANCEL_ITEMS;
            case 3:
                return REQUEST_PAYMENT;
            case 4:
                return PAID;
            case 5:
                return CANCELLED_ORDER;
            // Any other code, including 0, returns null, so callers must check the result before
            // switching on it, or the switch throws.
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
