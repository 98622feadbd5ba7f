/*
 * Numeric device kind codes. Android_Manage and iPad share code 4, so the value alone cannot tell
 * them apart.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum DeviceType {

    Android_Sale(2),
    Android_Manage(4),
    Bar(7),
    iPad(4),
    AndroidPhone(5),
    iPhone(6);

    private int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
