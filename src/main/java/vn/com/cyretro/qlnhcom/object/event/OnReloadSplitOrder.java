package vn.com.cyretro.qlnhcom.object.event;

/**
 * Su kien khi thuc hien thanh toan tai lich su cho nhanh lich su
 */
public class OnReloadSplitOrder {
    /**
     * Carries no data; only its arrival matters.
     */
    public OnReloadSplitOrder() {
    }
}
