package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái món của order tự gọi món.
 */
public enum ItemStatus {
    UNKNOWN(0),
    DID_CONFIRM(1),
    OUT_STOCK(2),
    STOP_SALE(3),
    NOT_EXIST(4),
    CANCEL(5);

    private final int value;

    ItemStatus(int value) {
        this.value = value;
    }

    public static ItemStatus getSelfOrderDetailStatusByValue(int value) {
        switch (value) {
            case 0:
                return UNKNOWN;
            case 1:
                return DID_CONFIRM;
            case 2:
                return OUT_STOCK;
            case 3:
                return STOP_SALE;
            case 4:
                return NOT_EXIST;
            case 5:
                return CANCEL;
            default:
                // -2, a line found among the sellable items, is no status of its own
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
