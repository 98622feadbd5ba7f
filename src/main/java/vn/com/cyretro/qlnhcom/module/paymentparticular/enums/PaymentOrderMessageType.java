package vn.com.cyretro.qlnhcom.module.paymentparticular.enums;

/**
 * Alert kinds the payment split screen can raise after validation; NONE means no alert is shown.
 */
public enum PaymentOrderMessageType {
    // không hiện alert
    NONE,

    // cảnh báo hết số lượng trong order gốc
    ORDER_DETAIL_SOURCE_ZERO_QUANTITY,

    // Bỏ rỗng
    ORDER_SPLIT_NO_DETAIL_SELECTED

}
