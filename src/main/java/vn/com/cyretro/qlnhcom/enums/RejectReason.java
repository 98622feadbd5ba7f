/*
 * Reasons for rejecting an order, each carrying a numeric type and a title.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

public enum RejectReason {

    CHANGE_SCHEDULE(1, ""),
    ORDER_ERROR(2, ""),
    TRIAL(3, ""),
    /**
     * Only OTHER and OUT_OF_STOCK get a title, loaded from resources through the application
     * instance when the class is initialized. The other constants hold an empty string.
     */
    OTHER(4, MyApplication.getInstance().getResources().getString(R.string.item_reject_booking_delivery_reason_temporarily_off)),
    OUT_OF_STOCK(5, MyApplication.getInstance().getResources().getString(R.string.item_reject_booking_delivery_reason_out_of_stock)),
    WARNING_RESTAURANT(6, "");


    private int type;
    private String title;

    RejectReason(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
