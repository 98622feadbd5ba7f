/*
 * Bundles an OrderData, an Order and that order's OrderDetail list into one object, set through
 * the constructor or the setters. It keeps the references it is given without copying them.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.service.OrderData;

public class BookingDeliveryPackage {
    private OrderData orderData;
    private Order order;
    /**
     * The list is the caller's own object, so later changes to it show through getOrderDetailList.
     * A null list stays null.
     */
    private List<OrderDetail> orderDetailList;

    public BookingDeliveryPackage(OrderData orderData, Order order, List<OrderDetail> orderDetailList) {
        this.orderData = orderData;
        this.order = order;
        this.orderDetailList = orderDetailList;
    }

    public Order getOrder() {
        return order;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderData(OrderData orderData) {
        this.orderData = orderData;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }
}
