/*
 * Numbers six introduction pages from 1 to 6; getEnumIntroduceType maps a code back to its page.
 */
package vn.com.cyretro.qlnhcom.enums;

/**
 * Trang giới thiệu. Codes start at 1, so a missing argument (0) gives null.
 */
public enum IntroduceType {
    FIRST(1),
    SECOND(2),
    THIRD(3),
    FOURTH(4),
    FIFTH(5),
    SIXTH(6);

    private final int value;

    IntroduceType(int value) {
        this.value = value;
    }

    public static IntroduceType getEnumIntroduceType(int value) {
        switch (value) {
            case 1:
                return FIRST;
            case 2:
                return SECOND;
            case 3:
                return THIRD;
            case 4:
                return FOURTH;
            case 5:
                return FIFTH;
            case 6:
                return SIXTH;
            // Any code outside 1 to 6, such as 7, also gives null, so a result must be checked
            // before its getValue is called.
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
