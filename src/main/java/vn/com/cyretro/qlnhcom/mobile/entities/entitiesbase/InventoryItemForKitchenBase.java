/*
 * Records that one menu item is assigned to one kitchen within a branch, along with who created
 * and last changed the row and when. Each getter returns its field and each setter replaces it. No
 * setter touches the audit fields, so ModifiedBy and ModifiedDate change only when set explicitly.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class InventoryItemForKitchenBase {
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
     * Khóa chính
     */
    private String InventoryItemForKitchenID;
    /**
     * ID Món ăn
     */
    private String InventoryItemID;
    /**
     * ID Bếp
     */
    private String KitchenID;
    /**
     * Người sửa cuối
     */
    private String ModifiedBy;
    /**
     * Ngày sửa cuối
     */
    private Date ModifiedDate;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the stored Date object itself, and java.util.Date is mutable, so changing the
     * returned object also changes this row's value. The same sharing applies to getModifiedDate
     * and to the Date passed into either Date setter.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getInventoryItemForKitchenID() {
        return InventoryItemForKitchenID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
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

    public void setInventoryItemForKitchenID(String inventoryItemForKitchenID) {
        InventoryItemForKitchenID = inventoryItemForKitchenID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
