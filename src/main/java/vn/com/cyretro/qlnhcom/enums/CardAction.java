package vn.com.cyretro.qlnhcom.enums;

/**
 * Card states used around payment.
 */
public enum CardAction {
    /**Data chứa thẻ hiện khi mới thanh toán*/
    CARD_SHOW,
    /**Data chứa thẻ ẩn khi đã thanh toán*/
    CARD_HIDE,
    /**Data chứa chuyển tiền sang bán hàng*/
    TRANSFER
}
