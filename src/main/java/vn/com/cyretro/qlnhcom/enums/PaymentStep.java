/*
 * Names four payment stages, from start to card or cash finish, with no numeric codes.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum PaymentStep
{
    START_PAYMENT,
    FINAL_PAYMENT_WITH_CARD,
    FINAL_PAYMENT_WITH_CASH,
    DISABLE_SELECT_PAYMENT
}
