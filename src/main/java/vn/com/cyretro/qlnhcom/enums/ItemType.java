package vn.com.cyretro.qlnhcom.enums;

/**
 * phân loại hàng hóa
 */
public enum ItemType
{
    /**
     * Món ăn
     */
    DISH,

    /**
     * Đồ uống
     */
    DRINK
}
