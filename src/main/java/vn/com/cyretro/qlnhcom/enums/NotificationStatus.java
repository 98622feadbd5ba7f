package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái thông báo: đã nhận, đã hiện trong danh sách thả xuống, đã xem, đã thanh toán.
 */
public enum NotificationStatus {
    RECEIVED(1),
    SHOWED_DROPDOWN(2),
    VIEWED(3),
    PAID(4);

    private final int value;

    NotificationStatus(int value) {
        this.value = value;
    }

    public static NotificationStatus getNotificationStatus(int value) {
        switch (value) {
            case 1:
                return RECEIVED;
            case 2:
                return SHOWED_DROPDOWN;
            case 3:
                return VIEWED;
            case 4:
                return PAID;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
