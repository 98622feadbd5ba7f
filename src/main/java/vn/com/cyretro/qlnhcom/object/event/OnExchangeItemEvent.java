/*
 * Groups an old order, a new order and an ExChangeItemType value, all set by one constructor and
 * each replaceable through its setter.
 */
package vn.com.cyretro.qlnhcom.object.event;

import vn.com.cyretro.qlnhcom.object.Order;

/**
 * su kien khi nhan vao button chuyen noi bo
 */
public class OnExchangeItemEvent {
    /**
     * Only two values exist, so code branching on type has just EXIST_ORDER and NEW_ORDER to
     * handle.
     */
    public enum ExChangeItemType{
        EXIST_ORDER,
        NEW_ORDER
    };
    private Order oldOrder;
    private Order newOrder;
    private ExChangeItemType type;

    /**
     * No argument is checked, so any of the three may be stored as null.
     */
    public OnExchangeItemEvent(Order oldOrder, Order newOrder, ExChangeItemType type) {
        this.oldOrder = oldOrder;
        this.newOrder = newOrder;
        this.type = type;
    }

    public Order getNewOrder() {
        return newOrder;
    }

    public Order getOldOrder() {
        return oldOrder;
    }

    public ExChangeItemType getType() {
        return type;
    }

    public void setNewOrder(Order newOrder) {
        this.newOrder = newOrder;
    }

    public void setOldOrder(Order oldOrder) {
        this.oldOrder = oldOrder;
    }

    public void setType(ExChangeItemType type) {
        this.type = type;
    }
}
