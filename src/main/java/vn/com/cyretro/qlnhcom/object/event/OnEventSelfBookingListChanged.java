package vn.com.cyretro.qlnhcom.object.event;

/**
 * su kien khi thay doi danh sach don qr dua tren trang thai don hang
 */
public class OnEventSelfBookingListChanged{
    /**
     * Carries no data; receivers must reload the list themselves.
     */
    public OnEventSelfBookingListChanged() {
    }
}
