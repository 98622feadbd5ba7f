/*
 * Names the kinds of cash box, each with an int code used for storage. getECashBoxType maps 1 to
 * IMIN, 2 to SUNMI, and 0 or any unknown code to OTHER.
 */
package vn.com.cyretro.qlnhcom.printer.object;

import android.content.Context;

import vn.com.cyretro.qlnh.com.R;

public enum ECashBoxType {
    OTHER(0),
    IMIN(1),
    SUNMI(2);

    private int rawValue;

    ECashBoxType(int rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * Only OTHER uses a localized resource string, so only that case reads from the context.
     */
    public String getTitle(Context context) {
        switch (this) {
            case IMIN:
                return "iMin";
            case SUNMI:
                return "SUNMI";
            default:
                return context.getResources().getString(R.string.common_label_other);
        }
    }

    public static ECashBoxType getECashBoxType(int rawValue) {
        switch (rawValue) {
            case 1:
                return IMIN;
            case 2:
                return SUNMI;
            default:
                return OTHER;
        }
    }

    public int getRawValue() {
        return rawValue;
    }
}
