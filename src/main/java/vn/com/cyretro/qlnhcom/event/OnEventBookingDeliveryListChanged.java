package vn.com.cyretro.qlnhcom.event;

/**
 * Sự kiện danh sách booking, giao hàng bị thay đổi
 */
public class OnEventBookingDeliveryListChanged {
    /**
     * Carries no data. Listeners reload the booking and delivery list themselves.
     */
    public OnEventBookingDeliveryListChanged() {

    }
}
