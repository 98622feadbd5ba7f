/*
 * Card payment kinds with codes -1, 0 to 7, 21 and 100, where CASH is -1 and OTHER is 0.
 */
package vn.com.cyretro.qlnhcom.enums;

/*
@description: hình thức thanh toán thẻ
*/
public enum PaymentCardType {
    CASH(-1),
    ATM(1),
    VISA(2),
    MASTERCARD(3),
    VISA_DEBIT(4),
    MASTER_DEBIT(5),
    AMERICAN_EXPRESS(6),
    ELECTRONIC(7),
    QRIS(21),
    OTHER(0),
    CUSTOM(100);

    private final int value;

    PaymentCardType(int value) {
        this.value = value;
    }

    /**
     * Decodes a stored code to its constant, with exactly one case for each constant; unknown
     * codes fall back to CASH rather than OTHER, so 8 or 20 give CASH and the result is never
     * null.
     */
    public static PaymentCardType getCapacity(int value) {
        switch (value) {
            case -1:
                return CASH;
            case 0:
                return OTHER;
            case 1:
                return ATM;
            case 2:
                return VISA;
            case 3:
                return MASTERCARD;
            case 4:
                return VISA_DEBIT;
            case 5:
                return MASTER_DEBIT;
            case 6:
                return AMERICAN_EXPRESS;
            case 7:
                return ELECTRONIC;
            case 21:
                return QRIS;
            case 100:
                return CUSTOM;
            default:
                return CASH;
        }
    }

    public int getValue() {
        return this.value;
    }
}
