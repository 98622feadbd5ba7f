/*
 * Holds one InventoryItemCategoryAddition group for a branch: its name, description, sort order,
 * inactive flag, and creation and modification stamps, keyed by InventoryItemCategoryAdditionID
 * with isPrimaryKey = true. Each accessor reads or writes one field, and InventoryItemAdditionBase
 * refers to a group through a field with the same id name.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Nhóm chi tiết món ăn
 */
public class InventoryItemCategoryAdditionBase {
    /**
     * Mã chi nhánh
     */
    private String BranchID;
    /**
     * Người tạo
     */
    private String CreatedBy;
    /**
     * Ngày tạo
     */
    private Date CreatedDate;
    /**
     * Mô tả
     */
    private String Description;
    /**
     * Trạng thái
     */
    @IEditMode
    private int EditMode;
    /**
     * Trang thái
     */
    private boolean Inactive;
    /**
     * : mã nhóm chi tiết món ăn
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemCategoryAdditionID;
    /**
     * Tên nhóm
     */
    private String InventoryItemCategoryAdditionName;
    /**
     * Người sửa
     */
    private String ModifiedBy;
    /**
     * Ngày sửa
     */
    private Date ModifiedDate;
    /**
     * Thứ tự sắp xếp theo số
     */
    private int SortOrder;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the stored Date object, not a copy, and setCreatedDate keeps the caller's object, so
     * mutating either side changes this record.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Null on a new instance until setInventoryItemCategoryAdditionID runs; there is no format or
     * uniqueness check.
     */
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

    /**
     * Starts at 0, so groups never given a SortOrder all share 0; this class does not sort.
     */
    public int getSortOrder() {
        return SortOrder;
    }

    /**
     * Returns false until setInactive(true) is called.
     */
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

    /**
     * Accepts any int, negatives included; ordering by it is left to callers.
     */
    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
