/*
 * Links one InventoryItemID to one BranchID under its own ItemApplyID, with plain getters and
 * setters and no key annotation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

/**
 * The default constructor leaves all three ids null, and nothing here stops the same item-branch
 * pair from appearing under two ItemApplyIDs.
 */
public class InventoryItemBranchApplyBase {
    /**
     * Mã chi nhánh
     */
    private String BranchID;
    /**
     * Mã món
     */
    private String InventoryItemID;
    /**
     * ID áp dụng theo chi nhánh
     */
    private String ItemApplyID;

    public String getBranchID() {
        return BranchID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getItemApplyID() {
        return ItemApplyID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setItemApplyID(String itemApplyID) {
        ItemApplyID = itemApplyID;
    }
}
