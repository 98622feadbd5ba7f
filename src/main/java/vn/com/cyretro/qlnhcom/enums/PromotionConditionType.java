package vn.com.cyretro.qlnhcom.enums;

public enum PromotionConditionType {
    /**Data chứa không có điều kiện*/
    NONE(1),
    /**Data chứa điều kiện theo số tiền*/
    AMOUNT(2),
    /**Data chứa điều kiện theo số lượng*/
    QUANTITY(3);

    private final int value;

    PromotionConditionType(int value) {
        this.value = value;
    }

    /**
     * Type 1 and every unknown value both map to NONE.
     */
    public static PromotionConditionType getPromotionCondition(int type) {
        switch (type) {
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
