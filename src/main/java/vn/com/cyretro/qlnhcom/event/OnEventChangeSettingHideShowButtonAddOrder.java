package vn.com.cyretro.qlnhcom.event;

/**
 * Sự kiện ẩn hiện nút order
 */
public class OnEventChangeSettingHideShowButtonAddOrder {
    /**
     * Carries no data. Listeners read the current visibility setting themselves.
     */
    public OnEventChangeSettingHideShowButtonAddOrder() {

    }
}
