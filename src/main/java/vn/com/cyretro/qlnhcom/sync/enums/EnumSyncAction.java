package vn.com.cyretro.qlnhcom.sync.enums;

/**
 * Thao tác của bản ghi trong hàng đợi đồng bộ; the codes are the edit mode codes (1 thêm, 2 sửa,
 * 3 xóa).
 */
public enum EnumSyncAction {
    INSERT(1),
    UPDATE(2),
    DELETE(3);

    private final int value;

    EnumSyncAction(int value) {
        this.value = value;
    }

    public static EnumSyncAction getEnumSyncActionByType(int value) {
        switch (value) {
            case 1:
                return INSERT;
            case 2:
                return UPDATE;
            case 3:
                return DELETE;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
