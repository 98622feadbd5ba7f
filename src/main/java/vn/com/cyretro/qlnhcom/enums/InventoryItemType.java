package vn.com.cyretro.qlnhcom.enums;

//Cơ cấu hàng hóa
public enum InventoryItemType {
    DISH(1),//Món ăn
    DISH_BY_MATERIAL(2),//Món ăn theo vật tư
    DISH_BY_GROUP(3),//Món ăn theo nhóm
    COMBO(4),//Combo
    DRINK_BOTTLED(5),//Thức uống đóng chai
    CONCOCTION(6),//Chế biến
    OTHER(7),//Khác
    MATERIAL(8),//Vật tư
    OTHER_DIFFERENT(9),//Khác khác
    DRINK_BY_GROUP(10),//Thức uống theo nhóm
    /**
     * DRINK uses -1, and codes 11 and 12 are unused, so values are not contiguous.
     */
    DRINK(-1),//Thức uống
    SET(13),//Set
    PROMOTION_DISH(1000);//Khuyến mại

    private final int value;

    InventoryItemType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to DISH rather than null.
     */
    public static InventoryItemType getInventoryItemType(int type) {
        switch (type) {
            case -1:
                return DRINK;
            case 1:
                return DISH;
            case 2:
                return DISH_BY_MATERIAL;
            case 3:
                return DISH_BY_GROUP;
            case 4:
                return COMBO;
            case 5:
                return DRINK_BOTTLED;
            case 6:
                return CONCOCTION;
            case 7:
                return OTHER;
            case 8:
                return MATERIAL;
            case 9:
                return OTHER_DIFFERENT;
            case 10:
                return DRINK_BY_GROUP;
            case 13:
                return SET;
            // PROMOTION_DISH (1000) has no case, so getInventoryItemType(1000) returns DISH, not
            // PROMOTION_DISH.
            default:
                return DISH;
        }
    }

    public int getValue() {
        return value;
    }
}
