/*
 * Holds one choice for an item-type filter: a display name, the item type it selects, and a hint.
 * Unlike the other two spinner entries it has no id field. The constructor leaves the hint null
 * until setHint is called.
 */
package vn.com.cyretro.qlnhcom.object.spinner;

import vn.com.cyretro.qlnhcom.enums.InventoryItemType;

public class InventoryItemTypeFilter {
    private String name;
    private String hint;
    private InventoryItemType EInventoryItemType;

    public InventoryItemTypeFilter() {
    }

    public InventoryItemTypeFilter(String name, InventoryItemType EInventoryItemType) {
        this.name = name;
        this.EInventoryItemType = EInventoryItemType;
    }

    public InventoryItemType getEInventoryItemType() {
        return EInventoryItemType;
    }

    public String getHint() {
        return hint;
    }

    public String getName() {
        return name;
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setName(String name) {
        this.name = name;
    }

}
