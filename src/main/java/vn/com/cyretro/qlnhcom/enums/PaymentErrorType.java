/*
 * Codes the reasons a payment request is refused: input errors at 1 and 2, order-state errors at
 * 100 to 102, and a catch-all at 2000.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum PaymentErrorType {

    // Input Parameter is invalid
    PARAM_ORDER_INVALID(1),
    PARAM_INVOICE_INVALID(2),

    // Order is merge
    ORDER_IS_MERGE(100),

    // Order is payment
    ORDER_IS_PAYMENT(101),

    // Order is cancel
    ORDER_IS_CANCEL(102),

    ERROR_NOT_DEFINE(2000);

    private int value;

    PaymentErrorType(int value) {
        this.value = value;
    }

    /**
     * Any code not listed, such as 3 or 103, resolves to ERROR_NOT_DEFINE, so decoding never
     * returns null.
     */
    public static PaymentErrorType getErrorType(int errorType) {
        switch (errorType) {
            case 1:
                return PARAM_ORDER_INVALID;

            case 2:
                return PARAM_INVOICE_INVALID;

            case 100:
                return ORDER_IS_MERGE;

            case 101:
                return ORDER_IS_PAYMENT;

            case 102:
                return ORDER_IS_CANCEL;

            default:
                return ERROR_NOT_DEFINE;
        }
    }

    public int getValue() {
        return value;
    }
}
