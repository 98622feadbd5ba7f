/*
 * Tells whether a delivery discount is a percentage (code 1) or a fixed amount (code 2).
 */
package vn.com.cyretro.qlnhcom.enums;

public enum DeliveryDiscountType
{
    /// phần trăm
    PERCENT(1),

    /// số tiền
    AMOUNT(2);

    private int value;
    private DeliveryDiscountType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
