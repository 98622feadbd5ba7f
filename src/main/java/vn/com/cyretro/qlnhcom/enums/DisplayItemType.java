package vn.com.cyretro.qlnhcom.enums;

/**
 * loại hiển thị của vật tư hàng hoá
 */
public enum DisplayItemType {
    /**
     * hiển thị tên của món
     */
    DISPLAY_ITEM_NAME(1),

    /**
     * hiển thị mã của món
     */
    DISPLAY_ITEM_CODE(2),

    /**
     * hiển thị mã của món và tên của món
     */
    DISPLAY_ITEM_CODE_AND_NAME(3);

    /**
     * giá trị
     */
    private final int value;


    /**
     * Stores the numeric code that getValue returns.
     */
    DisplayItemType(int value) {
        this.value = value;
    }


    /**
     * Unknown codes fall back to DISPLAY_ITEM_NAME, so this never returns null.
     */
    public static DisplayItemType getDisplayItemType(int type) {
        switch (type) {
            case 1:
                return DISPLAY_ITEM_NAME;

            case 2:
                return DISPLAY_ITEM_CODE;
            case 3:
                return DISPLAY_ITEM_CODE_AND_NAME;
            default:
                return DISPLAY_ITEM_NAME;
        }
    }


    public int getValue() {
        return value;
    }

}
