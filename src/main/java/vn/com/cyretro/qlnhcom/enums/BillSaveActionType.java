package vn.com.cyretro.qlnhcom.enums;

/**
 * Loại hành động khi xem bill
 */
public enum BillSaveActionType {
    /**
     * Codes run from 1 to 4. There is no lookup from a code back to a constant.
     */
    CHECK(1), PAYMENT(2), CANCEL(3), EDIT(4);
    private int value;

    BillSaveActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
