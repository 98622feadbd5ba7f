/*
 * Maps delivery order status codes 1 to 7 to localized labels taken from the application's string
 * resources through the static getStatusName. Each enum constant carries the same code through
 * getValue, so a constant's value can be passed straight to getStatusName.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

public enum AhamoveOrderStatus {

    RECEIVE(1),
    SEARCHING_DRIVER(2),
    DRIVER_ACCEPT_ORDER(3),
    DRIVER_TAKE_ITEM(4),
    FAIL(5),
    FINISHED(6),
    CANCELLED(7);

    private int value;

    AhamoveOrderStatus(int value) {
        this.value = value;
    }

    /**
     * Looks each label up through the application context on every call, so that context must
     * exist before this runs. Code 7 takes its label from the bill-list cancel string. Any code
     * outside 1 to 7, such as 0, yields the waiting-to-send label.
     */
    public static String getStatusName(int value) {
        switch (value) {
            case 1: return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_receive);
            case 2: return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_searching_driver);
            case 3: return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_driver_accept_order);
            case 4: return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_driver_take_item);
            case 5: return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_fail);
            case 6: return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_finished);
            case 7: return MyApplication.getAppContext().getResources().getString(R.string.list_bill_item_cancel);
            default: return MyApplication.getAppContext().getResources().getString(R.string.label_order_status_waiting_send_ahamove);
        }
    }

    public int getValue() {
        return value;
    }
}
