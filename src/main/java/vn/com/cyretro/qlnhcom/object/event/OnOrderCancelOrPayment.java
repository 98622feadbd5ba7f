package vn.com.cyretro.qlnhcom.object.event;

/**
 * su kien khi thuc hien huy don
 */
public class OnOrderCancelOrPayment {
    /**
     * Carries no data; receivers cannot tell cancel from payment by this event alone.
     */
    public OnOrderCancelOrPayment() {
    }
}
