package vn.com.cyretro.qlnhcom.enums;

/**
 * Codes start at 1, not at the ordinal.
 */
public enum TableOperation {
    //chọn bàn khi thêm món và chọn bàn khi thay đổi bàn
    SELECT_TABLE(1),
    //xem trạng thái tất cả bàn
    SHOW_TABLE(2),
    //chuyển bàn
    CHANGE_TABLE(3);

    private int value;

    TableOperation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
