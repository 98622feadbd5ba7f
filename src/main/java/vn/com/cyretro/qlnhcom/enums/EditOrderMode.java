package vn.com.cyretro.qlnhcom.enums;

/**
 * Nguồn mở màn hình sửa order: sửa hóa đơn hoặc sửa đơn đặt giao hàng.
 */
public enum EditOrderMode {
    EDIT_ORDER_BY_EDIT_INVOICE,
    EDIT_ORDER_BY_BOOKING_DELIVERY
}
