package vn.com.cyretro.qlnhcom.enums;

/**
 * Dấu đại lượng
 */
public enum SignOperator {
    /**
     * Carries no numeric code; only the two signs exist.
     */
    PLUS,
    MINUS
}
