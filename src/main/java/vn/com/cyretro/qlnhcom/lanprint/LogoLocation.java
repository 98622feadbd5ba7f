package vn.com.cyretro.qlnhcom.lanprint;

/**
 * Vị trí logo trên mẫu in; the code is the position chosen in the logo location spinner.
 */
public enum LogoLocation {
    TOP(0),
    RIGHT(1),
    LEFT(2),
    BOTTOM(3);

    private final int value;

    LogoLocation(int value) {
        this.value = value;
    }

    public static LogoLocation getType(int value) {
        switch (value) {
            case 0:
                return TOP;
            case 1:
                return RIGHT;
            case 2:
                return LEFT;
            case 3:
                return BOTTOM;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
