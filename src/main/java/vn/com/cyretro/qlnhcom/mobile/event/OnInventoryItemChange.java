/*
 * Event carrying one InventoryItemBase in a public field, set by the constructor.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemBase;

public class OnInventoryItemChange {
    public InventoryItemBase inventoryItemBase;

    public OnInventoryItemChange(InventoryItemBase inventoryItemBase) {
        this.inventoryItemBase = inventoryItemBase;
    }
}
