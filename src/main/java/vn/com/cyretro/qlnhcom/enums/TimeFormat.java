/*
 * Maps a stored hour setting, 12 or 24, to the clock pattern used to format times.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnhcom.common.MISACommon;

public enum TimeFormat {
    FORMAT_12("12", "hh:mm a"),
    FORMAT_24("24","HH:mm");

    private String value;
    private String actualValue;

    TimeFormat(String value, String actualValue) {
        this.value = value;
        this.actualValue = actualValue;
    }

    /**
     * Values rejected by MISACommon.isNullOrEmpty and any unrecognized value default to FORMAT_12.
     * For example, 23 yields the hh:mm a pattern.
     */
    public static TimeFormat getTimeFormat(String value) {
        if (MISACommon.isNullOrEmpty(value)) {
            return FORMAT_12;
        }
        switch (value) {
            case "12":
                return FORMAT_12;
            case "24":
                return FORMAT_24;
            default:
                return FORMAT_12;
        }
    }

    public String getActualValue() {
        return actualValue;
    }

    public String getValue() {
        return value;
    }
}
