/*
 * Declares thirteen plain constants with no attached code or behaviour, so each is identified only
 * by the constant itself.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum AutoLogoutAction {
    ADD_ORDER,
    PRINT_DRAFT_ORDER_SAVE_DRAFT,
    CHANGE_TABLE,
    ADD_BOOKING,
    MERGE_ORDER,
    COLLECT_DEPOSIT,
    SEND_KITCHEN_BAR,
    COLLECT_DEBIT,
    PAYMENT_INVOICE,
    OTHER_PAY_IN,
    DELIVERY,
    SPLIT_ORDER,
    CANCEL_ORDER
}
