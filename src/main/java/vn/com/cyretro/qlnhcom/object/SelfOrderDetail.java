/*
 * Represents one line of a self-order: the item, its type and status, quantity, position, parent,
 * device and audit fields, keyed by DetailID and grouped by MasterID. Two transient fields, an
 * InventoryItem and an original quantity, travel with the line for in-memory use. Java
 * serialization skips transient fields, so both come back null after a round trip.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class SelfOrderDetail {

    private String DetailID;
    private String MasterID;
    private String ItemID;
    private String ItemName;
    private String ParentID;
    /**
     * ItemType, ItemStatus and SortOrder are ints defaulting to 0 with no range checks.
     */
    private int ItemType;
    private int ItemStatus;
    /**
     * Quantity is a boxed Double and may be null; arithmetic on getQuantity() unboxes it and
     * throws NullPointerException if it was never set.
     */
    private Double Quantity;
    private int SortOrder;
    private String DeviceID;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CreatedBy;
    private String ModifiedBy;
    /**
     * Marked transient, so default Java serialization leaves this InventoryItem out and a
     * deserialized copy holds null here.
     */
    private transient InventoryItem CukCukInventoryItem;

    /**
     * A second, transient Double kept beside Quantity. Nothing in this class copies Quantity into
     * it, so it is null until setOriginalQuantity is called, and it is lost on serialization.
     */
    private transient Double OriginalQuantity;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public InventoryItem getCukCukInventoryItem() {
        return CukCukInventoryItem;
    }

    public String getDetailID() {
        return DetailID;
    }

    public String getDeviceID() {
        return DeviceID;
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

    public Double getOriginalQuantity() {
        return OriginalQuantity;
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

    public void setCukCukInventoryItem(InventoryItem cukCukInventoryItem) {
        CukCukInventoryItem = cukCukInventoryItem;
    }

    public void setDetailID(String detailID) {
        DetailID = detailID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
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

    public void setOriginalQuantity(Double originalQuantity) {
        OriginalQuantity = originalQuantity;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setQuantity(Double quantity) {
        Quantity = quantity;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
