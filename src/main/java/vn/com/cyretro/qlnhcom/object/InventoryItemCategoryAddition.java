/*
 * Holds one addition category for a branch as plain mutable state: an ID, a name, a sort order, an
 * inactive flag, a description, and audit users and dates. Each accessor reads or writes one field
 * with no checks or conversion. The class overrides neither equals nor hashCode, so two instances
 * with the same ID count as different keys in a set or map.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Đồng bộ thong tin he hang hoa addition
 */
public class InventoryItemCategoryAddition {
    private String InventoryItemCategoryAdditionID;
    private String InventoryItemCategoryAdditionName;
    private String BranchID;
    /**
     * A primitive, so an instance that was never given a sort order reads 0.
     */
    private int SortOrder;
    /**
     * Defaults to false, so a new instance reads as not inactive until setInactive(true) is
     * called.
     */
    private boolean Inactive;
    private String Description;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the stored Date reference, so changes made through the result show up in this
     * object.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    public String getInventoryItemCategoryAdditionID() {
        return InventoryItemCategoryAdditionID;
    }

    public String getInventoryItemCategoryAdditionName() {
        return InventoryItemCategoryAdditionName;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public boolean isInactive() {
        return Inactive;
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

    public void setDescription(String description) {
        Description = description;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setInventoryItemCategoryAdditionID(String inventoryItemCategoryAdditionID) {
        InventoryItemCategoryAdditionID = inventoryItemCategoryAdditionID;
    }

    public void setInventoryItemCategoryAdditionName(String inventoryItemCategoryAdditionName) {
        InventoryItemCategoryAdditionName = inventoryItemCategoryAdditionName;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
