/*
 * Numbers four digit-format choices and maps stored codes back to them.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum DigitFormat {
    ONE_DIGIT(1),
    TWO_DIGIT(2),
    AMOUNT_DECIMAL(3),
    THOUSAND(4);

    private final int value;

    DigitFormat(int value) {
        this.value = value;
    }

    /**
     * Codes 2 to 4 match their constants; 1 and every other value, including 0 or negatives,
     * return ONE_DIGIT.
     */
    public static DigitFormat fromValue(int value) {

        switch (value) {
            case 2:
                return TWO_DIGIT;
            case 3:
                return AMOUNT_DECIMAL;
            case 4:
                return THOUSAND;

            default:
                return ONE_DIGIT;
        }
    }

    public int getValue() {
        return value;
    }
}
