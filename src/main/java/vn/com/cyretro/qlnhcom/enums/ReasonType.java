/*
 * Gives three reason kinds integer codes and maps two outside codes onto them.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum ReasonType
{
    /**
     * Khác
     */
    Other(2),


    INOutward(0),
    IssueVoucherCard(5);

    private final int value;

    ReasonType(int value) {
        this.value = value;
    }

    /**
     * Matches the inputs 5502 and 5503 rather than this enum's own codes; any other value,
     * including 5 or 0, returns null.
     */
    public static ReasonType getEnumReasonType(int type)
    {
        switch (type)
        {
            case 5502:
                return ReasonType.Other;
            case 5503:
                return ReasonType.INOutward;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
