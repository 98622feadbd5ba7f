package app.enums;

/**
 * Loại sản phẩm
 */
public enum InventoryProductType {
    /**
     * Declaration order fixes each constant's ordinal.
     */
    DISH, // Món ăn
    DRINK,// Đồ uống
    COMBO,// Combo
    OTHER,// Khác
    ALL // Tất cả
}
