package vn.com.cyretro.qlnhcom.enums;

/**
 * Codes are not contiguous and mix the 55xx, 10xx and 602 ranges. Each must stay unique because
 * only getValue exposes them.
 */
public enum CashVoucherType
{
    /**
     * Nạp trả trước
     */
    SAInvoiceCAReceipt(5502),

    /**
     * Trả lại trước
     */
    SAInvoiceBADeposit(5503),

    /**
     * 5504: Xuất bản bán kèm thẻ voucher
     */
    ISSUE_VOUCHER_BY_CARD(5504),

    /**
     * Trả lại trước bằng thẻ
     */
    SAInvoiceBADepositByCard(5507),

    /**
     *  Phiếu thu.
     *
     */
    OPNCustomer(602),

    /**
     * Phiếu chi 1014
     */
    DEPOSIT_BY_CASH(1014),
    /**
     * Xuất bản gói voucher
     * 1010: Tiền mặt
     */
    ISSUE_VOUCHER_BY_CASH(1010),

    /**
     * Ủy nhiệm chi
     */
    DEPOSIT_BY_BANK_TRANSFER(5508),

    /**
     *  5509 phiếu chi tiền gửi ngân hàng
     */
    DEPOSIT_BY_BANK_CARD(5509),

    /**
     * Úy nhiệm thu
     */
    WITH_DRAW_PAYMENT_TRANSFER(5511),

    /**
     * 1021 phiếu chi tiền mặt
     */
    PAYMENT_CASH(1021);



    private final int value;
    private CashVoucherType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
