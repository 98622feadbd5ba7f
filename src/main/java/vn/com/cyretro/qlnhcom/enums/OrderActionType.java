/*
 * Actions that can be taken on an order, with no numeric codes attached.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum OrderActionType {

    REQUEST_PAYMENT,
    SERVING,
    TAKE_AWAY,
    DELIVERY,
    BOOKING,
    WAIT_PAYMENT


}
