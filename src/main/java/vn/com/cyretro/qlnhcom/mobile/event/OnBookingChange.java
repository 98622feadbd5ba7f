/*
 * Event carrying a Booking and the kind of change made to it. The no-argument constructor leaves
 * both public fields null for the sender to fill.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import vn.com.cyretro.qlnhcom.enums.BookingChangeType;
import vn.com.cyretro.qlnhcom.object.Booking;

public class OnBookingChange {

    public Booking booking;
    public BookingChangeType editMode;

    public OnBookingChange() {
    }

    public OnBookingChange(Booking booking, BookingChangeType editMode) {
        this.booking = booking;
        this.editMode = editMode;
    }
}
