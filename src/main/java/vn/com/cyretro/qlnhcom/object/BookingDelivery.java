/*
 * Represents a delivery booking mapped to and from JSON. Each field carries a SerializedName equal
 * to its own name, so the JSON keys stay fixed even if a Java field is renamed. The class extends
 * AbsBookingDeliveryVM and adds only plain fields with a getter and setter each. No method here
 * derives, checks or links one value from another.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;

public class BookingDelivery extends AbsBookingDeliveryVM {
    @SerializedName("BookingDeliveryID")
    private String BookingDeliveryID;
    /**
     * BookingDeliveryStatus and CancelReasonType are raw int codes. When the JSON key is absent,
     * the field keeps its default of 0.
     */
    @SerializedName("BookingDeliveryStatus")
    private int BookingDeliveryStatus;

    /**
     * How this and the other Date fields are read from and written to JSON depends on the date
     * settings of the Gson instance that handles the class.
     */
    @SerializedName("BookingDate")
    private Date BookingDate;

    @SerializedName("CancelReason")
    private String CancelReason;

    /**
     * The accessors are isDeliveryNow and setDeliveryNow, without the Is prefix, while the JSON
     * key keeps the full name IsDeliveryNow.
     */
    @SerializedName("IsDeliveryNow")
    private boolean IsDeliveryNow;

    /**
     * MembershipId is a boxed Long, so it is null when the key is absent. Unboxing it into a long
     * at a call site would then throw NullPointerException.
     */
    @SerializedName("MembershipId")
    private Long MembershipId;

    @SerializedName("MembershipName")
    private String MembershipName;

    @SerializedName("MembershipTel")
    private String MembershipTel;

    @SerializedName("Note")
    private String Note;

    @SerializedName("OrderId")
    private String OrderId;

    @SerializedName("RestaurantID")
    private String RestaurantID;

    @SerializedName("ShippingDueDate")
    private Date ShippingDueDate;

    /**
     * TotalAmount is stored as given; nothing in this class sums detail lines into it.
     */
    @SerializedName("TotalAmount")
    private double TotalAmount;

    @SerializedName("UserID")
    private String UserID;
    @SerializedName("CreatedDate")
    private Date CreatedDate;

    @SerializedName("CancelReasonType")
    private int CancelReasonType;

    public Date getBookingDate() {
        return BookingDate;
    }

    public String getBookingDeliveryID() {
        return BookingDeliveryID;
    }

    public int getBookingDeliveryStatus() {
        return BookingDeliveryStatus;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public int getCancelReasonType() {
        return CancelReasonType;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public Long getMembershipId() {
        return MembershipId;
    }

    public String getMembershipName() {
        return MembershipName;
    }

    public String getMembershipTel() {
        return MembershipTel;
    }

    public String getNote() {
        return Note;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getRestaurantID() {
        return RestaurantID;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public String getUserID() {
        return UserID;
    }

    public boolean isDeliveryNow() {
        return IsDeliveryNow;
    }

    public void setBookingDate(Date bookingDate) {
        BookingDate = bookingDate;
    }

    public void setBookingDeliveryID(String bookingDeliveryID) {
        BookingDeliveryID = bookingDeliveryID;
    }

    public void setBookingDeliveryStatus(int bookingDeliveryStatus) {
        BookingDeliveryStatus = bookingDeliveryStatus;
    }

    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }

    public void setCancelReasonType(int cancelReasonType) {
        CancelReasonType = cancelReasonType;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDeliveryNow(boolean deliveryNow) {
        IsDeliveryNow = deliveryNow;
    }

    public void setMembershipId(Long membershipId) {
        MembershipId = membershipId;
    }

    public void setMembershipName(String membershipName) {
        MembershipName = membershipName;
    }

    public void setMembershipTel(String membershipTel) {
        MembershipTel = membershipTel;
    }

    public void setNote(String note) {
        Note = note;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setRestaurantID(String restaurantID) {
        RestaurantID = restaurantID;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
