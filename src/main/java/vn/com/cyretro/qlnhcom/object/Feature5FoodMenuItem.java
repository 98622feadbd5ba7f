/*
 * Holds one entry of a food menu list: a drawable icon resource, a title, an item count and the
 * OrderSource the entry represents. All four values are set in the constructor, each can be
 * replaced through its setter, and none is checked.
 */
package vn.com.cyretro.qlnhcom.object;

import androidx.annotation.DrawableRes;

import vn.com.cyretro.qlnhcom.enums.OrderSource;

public class Feature5FoodMenuItem {
    @DrawableRes
    private int idIcon;
    private String title;
    private int totalItem; // số lượng item trong menu
    private OrderSource menuType;

    /**
     * Stores the arguments as given, so a null title or menuType is kept as null.
     */
    public Feature5FoodMenuItem(@DrawableRes int idIcon, String title, int totalItem, OrderSource menuType) {

        this.idIcon = idIcon;
        this.title = title;
        this.totalItem = totalItem;
        this.menuType = menuType;
    }

    public int getIdIcon() {
        return idIcon;
    }

    public OrderSource getMenuType() {
        return menuType;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public void setIdIcon(@DrawableRes int idIcon) {
        this.idIcon = idIcon;
    }

    public void setMenuType(OrderSource menuType) {
        this.menuType = menuType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }
}
