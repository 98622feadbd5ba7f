/*
 * Carries an optional inventory item category ID, set through either constructor or the setter.
 */
package vn.com.cyretro.qlnhcom.object.event;

public class OnReloadInventoryMenu {
    private String InventoryItemCategoryID;

    /**
     * The no-argument constructor leaves InventoryItemCategoryID null, so receivers see no
     * category unless the setter is called afterwards.
     */
    public OnReloadInventoryMenu(){}
    public OnReloadInventoryMenu(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }
}
