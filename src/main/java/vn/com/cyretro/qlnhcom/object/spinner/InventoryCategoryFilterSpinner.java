/*
 * Holds one choice for a category filter spinner: a display name, a category type, an optional
 * item type, an id and a hint. The constructors fill only the name and the types, so the id stays
 * 0 and the hint stays null until their setters are called. No setter checks its value, so null
 * names or types are stored as given.
 */
package vn.com.cyretro.qlnhcom.object.spinner;

import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;

public class InventoryCategoryFilterSpinner {
    private InventoryCategoryType ECategoryType;
    private InventoryItemType EInventoryItemType;
    private int id;
    private String name;
    private String hint;

    public InventoryCategoryFilterSpinner() {
    }

    /**
     * With this constructor the item type stays null, so callers reading getEInventoryItemType
     * must allow for null.
     */
    public InventoryCategoryFilterSpinner(String name,InventoryCategoryType ECategoryType) {
        this.name = name;
        this.ECategoryType = ECategoryType;
    }

    /**
     * Same as the two-argument form, but it also records the item type that the category belongs
     * to.
     */
    public InventoryCategoryFilterSpinner(InventoryItemType EInventoryItemType,InventoryCategoryType ECategoryType,
                                          String name) {
        this.EInventoryItemType = EInventoryItemType;
        this.ECategoryType = ECategoryType;
        this.name = name;
    }

    public InventoryCategoryType getECategoryType() {
        return ECategoryType;
    }

    public InventoryItemType getEInventoryItemType() {
        return EInventoryItemType;
    }

    public String getHint() {
        return hint;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setECategoryType(InventoryCategoryType ECategoryType) {
        this.ECategoryType = ECategoryType;
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
