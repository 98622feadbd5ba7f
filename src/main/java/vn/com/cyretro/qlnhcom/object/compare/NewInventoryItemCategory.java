/*
 * Has the same fields as EditInventoryItemCategory except the Inactive flag, with no accessors.
 */
package vn.com.cyretro.qlnhcom.object.compare;

public class NewInventoryItemCategory {
    private String Description;
    private String ItemCategoryCode;
    private String ItemCategoryName;
    private String KitchenID;

}
