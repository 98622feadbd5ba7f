/*
 * Carries no data; receivers react only to its type.
 */
package vn.com.cyretro.qlnhcom.event;

public class OnEmployeeInfoChangedEvent {
    public OnEmployeeInfoChangedEvent() {
    }
}
