package vn.com.cyretro.qlnhcom.object.event;

/**
 * Su kien reload lai danh sach quan ly QS
 */
public class OnReloadListOrderQS {
    /**
     * Carries no data; only its arrival matters.
     */
    public OnReloadListOrderQS() {
    }
}
