/*
 * Lists the six ways an invoice can be paid, coded 1 to 6, and turns a stored code back into a
 * payment type.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum InvoicePaymentType 
{

    /**
     * Tiền mặt
     */
    CASH(1),

    /**
     * 	Thẻ
     */
    CARD(2),

    /**
     * 	Công nợ
     */
    DEBIT(3),

    /**
     * 	Voucher
     */
    VOUCHER(4),
    /**
     * Đặt cọc
     */
    PREPAY(5),

    /**
     * Membershipcard -> thẻ thành viên
     */
    MEMBERSHIP(6);


    InvoicePaymentType(int value) {
        this.value = value;
    }

    private final int value;

    /**
     * Unmatched codes fall back to CASH; for example, 0 and 7 both return CASH, so a bad code
     * cannot be told apart from a real cash payment here.
     */
    public static InvoicePaymentType getPaymentType(int type) {
        switch (type) {
            case 1:
                return CASH;
            case 2:
                return CARD;
            case 3:
                return DEBIT;
            case 4:
                return VOUCHER;
            case 5:
                return PREPAY;
            case 6:
                return MEMBERSHIP;
            default:
                return CASH;
        }
    }

    public int getValue() {
        return value;
    }
}
