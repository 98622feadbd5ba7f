package vn.com.cyretro.qlnhcom.enums;

/// <summary>
/// các bước đăng ký tài khoản
/// </summary>
public enum RegisterStep
{
    /**
     * Step numbers run 0 to 6 in declaration order. There is no reverse lookup, so mapping from an
     * int is left to callers.
     */
    REGISTER(0),
    ACCOUNT(1),
    ACTIVE(2),
    RESEND(3),
    SUCCESS(4),
    RESTAURANT_INFO(5),
    SELECT_RESTAURANT_TYPE(6);

    private int value;
    RegisterStep (int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
