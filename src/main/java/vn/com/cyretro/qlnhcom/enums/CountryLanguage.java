package vn.com.cyretro.qlnhcom.enums;

/**Dùng cho các định dạng về ngôn ngữ*/
public enum  CountryLanguage {
    /**Data chứa tiếng việt !*/
    VIETNAMESE("VN"),
    /**Data chứa tiếng anh !*/
    ENGLISH("US"),
    /**Data chứa tiếng đức*/
    GERMAN("DE"),
    /**Data chứa tiếng myanmmar*/
    MYANMAR("MM");

    private String value;

    /**
     * The value is a country-style code, for example "VN" for Vietnamese.
     */
    CountryLanguage(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
