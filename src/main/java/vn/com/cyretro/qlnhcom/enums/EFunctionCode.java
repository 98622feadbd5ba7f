package vn.com.cyretro.qlnhcom.enums;

/**
 * Chức năng đã làm thay đổi order khi làm mới order đang thanh toán.
 */
public enum EFunctionCode {
    CANCEL_ORDER
}
