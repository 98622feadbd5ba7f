/*
 * Carries an Order together with an OrderActionType and a flag named isAddMoreRequestPayment, all
 * three passed to the single constructor and each replaceable through its own setter.
 */
package vn.com.cyretro.qlnhcom.object.event;

import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.object.Order;

public class OnOrderSaved {
    private Order order;
    private OrderActionType viewOrderType;
    private boolean isAddMoreRequestPayment;

    public OnOrderSaved(Order order, OrderActionType viewOrderType,boolean isAddMoreRequestPayment) {
        this.order = order;
        this.viewOrderType = viewOrderType;
        this.isAddMoreRequestPayment = isAddMoreRequestPayment;
    }

    public Order getOrder() {
        return order;
    }

    public OrderActionType getViewOrderType() {
        return viewOrderType;
    }

    /**
     * The boolean field already starts with is, so the getter reuses the field name and the setter
     * becomes setAddMoreRequestPayment, which bean-style tools read as a property named
     * addMoreRequestPayment.
     */
    public boolean isAddMoreRequestPayment() {
        return isAddMoreRequestPayment;
    }

    public void setAddMoreRequestPayment(boolean addMoreRequestPayment) {
        isAddMoreRequestPayment = addMoreRequestPayment;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setViewOrderType(OrderActionType viewOrderType) {
        this.viewOrderType = viewOrderType;
    }
}
