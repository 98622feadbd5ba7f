/*
 * Gives each kind of 5Food invoice error a code from 0 to 4, with getIncorrect5FoodType turning a
 * stored code back into its constant.
 */
package vn.com.cyretro.qlnhcom.enums;

/**
 * Loại sai sót khách báo trên hóa đơn 5Food.
 */
public enum Incorrect5FoodType {
    NONE(0),
    INCORRECT_QUANTITY_ITEMS(1),
    INCORRECT_PAYMENT_AMOUNT(2),
    INCORRECT_PROMOTION_AMOUNT(3),
    INCORRECT_OTHER(4);

    private final int value;

    Incorrect5FoodType(int value) {
        this.value = value;
    }

    public static Incorrect5FoodType getIncorrect5FoodType(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return INCORRECT_QUANTITY_ITEMS;
            case 2:
                return INCORRECT_PAYMENT_AMOUNT;
            case 3:
                return INCORRECT_PROMOTION_AMOUNT;
            case 4:
                return INCORRECT_OTHER;
            // An unknown code, for example 9, becomes NONE, the same as 0, so a bad stored value
            // reads as no error reported.
            default:
                return NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
