package vn.com.cyretro.qlnhcom.event;

/**
 * Sự kiện danh sách order bị thay đổi
 */
public class OnOrderListChanged {
    /**
     * Carries no data. Listeners reload the order list themselves.
     */
    public OnOrderListChanged() {

    }
}
