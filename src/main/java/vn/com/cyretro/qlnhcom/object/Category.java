/*
 * Holds one category entry: a display name, a menu category type, an inventory category filter,
 * three int drawable IDs, a selected flag and an optional list of OrderMenuCategory children. The
 * no-argument constructor leaves every field at its default. The full constructor fills every
 * field except the child list, which stays null until setListChild is called. Accessors store and
 * return values as given, with no validation.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;

public class Category {
    private InventoryCategoryType categoryFilter;
    private MenuCategoryType categoryType;
    private int drawableID;
    private int drawableSelectedID;
    private int drawableSelectorID;
    private boolean isSelected;
    /**
     * Stored by reference: getListChild returns the same list that was passed to setListChild, so
     * changes made through either side show up in both.
     */
    private List<OrderMenuCategory> listChild;
    private String name;

    public Category() {
    }

    /**
     * Sets every field except listChild, which stays null; the parameters pass categoryType before
     * categoryFilter, an order that differs from the field declarations.
     */
    public Category(String name, MenuCategoryType categoryType, InventoryCategoryType categoryFilter, int drawableID, int drawableSelectedID, int drawableSelectorID, boolean isSelected) {
        this.name = name;
        this.categoryFilter = categoryFilter;
        this.categoryType = categoryType;
        this.drawableID = drawableID;
        this.drawableSelectedID = drawableSelectedID;
        this.drawableSelectorID = drawableSelectorID;
        this.isSelected = isSelected;
    }

    public InventoryCategoryType getCategoryFilter() {
        return this.categoryFilter;
    }

    public MenuCategoryType getCategoryType() {
        return this.categoryType;
    }

    public int getDrawableID() {
        return this.drawableID;
    }

    public int getDrawableSelectedID() {
        return this.drawableSelectedID;
    }

    public int getDrawableSelectorID() {
        return this.drawableSelectorID;
    }

    public List<OrderMenuCategory> getListChild() {
        return this.listChild;
    }

    public String getName() {
        return this.name;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setCategoryFilter(InventoryCategoryType categoryFilter) {
        this.categoryFilter = categoryFilter;
    }

    public void setCategoryType(MenuCategoryType categoryType) {
        this.categoryType = categoryType;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }

    public void setDrawableSelectedID(int drawableSelectedID) {
        this.drawableSelectedID = drawableSelectedID;
    }

    public void setDrawableSelectorID(int drawableSelectorID) {
        this.drawableSelectorID = drawableSelectorID;
    }

    public void setListChild(List<OrderMenuCategory> listChild) {
        this.listChild = listChild;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
