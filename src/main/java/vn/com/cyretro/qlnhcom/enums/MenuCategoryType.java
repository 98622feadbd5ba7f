/*
 * Lists seven menu categories, coded 1 to 7, and decodes a stored code back into a category.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum MenuCategoryType
{
    /// Món ăn
    DISH(1),

    /// Đồ uống
    DRINK(2),

    /// Yêu thích
    FAVORITE(3),

    /// Combo
    COMBO(4),

    /// Khác
    OTHER(5),

    /// Món đặc biệt
    SPECIAL(6),

    /// Tất cả
    ALL(7);

    private final int value;

    MenuCategoryType(int value) {
        this.value = value;
    }

    /**
     * This differs from InventoryCategoryType: here COMBO is 4 and OTHER is 5, and unknown codes
     * return DISH instead of null, so the two code sets must not be mixed.
     */
    public static MenuCategoryType getCategoryType(int typeID)
    {
        switch(typeID)
        {
            case 1:
                return DISH;
            case 2:
                return DRINK;
            case 3:
                return FAVORITE;
            case 4:
                return COMBO;
            case 5:
                return OTHER;
            case 6:
                return SPECIAL;
            case 7:
                return ALL;
            default:
                return DISH;
        }
    }

    public int getValue()
    {
        return value;
    }
}
