package vn.com.cyretro.qlnhcom.enums;

/**
 * Định nghĩa các Voucher có thể áp dụng trên món ăn/ đồ uống hay cả hai
 */
public enum VoucherApplyType {
    ALL(1), // Voucher áp dụng cho tất cả món trong hóa đơn
    DISH(2), // Voucher áp dụng cho món ăn
    DRINK(3), // Voucher áp dụng cho đồ uống
    OTHER(4); // Khác


    private int value;

    VoucherApplyType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to ALL, the widest scope, so a bad value applies the voucher to
     * every item.
     */
    public static VoucherApplyType getApplyVoucherFor(int applyVoucherFor) {
        switch (applyVoucherFor) {
            case 1:
                return ALL;
            case 2:
                return DISH;
            case 3:
                return DRINK;
            case 4:
                return OTHER;
            default:
                return ALL;
        }
    }

    public int getValue() {
        return value;
    }
}
