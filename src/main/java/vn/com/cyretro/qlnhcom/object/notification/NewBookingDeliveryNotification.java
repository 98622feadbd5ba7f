/*
 * Carries a new booking-delivery notification: booking ID, integer status and customer name,
 * mapped by Gson to JSON keys with the same capitalised names.
 */
package vn.com.cyretro.qlnhcom.object.notification;

import com.google.gson.annotations.SerializedName;

/**
 * Class thông tin bắn noti BookingDelivery
 */
public class NewBookingDeliveryNotification{
    @SerializedName("BookingDeliveryID")
    private String BookingDeliveryID;
    @SerializedName("Status")
    private int Status;
    @SerializedName("CustomerName")
    private String CustomerName;

    /**
     * The fields keep their defaults, null for the strings and 0 for Status, until a setter or
     * deserialisation fills them.
     */
    public NewBookingDeliveryNotification() {
    }

    public String getBookingDeliveryID() {
        return BookingDeliveryID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public int getStatus() {
        return Status;
    }

    public void setBookingDeliveryID(String bookingDeliveryID) {
        BookingDeliveryID = bookingDeliveryID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setStatus(int status) {
        Status = status;
    }

}
