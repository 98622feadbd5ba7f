/*
 * Closing-book periods, with the shift coded 5 and the day coded 1.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum CloseBookType {
    CLOSE_BOOK_SHIFT (5),
    CLOSE_BOOK_DAY (1), ;

    private int value;

    private CloseBookType(int value){
        this.value = value;
    }

    /**
     * Only 1 yields CLOSE_BOOK_DAY; 5 and any other code, such as 0, yield CLOSE_BOOK_SHIFT, so
     * the result is never null.
     */
    public static CloseBookType getEnumFromValue(int value) {
        if (value == CLOSE_BOOK_DAY.getValue())
            return CLOSE_BOOK_DAY;
        else return CLOSE_BOOK_SHIFT;
    }

    public int getValue() {
        return value;
    }

}
