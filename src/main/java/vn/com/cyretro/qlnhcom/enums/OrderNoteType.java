package vn.com.cyretro.qlnhcom.enums;

/**
 * Carries no explicit codes, so ordinal() is its only number. Reordering or inserting constants
 * changes any stored or compared ordinal.
 */
public enum OrderNoteType
{
    /// Ghi chú
    NOTE,

    /// Món khác
    OTHER,

    /// Chế biến
    PROCESS,

    /// Đổi món
    CHANGE,

    /// Khước từ/ chấp nhận đổi
    ACCEPT_EXCHANGE,

    /// Khuyến mãi
    PROMOTION_TITLE,

    /// Giảm giá
    PROMOTION_DECREASE_PRICE,

    /// Khuyến mãi
    PROMOTION_DONATE,

    /// Hủy khuyến mãi
    PROMOTION_CANCEL,

    /// Hủy món
    CANCEL_ORDER_DETAIL,

    /// Thêm món mới
    ADDITIONAL,

    /// Số lần gửi bếp
    TIMES_SEND_KITCHEN,

    /// Cần phục vụ ngay
    SERVE_NOW,

    /// cho phép cho thay đổi giá
    ALLOW_ADJUST_PRICE,
    
    /// Xác nhận sau khi sửa combo
    EDIT_COMBO,
    /// Món ăn khuyến mãi
    DISH_PROMOTION,
    /// Món ăn nhắc bếp
    REMIND_KITCHEN;
}
