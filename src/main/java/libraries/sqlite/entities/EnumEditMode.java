package libraries.sqlite.entities;

/**
 * Trạng thái sửa của đối tượng (giá trị của field có IEditMode): 1 thêm, 2 sửa, 3 xóa
 */
public enum EnumEditMode {
    NONE(0),
    INSERT(1),
    UPDATE(2),
    DELETE(3);

    private final int value;

    EnumEditMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Lấy edit mode theo giá trị, giá trị không có trả về NONE
     */
    public static EnumEditMode getEditMode(int value) {
        for (EnumEditMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NONE;
    }
}
