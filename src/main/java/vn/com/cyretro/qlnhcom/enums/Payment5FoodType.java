/*
 * Maps the int code of a 5Food payment request to a constant and back: getPayment5FoodType reads
 * the codes 0 to 3, and getValue writes them.
 */
package vn.com.cyretro.qlnhcom.enums;

/**
 * Hình thức khách yêu cầu thanh toán qua 5Food.
 */
public enum Payment5FoodType {
    NONE(0),
    PAYMENT_CASH(1),
    PAYMENT_CARD(2),
    PAYMENT_ZALO(3);

    private final int value;

    Payment5FoodType(int value) {
        this.value = value;
    }

    public static Payment5FoodType getPayment5FoodType(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return PAYMENT_CASH;
            case 2:
                return PAYMENT_CARD;
            case 3:
                return PAYMENT_ZALO;
            // Unknown codes read as NONE, so an unrecognised payment kind counts as no request.
            default:
                return NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
