/*
 * Plain data holder for a self-order master record, with one getter and one setter per field and
 * no logic or validation. Field names tie it to the other classes: MasterID is annotated as the
 * primary key and SelfOrderID as the ref-ID field. These match the key field name of SelfOrderBase
 * and the ref-ID field name of SelfOrderDetailBase.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class SelfOrderMasterBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String MasterID;
    @IRefIDAnnotation(isRefID = true)
    private String SelfOrderID;
    /**
     * OrderDate is a mutable java.util.Date stored by reference, so changing the object passed to
     * setOrderDate, or the one returned by getOrderDate, changes this record.
     */
    private Date OrderDate;
    private String Description;
    /**
     * Primitive int status that reads 0 until set; CancelReason is independent of it, and no
     * status clears it or requires it.
     */
    private int MasterStatus;
    private String CancelReason;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String DeviceID;
    @IEditMode
    private int EditMode;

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

    public int getEditMode() {
        return EditMode;
    }

    public String getMasterID() {
        return MasterID;
    }

    public int getMasterStatus() {
        return MasterStatus;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public String getSelfOrderID() {
        return SelfOrderID;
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

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setMasterID(String masterID) {
        MasterID = masterID;
    }

    public void setMasterStatus(int masterStatus) {
        MasterStatus = masterStatus;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public void setSelfOrderID(String selfOrderID) {
        SelfOrderID = selfOrderID;
    }
}
