package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái thanh toán
 */
public enum PaymentStatus2
{
    /// Chưa thanh toán
    NOT_PAY(1),

    /// 	Công nợ
    DEBIT(2),

    /// Đã thanh toán
    PAID(3),

    /// Hủy
    CANCELLED(4);

    private final int value;

    PaymentStatus2(int value) {
        this.value = value;
    }

    /**
     * Maps a stored status number back to the enum. Unknown codes, including 0, fall back to
     * NOT_PAY, so a bad value reads as unpaid rather than failing.
     */
    public static PaymentStatus2 getPaymentStatus(int paymentStatus)
    {
        switch (paymentStatus)
        {
            case 1:
                return PaymentStatus2.NOT_PAY;
            case 2:
                return PaymentStatus2.DEBIT;
            case 3:
                return PaymentStatus2.PAID;
            case 4:
                return PaymentStatus2.CANCELLED;
            default:
                return PaymentStatus2.NOT_PAY;
        }
    }

    public int getValue() {
        return value;
    }
}
