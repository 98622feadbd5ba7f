/*
 * Selects whether orders print through a PC (code 1) or directly on a ticket printer (code 2).
 */
package vn.com.cyretro.qlnhcom.enums;

public enum PrintOrderMethod
{
    /**
     * Qua PC
     */
    PRINT_ORDER_VIA_PC(1),

    /**
     * Máy in phiếu
     */
    PRINT_ORDER_DIRECT_PRINTER(2);

    private int value;
    PrintOrderMethod(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
