/*
 * Calls a detail page makes on its host: opening order info or item editing, adding, changing or
 * deleting order details, reporting a delivery amount change and reloading the UI;
 * getOrderOnlinePackage is annotated as never null.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnhcom.module.orderonline.OrderOnlinePackage;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

public interface OderOnlineDetailDelegate {
    void gotoEditOrderInfo();
    void appendOrderDetails(List<OrderDetailWrapper> orderDetailWrappers);
    void gotoAddEditItem();
    boolean changeQuantityOrderDetail(OrderDetail orderDetail, Double newQuantity);
    @NotNull
    OrderOnlinePackage getOrderOnlinePackage();

    void onChangeDeliveryAmount();
    int deleteOrderDetail(OrderDetail orderDetail);
    void reloadUI();

}
