/*
 * Holds one Order together with a list of Orders named the merger list, with a getter and setter
 * for each.
 */
package vn.com.cyretro.qlnhcom.object.event;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;

/**
 * su kien khi thuc hien gep ban
 */
public class OnMergeOrderEvent {

    private Order order;
    private List<Order> orderMergerList;

    /**
     * The orderList argument is stored as orderMergerList by reference, without a copy, so later
     * changes to the caller's list are visible here.
     */
    public OnMergeOrderEvent(Order order, List<Order> orderList) {
        this.order = order;
        this.orderMergerList = orderList;
    }

    public Order getOrder() {
        return order;
    }

    public List<Order> getOrderMergerList() {
        return orderMergerList;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderMergerList(List<Order> orderMergerList) {
        this.orderMergerList = orderMergerList;
    }
}
