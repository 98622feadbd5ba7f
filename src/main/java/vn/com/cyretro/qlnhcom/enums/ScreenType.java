package vn.com.cyretro.qlnhcom.enums;

public enum ScreenType {
    /**Data chứa loại màn hình gọi*/
    ORDER,
    /**Data chứa loại màn hình online*/
    ORDER_ONLINE,
    /**Data chứa loại màn hình bản đồ bàn*/
    MAP,
    /**Data chứa loại màn hình phục vụ*/
    SERVE,
    /**Data chứa loại hóa đơn*/
    RECEIPT,
    /**Data chứa loại hóa đơn VAT*/
    SAINVOICE,
    /**Data chứa loại màn hình chờ đặt bàn*/
    WAITING_TABLE,
    /**Data chứa màn hình đón khách đến*/
    INCOMING_CUSTOMER,
    /**Data chứa màn hình cân hàng*/
    WEIGHTING_ITEM,
    /**
     * The last three weighing-related screens have no description of their own.
     */
    NOT_WEIGHT,
    CONFIRM_NOT_SEND_WEIGHT,
    CONFIRM_SENT_WEIGHT

}
