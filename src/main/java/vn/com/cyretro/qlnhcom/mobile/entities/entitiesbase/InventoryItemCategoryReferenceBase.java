/*
 * Pairs one menu item with one item category by storing both IDs beside its own primary key, so
 * the pairing lives in a separate row rather than as a field on either side. Each accessor passes
 * its value through unchanged, and nothing here checks that the two IDs refer to existing rows.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class InventoryItemCategoryReferenceBase {
    /**
     * Khóa ngoại: ID nhóm
     */
    private String InventoryItemCategoryID;
    /**
     * Khóa chính
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemCategoryReferenceID;
    /**
     * Khóa ngoại: ID Món ăn
     */
    private String InventoryItemID;

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public String getInventoryItemCategoryReferenceID() {
        return InventoryItemCategoryReferenceID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setInventoryItemCategoryReferenceID(String inventoryItemCategoryReferenceID) {
        InventoryItemCategoryReferenceID = inventoryItemCategoryReferenceID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }
}
