/*
 * Gives the two invoice bill kinds, payment and draft, their numeric codes 550 and 555.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum InvoiceBillType
{
    INVOICE_PAYMENT_TYPE(550),
    INVOICE_DRAFT_BILL_TYPE(555);
    private int value;

    InvoiceBillType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
