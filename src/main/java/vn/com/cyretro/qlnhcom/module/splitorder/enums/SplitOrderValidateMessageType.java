package vn.com.cyretro.qlnhcom.module.splitorder.enums;

/**
 * Loại thông báo kiểm tra dữ liệu khi tách order.
 */
public enum SplitOrderValidateMessageType {
    // còn order tách chưa hoàn thành
    EXIST_ORDER_SPLIT_UNDONE,

    // chưa có order tách nào
    NOT_EXIST_ORDER_SPLIT,

    // xác nhận đóng màn hình tách order
    CONFIRM_CLOSE_SPLIT_ORDER,

    // order tách chưa chọn món
    ORDER_SPLIT_NO_ITEM_CHOOSE,

    // order gốc không còn món
    ORDER_SOURCE_NO_DETAIL_REMAIN,

    // món cân chưa tách hết
    WEIGHT_ITEM_SPLIT_NOT_ALL
}
