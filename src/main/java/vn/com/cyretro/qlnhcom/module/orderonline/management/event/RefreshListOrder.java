/*
 * EventBus message asking the order management screen to switch tabs and reload.
 * OrderManagementFragment opens the delivery tab when focusOrderType is DELIVERY and passes
 * isFocusEnd on as keepCurrentPosition.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.event;

import vn.com.cyretro.qlnhcom.enums.OrderType;

public class RefreshListOrder {

    /**
     * Leaves isFocusEnd false and focusOrderType null, so the receiver opens the take-away tab.
     */
    public RefreshListOrder() {
    }

    public RefreshListOrder(boolean isFocusEnd) {
        this.isFocusEnd = isFocusEnd;
    }

    public RefreshListOrder(boolean isFocusEnd, OrderType focusOrderType) {
        this.isFocusEnd = isFocusEnd;
        this.focusOrderType = focusOrderType;
    }

    public OrderType getFocusOrderType() {
        return focusOrderType;
    }

    public boolean isFocusEnd() {
        return isFocusEnd;
    }

    public void setFocusEnd(boolean focusEnd) {
        isFocusEnd = focusEnd;
    }

    public void setFocusOrderType(OrderType focusOrderType) {
        this.focusOrderType = focusOrderType;
    }

    private boolean isFocusEnd;

    private OrderType focusOrderType;
}
