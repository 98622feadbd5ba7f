package vn.com.cyretro.qlnhcom.module.tab.switchuser;

/**
 * Thao tác trên hộp thoại chuyển người dùng; getValue is what the dialog keeps in its arguments.
 */
public enum ESwitchUserType {
    LOGIN(1),
    SWITCH_USER(2),
    LOGOUT(3);

    private final int value;

    ESwitchUserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
