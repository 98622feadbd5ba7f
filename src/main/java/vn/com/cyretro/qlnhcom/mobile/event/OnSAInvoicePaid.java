/*
 * Event carrying one order ID string. The no-argument constructor leaves it null until setOrderID
 * is called.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

public class OnSAInvoicePaid {
    private String OrderID;

    public OnSAInvoicePaid() {
    }

    public OnSAInvoicePaid(String orderID) {
        OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
