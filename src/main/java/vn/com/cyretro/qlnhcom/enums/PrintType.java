/*
 * Print job kinds with integer codes; there is no decoder, and the codes are not unique.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum PrintType {
    NONE(0),
    KITCHEN(1),
    INVOICE(2),
    CHECK_ORDER(3),
    INVOICE_DEMO(4),
    RETURN_ITEM(5),
    REPRINT_KITCHEN(6),
    /**
     * This shares 6 with REPRINT_KITCHEN, so a code alone cannot tell these two apart.
     */
    REPRINT_ORDER_CHANGED(6),
    PRINT_ENTERTAINMENT_NOTE(7),
    PRINT_SHIFT_RECORD(8),
    PRINT_REMIND_KITCHEN(9),
    VAT_INVOICE(11),
    PRINT_VOUCHER_CARD(13),
    WAITING_NOTE(14),
    PRINT_REMIND_KITCHEN_BY_EACH_INVENTORY_ITEM(15);

    private int value;

    PrintType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
