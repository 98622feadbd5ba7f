/*
 * Pairs a master record with its detail lines: either a booking with its booking details, or an
 * order with its order details. Which pair is filled depends on the constructor used.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class DataContent {
    private Booking BookingMaster;
    private List<BookingDetail> ListBookingDetail;

    private Order OrderMaster;
    private List<OrderDetail> ListOrderDetail;

    /**
     * Leaves all four references null until the setters are called.
     */
    public DataContent() {
    }

    /**
     * The order master and order detail list stay null, so getOrderMaster on an instance built
     * this way returns null.
     */
    public DataContent(Booking bookingMaster, List<BookingDetail> listBookingDetail) {
        BookingMaster = bookingMaster;
        ListBookingDetail = listBookingDetail;
    }

    /**
     * The booking master and booking detail list stay null when an instance is built from an
     * order.
     */
    public DataContent(Order orderMaster, List<OrderDetail> listOder) {
        OrderMaster = orderMaster;
        ListOrderDetail = listOder;
    }

    public Booking getBookingMaster() {
        return BookingMaster;
    }

    public List<BookingDetail> getListBookingDetail() {
        return ListBookingDetail;
    }

    public List<OrderDetail> getListOrderDetail() {
        return ListOrderDetail;
    }

    public Order getOrderMaster() {
        return OrderMaster;
    }

    public void setBookingMaster(Booking bookingMaster) {
        BookingMaster = bookingMaster;
    }

    public void setListBookingDetail(List<BookingDetail> listBookingDetail) {
        ListBookingDetail = listBookingDetail;
    }

    public void setListOrderDetail(List<OrderDetail> listOrderDetails) {
        ListOrderDetail = listOrderDetails;
    }

    public void setOrderMaster(Order orderMaster) {
        OrderMaster = orderMaster;
    }
}
