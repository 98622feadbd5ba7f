/*
 * Pairs a reference ID with a booking flag and, optionally, an OrderChangedHistory; the
 * two-argument constructor leaves the history null until setOrderChangedHistory is called. The
 * fields are declared after the constructors but have no initialisers, so the constructor
 * assignments are what set them.
 */
package vn.com.cyretro.qlnhcom.object;

public class OrderSendKitchenBar {

    public OrderSendKitchenBar(String refID, boolean isBooking) {
        this.refID = refID;
        this.isBooking = isBooking;
    }

    public OrderSendKitchenBar(String refID, boolean isBooking, OrderChangedHistory orderChangedHistory) {
        this.refID = refID;
        this.isBooking = isBooking;
        this.orderChangedHistory = orderChangedHistory;
    }

    private String refID;

    public OrderChangedHistory getOrderChangedHistory() {
        return orderChangedHistory;
    }

    private boolean isBooking;

    private OrderChangedHistory orderChangedHistory;

    public String getRefID() {
        return refID;
    }

    public boolean isBooking() {
        return isBooking;
    }

    public void setBooking(boolean booking) {
        isBooking = booking;
    }

    public void setOrderChangedHistory(OrderChangedHistory orderChangedHistory) {
        this.orderChangedHistory = orderChangedHistory;
    }

    public void setRefID(String refID) {
        this.refID = refID;
    }
}
