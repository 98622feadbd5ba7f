package vn.com.cyretro.util_common;

/**
 * Một ngôn ngữ ứng dụng hỗ trợ: tên, mô tả, loại và mã ngôn ngữ (vi, en)
 */
public class AppLanguage {

    private final String name;

    private final String subtitle;

    private final AppLanguageType type;

    private final String languageCode;

    public AppLanguage(String name, String subtitle, AppLanguageType type, String languageCode) {
        this.name = name;
        this.subtitle = subtitle;
        this.type = type;
        this.languageCode = languageCode;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public AppLanguageType getType() {
        return type;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
