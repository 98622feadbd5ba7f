package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái của yêu cầu từ 5-food
 * <ul>
 * <li>REQUEST_PAYMENT_DRAFT_BILL = 1 : Yêu cầu thanh toán bill tạm tính</li>
 * <li>DENY = 2 : Từ chối</li>
 * </ul>
 */
public enum  FiveFoodRequestType {
    REQUEST_PAYMENT_DRAFT_BILL(1),// Yêu cầu thanh toán bill tạm tính
    DENY(2); // Từ chối

    private int value;

    FiveFoodRequestType(int value) {
        this.value = value;
    }

    /**
     * Returns null for any code other than 1 or 2, so callers must check before use.
     */
    public static FiveFoodRequestType getFiveFoodStatusType(int value) {
        switch (value) {
            case 1:
                return REQUEST_PAYMENT_DRAFT_BILL;
            case 2:
                return DENY;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
