/*
 * Holds one choice for an item filter spinner: a display name, the filter enum value it stands
 * for, an id and a hint. The two-argument constructor sets only the name and the filter, so the id
 * stays 0 and the hint stays null until set. The filter enum is imported from app.enums, not from
 * this project's enums package.
 */
package vn.com.cyretro.qlnhcom.object.spinner;

import app.enums.InventoryItemFilterEnum;

public class InventoryItemFilterSpinner {
    private InventoryItemFilterEnum EInventoryItemFilter;
    private int id;
    private String name;
    private String hint;

    public InventoryItemFilterEnum getEInventoryItemFilter() {
        return EInventoryItemFilter;
    }

    public void setEInventoryItemFilter(InventoryItemFilterEnum inventoryItemFilter) {
        this.EInventoryItemFilter = inventoryItemFilter;
    }

    public InventoryItemFilterSpinner() {
    }

    /**
     * Only the name and the filter value are set here.
     */
    public InventoryItemFilterSpinner(String name, InventoryItemFilterEnum EInventoryItemFilter) {
        this.name = name;
        this.EInventoryItemFilter = EInventoryItemFilter;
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
