/*
 * Names two kinds of booking record; the constants carry no numeric code of their own.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum BookingOrderType {
    BOOKING, ORDER_HAS_DEPOSIT;
}
