/*
 * Wraps a single notification code, 29.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum OnlineOrderNotificationType {
    OrderOnline(29);

    private final int value;

    OnlineOrderNotificationType(int value) {
        this.value = value;
    }

    /**
     * Returns OrderOnline for every input, because the default branch gives the same constant as
     * case 29.
     */
    public static OnlineOrderNotificationType getType(int type) {
        switch (type) {
            case 29:
                return OrderOnline;
            default:
                return OrderOnline;
        }
    }

    public int getValue() {
        return value;
    }
}
