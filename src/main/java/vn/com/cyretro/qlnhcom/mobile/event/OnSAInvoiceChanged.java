/*
 * Event carrying an order ID and a payment flag. Its four constructors let a sender give either
 * value, both or neither; unset values are left at null and false.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

public class OnSAInvoiceChanged {
    private String OrderID;
    private boolean isPayment;

    public OnSAInvoiceChanged() {
    }

    public OnSAInvoiceChanged(String orderID) {
        OrderID = orderID;
    }

    public OnSAInvoiceChanged(String orderID, boolean isPayment) {
        OrderID = orderID;
        this.isPayment = isPayment;
    }

    /**
     * Leaves OrderID null.
     */
    public OnSAInvoiceChanged(boolean isPayment) {
        this.isPayment = isPayment;
    }

    public String getOrderID() {
        return OrderID;
    }

    public boolean isPayment() {
        return isPayment;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setPayment(boolean payment) {
        isPayment = payment;
    }
}
