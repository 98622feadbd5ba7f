/*
 * Carries no data; receivers act on the event type alone.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

public class OnChangedEmployee {
    public OnChangedEmployee() {
    }
}
