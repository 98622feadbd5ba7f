package vn.com.cyretro.qlnhcom.enums;

/**
 * Loại thao tác chuyển món: chuyển món, gộp order, tách order.
 */
public enum OrderDetailActionType {
    MOVE_INVENTORY_ITEM(1),
    MERGE_ORDER(2),
    SPLIT_ORDER(3);

    private final int value;

    OrderDetailActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
