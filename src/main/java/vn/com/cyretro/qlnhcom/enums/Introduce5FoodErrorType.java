/*
 * Maps two numeric response codes to error kinds.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum Introduce5FoodErrorType {
    MAXIMIUM_SEND_NUMBER, CUSTOMER_INSTALLER_5FOOD_APP;

    /**
     * Only 605 and 606 are recognised; any other code returns null.
     */
    public static Introduce5FoodErrorType getIntroduce5FoodErrorType(int code) {
        switch (code) {
            case 605:
                return CUSTOMER_INSTALLER_5FOOD_APP;
            case 606:
                return MAXIMIUM_SEND_NUMBER;
        }
        return null;
    }
}
