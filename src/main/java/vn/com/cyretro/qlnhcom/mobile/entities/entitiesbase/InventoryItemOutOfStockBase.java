/*
 * Marks one menu item as out of stock at a kitchen in a branch, with a creation date and an
 * edit-mode value. The ID field carries both the primary-key and reference-ID annotations. The
 * other fields are plain holders, read and written with no checks.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class InventoryItemOutOfStockBase {
    /**
     * Mã chi nhánh
     */
    private String BranchID;
    /**
     * Ngày tạo
     */
    private Date CreatedDate;
    /**
     * Loại bản ghi là thêm mới hay cập nhật hay xóa
     */
    @IEditMode
    private int EditMode;
    /**
     * ID món ăn
     */
    private String InventoryItemID;
    /**
     * Khóa chính
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String InventoryItemOutOfStockID;
    /**
     * ID của bếp
     */
    private String KitchenID;

    public String getBranchID() {
        return BranchID;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * EditMode is an unrestricted int. Nothing in this class updates it when other fields change,
     * so calling setKitchenID, for example, leaves it as it was.
     */
    public int getEditMode() {
        return EditMode;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemOutOfStockID() {
        return InventoryItemOutOfStockID;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemOutOfStockID(String inventoryItemOutOfStockID) {
        InventoryItemOutOfStockID = inventoryItemOutOfStockID;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }
}
