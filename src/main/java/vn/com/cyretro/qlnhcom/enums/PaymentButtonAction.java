/*
 * Payment actions, as plain constants with no numeric codes.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum PaymentButtonAction {
    PAYMENT, SAVE_DRAFF, PRINT_PROVISIONAL_RECEIPT, DELIVERY;
}
