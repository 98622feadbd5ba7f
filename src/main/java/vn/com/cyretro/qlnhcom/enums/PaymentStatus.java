package vn.com.cyretro.qlnhcom.enums;

/**
 * Codes start at 1, not at the ordinal.
 */
public enum PaymentStatus {
    //Chưa thanh toán
    NOT_PAY(1),
    //Đã thanh toán
    PAID(2);

    private int value;

    PaymentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
