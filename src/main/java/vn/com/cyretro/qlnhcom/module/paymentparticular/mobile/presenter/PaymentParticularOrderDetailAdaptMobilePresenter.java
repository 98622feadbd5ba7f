/*
 * Contract for one order-detail row: find the root detail that matches a changed split detail, and
 * apply a quantity change between the split list and the root list.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter;

import java.util.List;

import vn.com.cyretro.qlnhcom.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public interface PaymentParticularOrderDetailAdaptMobilePresenter {
    OrderDetail findOrderDetailInSourceList(List<OrderDetail> paymentOrderDetailSourceList, OrderDetail changedOrderDetail);

    void onQuantityChange(ChangeQuantityType changeQuantityType, OrderDetail changedOrderDetail, double newQuantity, List<OrderDetail> paymentOrderDetailSplitList);

}
