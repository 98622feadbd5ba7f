package vn.com.cyretro.qlnhcom.module.orderonline.main;

/**
 * The screen that holds the online order tabs; they report the number of orders waiting for
 * confirmation so the screen can show it.
 */
public interface MainOrderOnlineDelegate {
    void updateOrderOnlineBadge(int count);
}
