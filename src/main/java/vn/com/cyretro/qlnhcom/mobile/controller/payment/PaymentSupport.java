package vn.com.cyretro.qlnhcom.mobile.controller.payment;

/**
 * Đã lưu xong thanh toán. Carries no data.
 */
public class PaymentSupport {
}
