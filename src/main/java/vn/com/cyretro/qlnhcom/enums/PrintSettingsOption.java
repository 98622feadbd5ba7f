package vn.com.cyretro.qlnhcom.enums;

/**
 * Tùy chọn màn cài đặt in
 */
public enum PrintSettingsOption
{
    /**
     * Cài đặt in
     */
    PRINT_SETTINGS
}
