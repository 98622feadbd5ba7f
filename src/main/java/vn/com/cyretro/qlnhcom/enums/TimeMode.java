/*
 * Chooses between acting now (0) and at a set time (1), and decodes stored values.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum TimeMode
{
    /**
     * Bây giờ
     */
    Now(0),

    /**
     * Thời gian cụ thể
     */
    Time(1);

    private int value;

    private TimeMode(int value)
    {
        this.value = value;
    }

    /**
     * Anything other than 1 decodes to Now, so a missing or bad value means immediate.
     */
    public static TimeMode getEnumByValue(int value)
    {
        switch(value)
        {
            case 0:
                return TimeMode.Now;
            case 1:
                return TimeMode.Time;
            default:
                return TimeMode.Now;
        }
    }

    public int getValue()
    {
        return value;
    }
}
