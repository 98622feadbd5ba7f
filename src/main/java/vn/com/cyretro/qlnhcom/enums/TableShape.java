/*
 * Two table shapes with int codes computed by switch, a reverse lookup, a text name, and the seat
 * counts offered for each shape.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum TableShape {
    /**dùng kiểu bàn ăn hình tròn*/
    CIRCLE,
    /**kiểu bàn ăn hình vuông*/
    SQUARE;

    public int getValue() {
        switch (this) {
            case SQUARE:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Inverse of getValue; unknown codes become CIRCLE.
     */
    public static TableShape getTableType(int type) {
        switch (type) {
            case 1:
                return CIRCLE;
            case 2:
                return SQUARE;
            default:
                return CIRCLE;
        }
    }

    /**
     * A null argument throws NullPointerException from the switch.
     */
    public static String getTableTypeName(TableShape type) {
        switch (type) {
            case SQUARE:
                return "square";
            default:
                return "circle";
        }
    }

    public int[] getTableTemplateFollowType() {
        int[] result;
        // A new array is built on each call, so a caller may change it without affecting other
        // callers; square tables offer one more size, 12.
        switch (this) {
            case CIRCLE:
                result = new int[]{2, 4, 6, 8, 10};
                break;
            case SQUARE:
                result = new int[]{2, 4, 6, 8, 10, 12};
                break;
            default:
                result = new int[]{2, 4, 6, 8, 10};
        }
        return result;
    }
}
