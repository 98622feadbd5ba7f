package vn.com.cyretro.qlnhcom.object.event;

/**
 * su kien khi thuc hien them moi ProductSupplies
 */
public class OnReloadIncentoryFragment {
    /**
     * Carries no data; only its arrival matters.
     */
    public OnReloadIncentoryFragment() {
    }
}
