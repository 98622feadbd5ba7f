/*
 * Holds a single constant that carries the integer code 9, read back through getValue.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum AdditionUsageError {
    CURRENT_USING_ADDITION_ERROR(9);

    private final int value;

    AdditionUsageError(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
