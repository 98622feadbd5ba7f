/*
 * Invoice filter options coded 1 to 4. Each option has a localized hint string taken from the
 * Context the caller passes in, and getType decodes a code back to an option.
 */
package vn.com.cyretro.qlnhcom.enums;

import android.content.Context;

import vn.com.cyretro.qlnh.com.R;

public enum InvoiceFilterOption {
    PAYMENT_STATUS(1),
    RELEASE_STATUS(2),
    REQUEST_E_INVOICE_STATUS(3),
    EMPLOYEE(4);

    private int value;

    private InvoiceFilterOption(int value) {
        this.value = value;
    }

    /**
     * The caller supplies the Context, so no application-wide context is needed here; the
     * empty-string return is only there to satisfy Java's return rule, since all four constants
     * return inside the switch.
     */
    public String getHint(Context context) {
        switch (this) {
            case PAYMENT_STATUS:
                return context.getString(R.string.invoice_filter_option_type_hint_payment_status);
            case RELEASE_STATUS:
                return context.getString(R.string.invoice_filter_option_type_hint_release_status);
            case REQUEST_E_INVOICE_STATUS:
                return context.getString(R.string.invoice_filter_option_type_hint_request_e_invoice_status);
            case EMPLOYEE:
                return context.getString(R.string.invoice_filter_option_type_hint_employee);
        }
        return "";
    }

    /**
     * Unknown codes, including 0, fall back to PAYMENT_STATUS, so the result is never null.
     */
    public static InvoiceFilterOption getType(int value) {
        switch (value){
            case 1: return PAYMENT_STATUS;
            case 2: return RELEASE_STATUS;
            case 3: return REQUEST_E_INVOICE_STATUS;
            case 4: return EMPLOYEE;
        }
        return PAYMENT_STATUS;
    }

    public int getValue() {
        return value;
    }
}
