/*
 * Restaurant service styles. Their codes 1 to 5 are computed by getValue rather than stored in a
 * field.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum RestaurantTypeOption {

    TABLE_SERVICE,
    BUFFET,
    FASTFOOD,
    SERVING_BAR,
    SERVING_TABLE;

    public int getValue() {
        switch (this) {
            case TABLE_SERVICE:
                return 1;
            case BUFFET:
                return 2;
            case FASTFOOD:
                return 3;
            case SERVING_BAR:
                return 4;
            case SERVING_TABLE:
                return 5;
            // No declared constant reaches this branch. It returns 0 only for a constant added
            // later without its own case.
            default:
                return 0;
        }
    }

    /**
     * Returns null for codes outside 1 to 5. That includes 0, which is also the default of
     * getValue.
     */
    public static RestaurantTypeOption getRestaurantType(int value) {
        switch (value) {
            case 1:
                return TABLE_SERVICE;
            case 2:
                return BUFFET;
            case 3:
                return FASTFOOD;
            case 4:
                return SERVING_BAR;
            case 5:
                return SERVING_TABLE;
        }
        return null;
    }
}
