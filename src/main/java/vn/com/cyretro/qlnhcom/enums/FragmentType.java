/*
 * Fragment identifiers with no numeric codes; NONE is an ordinary constant that callers can pass
 * instead of null.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum FragmentType {
    NONE, DIAGRAM_FRAGMENT, CHECK_PRODUCT_FRAGMENT, ALL_ORDER_FRAGMENT, ALL_ORDER_CASHIER_FRAGMENT,
    PAYMENT_FRAGMENT, RETURNED_FOOD, RECEIPT, DETAIL_ORDER_FRAGMENT, CONFIRM_WEIGHT_ITEM
}
