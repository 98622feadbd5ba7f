/*
 * Pairs text with or without diacritics with codes 0 and 1; getLanguageType converts a code back.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum LanguageType {
    DIACRITIC(0),
    NO_DIACRITIC(1);

    private final int value;

    LanguageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LanguageType getLanguageType(int type) {
        switch (type) {
            case 0:
                return DIACRITIC;
            case 1:
                return NO_DIACRITIC;
            // Any other code returns null.
            default:
                return null;
        }
    }
}
