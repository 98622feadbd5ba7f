package vn.com.cyretro.qlnhcom.mobile.event;

/**
 * Số món chờ phục vụ đã thay đổi; total is the new count shown on the serve badge.
 */
public class OnOrderDetailRerveCountChange {
    private int total;

    public OnOrderDetailRerveCountChange(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
