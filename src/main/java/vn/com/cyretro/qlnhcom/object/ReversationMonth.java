/*
 * Pairs a booking date with a booking count, set either through the two-argument constructor or
 * through the setters.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class ReversationMonth {
    public ReversationMonth() {
    }

    /**
     * The Date reference is stored as given, so later changes to that Date object show through
     * getBookingDate.
     */
    public ReversationMonth(Date bookingDate,int countBooking) {
        this.BookingDate = bookingDate;
        this.CountBooking = countBooking;
    }

    private Date BookingDate;
    private int CountBooking;

    public Date getBookingDate() {
        return BookingDate;
    }

    public void setBookingDate(Date bookingDate) {
        BookingDate = bookingDate;
    }

    public int getCountBooking() {
        return CountBooking;
    }

    public void setCountBooking(int countBooking) {
        CountBooking = countBooking;
    }
}
