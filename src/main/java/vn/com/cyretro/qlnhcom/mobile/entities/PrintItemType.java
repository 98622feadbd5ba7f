/*
 * Two print-row kinds mapped to the ints 1 and 2.
 */
package vn.com.cyretro.qlnhcom.mobile.entities;

public enum PrintItemType {
    TYPE_PARENT(1),
    TYPE_CHILD(2);

    private int value;

    PrintItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup from the int that getValue returns. Any value other than 1 or 2, for example
     * 0, returns null, so callers must handle that case.
     */
    public static PrintItemType getPrintItemType(int value) {
        switch (value) {
            case 1:
                return TYPE_PARENT;
            case 2:
                return TYPE_CHILD;
        }
        return null;
    }
}
