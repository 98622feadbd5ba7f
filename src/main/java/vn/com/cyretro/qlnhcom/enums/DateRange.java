/*
 * Names four reporting date ranges by integer code and converts codes back to constants.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum DateRange
{
    TODAY(1),
    YESTERDAY(2),
    WEEK(3),
    THE_DAY_BEFORE_YESTERDAY(4);

    private int value;

    DateRange(int value)
    {
        this.value = value;
    }

    /**
     * Unknown codes such as 0 or 5 resolve to WEEK rather than null, so a missing or corrupt
     * setting still selects a range.
     */
    public static DateRange fromValue(int value) {
        switch (value) {
            case 1:
                return DateRange.TODAY;
            case 2:
                return DateRange.YESTERDAY;
            case 3:
                return DateRange.WEEK;
            case 4:
                return DateRange.THE_DAY_BEFORE_YESTERDAY;
            default:
                return DateRange.WEEK;
        }
    }

    public int getValue()
    {
        return value;
    }
}
