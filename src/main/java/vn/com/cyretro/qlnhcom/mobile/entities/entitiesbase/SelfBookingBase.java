/*
 * Plain data holder for a booking record: each private field has at most one getter and one
 * setter, with no logic, no validation and only the default constructor. The annotations mark
 * RefID as both the primary key and the ref-ID field, and mark EditMode as the edit-mode field;
 * whatever code reads these annotations decides what they mean. Setters store arguments exactly as
 * given, so null strings and dates pass straight through, and the primitive fields start at zero.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class SelfBookingBase {

    /**
     * RefID carries both annotations, so one value serves as key and as reference identifier, and
     * setting it changes both roles at once.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String RefID; //  PK
    private Date RefDate;
    private double Amount;
    private String TableID;
    private String TableName;
    private int Status;
    private String OrderID;
    private String BranchID;

    /**
     * Annotated as the edit-mode field; as a primitive int it reads 0 until something assigns it.
     */
    @IEditMode
    private int EditMode;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String DeviceID;

    public double getAmount() {
        return Amount;
    }

    public String getBranchID() {
        return BranchID;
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

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getOrderID() {
        return OrderID;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public int getStatus() {
        return Status;
    }

    public String getTableID() {
        return TableID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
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

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object show through
     * getRefDate.
     */
    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setTableID(String tableID) {
        TableID = tableID;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
