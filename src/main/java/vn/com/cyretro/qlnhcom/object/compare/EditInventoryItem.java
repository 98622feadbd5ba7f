/*
 * Declares every field of AddInventoryItem plus nine more: course and item type, category and menu
 * category IDs, category name, kitchen and unit IDs, a usage count and an outward price entry
 * flag. All are private and no constructor or accessor is declared here, so they keep Java
 * defaults in any new instance.
 */
package vn.com.cyretro.qlnhcom.object.compare;

public class EditInventoryItem {
    private int CourseType;
    private String Description;
    private int ExpirationDate;
    private String FileResourceID;
    private boolean HideInMenu;
    private boolean Inactive;
    private String InventoryItemCategoryID;
    private String InventoryItemCode;
    private String InventoryItemMenuCategoryID;
    private String InventoryItemName;
    private int InventoryItemType;
    private boolean IsEnterOutwardPrice;
    private boolean IsFeature;
    private boolean IsOutOfStock;
    private String IsSaleUnitName;
    private boolean IsSeftPrice;
    private String ItemCategoryName;
    private String KitchenID;
    private String MaterialID;
    private double MinimumStock;
    private double OriginalPrice;
    private double OutwardPrice;
    private double Price;
    private double Quantity;
    private int RefType;
    private String UnitID;
    private int UsedCount;
    private boolean UsedSalePriceByTimeSlot;

}
