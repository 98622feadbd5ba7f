/*
 * Event carrying one int count in a public field set by its constructor.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

public class OnProvisionalVoucherCountChangeEvent {
    public int count;

    public OnProvisionalVoucherCountChangeEvent(int count) {
        this.count = count;
    }
}
