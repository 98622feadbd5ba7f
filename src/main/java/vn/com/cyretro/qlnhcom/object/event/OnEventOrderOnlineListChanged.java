package vn.com.cyretro.qlnhcom.object.event;

/**
 * su kien khi thay doi danh sach don online dua tren trang thai don hang
 */
public class OnEventOrderOnlineListChanged {
    /**
     * Carries no data; receivers must reload the list themselves.
     */
    public OnEventOrderOnlineListChanged() {
    }
}
