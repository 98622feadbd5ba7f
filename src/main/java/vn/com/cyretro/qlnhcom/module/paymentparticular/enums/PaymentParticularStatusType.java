package vn.com.cyretro.qlnhcom.module.paymentparticular.enums;

/**
 * Trạng thái của một order trong màn hình thanh toán riêng: đang sửa, đã thanh toán, hoặc ô tạo
 * order mới.
 */
public enum PaymentParticularStatusType {
    ORDER_EDITING,
    ORDER_PAID,
    SHOW_ORDER_NEW
}
