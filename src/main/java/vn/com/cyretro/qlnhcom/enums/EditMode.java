package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái sửa của bản ghi: 0 chưa đổi, 1 thêm, 2 sửa, 3 xóa, 4 nhân bản.
 * Codes 1 to 3 are the ones CommonEnum.EditMode and the stored EditMode columns use.
 */
public enum EditMode {
    NONE(0),
    ADD(1),
    EDIT(2),
    DELETE(3),
    DUPLICATE(4);

    private final int value;

    EditMode(int value) {
        this.value = value;
    }

    public static EditMode getEditMode(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return ADD;
            case 2:
                return EDIT;
            case 3:
                return DELETE;
            case 4:
                return DUPLICATE;
            default:
                return NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
