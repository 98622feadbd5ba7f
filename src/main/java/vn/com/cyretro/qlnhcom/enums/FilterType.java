package vn.com.cyretro.qlnhcom.enums;

/**
 * Menu filter mode.
 */
public enum FilterType {
    /**Data chứa thực đơn được lọc theo món*/
    FILTER_ITEM,
    /**Data chứa thực đơn được lọc theo bàn*/
    FILTER_TABLE
}
