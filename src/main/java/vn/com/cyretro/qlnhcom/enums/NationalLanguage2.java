/*
 * Pairs locale tags such as vi-VN with short language codes. getENationalByValue resolves a stored
 * tag back to its constant, and getCodeLanguage gives that constant's short code.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum NationalLanguage2 {
    VIETNAM("vi-VN", "vi"),
    GERMANY("de-DE", "de"),
    MYANMAR("my-MM", "my"),
    CAMBODIA("km-KH", "km"),
    /**
     * MALAYSIA, SINGAPORE and OTHER carry an empty language code, and LAO and LAO2 share lo, so a
     * code returned by getCodeLanguage does not identify a single constant.
     */
    MALAYSIA("ms-MY", ""),
    LAO("lo-LA", "lo"),
    LAO2("lo-LO", "lo"),
    PHILIPPINES("tl-PH", "ph"),
    THAI_LAND("th-TH", "th"),
    SINGAPORE("zh-SG", ""),
    INDO("id-ID", "id"),
    OTHER("", "");

    private String value;
    private String codeLanguage;

    NationalLanguage2(String value, String codeLanguage) {
        this.value = value;
        this.codeLanguage = codeLanguage;
    }

    /**
     * Null input yields VIETNAM, while any tag that matches no case yields OTHER. Matching is
     * exact and case-sensitive, so vi-vn also yields OTHER.
     */
    public static NationalLanguage2 getENationalByValue(String value) {
        if (value == null)
            return NationalLanguage2.VIETNAM;
        switch (value) {
            case "vi-VN":
                return VIETNAM;
            case "de-DE":
                return GERMANY;
            case "my-MM":
                return MYANMAR;
            case "km-KH":
                return CAMBODIA;
            case "ms-MY":
                return MALAYSIA;
            case "lo-LA":
                return LAO;
            case "lo-LO":
                return LAO2;
            case "tl-PH":
                return PHILIPPINES;
            case "th-TH":
                return THAI_LAND;
            case "zh-SG":
                return SINGAPORE;
            case "id-ID":
                return INDO;
            default:
                return OTHER;
        }
    }

    public String getCodeLanguage() {
        return codeLanguage;
    }

    public String getValue() {
        return value;
    }
}
