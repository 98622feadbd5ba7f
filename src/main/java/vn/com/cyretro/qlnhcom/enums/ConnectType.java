package vn.com.cyretro.qlnhcom.enums;

/**
 * Kiểu kết nối máy in. WIFI is 0, the type looked up when no connect type was passed.
 */
public enum ConnectType {
    WIFI(0),
    BLUETOOTH(1),
    USB(2),
    SUNMI(3),
    ANYPOS(4);

    private final int value;

    ConnectType(int value) {
        this.value = value;
    }

    public static ConnectType getConnectType(int value) {
        switch (value) {
            case 0:
                return WIFI;
            case 1:
                return BLUETOOTH;
            case 2:
                return USB;
            case 3:
                return SUNMI;
            case 4:
                return ANYPOS;
            default:
                return WIFI;
        }
    }

    public int getValue() {
        return value;
    }
}
