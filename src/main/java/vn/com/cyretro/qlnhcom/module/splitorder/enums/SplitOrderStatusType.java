package vn.com.cyretro.qlnhcom.module.splitorder.enums;

/**
 * Trạng thái của một order trong màn hình tách order: đang sửa, đã sửa xong, hoặc ô tạo order mới.
 */
public enum SplitOrderStatusType {
    EDITING_ORDER,
    EDITED_ORDER,
    SHOW_ORDER_NEW
}
