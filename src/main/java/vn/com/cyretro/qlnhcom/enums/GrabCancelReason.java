/*
 * Turns cancellation reason names that arrive as strings into localized messages drawn from the
 * string resources.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

public enum GrabCancelReason {

    UNALLOCATED("UNALLOCATED"),
    CANCELLED_DRIVER("CANCELLED_DRIVER"),
    CANCELLED_OPERATOR("CANCELLED_OPERATOR"),
    CANCELLED_PASSENGER("CANCELLED_PASSENGER");

    private String value;

    GrabCancelReason(String value) {
        this.value = value;
    }

    /**
     * Matches on the raw string rather than on the enum constants. A name that matches no case
     * returns null, and a null name makes the string switch throw NullPointerException, so callers
     * must handle both.
     */
    public static String getCancelReasonName(String name) {
        switch (name) {
            case "UNALLOCATED":
                return MyApplication.getAppContext().getString(R.string.cancel_order_grab_reason_unallocated);
            case "CANCELLED_DRIVER":
                return MyApplication.getAppContext().getString(R.string.cancel_order_grab_reason_cancel_driver);
            case "CANCELLED_OPERATOR":
                return MyApplication.getAppContext().getString(R.string.cancel_order_grab_reason_cancel_operator);
            case "CANCELLED_PASSENGER":
                return MyApplication.getAppContext().getString(R.string.cancel_order_grab_reason_cancel_passenger);
        }
        return null;
    }
}
