package vn.com.cyretro.qlnhcom.enums;

/**
 * Codes match the ordinal, 0 and 1, but are stored explicitly.
 */
public enum ReturnTiming {
    //Sau yêu cầu
    AFTER_REQUEST(0),
    //Sau trả món
    AFTER_RETURN(1);

    private int value;

    ReturnTiming(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
