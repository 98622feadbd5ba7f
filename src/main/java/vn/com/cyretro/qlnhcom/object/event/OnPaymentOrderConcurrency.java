package vn.com.cyretro.qlnhcom.object.event;

/**
 * Su kien khi xay ra loi tranh chấp khi thanh toán
 */
public class OnPaymentOrderConcurrency {
    /**
     * Carries no data; receivers must reload the order themselves to see the winning state.
     */
    public OnPaymentOrderConcurrency() {
    }
}
