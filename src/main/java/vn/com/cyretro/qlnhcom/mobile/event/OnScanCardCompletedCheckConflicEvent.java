/*
 * Event carrying an MposResponse in a public field, set by its only constructor.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import vn.com.cyretro.qlnhcom.object.mpos.MposResponse;

public class OnScanCardCompletedCheckConflicEvent {
    public MposResponse data;

    public OnScanCardCompletedCheckConflicEvent(MposResponse data) {
        this.data = data;
    }
}
