package vn.com.cyretro.qlnhcom.object.event;

/**
 * bus dong split orders
 */
public class OnCloseSplitOrderMobile {
    /**
     * Carries no data; only its arrival matters.
     */
    public OnCloseSplitOrderMobile() {
    }
}
