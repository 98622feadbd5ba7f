/*
 * Request body that carries a booking status code for a booking. It also names the company, the
 * branch, a reference document (id, number and date), the booking and order ids, an optional
 * cancel reason with its type code, and the sending device type and front-end version.
 * @SerializedName fixes every JSON key, so the case of a Java field name does not change the
 * payload.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

public class BookingDeliveryStatusParam {

    @SerializedName("CompanyCode")
    private String CompanyCode;
    @SerializedName("BranchId")
    private String BranchId;
    @SerializedName("RefID")
    private String RefID;
    @SerializedName("RefNo")
    private String RefNo;
    /**
     * RefDate is a plain String, unlike the Date fields of BookingDeliverySearchParam, so callers
     * format it themselves before setting it.
     */
    @SerializedName("RefDate")
    private String RefDate;
    @SerializedName("BookingDeliveryID")
    private String BookingDeliveryID;
    @SerializedName("OrderID")
    private String OrderID;
    /**
     * bookingStatus and cancelReasonType start in lowercase, unlike their neighbours, yet they are
     * still sent as BookingStatus and CancelReasonType. Renaming either field leaves the JSON
     * unchanged as long as the annotation stays.
     */
    @SerializedName("BookingStatus")
    private int bookingStatus;
    @SerializedName("CancelReason")
    private String CancelReason;
    @SerializedName("CancelReasonType")
    private int cancelReasonType;
    /**
     * The int fields read 0 when never assigned, and Gson writes primitives regardless. An unset
     * status, reason type or device type therefore goes out as 0.
     */
    @SerializedName("DeviceType")
    private int DeviceType;
    @SerializedName("FEVersion")
    private String FEVersion;

    public String getBookingDeliveryID() {
        return BookingDeliveryID;
    }

    public int getBookingStatus() {
        return bookingStatus;
    }

    public String getBranchId() {
        return BranchId;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public int getCancelReasonType() {
        return cancelReasonType;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setBookingDeliveryID(String bookingDeliveryID) {
        BookingDeliveryID = bookingDeliveryID;
    }

    public void setBookingStatus(int bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }

    public void setCancelReasonType(int cancelReasonType) {
        this.cancelReasonType = cancelReasonType;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setRefDate(String refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }
}
