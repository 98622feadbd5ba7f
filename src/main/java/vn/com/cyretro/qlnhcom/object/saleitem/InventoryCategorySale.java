/*
 * Holds one inventory category option. It is either an "all" entry, made with the two-argument
 * constructor, or a specific entry that carries an item type and a category ID.
 */
package vn.com.cyretro.qlnhcom.object.saleitem;

import vn.com.cyretro.qlnhcom.enums.InventoryItemType;

public class InventoryCategorySale {
    private String name;
    private String inventoryItemCategoryID;
    private InventoryItemType EInventoryItemType;
    private boolean isAll;

    /**
     * Builds the "all" form, so the item type and category ID stay null.
     */
    public InventoryCategorySale(String name, boolean isAll) {
        this.name = name;
        this.isAll = isAll;
    }

    /**
     * Builds a specific entry, so isAll keeps its default of false. The arguments come as name,
     * type, ID, which is not the order the fields are declared in.
     */
    public InventoryCategorySale(String name,  InventoryItemType inventoryItemType,String inventoryItemCategoryID) {
        this.name = name;
        this.inventoryItemCategoryID = inventoryItemCategoryID;
        this.EInventoryItemType = inventoryItemType;
    }

    public InventoryItemType getEInventoryItemType() {
        return EInventoryItemType;
    }

    public String getInventoryItemCategoryID() {
        return inventoryItemCategoryID;
    }

    public String getName() {
        return name;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        this.inventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setName(String name) {
        this.name = name;
    }
}
