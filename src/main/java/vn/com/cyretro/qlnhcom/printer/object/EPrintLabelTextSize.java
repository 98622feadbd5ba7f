/*
 * Label text sizes that scale with the page width in pixels. Each size multiplies by a fixed
 * numerator and divides by 203 with integer division. For a pageSize of 576: SMALL gives a body of
 * 56 and a caption of 51, NORMAL 62 and 56, BIG 68 and 62.
 */
package vn.com.cyretro.qlnhcom.printer.object;

public enum EPrintLabelTextSize {
    SMALL(0),
    NORMAL(1),
    BIG(2);

    int value;

    EPrintLabelTextSize(int value) {
        this.value = value;
    }

    public int getBodySize(int pageSize) {
        switch (this) {
            case SMALL:
                return pageSize * 20 / 203;
            case BIG:
                return pageSize * 24 / 203;
            case NORMAL:
                return pageSize * 22 / 203;
            default:
                return pageSize * 20 / 203;
        }
    }

    public int getCaptionSize(int pageSize) {
        switch (this) {
            case SMALL:
                return pageSize * 18 / 203;
            case BIG:
                return pageSize * 22 / 203;
            case NORMAL:
                return pageSize * 20 / 203;
            default:
                return pageSize * 18 / 203;
        }
    }

    /**
     * Unknown codes fall back to NORMAL, while an unknown case in the size methods would fall back
     * to the SMALL sizes.
     */
    public static EPrintLabelTextSize instanceOf(int value) {
        switch (value) {
            case 0:
                return SMALL;
            case 1:
                return NORMAL;
            case 2:
                return BIG;
            default:
                return NORMAL;
        }
    }

    public int getValue() {
        return value;
    }
}
