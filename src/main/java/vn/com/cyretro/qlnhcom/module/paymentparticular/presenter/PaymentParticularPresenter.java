package vn.com.cyretro.qlnhcom.module.paymentparticular.presenter;

import java.util.List;

import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * Presenter for the whole split payment screen: the source order, the list of split orders, and
 * the checks run before saving or calculating.
 */
public interface PaymentParticularPresenter {

    /**
     * Bắt đầu khởi tạo màn hình tách đơn
     *
     * @param orderSource        đơn hàng nguồn khi bắt đầu mở màn hình tách đơn
     * @param listAllSplitOrders danh sách các đơn thanh toán
     */
    void onStartInit(Order orderSource, List<PaymentParticularWrapper> listAllSplitOrders) throws Exception;

    /**
     * Khởi tạo đơn thanh toán mặc định khi mở màn hình thanh toán riêng
     */
    void initDefaultNewOrderSplit() throws Exception;

    /**
     * Khởi tạo số thứ tự đơn thanh toán
     */
    void generateAutoID(PaymentParticularWrapper paymentParticular, List<PaymentParticularWrapper> allSplitOrders) throws Exception;

    /**
     * Khởi tạo 1 đơn thanh toán
     */
    void addNewSplitOrder() throws Exception;

    /**
     * Lấy dữ liệu đơn hàng nguồn ở màn hình thanh toán riêng
     */
    PaymentParticularWrapper getPaymentParticularWrapperSource();

    /**
     * Lấy dữ liệu đơn thanh toán ở màn hình thanh toán riêng
     */
    List<PaymentParticularWrapper> getPaymentParticularWrapperList();


    /**
     * kiểm tra nút tính tiền của nguồn tách còn cho phép click nút tính tiền
     *
     * @param splitOrderSource            đơn hàng nguồn
     * @param listSplitOrdersBeingPayment list các đơn thanh toán lẻ hiện tại đang tách lẻ
     */
    void checkEnableCalculateButtonSource(PaymentParticularWrapper splitOrderSource, List<PaymentParticularWrapper> listSplitOrdersBeingPayment);

    /**
     * Bắt đầu tách đơn hàng cho thanh toán riêng
     *
     * @param mPaymentParticularSourcePresent doi tượng lấy dữ liệu tach
     * @param mPaymentParticularListPresent   danh sách đơn tách đang chờ để tính tiền
     */
    void saveData(PaymentParticularWrapper mPaymentParticularSourcePresent, List<PaymentParticularWrapper> mPaymentParticularListPresent);

    /**
     * Cập nhật lại orderDetail của đơn tách cho nguồn tách khi quay lại màn hình menu
     *
     * @param mPaymentParticularSourceFinish doi tượng lấy dữ liệu tách
     */
    void onUpdateOrderDetailSource(PaymentParticularWrapper mPaymentParticularSourceFinish, PaymentParticularWrapper paymentParticularInUse);

    /**
     * Cập nhật lại order detail của danh sách đơn tách khi có thay đổi nguồn tách
     */
    void updateValueBeforeSaveData(PaymentParticularWrapper mPaymentParticularSourcePresent, PaymentParticularWrapper mPaymentParticularSourceUpdate);

    /**
     * Kiểm tra có tách đơn isPaidFinally và báo thanh toán với số lượng 0
     *
     * @param mPaymentParticularWrapperPayParticularNews list thanh toán riêng
     */
    boolean isExistDetailChangeQuantity(List<PaymentParticularWrapper> mPaymentParticularWrapperPayParticularNews);

    /**
     * Status order detail source :: IsReturnFavorVisible
     *
     * @param paymentParticularSourceFinish nguồn thanh toán
     * @return trạng thái thanh toán xong
     */
    boolean isOrderPaidFinally(PaymentParticularWrapper paymentParticularSourceFinish, List<PaymentParticularWrapper> mPaymentParticularWrap);

    /**
     * Kiểm tra order detail đươc thanh toán xong
     */
    boolean isOrderDetailSourceHasZeroQuantity(PaymentParticularWrapper paymentParticularInUse);

    /**
     * Kiểm tra số lượng các orderDetail ở tab thanh toán, còn lại thanh toán riêng nếu có dữ liệu thay đổi so với ban đầu
     */
    boolean isPaymentParticularHasChanged(List<PaymentParticularWrapper> paymentParticularWrapperList);

    /**
     * Trả lại số lượng của đơn tách cho nguồn tách
     */
    void onReturnQuantityForOrderDetailSource(PaymentParticularWrapper paymentParticularWrapperSourceInUse, PaymentParticularWrapper paymentParticularWrapperInUse, List<PaymentParticularWrapper> paymentParticularWrapperList);

    /**
     * Bắt đầu khởi tạo validate ở màn hình thanh toán riêng
     *
     * @param mPaymentParticularSourcePresent doi tượng lấy dữ liệu tách
     * @param mPaymentParticularListPresent   danh sách đơn tách đang chờ để tính tiền
     * @param mPaymentParticularList          danh sách đơn tách đang chờ để tính tiền kết quả trả về
     */
    boolean isValidateBeforeCalculate(PaymentParticularWrapper mPaymentParticularSourcePresent, PaymentParticularWrapper mPaymentParticularListPresent, List<PaymentParticularWrapper> mPaymentParticularList);
}
