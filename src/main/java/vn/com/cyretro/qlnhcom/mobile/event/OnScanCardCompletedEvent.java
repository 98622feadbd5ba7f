/*
 * Event carrying one MposResponse, stored by reference in a public field.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import vn.com.cyretro.qlnhcom.object.mpos.MposResponse;

public class OnScanCardCompletedEvent {
    public MposResponse data;

    public OnScanCardCompletedEvent(MposResponse data) {
        this.data = data;
    }
}
