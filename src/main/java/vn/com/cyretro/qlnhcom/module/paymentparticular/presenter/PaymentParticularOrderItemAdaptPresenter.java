package vn.com.cyretro.qlnhcom.module.paymentparticular.presenter;

import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;

/**
 * Presenter for one split order card and its calculate button.
 */
public interface PaymentParticularOrderItemAdaptPresenter {

    /**
     * Bắt đầu tách đơn hàng cho thanh toán
     * @param paymentParticularSource doi tượng lấy dữ liệu tach
     * @param paymentParticularTarget doi tượng chứa dữ liệu tách
     * @param typePaymentOrder phân biệt đơn hàng thanh toán trong lịch sử hay đơn hiện tại
     */
    void onCalculatePaymentOrder(PaymentParticularWrapper paymentParticularSource,PaymentParticularWrapper paymentParticularTarget,int typePaymentOrder);

    /**
     * kiểm tra nút tính tiền của nguồn tách còn cho phép click nút tính tiền
     * @param paymentParticularSource đơn hàng nguồn
     */
    void checkEnableCalculateButtonSource(PaymentParticularWrapper paymentParticularSource);
}
