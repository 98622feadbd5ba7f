package vn.com.cyretro.qlnhcom.object.event;

/**
 * Cài đặt thông báo trạng thái mạng đã được bật hoặc tắt.
 */
public class OnStateNetworkNotifyChangeSetting {
    private boolean on;

    public OnStateNetworkNotifyChangeSetting(boolean on) {
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }
}
