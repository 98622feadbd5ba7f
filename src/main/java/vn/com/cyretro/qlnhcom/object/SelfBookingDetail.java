/*
 * Describes one line of a self-booking: which item, in what quantity, its position and status,
 * plus device and audit fields. RefDetailID identifies the line itself and RefID the reference it
 * belongs to. Both are plain strings, and nothing here checks that they point to existing records.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class SelfBookingDetail {

    private String RefDetailID;
    private String RefID;
    private String ItemID;
    private String ItemName;
    /**
     * ParentID is kept as an opaque string, null until set.
     */
    private String ParentID;
    /**
     * Quantity is a primitive double, so it is never null and reads 0.0 until set; fractional and
     * negative values are accepted without checks.
     */
    private double Quantity;
    /**
     * SortOrder, DetailStatus, EditMode and ItemType are ints defaulting to 0 and take any value;
     * their meanings are fixed outside this class.
     */
    private int SortOrder;
    private int DetailStatus;
    private int EditMode;
    private int ItemType;
    private String DeviceID;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CreatedBy;
    private String ModifiedBy;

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

    /**
     * Keeps the caller's Date object rather than a copy, so later edits to that object change this
     * record's CreatedDate too.
     */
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
