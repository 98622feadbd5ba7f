/*
 * Holds a menu category's display name together with its MenuCategoryType. The constructor takes
 * the name first and the type second, and both fields can be changed later through the setters.
 */
package vn.com.cyretro.qlnhcom.object.saleitem;

import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;

public class CategorySale {
    private MenuCategoryType categoryType;
    private String name;

    public CategorySale(String name, MenuCategoryType categoryType) {
        this.name = name;
        this.categoryType = categoryType;
    }

    public MenuCategoryType getCategoryType() {
        return categoryType;
    }

    public String getName() {
        return name;
    }

    public void setCategoryType(MenuCategoryType categoryType) {
        this.categoryType = categoryType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
