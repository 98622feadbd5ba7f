/*
 * Names three ways to display a negative number, coded 1 to 3, and converts a code back to its
 * constant.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum NegativeNumberPattern {

    PARENTHESES(1),// ví dụ (123)

    MINUS_BEFORE(2), //ví dụ : -123

    MINUS_AFTER(3); // ví dụ 123-

    private final int value;

    NegativeNumberPattern(int value) {
        this.value = value;
    }


    /**
     * Unknown codes, such as 0 or 4, fall back to MINUS_BEFORE, the -123 style.
     */
    public static NegativeNumberPattern getNegativePatternStatus(int pattern) {
        switch (pattern) {
            case 1:
                return PARENTHESES;
            case 2:
                return MINUS_BEFORE;
            case 3:
                return MINUS_AFTER;
            default:
                return MINUS_BEFORE;
        }
    }

    public int getValue() {
        return value;
    }

}
