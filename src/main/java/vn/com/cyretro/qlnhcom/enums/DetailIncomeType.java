/*
 * Pairs seven income kinds with the codes 1 to 7 and converts a code back to its constant.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum DetailIncomeType {
    SELL(1),
    DEBT(2),
    DEPOSIT(3),
    REFUND_DEPOSIT(4),
    PROMOTION(5),
    ISSUE_VOUCHER_CASH(6),
    ISSUE_VOUCHER_CARD(7)
    ;
    private final int value;

    DetailIncomeType(int value) {
        this.value = value;
    }

    /**
     * Inverse of getValue: for example, 4 returns REFUND_DEPOSIT, while any code outside 1 to 7,
     * such as 0, returns null, so callers must check the result.
     */
    public static DetailIncomeType getDetailIncomeDialogType(int type) {
        switch (type) {
            case 1:
                return SELL;
            case 2:
                return DEBT;
            case 3:
                return DEPOSIT;
            case 4:
                return REFUND_DEPOSIT;
            case 5:
                return PROMOTION;
            case 6:
                return ISSUE_VOUCHER_CASH;
            case 7:
                return ISSUE_VOUCHER_CARD;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
