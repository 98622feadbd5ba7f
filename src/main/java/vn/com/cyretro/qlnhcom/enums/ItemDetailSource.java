package vn.com.cyretro.qlnhcom.enums;

/**
 * Content: Tên danh sách nguồn hàm gọi đến màn hình ItemDetail
 */
public enum ItemDetailSource {
    /**
     * Carries no stored code; only ordinal order identifies a source.
     */
    FROM_ORDER_LIST,
    FROM_CHECK_ITEM_DETAIL
}
