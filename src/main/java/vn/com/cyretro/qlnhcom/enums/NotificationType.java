package vn.com.cyretro.qlnhcom.enums;

/**
 * The codes are sparse and compared with getType, so gaps such as 5 to 7 must not be filled by
 * renumbering.
 */
public enum NotificationType
{
    /**
     * Báo có đặt bàn hoặc giao hàng
     */
    HAS_NEW_BOOKING_DELIVERY(4),

    /**
     * Nhà hàng có đơn hàng online.
     */
    HAS_NEW_ORDER_ONLINE(8),

    /**
     * Có đơn hàng online bị hủy bỏ.
     */
    HAS_CANCEL_ORDER_ONLINE(9),

    /**
     * Có đơn hàng online được xác nhận
     */
    HAS_CONFIRM_ORDER_ONLINE(10),

    /**
     * Ngoại quốc: Có đăng ký self-booking mới.
     */
    HAS_NEW_SELF_BOOKING_FOREIGN(12),

    /**
     * Việt Nam: Có đăng ký self-booking mới.
     */
    HAS_NEW_SELF_BOOKING(13),

    /**
     * Có đánh giá về chất lượng phục vụ
     */
    MANAGER_PUSH_FEEDBACK(23);

    private int type;
    private NotificationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
