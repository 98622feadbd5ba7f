/*
 * Identifies which table or order dialog to show.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum TableDialogType {

    MOVE_TABLE_DIALOG,
    MERGE_TABLE_DIALOG,
    REQUEST_PAYMENT,
    REQUEST_PAYMENT_NOTE,
    SPLIT_ORDER,
    DELETE_ORDER_OR_BOOKING
}
