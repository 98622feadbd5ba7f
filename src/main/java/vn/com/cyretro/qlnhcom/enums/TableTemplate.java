/*
 * Two table templates coded 1 and 2; getValue and getTableTemplate convert between constant and
 * code.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum TableTemplate {
    /**mẫu bàn 1*/
    TEMPLATE_ONE,
    /**mẫu bàn 2*/
    TEMPLATE_TWO;

    public int getValue() {
        switch (this) {
            case TEMPLATE_TWO:
                return 2;
            default:
                return 1;
        }
    }

    public static TableTemplate getTableTemplate(int type) {
        switch (type) {
            case 1:
                return TableTemplate.TEMPLATE_ONE;
            case 2:
                return TableTemplate.TEMPLATE_TWO;
            // Unknown codes, such as 0, fall back to TEMPLATE_ONE.
            default:
                return TEMPLATE_ONE;
        }
    }
}
