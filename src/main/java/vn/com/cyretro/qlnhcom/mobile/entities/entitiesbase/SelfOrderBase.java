/*
 * Plain data holder for a self-order header: table, member details, status, guest count, cancel
 * reason and audit fields, with one getter and one setter per field. SelfOrderID carries both the
 * primary-key and the ref-ID annotations, and SelfOrderMasterBase uses a field of the same name as
 * its ref-ID field. EditMode is annotated for edit mode and exposed through accessors. No method
 * validates or relates fields, so a cancel reason can be set whatever the status, and every value
 * is stored exactly as passed.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class SelfOrderBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String SelfOrderID;
    private String OrderID;
    private Date SelfOrderDate;
    private String TableName;
    /**
     * Boxed Long, so unlike the int fields here it can be null when no member is attached;
     * unboxing a null result into a long throws NullPointerException.
     */
    private Long MembershipID;
    private String MembershipTel;
    private String MembershipName;
    /**
     * Primitive int, so a new object reports status 0 until a status is set.
     */
    private int SelfOrderStatus;
    /**
     * Kept as a String, not a number: any text, including empty or non-numeric text, is accepted,
     * and callers must parse it themselves.
     */
    private String NumberOfPeople;
    private String CancelReason;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String DeviceID;
    private String BranchID;
    @IEditMode
    private int EditMode;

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

    public int getEditMode() {
        return EditMode;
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

    public String getNumberOfPeople() {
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

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    /**
     * The parameter spelling differs from the field name; the value is stored unchanged, null
     * included.
     */
    public void setMembershipID(Long membershipId) {
        MembershipID = membershipId;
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

    public void setNumberOfPeople(String numberOfPeople) {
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
