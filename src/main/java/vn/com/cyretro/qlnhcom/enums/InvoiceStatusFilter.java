/*
 * Invoice payment-status filters, each with a localized name and two integer mappings that differ
 * only for All; getInvoicePaymentStatus decodes the getValue codes.
 */
package vn.com.cyretro.qlnhcom.enums;

import android.content.Context;

import vn.com.cyretro.qlnh.com.R;

public enum InvoiceStatusFilter {

    All,
    NOT_PAY,
    DEBIT,
    PAID,
    CANCELLED;

    /**
     * Labels come from the Context passed in; every constant has a case, so the empty string is
     * not returned in practice.
     */
    public String getName(Context context) {
        switch (this) {
            case All:
                return context.getString(R.string.common_label_all);
            case NOT_PAY:
                return context.getString(R.string.list_bill_status_not_paid);
            case DEBIT:
                return context.getString(R.string.list_bill_item_debit);
            case PAID:
                return context.getString(R.string.list_bill_item_paid);
            case CANCELLED:
                return context.getString(R.string.list_bill_item_cancel);
        }
        return "";
    }

    /**
     * All has no case and reaches the final return 0; getInvoicePaymentStatus(0) returns All, so
     * the two methods are inverses for codes 0 to 4.
     */
    public int getValue() {
        switch (this) {
            case NOT_PAY:
                return 1;
            case DEBIT:
                return 2;
            case PAID:
                return 3;
            case CANCELLED:
                return 4;
        }
        return 0;
    }

    /**
     * Same codes as getValue except that All yields 5 instead of 0, so the two methods must not be
     * swapped; getInvoicePaymentStatus(5) returns null.
     */
    public int getValueForRequestGetListSAInvoice() {
        switch (this) {
            case NOT_PAY:
                return 1;
            case DEBIT:
                return 2;
            case PAID:
                return 3;
            case CANCELLED:
                return 4;
        }
        return 5;
    }

    /**
     * 0 gives All and 1 to 4 give the matching status; anything else, including the 5 from
     * getValueForRequestGetListSAInvoice, gives null.
     */
    public static InvoiceStatusFilter getInvoicePaymentStatus(int value) {
        switch (value) {
            case 1:
                return NOT_PAY;
            case 2:
                return DEBIT;
            case 3:
                return PAID;
            case 4:
                return CANCELLED;
            case 0:
                return All;
            default:
                return null;
        }
    }
}
