/*
 * Codes an invoice's payment state from 1 to 4 and decodes stored values back into states.
 */
package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái thanh toán
 */
public enum InvoicePaymentStatus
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

    InvoicePaymentStatus(int value) {
        this.value = value;
    }

    /**
     * Any code other than 1 to 4 is treated as NOT_PAY, so an unknown status reads as unpaid
     * rather than failing or returning null.
     */
    public static InvoicePaymentStatus getPaymentStatus(int paymentStatus)
    {
        switch (paymentStatus)
        {
            case 1:
                return InvoicePaymentStatus.NOT_PAY;
            case 2:
                return InvoicePaymentStatus.DEBIT;
            case 3:
                return InvoicePaymentStatus.PAID;
            case 4:
                return InvoicePaymentStatus.CANCELLED;
            default:
                return InvoicePaymentStatus.NOT_PAY;
        }
    }

    public int getValue() {
        return value;
    }
}
