/*
 * Image source kinds: 1 for an uploaded image and 2 for an icon.
 */
package vn.com.cyretro.qlnhcom.enums;

/**
 * description: đây là mô tả loại ảnh
 */
public enum ImageType {

    UPLOAD(1),
    ICON(2);

    private final int value;

    ImageType(int value) {
        this.value = value;
    }

    /**
     * Any code other than 1, including 0 or 5, maps to ICON.
     */
    public static ImageType getImageType(int type) {
        switch (type) {
            case 1:
                return UPLOAD;
            case 2:
                return ICON;
            default:
                return ICON;
        }
    }

    public int getValue() {
        return value;
    }
}
