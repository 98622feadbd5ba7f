/*
 * Client platform codes 1 to 4, as the comment below lists; only encoding through getValue is
 * provided, with no decoder from a code back to a constant.
 */
package vn.com.cyretro.qlnhcom.enums;

/*
@description: 1 - PC, 2 - Android, 3 - IOS, 4 - WEB
*/
public enum DevicePlatform {
    PC(1),
    Android(2),
    IOS(3),
    WEB(4);

    private int value;

    DevicePlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
