/*
 * Event carrying a single int count, set by its constructor.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

public class OnNotificationChange {
    public int count;

    public OnNotificationChange(int count) {
        this.count = count;
    }
}
