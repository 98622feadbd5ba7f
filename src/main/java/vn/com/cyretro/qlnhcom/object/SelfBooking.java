/*
 * Holds one self-booking record: its reference and date, a status code, an amount, and the table,
 * branch, device and order it ties to, plus a description and audit fields. Every field is private
 * and exposed only through a getter and setter pair. No method checks input or derives values.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class SelfBooking {

    private String RefID;
    private Date RefDate;
    /**
     * Status is a plain int defaulting to 0; the class defines no allowed values, so callers
     * decide what each number means.
     */
    private int Status;
    private double Amount;
    /**
     * TableID and TableName are stored independently, and nothing keeps the name in step with the
     * id when either one is changed.
     */
    private String TableID;
    private String TableName;
    private String BranchID;
    private String DeviceID;
    private String OrderID;
    private String SBDDescription;
    /**
     * CreatedDate and ModifiedDate start null and are never filled automatically; whoever creates
     * or edits the record must set them along with CreatedBy and ModifiedBy.
     */
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CreatedBy;
    private String ModifiedBy;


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

    public String getSBDDescription() {
        return SBDDescription;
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

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setSBDDescription(String SBDDescription) {
        this.SBDDescription = SBDDescription;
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
