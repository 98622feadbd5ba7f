/*
 * Receives an Order with its OrderDetail list under the same JSON keys that OrderData uses,
 * "Order" and "OrderDetailList", but typed with Order and OrderDetail instead of the base entity
 * types.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class OrderDataLatestResponse {

    @SerializedName("Order")
    Order latestOrder;

    @SerializedName("OrderDetailList")
    List<OrderDetail> orderDetailList;

    public Order getLatestOrder() {
        return latestOrder;
    }

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public void setLatestOrder(Order latestOrder) {
        this.latestOrder = latestOrder;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }
}
