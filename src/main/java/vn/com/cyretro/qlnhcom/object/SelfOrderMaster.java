/*
 * Holds a self-order master record: its own MasterID, the SelfOrderID, OrderID and OrderNo it
 * relates to, order date, member details, table names, people count, description, device, a
 * new-call flag, status, cancel reason and audit fields. Every member is a plain field with one
 * getter and one setter. No method checks or derives values, so keeping the fields consistent with
 * each other is up to the code that fills the object.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class SelfOrderMaster {

    private String MasterID;
    private String OrderID;
    private String OrderNo;
    private Date OrderDate;
    /**
     * An int defaulting to 0, unlike the nullable Long in SelfOrder; passing a null Long from
     * there into setMembershipID throws NullPointerException on unboxing.
     */
    private int MembershipID;
    private String MembershipName;
    private String MembershipTel;
    /**
     * OrderTableName and TableName are two separate strings with separate setters. Nothing here
     * makes them agree, so callers must pick the one they mean.
     */
    private String OrderTableName;
    private int NumberOfPeople;
    private String Description;
    private String DeviceID;
    /**
     * Defaults to false; it is written through setIsNewCall and read through isNewCall, and it is
     * the only boolean field in the class.
     */
    private boolean isNewCall;
    /**
     * CreatedDate and ModifiedDate are stored by reference and start null; they are not stamped
     * automatically on construction or by any setter call.
     */
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CreatedBy;
    private String ModifiedBy;
    /**
     * MasterStatus defaults to 0 and accepts any int; CancelReason is independent of it and is not
     * cleared when the status changes.
     */
    private int MasterStatus;
    private String CancelReason;
    private String TableName;
    private String SelfOrderID;

    public String getCancelReason() {
        return CancelReason;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getMasterID() {
        return MasterID;
    }

    public int getMasterStatus() {
        return MasterStatus;
    }

    public int getMembershipID() {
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

    public Date getOrderDate() {
        return OrderDate;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getOrderTableName() {
        return OrderTableName;
    }

    public String getSelfOrderID() {
        return SelfOrderID;
    }

    public String getTableName() {
        return TableName;
    }

    public boolean isNewCall() {
        return isNewCall;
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

    public void setDescription(String description) {
        Description = description;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setIsNewCall(boolean newCall) {
        isNewCall = newCall;
    }

    public void setMasterID(String masterID) {
        MasterID = masterID;
    }

    public void setMasterStatus(int masterStatus) {
        MasterStatus = masterStatus;
    }

    public void setMembershipID(int membershipID) {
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

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setOrderTableName(String orderTableName) {
        OrderTableName = orderTableName;
    }

    public void setSelfOrderID(String selfOrderID) {
        SelfOrderID = selfOrderID;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
