package vn.com.cyretro.qlnhcom.module.paymentparticular.presenter;

import java.util.List;

import vn.com.cyretro.qlnhcom.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Keeps split-line quantities and source quantities in step as the user changes a quantity.
 */
public interface PaymentParticularOrderDetailAdaptPresenter {
    /**
     * Tìm kiếm orderDetail trong list tách
     *
     * @param orderDetails list orderDetail cần tìm
     * @param orderDetail  orderDetail cần tìm
     */
    OrderDetail findOrderDetailInSourceList(List<OrderDetail> orderDetails, OrderDetail orderDetail);

    /**
     * Tăng/ giảm số lượng orderDetail trong nguồn tách
     *
     * @param orderDetail        orderDetail bên đơn chọn tách, có số lượng lớn hơn 0
     * @param orderDetailListPay list dữ liệu pay
     */
    void onQuantityChange(ChangeQuantityType eChangeQuantityType, OrderDetail orderDetail, double newQuantity, List<OrderDetail> orderDetailListPay);

}
