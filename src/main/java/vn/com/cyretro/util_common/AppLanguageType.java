package vn.com.cyretro.util_common;

/**
 * Các ngôn ngữ ứng dụng hỗ trợ
 */
public enum AppLanguageType {
    VIETNAMESE,
    ENGLISH
}
