package vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter;

import java.util.List;

import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * Presenter for splitting one order into separate payments on mobile; onStartInit must run before
 * the getters return anything.
 */
public interface PaymentParticularMobilePresenter {
    void onStartInit(Order orderSource, List<PaymentParticularWrapper> splitOrderWrapperList) throws Exception;

    /**
     * True when no detail in the wrapper has a positive quantity left.
     */
    boolean isOrderDetailSourceOutOfQuantity(PaymentParticularWrapper paymentParticularWrapper);

    /**
     * Kiểm tra hóa đơn tách đã thay đổi gì hay chưa
     *
     * @param paymentParticularWrapper
     * @return true => nếu đã thay đổi gì đó
     */
    boolean isPaymentParticularHasChanged(PaymentParticularWrapper paymentParticularWrapper);

    /**
     * Validation before calculate payment
     *
     * @param orderSourceWrapper
     * @param splitWrapper
     * @param paymentParticularWrapperList
     * @return true if the split order has at least one detail with quantity
     */
    boolean isValidateBeforeCalculate(PaymentParticularWrapper orderSourceWrapper, PaymentParticularWrapper splitWrapper, List<PaymentParticularWrapper> paymentParticularWrapperList);

    /**
     * Trả số lượng về order gốc
     *
     * @param orderSourceWrapper
     * @param splitWrapper
     */
    void returnQuantityToOrderSource(PaymentParticularWrapper orderSourceWrapper, PaymentParticularWrapper splitWrapper);

    /**
     * Cập nhật giá trị trước khi lưu dữ liệu
     */
    void updateValueBeforeSaveData(PaymentParticularWrapper orderSourceWrapper, PaymentParticularWrapper splitWrapper);

    /**
     * Wrapper holding the source order that quantities are moved out of.
     */
    PaymentParticularWrapper getPaymentParticularWrapperSource();

    List<PaymentParticularWrapper> getPaymentParticularWrapperList();
}
