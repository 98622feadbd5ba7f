/*
 * Receives a booking-delivery detail reply deserialized by Gson: one booking, its delivery address
 * and the list of its detail lines, each bound by @SerializedName to a capitalized JSON key.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryDetail;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;

public class GetBookingDeliveryDetailResult {
    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    @SerializedName("BookingDelivery")
    BookingDelivery bookingDelivery;
    @SerializedName("DeliveryAddress")
    DeliveryAddress deliveryAddress;
    /**
     * The JSON key is BookingDeliveryDetails while the Java name is listBookingDeliveryDetail; a
     * reply without that key leaves this null, not an empty list.
     */
    @SerializedName("BookingDeliveryDetails")
    List<BookingDeliveryDetail> listBookingDeliveryDetail;

    public BookingDelivery getBookingDelivery() {
        return bookingDelivery;
    }

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public List<BookingDeliveryDetail> getListBookingDeliveryDetail() {
        return listBookingDeliveryDetail;
    }

    public void setBookingDelivery(BookingDelivery bookingDelivery) {
        this.bookingDelivery = bookingDelivery;
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setListBookingDeliveryDetail(List<BookingDeliveryDetail> listBookingDeliveryDetail) {
        this.listBookingDeliveryDetail = listBookingDeliveryDetail;
    }
}
