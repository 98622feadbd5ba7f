package vn.com.cyretro.qlnhcom.enums;

/**
 * Card transaction kinds. Each doc comment sits below the constant it describes.
 */
public enum CardTransactionType {
    NONE(0),
    /**0: không*/
    SALE(1),
    /**1: Bán hàng*/
    DEBIT(2),
    /**2: Thu nợ*/
    DEPOSIT(3),
    /**3: Nộp tiền*/
    TOPUP(4),
    /**4: Nạp tiền*/
    PUBLISHVOUCHER(5),
    /**5: phát hành voucher*/
    RECHARGVOUCHER(6),
    /**6: áp dụng voucher*/
    PAYOUTDEPOSIT(7);
    /**7: trả thẻ khách*/
    private final int value;

    CardTransactionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
