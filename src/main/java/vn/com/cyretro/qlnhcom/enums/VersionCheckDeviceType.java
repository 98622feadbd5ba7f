/*
 * Codes the device classes a version check can target, with ALL as 1 and specific devices as 2 to
 * 6.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum VersionCheckDeviceType {
    ALL(1),
    POS(2),
    AndroidTablet(3),
    iPad(4),
    AndroidPhone(5),
    iPhone(6);

    private int value;

    VersionCheckDeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
