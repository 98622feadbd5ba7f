package vn.com.cyretro.qlnhcom.enums;

/**
 * Values are locale tags of the form language-REGION. OTHER carries the plain word "other", not a
 * locale tag, so it should not be passed where a locale tag is expected.
 */
public enum LanguageCode {
    /// Tiếng Việt
    VIETNAMESE("vi-VN"),
    /// Tiếng Anh
    ENGLISH("en-US"),
    /// Tiếng Đức
    GERMAN("de-DE"),
    /// Miến Điện
    MYANMAR("my-MM"),
    /// tiếng Campuchia
    CAMBODIA("km-KH"),
    /// tiếng Indonesia
    INDONESIA("in-ID"),
    /// tiếng Lào
    LAOS("lo-LA"),
    /// tiếng Thái
    THAI("th-TH"),

    OTHER("other");

    private String value;
    LanguageCode(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
