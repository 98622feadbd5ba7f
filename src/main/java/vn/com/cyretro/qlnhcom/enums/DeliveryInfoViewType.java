package vn.com.cyretro.qlnhcom.enums;

/**
 * Action codes start at 1. Read them with getType rather than ordinal(), which starts at 0.
 */
public enum DeliveryInfoViewType {
    /**
     * Sửa đơn
     */
    EDIT_ORDER(1),
    /**
     * Xác nhận đặt bàn / giao hàng
     */
    CONFIRM_BOOKING_DELIVERY(2),
    /**
     * Xác nhận đơn hàng Online
     */
    CONFIRM_ORDER_ONLINE(3);

    private int type;

    DeliveryInfoViewType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
