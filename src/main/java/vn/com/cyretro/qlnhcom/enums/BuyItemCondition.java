/*
 * Buy-item conditions with stored codes 0 and 1.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum BuyItemCondition {
    SPECIAL_ITEM(0),//đặc biệt
    GROUP(1);//nhóm

    private final int value;

    BuyItemCondition(int value) {
        this.value = value;
    }

    /**
     * Only 1 maps to GROUP; 0 and every unknown code fall back to SPECIAL_ITEM, so 7 also gives
     * SPECIAL_ITEM.
     */
    public static BuyItemCondition getBuyItemCondition(int value) {
        switch (value) {
            case 1:
                return GROUP;
            default:
                return SPECIAL_ITEM;
        }
    }

    public int getValue() {
        return this.value;
    }
}
