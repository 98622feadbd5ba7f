/*
 * Send-action codes from -1 to 6, where -1 is NONE and 0 is SEND_BILL, with getESendType as the
 * decoder.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum ESendType {
    NONE(-1),
    SEND_BILL(0),
    SEND_KITCHEN(1),
    SEND_ENTERTAIN(2),
    SEND_BILL_AND_ENTERTAIN(3),
    SEND_VAT_INVOICE_THAI_MARKET(4),
    SEND_PRINT_CHECK_LIST_ITEM(5),
    SEND_VAT_INVOICE_VIETNAM_MARKET(6);

    private int value;

    ESendType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to SEND_BILL rather than to NONE or null, so 7 and -2 both give
     * SEND_BILL; only an explicit -1 decodes to NONE.
     */
    public static ESendType getESendType(int value) {
        switch (value) {
            case -1:
                return NONE;
            case 0:
                return SEND_BILL;
            case 1:
                return SEND_KITCHEN;
            case 2:
                return SEND_ENTERTAIN;
            case 3:
                return SEND_BILL_AND_ENTERTAIN;
            case 4:
                return SEND_VAT_INVOICE_THAI_MARKET;
            case 5:
                return SEND_PRINT_CHECK_LIST_ITEM;
            case 6:
                return SEND_VAT_INVOICE_VIETNAM_MARKET;
            default:
                return SEND_BILL;
        }
    }

    public int getValue() {
        return value;
    }
}
