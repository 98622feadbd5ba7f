package vn.com.cyretro.qlnhcom.enums;

/**
 * NONE, at 0, means no save was requested. The other codes run 1 to 4 in declaration order.
 */
public enum SaveAction
{

    NONE(0),

    /// Lưu
    SAVE(1),

    /// Lưu để xếp bàn tiếp
    SAVE_AND_ADD(2),

    /// Lưu và gửi bếp/quầy bar
    SENT_KITCHEN_BAR(3),

    /// Lưu để thanh toán
    PAYMENT(4);

    private int value;
    private SaveAction(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
