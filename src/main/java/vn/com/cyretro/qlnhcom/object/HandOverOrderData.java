/*
 * Carries the orders and bookings that are to be synced during a handover as one object. The
 * constructor and setters store the caller's lists by reference, so later changes to those lists
 * show through the getters.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;

public class HandOverOrderData {
    /**
     * Package-private, so classes in this package can read or replace the lists directly without
     * going through the setters.
     */
    List<OrderBase> orderBaseToSyncList;
    List<BookingBase> bookingBaseToSyncList;
    public HandOverOrderData(List<OrderBase> orderBaseToSyncList, List<BookingBase> bookingBaseToSyncList) {
        this.orderBaseToSyncList = orderBaseToSyncList;
        this.bookingBaseToSyncList = bookingBaseToSyncList;
    }

    public List<BookingBase> getBookingBaseToSyncList() {
        return bookingBaseToSyncList;
    }

    public List<OrderBase> getOrderBaseToSyncList() {
        return orderBaseToSyncList;
    }

    public void setBookingBaseToSyncList(List<BookingBase> bookingBaseToSyncList) {
        this.bookingBaseToSyncList = bookingBaseToSyncList;
    }

    public void setOrderBaseToSyncList(List<OrderBase> orderBaseToSyncList) {
        this.orderBaseToSyncList = orderBaseToSyncList;
    }
}
