/*
 * Lists the delivery-partner order states, each carrying its own name as its string value. getEnum
 * parses incoming state strings back to a constant.
 */
package vn.com.cyretro.qlnhcom.object.notification;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Enum status grabfood
 */
public enum EnumPartnerOrderState {
    /**
     * Mới tạo
     */
    CREATE("CREATE"),
    /**
     * Đã chấp nhận
     */
    ACCEPTED("ACCEPTED"),
    /**
     * Đã điều phối
     */
    DRIVER_ALLOCATED("DRIVER_ALLOCATED"),
    /**
     * Người đưa hàng đã tới
     */
    DRIVER_ARRIVED("DRIVER_ARRIVED"),
    /**
     * Đã chuyển
     */
    COLLECTED("COLLECTED"),
    /**
     * Đã giao hàng
     */
    DELIVERED("DELIVERED"),
    /**
     * Thất bại trong vc giao hàng
     */
    FAILED("FAILED"),
    /**
     * Hủy chuyến
     */
    CANCELLED("CANCELLED");

    private final String value;

    EnumPartnerOrderState(String value) {
        this.value = value;
    }

    /**
     * Matches the exact, case-sensitive state text. Input flagged by MISACommon.isNullOrEmpty,
     * unknown text, or differently cased text such as "accepted" all return CREATE, so callers
     * cannot tell an unrecognised state from a genuine CREATE.
     */
    public static EnumPartnerOrderState getEnum(String value) {
        if (!MISACommon.isNullOrEmpty(value)) {
            switch (value) {
                case "ACCEPTED":
                    return ACCEPTED;
                case "DRIVER_ALLOCATED":
                    return DRIVER_ALLOCATED;
                case "DRIVER_ARRIVED":
                    return DRIVER_ARRIVED;
                case "COLLECTED":
                    return COLLECTED;
                case "DELIVERED":
                    return DELIVERED;
                case "FAILED":
                    return FAILED;
                case "CANCELLED":
                    return CANCELLED;
                case "CREATE":
                default:
                    return CREATE;
            }
        }
        return CREATE;
    }

    /**
     * Returns the stored text, which equals the constant's name for every value.
     */
    public String getValue() {
        return value;
    }
}
