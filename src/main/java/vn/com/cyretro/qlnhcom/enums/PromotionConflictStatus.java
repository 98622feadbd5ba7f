package vn.com.cyretro.qlnhcom.enums;

/**
 * Tình trạng xung đột khi áp dụng khuyến mãi
 */

public enum PromotionConflictStatus {

    /**
     * Không có sự xung đột trong combo, ưu đãi, khuyến mãi
     */
    NO_CONFLICT,

    /**
     * Có cùng vật tư hàng hoá giảm với phiếu trước rồi, conflict
     */
    SAME_INVENTORY_ITEM,

    /**
     * Promotion Thành công (không có conflict)
     */
    SUCCESS,

    /**
     * Promotion không thể apply đuộc, conflict
     */
    NOT_SUCCESS,

    /**
     * Khung giờ áp dụng không cùng khung giờ đang chọn
     */
    APPLY_DIFFERENT_TIME_SLOT,

    /**
     * Có cùng Coupon với phiếu trước
     */
    SAME_COUPON_CODE,

    /**
     * Có cùng coupon với phiếu trước trong phiếu gộp, nhưng Promotion gốc không chọn dùng chung Coupon
     */
    SAME_COUPON_CODE_IN_ORDER_MERGE,
    /**
     * Có quá nhiều Coupon được áp cho phiếu này, không được chọn thêm nữa
     */
    MANY_OTHER_COUPON_APPLIED,
    /**
     * Có quá nhiều thẻ thành viên được áp cho phiếu này, không được chọn thêm nữa
     */
    MEMBERSHIP_CARD_HAS_APPLIED_ON_MANY_ORDER,
    /**
     * Apply thẻ khác khu vực
     */
    APPLY_DIFFERENT_AREA
}
