package vn.com.cyretro.qlnhcom.enums;

/**
 * Loại dòng chi tiết hóa đơn: 1 món ăn, 2 món ăn thêm, 3 món khác, 4 khuyến mại theo món,
 * 6 tiền khách không lấy lại. Code 5 (đặt cọc) has no constant here.
 */
public enum RefDetailType {
    DISH(1),
    DISH_MORE(2),
    OTHER(3),
    PROMOTION_BY_DISH(4),
    EXPRESS_CASH(6);

    private final int value;

    RefDetailType(int value) {
        this.value = value;
    }

    public static RefDetailType getRefDetailType(int value) {
        switch (value) {
            case 1:
                return DISH;
            case 2:
                return DISH_MORE;
            case 3:
                return OTHER;
            case 4:
                return PROMOTION_BY_DISH;
            case 6:
                return EXPRESS_CASH;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
