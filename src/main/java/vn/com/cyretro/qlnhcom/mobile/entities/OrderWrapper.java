/*
 * Bundles an Order, an optional Booking, a checked flag and a reload status code. The order, and
 * optionally the booking, come from a constructor, while the flag and status code are set
 * afterwards.
 */
package vn.com.cyretro.qlnhcom.mobile.entities;

import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.Order;

public class OrderWrapper {
    private Order order;
    private Booking booking;
    private boolean isCheck;
    /**
     * Result of reloading the order from the server: 200 when it was reloaded, otherwise the
     * server's error type.
     */
    private int statusCode;

    public OrderWrapper(Order order, Booking booking) {
        this.order = order;
        this.booking = booking;
    }

    /**
     * Leaves booking null, so getBooking returns null until setBooking is called. statusCode stays
     * 0 and the flag stays false until they are set.
     */
    public OrderWrapper(Order order) {
        this.order = order;
    }

    public Booking getBooking() {
        return booking;
    }

    public Order getOrder() {
        return order;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
