/*
 * Plain holder for one history record, mapped to JSON by Gson through the SerializedName keys on
 * each field. It carries either an order, as a master plus its detail list, or a booking, as a
 * master plus its detail list. Each typed constructor fills only its own pair and leaves the other
 * pair null, so readers must check which master is non-null. The no-argument constructor lets Gson
 * build an empty instance and then fill any of the four fields from the keys present.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompactDataContent {
    @SerializedName("BookingMaster")
    private BookingHistoryWrapper BookingMaster;
    @SerializedName("ListBookingDetail")
    private List<BookingDetailHistoryWrapper> ListBookingDetail;
    @SerializedName("ListOrderDetail")
    private List<OrderDetailHistoryWrapper> ListOrderDetail;
    @SerializedName("OrderMaster")
    private OrderHistoryWrapper OrderMaster;

    public CompactDataContent() {

    }

    /**
     * Order form: BookingMaster and ListBookingDetail stay null.
     */
    public CompactDataContent(OrderHistoryWrapper orderMaster, List<OrderDetailHistoryWrapper> listOrderDetail) {
        this.OrderMaster = orderMaster;
        this.ListOrderDetail = listOrderDetail;
    }

    /**
     * Booking form: OrderMaster and ListOrderDetail stay null.
     */
    public CompactDataContent(BookingHistoryWrapper bookingMaster, List<BookingDetailHistoryWrapper> listBookingDetail) {
        this.BookingMaster = bookingMaster;
        this.ListBookingDetail = listBookingDetail;
    }

    public BookingHistoryWrapper getBookingMaster() {
        return BookingMaster;
    }

    public List<BookingDetailHistoryWrapper> getListBookingDetail() {
        return ListBookingDetail;
    }

    public List<OrderDetailHistoryWrapper> getListOrderDetail() {
        return ListOrderDetail;
    }

    public OrderHistoryWrapper getOrderMaster() {
        return OrderMaster;
    }

    public void setBookingMaster(BookingHistoryWrapper bookingMaster) {
        BookingMaster = bookingMaster;
    }

    public void setListBookingDetail(List<BookingDetailHistoryWrapper> listBookingDetail) {
        ListBookingDetail = listBookingDetail;
    }

    public void setListOrderDetail(List<OrderDetailHistoryWrapper> listOrderDetail) {
        ListOrderDetail = listOrderDetail;
    }

    public void setOrderMaster(OrderHistoryWrapper orderMaster) {
        OrderMaster = orderMaster;
    }
}
