package vn.com.cyretro.qlnhcom.enums;

public enum DisplayLanguageType {

    /// Theo ngôn ngữ thiết bị
    LANGUAGE_BY_DEVICE(0),

    /// Hiển thị tiếng Campuchia
    CAMBODIA_KM(1),

    /// Hiển thị cả tiếng Campuchia và tiếng Anh
    CAMBODIA_KM_WITH_ENGLISH(2),

    /// Theo ngôn ngữ quốc gia
    LANGUAGE_BY_NATIONAL(3);

    private int value;

    private DisplayLanguageType(int value) {
        this.value = value;
    }

    /**
     * Codes outside 0 to 3 default to following the device language. Adding a display mode needs
     * both a constant and a case here, or it will silently read as LANGUAGE_BY_DEVICE.
     */
    public static DisplayLanguageType getDisplayLanguageByType(int value)
    {
        switch (value)
        {
            case 0:
                return DisplayLanguageType.LANGUAGE_BY_DEVICE;

            case 1:
                return DisplayLanguageType.CAMBODIA_KM;

            case 2:
                return DisplayLanguageType.CAMBODIA_KM_WITH_ENGLISH;

            case 3:
                return DisplayLanguageType.LANGUAGE_BY_NATIONAL;
            default:
                return DisplayLanguageType.LANGUAGE_BY_DEVICE;
        }
    }

    public int getValue()
    {
        return value;
    }
}
