package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái của order khách tự gọi qua mã QR; 1 là đang chờ nhà hàng xác nhận.
 */
public enum OrderStatusOfQR {
    WAITING_CONFIRM(1);

    private final int value;

    OrderStatusOfQR(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
