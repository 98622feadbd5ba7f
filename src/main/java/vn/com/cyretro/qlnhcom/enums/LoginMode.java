/*
 * Reads a login mode from either a string code or an int code; the two lookups use different
 * numbering.
 */
package vn.com.cyretro.qlnhcom.enums;

import android.text.TextUtils;

public enum LoginMode {
    NONE("0"),
    ALL("1"),
    ONLINE("2"),
    OFFLINE("3");



    private final String value;

    LoginMode(String status) {
        value = status;
    }

    public String getValue() {
        return value;
    }

    public static LoginMode getLoginMode(String code) {
        // TextUtils.isEmpty covers null and "", so both yield NONE without reaching the switch.
        if (TextUtils.isEmpty(code))
            return NONE;
        switch (code) {
            case "1":
                return ALL;
            case "2":
                return ONLINE;
            case "3":
                return OFFLINE;
            case "0":
                return NONE;
            default:
                return NONE;
        }
    }

    /**
     * Here -1 means ONLINE and 0 OFFLINE, unlike the string form; for example int 2 gives NONE
     * while "2" gives ONLINE.
     */
    public static LoginMode getLoginMode (int code) {
        switch (code) {
            case -1:
                return ONLINE;
            case 0:
                return OFFLINE;
            default:
                return NONE;
        }
    }
}
