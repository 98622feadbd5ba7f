/*
 * Event carrying either an OrderDeliveryState or a total order count, depending on which
 * constructor built it. The other value stays at its default: null for state and 0 for totalOrder.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

public class OnOrderDeliveryStateChangedEvent {
    public enum OrderDeliveryState {
        NONE,
        PACKAGING,
        SHIP
    }

    public OrderDeliveryState state;

    private int totalOrder;

    /**
     * Leaves state null and totalOrder 0 until the setters run.
     */
    public OnOrderDeliveryStateChangedEvent() {
    }

    public OnOrderDeliveryStateChangedEvent(OrderDeliveryState state) {
        this.state = state;
    }

    public OnOrderDeliveryStateChangedEvent(int totalOrder) {
        this.totalOrder = totalOrder;
    }

    public OrderDeliveryState getState() {
        return state;
    }

    public int getTotalOrder() {
        return totalOrder;
    }

    public void setState(OrderDeliveryState state) {
        this.state = state;
    }

    public void setTotalOrder(int totalOrder) {
        this.totalOrder = totalOrder;
    }
}
