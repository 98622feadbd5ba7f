/*
 * Defines two kinds of print job: a whole order or an order detail.
 */
package vn.com.cyretro.qlnhcom.fragment.printorder;

public enum PrintOrderType {
    ORDER,
    ORDER_DETAIL
}
