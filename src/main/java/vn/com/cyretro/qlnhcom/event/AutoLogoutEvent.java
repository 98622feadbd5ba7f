package vn.com.cyretro.qlnhcom.event;

/**
 * Tự động logout
 */
public class AutoLogoutEvent {
    /**
     * Carries no data. Its type alone is the signal to log out.
     */
    public AutoLogoutEvent(){

    }
}
