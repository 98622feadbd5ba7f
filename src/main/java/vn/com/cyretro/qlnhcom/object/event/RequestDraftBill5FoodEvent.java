/*
 * Holds one OrderExtension as the payload of a draft-bill request event; the constructor stores
 * the given reference and the setter can replace it later.
 */
package vn.com.cyretro.qlnhcom.object.event;

import vn.com.cyretro.qlnhcom.object.OrderExtension;

/**
 * Lắng nghe in Draft bill
 */
public class RequestDraftBill5FoodEvent {

    private OrderExtension extensionBase;

    public RequestDraftBill5FoodEvent(OrderExtension extensionBase) {
        this.extensionBase = extensionBase;
    }

    public OrderExtension getExtensionBase() {
        return extensionBase;
    }

    public void setExtensionBase(OrderExtension extensionBase) {
        this.extensionBase = extensionBase;
    }
}
