package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái 5Food của order. Code 2 is the refusal of a draft bill, the same code as
 * FiveFoodRequestType.DENY.
 */
public enum Status5FoodType {
    REJECT_DRAFT_BILL(2);

    private final int value;

    Status5FoodType(int value) {
        this.value = value;
    }

    public static Status5FoodType getStatus5FoodType(int value) {
        switch (value) {
            case 2:
                return REJECT_DRAFT_BILL;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
