package vn.com.cyretro.qlnhcom.enums;

/**
 * Điều kiện áp dụng khuyến mại: không điều kiện, theo số tiền, theo số lượng.
 */
public enum ConditionType {
    NONE(1),
    AMOUNT(2),
    QUANTITY(3);

    private final int value;

    ConditionType(int value) {
        this.value = value;
    }

    public static ConditionType getConditionType(int value) {
        switch (value) {
            case 1:
                return NONE;
            case 2:
                return AMOUNT;
            case 3:
                return QUANTITY;
            default:
                return NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
