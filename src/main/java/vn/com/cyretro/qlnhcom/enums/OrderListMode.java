package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái của màn hình tất cả hóa đơn
 */
public enum OrderListMode {
    /**
     * Carries no stored code; only ordinal order identifies a mode.
     */
    LIST_ORDER, ADD_ORDER, LIST_INVOICE_CANCELLED;
}
