/*
 * Pairs four scopes with the fixed codes 0 to 3, exposed through getValue.
 */
package vn.com.cyretro.qlnhcom.enums;

/**
 * Phạm vi dữ liệu
 */
public enum DataScope {
    DEFAULT(0),
    ALL(1),
    ORDER(2),
    ORDER_DETAIL(3);

    private int value;

    DataScope(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
