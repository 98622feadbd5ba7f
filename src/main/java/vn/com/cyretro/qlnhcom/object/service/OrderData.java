/*
 * Bundles one OrderBase with its list of OrderDetailBase rows under the JSON keys "Order" and
 * "OrderDetailList", set through Gson's SerializedName. The only constructor takes both parts, and
 * the setters can later replace either one. Nothing checks that the details belong to the order.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;

public class OrderData {
    @SerializedName("Order")
    private OrderBase order;

    @SerializedName("OrderDetailList")
    private List<OrderDetailBase> orderDetailList;

    public OrderData(OrderBase order, List<OrderDetailBase> orderDetailList) {
        this.order = order;
        this.orderDetailList = orderDetailList;
    }
    public OrderBase getOrder() {
        return order;
    }

    public List<OrderDetailBase> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrder(OrderBase order) {
        this.order = order;
    }

    public void setOrderDetailList(List<OrderDetailBase> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }
}
