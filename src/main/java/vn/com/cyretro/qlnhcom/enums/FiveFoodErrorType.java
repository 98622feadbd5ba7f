/*
 * Maps the error codes 600, 601, 604 and 1000 to constants, and treats any other code as
 * EXCEPTION.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum FiveFoodErrorType {
    EXCEPTION(1000),
    MEMBER_CARD_DONT_ALLOW_APPLY_POINT(604),
    USE_POINT_OVER_AVAIABLE_POINT(601),
    CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD(600);

    /**
     * Not final and reassignable through setValue, so the code held by a constant is shared
     * process-wide and can differ from its declared value.
     */
    int value;

    FiveFoodErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Matches literal codes rather than each constant's current value; for example, 602 hits the
     * default and returns EXCEPTION.
     */
    public static FiveFoodErrorType getFiveFoodErrorService(int code) {
        switch (code) {
            case 604:
                return MEMBER_CARD_DONT_ALLOW_APPLY_POINT;
            case 1000:
                return EXCEPTION;
            case 601:
                return USE_POINT_OVER_AVAIABLE_POINT;
            case 600:
                return CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD;
            default:
                return EXCEPTION;

        }
    }
}
