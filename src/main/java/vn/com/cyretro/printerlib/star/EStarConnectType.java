package vn.com.cyretro.printerlib.star;

/**
 * Kiểu kết nối printer star
 */
public enum EStarConnectType {
    /**
     * LAN, USB and Bluetooth each pick a different search in StarPrintDriver.
     */
    LAN,
    USB,
    BLUETOOTH
}
