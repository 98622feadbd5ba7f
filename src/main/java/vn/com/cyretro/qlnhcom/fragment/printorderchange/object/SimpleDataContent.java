/*
 * Public-field holder for a booking detail list and an order detail list, read and written
 * directly with no accessors.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class SimpleDataContent {
    public List<BookingDetail> ListBookingDetail;
    public List<OrderDetail> ListOrderDetail;
}
