package vn.com.cyretro.ismaclibrary.enums;

/**
 * Nguồn thông báo iSMAC. A notification entity keeps 0 until setType is called, so CUKCUK is 1.
 */
public enum ENotificationType {
    CUKCUK(1);

    private final int value;

    ENotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
