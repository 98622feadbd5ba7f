/*
 * Request with an item ID and a unit ID; super() first fills the inherited session fields.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class CheckUnitInUsed extends CommonParamStarter {
    private String InventoryItemID;
    private String UnitID;

    public CheckUnitInUsed(String inventoryItemID, String unitID) {
        InventoryItemID = inventoryItemID;
        this.UnitID = unitID;
    }
}
