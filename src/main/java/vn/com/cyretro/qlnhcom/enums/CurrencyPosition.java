package vn.com.cyretro.qlnhcom.enums;

public enum CurrencyPosition
{
    /// đơn vị + số tiền
    ND(1),

    /// số tiền + đơn vị
    DN(0),

    /// số tiền không có khoảng trắng với đơn vị
    N_D(3),

    /// đơn vị không có khoảng trắng với số tiền
    D_N(2);

    private int value;

    private CurrencyPosition(int value)
    {
        this.value = value;
    }

    /**
     * The numbers are not in declaration order: DN is 0 and ND is 1. Unknown positions fall back
     * to DN, meaning the amount comes before the unit with a space.
     */
    public static CurrencyPosition getPositionCurrency(int position)
    {
        switch (position)
        {
            case 1:
                return ND;
            case 0:
                return DN;
            case 2:
                return D_N;
            case 3:
                return N_D;
            default:
                return DN;
        }
    }

    public int getValue()
    {
        return value;
    }
}
