package vn.com.cyretro.qlnhcom.object.event;

/**
 * su kien khi thuc hien them Ban in thanh cong
 */
public class OnReloadPrintHistoryPage {
    /**
     * Carries no data; only its arrival matters.
     */
    public OnReloadPrintHistoryPage() {
    }
}
