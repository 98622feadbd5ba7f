/*
 * Pairs an Order with an OrderAction value; both come from the constructor and either can be
 * replaced later through its setter.
 */
package vn.com.cyretro.qlnhcom.object.event;

import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * bus cap nhat den detailorder
 */
public class OnOrderChanged {
    private Order order;
    private OrderAction action;

    /**
     * Neither argument is checked for null.
     */
    public OnOrderChanged(Order order, OrderAction action) {
        this.order = order;
        this.action = action;
    }

    public OrderAction getAction() {
        return action;
    }

    public Order getOrder() {
        return order;
    }

    public void setAction(OrderAction action) {
        this.action = action;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
