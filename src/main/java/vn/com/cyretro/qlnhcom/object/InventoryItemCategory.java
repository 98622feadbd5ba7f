/*
 * Holds one item category as mutable state: a name and code, a kitchen, a parent link with grade
 * and leaf data, a sort order, flags and audit fields. The category kind is kept twice, as the int
 * ItemType and as an InventoryCategoryType. getECategoryType fills the enum from the int on the
 * first call, and setCategoryFilter writes both together. Identity rests on
 * InventoryItemCategoryID alone, with reference identity used when it is null.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.ItemType;

/**
 * Đồng bộ
 * Nhóm hàng hóa
 */
public class InventoryItemCategory {
    private String InventoryItemCategoryID;
    private String ItemCategoryName;
    private String KitchenID;
    private String ItemCategoryCode;
    /**
     * Raw code from which getECategoryType derives ECategoryType; setItemType changes only this
     * int, so an enum already cached stays as it was.
     */
    private int ItemType;
    /**
     * Held apart from both ItemType and ECategoryType; nothing in this class derives it from
     * either.
     */
    private ItemType EItemType;
    private String ParentID;
    private int Grade;
    private int IsLeaf;
    private boolean IsParent;
    private boolean IsActiveForAllChild;
    private int SortOrder;
    private boolean Inactive;
    private String Description;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int CategoryType;
    private int EditMode;
    private String MISACode;
    private boolean isHaveChild;
    private InventoryCategoryType ECategoryType;

    /**
     * This overloads equals and compares only InventoryItemCategoryID. Collections use the
     * equals(Object) override below. It throws NullPointerException when the ID or the argument is null.
     */
    public boolean equals(InventoryItemCategory objectRight) {
        return InventoryItemCategoryID.equals(objectRight.getInventoryItemCategoryID());
    }

    @Override
    public boolean equals(Object objectRight) {
        if (this == objectRight) {
            return true;
        }
        // A null ID returns false here before the overload runs, so the overload does not throw on
        // this side; a null ID on the argument makes String.equals return false.
        if (!(objectRight instanceof InventoryItemCategory) || InventoryItemCategoryID == null) {
            return false;
        }
        // The cast selects the equals(InventoryItemCategory) overload, which compares the two IDs
        // with String.equals.
        return equals((InventoryItemCategory) objectRight);
    }

    @Override
    public int hashCode() {
        // Stays in line with equals: equal IDs give equal String hashes, and a null ID uses the
        // identity hash, matching the this == objectRight case.
        return InventoryItemCategoryID == null ? System.identityHashCode(this) : InventoryItemCategoryID.hashCode();
    }

    public InventoryCategoryType getECategoryType() {
        // Derives the enum lazily: while ECategoryType is null, each call maps the current
        // ItemType through InventoryCategoryType.getCategoryType; once it is set, the stored value
        // is returned even if ItemType changes later.
        if (ECategoryType == null) {
            ECategoryType = InventoryCategoryType.getCategoryType(ItemType);
        }
        return ECategoryType;
    }
    /**
     * Sets the enum and its int code together so both stay in step; a null value throws
     * NullPointerException at getValue after ECategoryType has already been set to null.
     */
    public void setCategoryFilter(InventoryCategoryType value){
         ECategoryType =value;
        ItemType =value.getValue();
    }

    public int getCategoryType() {
        return CategoryType;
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

    public ItemType getEItemType() {
        return EItemType;
    }

    public int getEditMode() {
        return EditMode;
    }

    public int getGrade() {
        return Grade;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public int getIsLeaf() {
        return IsLeaf;
    }

    public String getItemCategoryCode() {
        return ItemCategoryCode;
    }

    public String getItemCategoryName() {
        return ItemCategoryName;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public String getMISACode() {
        return MISACode;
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

    public int getSortOrder() {
        return SortOrder;
    }

    public boolean isActiveForAllChild() {
        return IsActiveForAllChild;
    }

    public boolean isHaveChild() {
        return isHaveChild;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public boolean isParent() {
        return IsParent;
    }

    public void setActiveForAllChild(boolean activeForAllChild) {
        IsActiveForAllChild = activeForAllChild;
    }

    public void setCategoryType(int categoryType) {
        CategoryType = categoryType;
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

    /**
     * Replaces only the cached enum and leaves the ItemType code as it was, so the two can
     * disagree, unlike after setCategoryFilter.
     */
    public void setECategoryType(InventoryCategoryType ECategoryType) {
        this.ECategoryType = ECategoryType;
    }

    public void setEItemType(vn.com.cyretro.qlnhcom.enums.ItemType EItemType) {
        this.EItemType = EItemType;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public void setHaveChild(boolean haveChild) {
        isHaveChild = haveChild;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setIsLeaf(int isLeaf) {
        IsLeaf = isLeaf;
    }

    public void setItemCategoryCode(String itemCategoryCode) {
        ItemCategoryCode = itemCategoryCode;
    }

    public void setItemCategoryName(String itemCategoryName) {
        ItemCategoryName = itemCategoryName;
    }

    /**
     * Writes only the int code; if getECategoryType has already cached an enum, use
     * setCategoryFilter, or clear it with setECategoryType(null), to keep the two in step.
     */
    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setMISACode(String MISACode) {
        this.MISACode = MISACode;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setParent(boolean parent) {
        IsParent = parent;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
