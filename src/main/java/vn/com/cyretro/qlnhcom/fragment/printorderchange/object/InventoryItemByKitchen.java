/*
 * Links an inventory item ID to a kitchen ID and to a service area's ID and name. It is a plain
 * holder with getters and setters and no behaviour, so every field stays null until its setter is
 * called.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

public class InventoryItemByKitchen {
    private String AreaServiceID;
    private String AreaServiceName;
    private String InventoryItemID;
    private String KitchenID;

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getAreaServiceName() {
        return AreaServiceName;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public void setAreaServiceName(String areaServiceName) {
        AreaServiceName = areaServiceName;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }
}
