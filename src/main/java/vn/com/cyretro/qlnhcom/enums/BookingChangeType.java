package vn.com.cyretro.qlnhcom.enums;

/**
 * Loại thay đổi của phiếu đặt bàn gửi kèm sự kiện OnBookingChange.
 */
public enum BookingChangeType {
    ADD,
    EDIT,
    CANCEL,
    RECEIVE
}
