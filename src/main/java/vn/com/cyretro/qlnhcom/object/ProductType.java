/*
 * Describes one product category choice by pairing a display name with an InventoryItemType and up
 * to three drawable resource IDs, for its plain, selected and selector images. Four constructors
 * fill growing subsets of these fields. Any drawable not passed stays 0, which Android never uses
 * as a valid resource ID, so 0 can be treated as "no image".
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.InventoryItemType;

/**
 * kiểu bán hàng
 */
public class ProductType {
    private String name;
    private InventoryItemType inventoryItemType;
    /**
     * The fields are declared in a different order from the parameters of the five-argument
     * constructor, which takes drawableId, then drawableSelectedId, then drawableSelectorId.
     * Swapping two int arguments there compiles without error but shows the wrong image.
     */
    private int drawableSelectorId;
    private int drawableId;
    private int drawableSelectedId;

    public ProductType() {
    }

    public ProductType(String name, InventoryItemType inventoryItemType) {
        this.name = name;
        this.inventoryItemType = inventoryItemType;
    }

    public ProductType(String name, InventoryItemType inventoryItemType, int drawableId) {
        this.name = name;
        this.inventoryItemType = inventoryItemType;
        this.drawableId = drawableId;
    }

    public ProductType(String name, InventoryItemType inventoryItemType, int drawableId, int drawableSelectedId, int drawableSelectorId) {
        this.name = name;
        this.inventoryItemType = inventoryItemType;
        this.drawableId = drawableId;
        this.drawableSelectedId = drawableSelectedId;
        this.drawableSelectorId = drawableSelectorId;
    }

    /**
     * The accessors spell the suffix ID while the fields use Id.
     */
    public int getDrawableID() {
        return drawableId;
    }

    public int getDrawableSelectedID() {
        return drawableSelectedId;
    }

    public int getDrawableSelectorID() {
        return drawableSelectorId;
    }

    public InventoryItemType getInventoryItemType() {
        return inventoryItemType;
    }

    public String getName() {
        return name;
    }

    public void setDrawableID(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setDrawableSelectedID(int drawableSelectedId) {
        this.drawableSelectedId = drawableSelectedId;
    }

    public void setDrawableSelectorID(int drawableSelectorId) {
        this.drawableSelectorId = drawableSelectorId;
    }

    public void setInventoryItemType(InventoryItemType inventoryItemType) {
        this.inventoryItemType = inventoryItemType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
