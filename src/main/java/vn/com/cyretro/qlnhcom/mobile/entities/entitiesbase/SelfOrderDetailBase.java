/*
 * Plain data holder for one item line of a self-order, with one getter and one setter per field
 * and no logic. DetailID is annotated as the primary key and MasterID as the ref-ID field;
 * MasterID is the same name that SelfOrderMasterBase annotates as its primary key. ParentID and
 * SortOrder are stored as given, and no code here resolves parents or keeps order values unique.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class SelfOrderDetailBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String DetailID;
    @IRefIDAnnotation(isRefID = true)
    private String MasterID;
    private String ItemID;
    private String ItemName;
    /**
     * Boxed Double, unlike the primitive quantity in SelfBookingDetailBase, so it is null until
     * set; code that unboxes getQuantity into a double throws NullPointerException on a null
     * value.
     */
    private Double Quantity;
    private int ItemType;
    private String ParentID;
    private int SortOrder;
    /**
     * Plain int starting at 0; nothing here limits the values it may take.
     */
    private int ItemStatus;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private String DeviceID;
    /**
     * Annotated as the edit-mode field, reachable through getEditMode and setEditMode, and starts
     * at 0.
     */
    @IEditMode
    private int EditMode;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDetailID() {
        return DetailID;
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

    public int getItemStatus() {
        return ItemStatus;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getMasterID() {
        return MasterID;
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

    public Double getQuantity() {
        return Quantity;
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

    public void setDetailID(String detailID) {
        DetailID = detailID;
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

    public void setItemStatus(int itemStatus) {
        ItemStatus = itemStatus;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public void setMasterID(String masterID) {
        MasterID = masterID;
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

    /**
     * Accepts null, which getQuantity then returns unchanged.
     */
    public void setQuantity(Double quantity) {
        Quantity = quantity;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
