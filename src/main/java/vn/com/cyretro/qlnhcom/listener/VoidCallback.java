/*
 * Single callback that takes no argument and returns nothing.
 */
package vn.com.cyretro.qlnhcom.listener;

public interface VoidCallback {
    void invoke();
}
