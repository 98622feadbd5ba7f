package vn.com.cyretro.qlnhcom.enums;

/**
 * Khổ giấy in: 0 là khổ 58mm, 1 là khổ 80mm. Any other code is read as K58.
 */
public enum PageType {
    K58(0),
    K80(1);

    private final int value;

    PageType(int value) {
        this.value = value;
    }

    public static PageType getPageType(int value) {
        switch (value) {
            case 0:
                return K58;
            case 1:
                return K80;
            default:
                return K58;
        }
    }

    public int getValue() {
        return value;
    }
}
