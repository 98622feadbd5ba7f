package vn.com.cyretro.qlnhcom.object.event;

/**
 * su kien khi thuc hien dialog tach ban
 */
public class OnSplitOrder {
    private String OrderID;

    /**
     * The ID is stored unchecked and may be null.
     */
    public OnSplitOrder(String orderID) {
        this.OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
