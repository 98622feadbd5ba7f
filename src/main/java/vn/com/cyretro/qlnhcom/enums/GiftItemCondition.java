/*
 * Gift rule with two codes: 0 for donating one item and 1 for donating all.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum GiftItemCondition {

    DONATE_ONE(0),
    DONATE_ALL(1);

    private final int value;

    GiftItemCondition(int value) {
        this.value = value;
    }

    /**
     * Unknown codes, for example 7, fall back to DONATE_ONE rather than to null.
     */
    public static GiftItemCondition getGiftItemCondition(int value) {
        switch (value) {
            case 0:
                return DONATE_ONE;
            case 1:
                return DONATE_ALL;
            default:
                return DONATE_ONE;
        }
    }

    public int getValue() {
        return value;
    }
}
