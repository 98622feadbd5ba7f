/*
 * Groups inventory item types into five categories and converts either an item-type code or a
 * category code into a category.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum InventoryCategoryType
{
    DISH(1),
    DRINK(2),
    COMBO(3),
    OTHER(4),
    ALL(5);

    private final int value;

    InventoryCategoryType(int value)
    {
        this.value = value;
    }

    /**
     * Compares against InventoryItemType codes: the three dish variants become DISH, and the three
     * drink variants plus CONCOCTION become DRINK. COMBO and OTHER map to themselves. Any other
     * code returns null, and ALL is never produced here, so callers must handle null.
     */
    public static InventoryCategoryType getCategoryTypeByInventoryItemType(int inventoryItemType)
    {
        if (inventoryItemType == InventoryItemType.DISH.getValue() || inventoryItemType == InventoryItemType.DISH_BY_GROUP.getValue() || inventoryItemType == InventoryItemType.DISH_BY_MATERIAL.getValue())
        {
            return DISH;
        }
        else if (inventoryItemType == InventoryItemType.DRINK.getValue() || inventoryItemType == InventoryItemType.DRINK_BY_GROUP.getValue() || inventoryItemType == InventoryItemType.DRINK_BOTTLED.getValue()|| inventoryItemType == InventoryItemType.CONCOCTION.getValue())
        {
            return DRINK;
        }
        else if (inventoryItemType == InventoryItemType.COMBO.getValue())
        {
            return COMBO;
        }
        else if (inventoryItemType == InventoryItemType.OTHER.getValue())
        {
            return OTHER;
        }
        return null;
    }

    /**
     * Unlike the item-type mapping, this takes category codes directly, and codes outside 1 to 5
     * return null.
     */
    public static InventoryCategoryType getCategoryType(int typeID)
    {
        switch (typeID) {
            case 1:
                return DISH;
            case 2:
                return DRINK;
            case 3:
                return COMBO;
            case 4:
                return OTHER;
            case 5:
                return ALL;
            default:
                return null;
        }
    }

    public int getValue()
    {
        return value;
    }
}
