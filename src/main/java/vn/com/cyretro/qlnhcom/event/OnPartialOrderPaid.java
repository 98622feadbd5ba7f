/*
 * Reports one paid order and whether it was the last one; all fields are public and mutable.
 */
package vn.com.cyretro.qlnhcom.event;

public class OnPartialOrderPaid {
    public boolean isLastOrder;
    public String orderId;
    /**
     * Stays null when the two-argument constructor is used.
     */
    public String paymentWrapperId;

    public OnPartialOrderPaid(boolean isLastOrder, String orderId) {
        this.isLastOrder = isLastOrder;
        this.orderId = orderId;
    }

    public OnPartialOrderPaid(boolean isLastOrder, String orderId, String paymentWrapperId) {
        this.isLastOrder = isLastOrder;
        this.orderId = orderId;
        this.paymentWrapperId = paymentWrapperId;
    }
}
