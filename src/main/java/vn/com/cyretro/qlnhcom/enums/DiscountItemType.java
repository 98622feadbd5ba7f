package vn.com.cyretro.qlnhcom.enums;

/*Enum mô tả các kiểu giảm giá của một món hay một nhóm hàng*/
public enum DiscountItemType {
    /**Data chứa giảm giá theo món ăn */
    ITEM(1),
    /**Data chứa giảm giá nhóm món ăn */
    CATEGORY(2);

    private final int value;

    DiscountItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown types are treated as ITEM discounts, never null.
     */
    public static DiscountItemType getDiscountItemType(int type) {
        switch (type) {
            case 1:
                return ITEM;
            case 2:
                return CATEGORY;
            default:
                return ITEM;
        }
    }
}
