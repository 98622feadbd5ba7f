/*
 * Order confirmation codes 0 to 2, with one decoder that returns a constant and one that returns a
 * localized label read through the application context.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

public enum OrderConfirmStatus {
    UnConfirm(0),
    Confirm(1),
    Cancel(2);

    private final int value;

    OrderConfirmStatus(int value) {
        this.value = value;
    }

    /**
     * Needs MyApplication.getAppContext() to be ready; 0 and any unknown code show the
     * waiting-confirm label, so 3 is also treated as unconfirmed.
     */
    public static String getStatusNameByValue(int value) {
        switch (value) {
            case 1:
                return MyApplication.getAppContext().getResources().getString(R.string.label_had_confirmed);
            case 2:
                return MyApplication.getAppContext().getResources().getString(R.string.list_bill_status_cancelled);
            default:
                return MyApplication.getAppContext().getResources().getString(R.string.label_waiting_confirm);
        }
    }

    /**
     * Uses the same fallback as getStatusNameByValue: anything other than 1 or 2 gives UnConfirm,
     * never null.
     */
    public static OrderConfirmStatus getStatusConfirmByValue(int value) {
        switch (value) {
            case 1:
                return Confirm;
            case 2:
                return Cancel;
            default:
                return UnConfirm;
        }
    }

    public int getValue() {
        return value;
    }
}
