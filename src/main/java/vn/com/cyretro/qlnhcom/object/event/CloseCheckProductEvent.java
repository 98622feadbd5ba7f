/*
 * Wraps a single OrderExtensionBase so it can be handed on as one object; it can be built empty
 * and filled later through the setter.
 */
package vn.com.cyretro.qlnhcom.object.event;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;

public class CloseCheckProductEvent {
    private OrderExtensionBase orderExtensionBase;

    /**
     * Leaves orderExtensionBase null until setOrderExtensionBase is called.
     */
    public CloseCheckProductEvent() {
    }

    public CloseCheckProductEvent(OrderExtensionBase orderExtensionBase) {
        this.orderExtensionBase = orderExtensionBase;
    }

    public OrderExtensionBase getOrderExtensionBase() {
        return orderExtensionBase;
    }

    public void setOrderExtensionBase(OrderExtensionBase orderExtensionBase) {
        this.orderExtensionBase = orderExtensionBase;
    }
}
