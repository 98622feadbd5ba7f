package vn.com.cyretro.qlnhcom.enums;

/**
 * Mức ghi log gửi lên máy chủ log; getValue is the text written into the "level" field.
 */
public enum ServiceLogLevel {
    INFO("INFO"),
    ERROR("ERROR");

    private final String value;

    ServiceLogLevel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
