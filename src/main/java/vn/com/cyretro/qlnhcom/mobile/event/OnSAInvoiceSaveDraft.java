/*
 * Event holding a single order ID. It stays null when the empty constructor is used, until
 * setOrderID assigns it.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

public class OnSAInvoiceSaveDraft {
    private String OrderID;

    public OnSAInvoiceSaveDraft() {
    }

    public OnSAInvoiceSaveDraft(String orderID) {
        OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
