package vn.com.cyretro.qlnhcom.enums;

/**Data chứa kiểu hiển thị thực đơn*/
public enum MenuDisplayType {
    /**Data chứa kiểu hiển thị thực đơn*/
    DEFAULT(1),
    /**Data chứa kiểu hiển thị thực đơn*/
    TWO_COLUMN(2),
    /**Data chứa kiểu hiển thị thực đơn*/
    THREE_COLUMN(3),
    /**Data chứa kiểu hiển thị thực đơn*/
    FOUR_COLUMN(4),
    /**Data chứa kiểu hiển thị thực đơn*/
    FIVE_COLUMN(5);

    /**Data chứa kiểu hiển thị thực đơn*/
    int value;

    /**
     * The value matches the column count, with DEFAULT as 1.
     */
    MenuDisplayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 1 and every unknown number give DEFAULT, so this never returns null.
     */
    public static MenuDisplayType getEnumTypeDisplayMenu(int type) {
        switch (type) {
            case 2:
                return TWO_COLUMN;
            case 3:
                return THREE_COLUMN;
            case 4:
                return FOUR_COLUMN;
            case 5:
                return FIVE_COLUMN;
            default:
                return DEFAULT;
        }
    }
}
