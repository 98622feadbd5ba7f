/*
 * Stores course codes 0 to 4 and maps them back through getCourseType.
 */
package vn.com.cyretro.qlnhcom.enums;

/**
 * Thứ tự ra món: khai vị, món chính, tráng miệng, khác.
 */
public enum CourseType {
    NONE(0),
    APPETITE(1),
    MAIN_DISH(2),
    DESSERT_DISH(3),
    OTHER(4);

    private final int value;

    CourseType(int value) {
        this.value = value;
    }

    public static CourseType getCourseType(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return APPETITE;
            case 2:
                return MAIN_DISH;
            case 3:
                return DESSERT_DISH;
            case 4:
                return OTHER;
            // Any unknown code, such as 7 or -1, reads as NONE rather than null, so callers never
            // get null from this lookup.
            default:
                return NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
