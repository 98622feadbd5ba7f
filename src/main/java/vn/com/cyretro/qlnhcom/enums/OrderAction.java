/*
 * Actions available on an order or booking, as plain constants with no numeric codes.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum  OrderAction {
    MOVE_TABLE,
    CHECK_PRODUCT,
    SERVE,
    REQUEST_PAYMENT,
    SENT_KITCHEN_BAR,
    DELETE_ORDER,
    CHANGE_BOOKING,
    RECEIVE_TABLE_BOOKING,
    DELETE_BOOKING,
    ARRANGE_TABLE_BOOKING;
}
