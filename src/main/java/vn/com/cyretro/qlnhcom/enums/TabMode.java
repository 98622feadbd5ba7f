package vn.com.cyretro.qlnhcom.enums;

public enum TabMode {
    /**
     * Tab grouped by item.
     */
    TAB_BY_ITEM,
    /**tab theo vùng*/
    TAB_BY_TABLE
}
