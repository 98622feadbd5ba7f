/*
 * Result of splitting an order, built in one step by the constructor: a success flag, the
 * resulting order, and the order details that need updating. It carries no JSON annotations.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;

public class SplitOrderResponse {
    /**
     * This field and orderDetailUpdateList have package access, so any class in this package can
     * read or change them without going through the accessors.
     */
    boolean isSuccess;
    private OrderBase order;
    List<OrderDetailBase> orderDetailUpdateList;

    public SplitOrderResponse(boolean isSuccess, OrderBase order, List<OrderDetailBase> orderDetailUpdateList) {
        this.isSuccess = isSuccess;
        this.order = order;
        this.orderDetailUpdateList = orderDetailUpdateList;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public OrderBase getOrder() {
        return order;
    }

    public void setOrder(OrderBase order) {
        this.order = order;
    }

    public List<OrderDetailBase> getOrderDetailUpdateList() {
        return orderDetailUpdateList;
    }

    public void setOrderDetailUpdateList(List<OrderDetailBase> orderDetailUpdateList) {
        this.orderDetailUpdateList = orderDetailUpdateList;
    }
}
