/*
 * Integer codes for closing-report detail lines.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum ClosingDetailType {
    CLOSE_DETAIL_DAY(1),
    CLOSE_DETAIL_TIP(2),
    DETAIL_FREE_TAX(8),
    VAT_SC_PWD_OTHER(9),
    CLOSE_DETAIL_SERVICE_DELIVERY(10),
    VATABLE_SALE(11),
    VAT_AMOUNT(12),
    CLOSE_DETAIL_ROUNDING(13),
    LESS_DISCOUNT(14),
    PWD_DISCOUNT(15),
    CASH_COLLECTION(16),
    CARD_COLLECTION(17),
    ;


    /**
     * The codes are sparse (1, 2, then 8 to 17) and no decoder is provided, so any lookup from a
     * code to a constant is up to the caller.
     */
    private int value;

    private ClosingDetailType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
