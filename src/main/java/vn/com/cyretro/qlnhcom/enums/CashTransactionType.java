package vn.com.cyretro.qlnhcom.enums;

/**
 * Cash transaction codes. The values are not contiguous: the report-side types use the 1000 and
 * 5500 ranges. The doc comments sit below the constant they describe.
 */
public enum CashTransactionType {
    Sales_1(1),
    /**1: Lần thu tiền nợ*/
    Sales_2(2),
    /**2: Lần nộp tiền*/
    Sales_3(3),
    /**3: Lần bán hàng*/
    Sales_4(4),
    /**4: Lần bán hàng bị hủy hóa đơn*/
    COLLECT_CASH_DEBIT(5),
    /**5: Lần thu tiền nợ phần mềm Báo cáo*/
    CASH_DEPOSIT(6),
    /**6: Lần nộp tiền phần mềm Báo cáo*/
    CASH_SALES(7),
    COLLECT_CARD_DEBIT(8),
    CARD_DEPOSIT(9),
    CARD_SALES(10),
    VOUCHER(11),
    TRANSFER_DEPOSIT(12),
    /**
     * Report codes such as 5502 are stored as they are. No lookup method exists, so compare them
     * with getValue().
     */
    REPORT_COLLECT_CASH_DEBIT(5502),
    /**5502: Lần thu tiền nợ bằng tiền mặt đã xác nhận*/
    REPORT_COLLECT_TRANSFER_DEBIT(5503),
    /**5503: Lần thu tiền nợ bằng chuyển khoản đã xác nhận*/
    REPORT_COLLECT_CARD_DEBIT(5507),
    /**5507: Lần thu tiền nợ bằng thẻ đã xác nhận*/
    RETURN_CASH_DEPOSIT(1021),
    RETURN_TRANSFER_DEPOSIT(5511),
    /**5511: Trả DPST bằng chuyển khoản*/
    SPEND_CASH_SAFES(5512),
    /**5512: Lần chi tiền phần mềm báo cáo*/
    BUY_VOUCHER_CASH(1010),
    /**1010 Lần mua phát hành voucher tiền mặt*/
    BUY_VOUCHER_CARD(5504);
    /**5504 Lần mua phát hành voucher chuyển khoản hoặc thẻ*/

    private final int value;

    CashTransactionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
