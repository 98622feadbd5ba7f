/*
 * Codes a table's state (serving, empty or booked) as 1 to 3 in both directions, without a stored
 * field.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum TableStatusType
{
    /// Đang bán
    SERVING,

    /// Bàn trống
    EMPTY,

    /// bàn đặt trước
    BOOKING;

    public int getValue()
    {
        switch (this)
        {
            case SERVING:
                return 1;
            case EMPTY:
                return 2;
            case BOOKING:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Unknown codes such as 0 or 4 read as EMPTY, which getValue encodes as 2, so only codes 1 to
     * 3 round-trip exactly.
     */
    public static TableStatusType getStatus(int status)
    {
        switch (status)
        {
            case 1:
                return TableStatusType.SERVING;
            case 2:
                return TableStatusType.EMPTY;
            case 3:
                return TableStatusType.BOOKING;
                default:
                    return TableStatusType.EMPTY;
        }
    }
}
