/*
 * Holds one self-order header: its id and date, number of people, a status code, branch, member
 * details, cancel reason, table name, linked order id, device and audit fields. All access goes
 * through simple getters and setters with no validation, defaults or derived values. Unlike
 * SelfOrderMaster, which has an int MembershipID, this class stores it as a Long, so it can be
 * null.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class SelfOrder {

    private String SelfOrderID;
    private Date SelfOrderDate;
    /**
     * NumberOfPeople and SelfOrderStatus are ints defaulting to 0 and accept negatives; any range
     * check belongs to the caller.
     */
    private int NumberOfPeople;
    private int SelfOrderStatus;
    private String BranchID;
    /**
     * A boxed Long that is null until set; assigning getMembershipID() to a long variable while it
     * is null throws NullPointerException during unboxing.
     */
    private Long MembershipID;
    private String MembershipName;
    private String MembershipTel;
    /**
     * CancelReason is null until set and is not tied to SelfOrderStatus here, so nothing clears it
     * when the status changes.
     */
    private String CancelReason;
    private String TableName;
    /**
     * OrderID is kept apart from SelfOrderID; both strings start null.
     */
    private String OrderID;
    private String DeviceID;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CreatedBy;
    private String ModifiedBy;

    public String getBranchID() {
        return BranchID;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public Long getMembershipID() {
        return MembershipID;
    }

    public String getMembershipName() {
        return MembershipName;
    }

    public String getMembershipTel() {
        return MembershipTel;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public String getOrderID() {
        return OrderID;
    }

    public Date getSelfOrderDate() {
        return SelfOrderDate;
    }

    public String getSelfOrderID() {
        return SelfOrderID;
    }

    public int getSelfOrderStatus() {
        return SelfOrderStatus;
    }

    public String getTableName() {
        return TableName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    /**
     * Accepts null as well as any Long value, since the field is boxed.
     */
    public void setMembershipID(Long membershipID) {
        MembershipID = membershipID;
    }

    public void setMembershipName(String membershipName) {
        MembershipName = membershipName;
    }

    public void setMembershipTel(String membershipTel) {
        MembershipTel = membershipTel;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setSelfOrderDate(Date selfOrderDate) {
        SelfOrderDate = selfOrderDate;
    }

    public void setSelfOrderID(String selfOrderID) {
        SelfOrderID = selfOrderID;
    }

    public void setSelfOrderStatus(int selfOrderStatus) {
        SelfOrderStatus = selfOrderStatus;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
