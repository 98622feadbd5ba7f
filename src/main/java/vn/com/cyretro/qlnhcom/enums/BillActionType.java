/*
 * Maps four bill actions to the fixed integer codes 1 to 4, which are read back through getValue.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum BillActionType
{
    CHECK(1),
    INVOICE_PAYMENT(2),
    NEGATIVE_INVOICE(3),
    INVOICE_EDIT(4);

    private int value;

    BillActionType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
