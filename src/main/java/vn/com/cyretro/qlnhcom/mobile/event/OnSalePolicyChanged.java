/*
 * Event carrying the selected TimeSlot in a public field set by its constructor.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import vn.com.cyretro.qlnhcom.object.TimeSlot;

public class OnSalePolicyChanged {
    public TimeSlot selectedTimeSlot;

    public OnSalePolicyChanged(TimeSlot selectedTimeSlot) {
        this.selectedTimeSlot = selectedTimeSlot;
    }
}
