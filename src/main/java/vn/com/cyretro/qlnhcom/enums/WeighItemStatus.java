package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái cân món: chưa cân, cân lại, đã cân, hết hàng, đã xác nhận.
 */
public enum WeighItemStatus {
    NotWeigh(0),
    ReWeigh(1),
    Weighed(2),
    OutOfStock(3),
    Confirmed(4);

    private final int value;

    WeighItemStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
