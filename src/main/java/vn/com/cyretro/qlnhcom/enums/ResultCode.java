/*
 * Names four operation outcomes, including a missing table selection, coded 0 to 3.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum ResultCode
{
    NONE(0),
    ERROR(1),
    SUCCESS(2),
    NOT_SELECT_TABLE(3);
    private int value;
    ResultCode(int value)
    {
        this.value = value;
    }
}
