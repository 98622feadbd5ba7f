package app.enums;

/**
 * Loại filter item
 */
public enum InventoryItemFilterEnum {
    /**
     * Declaration order fixes each constant's ordinal.
     */
    ALL, // Tất cả
    CHANGE_BY_TIME_SLOT, // Ko cùng khung giờ
    OUT_OF_STOCK, //Hết hàng
    IS_SHOW_IN_MENU, // Hiện ở menu
    IS_IN_ACTIVE //Ngừng phục vụ
}
