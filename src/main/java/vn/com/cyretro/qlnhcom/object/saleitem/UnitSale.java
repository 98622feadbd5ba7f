/*
 * Holds a unit name with an optional list of category ID strings and an item type. toString joins
 * the category IDs into one underscore-terminated key.
 */
package vn.com.cyretro.qlnhcom.object.saleitem;

import java.util.List;

import vn.com.cyretro.qlnhcom.enums.InventoryItemType;

public class UnitSale {
    private String name;
    private List<String> listInventoryItemCategories;
    private InventoryItemType EInventoryItemType;
    private boolean isAll;

    /**
     * Leaves the category list and item type null, so toString returns an empty string for this
     * form.
     */
    public UnitSale(String name) {
        this.name = name;
    }


    /**
     * Appends each category followed by "_", so ["A","B"] yields "A_B_". A null list yields "",
     * and the name and type are never included.
     */
    @Override
    public String toString() {
        StringBuilder listCategories = new StringBuilder();
        if(listInventoryItemCategories!=null){
            for (String inventoryItemCategory: listInventoryItemCategories) {
                listCategories.append(inventoryItemCategory).append("_");
            }
        }
        return listCategories.toString();
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up here and in
     * toString. isAll stays false.
     */
    public UnitSale(String name, List<String> listInventoryItemCategories, InventoryItemType inventoryItemType) {
        this.name = name;
        this.listInventoryItemCategories = listInventoryItemCategories;
        this.EInventoryItemType = inventoryItemType;
    }

    public InventoryItemType getEInventoryItemType() {
        return EInventoryItemType;
    }

    public List<String> getListInventoryItemCategories() {
        return listInventoryItemCategories;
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

    public void setListInventoryItemCategories(List<String> listInventoryItemCategories) {
        this.listInventoryItemCategories = listInventoryItemCategories;
    }

    public void setName(String name) {
        this.name = name;
    }
}
