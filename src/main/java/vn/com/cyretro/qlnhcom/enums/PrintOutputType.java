package vn.com.cyretro.qlnhcom.enums;

/**
 * Kiểu in: in văn bản (mặc định) hoặc in ảnh bitmap.
 */
public enum PrintOutputType {
    PRINT_DEFAULT(0),
    PRINT_BITMAP(1);

    private final int value;

    PrintOutputType(int value) {
        this.value = value;
    }

    public static PrintOutputType getPrintType(int value) {
        switch (value) {
            case 0:
                return PRINT_DEFAULT;
            case 1:
                return PRINT_BITMAP;
            default:
                return PRINT_DEFAULT;
        }
    }

    public int getValue() {
        return value;
    }
}
