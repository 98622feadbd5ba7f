/*
 * Plain data holder for one line of a booking: item, quantity, status, parent and sort position,
 * with a getter and a setter for each field and no logic. RefDetailID is annotated as the primary
 * key, while RefID carries only the ref-ID annotation, unlike SelfBookingBase where RefID has
 * both; whatever code reads the annotations decides how they are used. EditMode is annotated for
 * edit mode and, unlike in SelfBookingBase, has accessors here. Nothing checks values, so null
 * identifiers and zero or negative quantities are stored as given.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class SelfBookingDetailBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefDetailID;//  PK
    @IRefIDAnnotation(isRefID = true)
    private String RefID;
    private String ItemID;
    private String ItemName;
    /**
     * Primitive double, so an unset quantity reads as 0.0 rather than null, and nothing limits it
     * to positive values.
     */
    private double Quantity;
    private int DetailStatus;
    /**
     * No code here resolves or checks ParentID; it is stored and returned as given.
     */
    private String ParentID;
    private int ItemType;
    /**
     * SortOrder defaults to 0, so details whose order was never set all share the same value.
     */
    private int SortOrder;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private String DeviceID;

    @IEditMode
    private int EditMode;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getDetailStatus() {
        return DetailStatus;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getParentID() {
        return ParentID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDetailStatus(int detailStatus) {
        DetailStatus = detailStatus;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
