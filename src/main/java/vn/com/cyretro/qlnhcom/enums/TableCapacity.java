package vn.com.cyretro.qlnhcom.enums;

/**
 * Sức chứa của bàn. The code names no capacity constant, so none is declared and getCapacity finds
 * no match; MapObject keeps the raw Capacity int beside it.
 */
public enum TableCapacity {
    ;

    private final int value;

    TableCapacity(int value) {
        this.value = value;
    }

    public static TableCapacity getCapacity(int value) {
        for (TableCapacity capacity : values()) {
            if (capacity.value == value) {
                return capacity;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
