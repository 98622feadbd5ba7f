package vn.com.cyretro.qlnhcom.event;

/**
 * Sự kiện cấu hình bếp thay đổi
 */
public class OnEventChangeSettingKitchen {
    /**
     * Carries no data. Listeners read the current kitchen setting themselves.
     */
    public OnEventChangeSettingKitchen() {

    }
}
