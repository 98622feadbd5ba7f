/*
 * Delivery order status codes 0 to 6, with two static decoders that must agree.
 * getStatusConfirmByValue turns a code into a constant, and getStatusNameByValue turns the same
 * code into a localized label read through the application context. Both treat 0 and any unknown
 * code as unconfirmed, so neither returns null.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

public enum DeliveryConfirmStatus {
    UnConfirm(0),
    Confirm(1),
    Cancel(2),
    WaitDelivery(3),
    DeliveryInProcessing(4),
    DoneDelivery(5),
    DoneCook(6);

    private int value;

    DeliveryConfirmStatus(int value) {
        this.value = value;
    }

    /**
     * Resolves strings through MyApplication.getAppContext(), so that context must be available
     * before this is called; the default branch covers both 0 and out-of-range codes, so 9 also
     * shows the waiting-confirm label.
     */
    public static String getStatusNameByValue(int value) {
        switch (value) {
            case 1:
                return MyApplication.getAppContext().getResources().getString(R.string.label_had_confirmed);
            case 2:
                return MyApplication.getAppContext().getResources().getString(R.string.list_bill_status_cancelled);
            case 3:
                return MyApplication.getAppContext().getResources().getString(R.string.order_list_spn_waiting_delivery);
            case 4:
                return MyApplication.getAppContext().getResources().getString(R.string.delivery_booking_state_delivering);
            case 5:
                return MyApplication.getAppContext().getResources().getString(R.string.delivery_booking_state_paid);
            case 6:
                return MyApplication.getAppContext().getResources().getString(R.string.wait_customer_go_to_restaurant_to_take_food);
            default:
                return MyApplication.getAppContext().getResources().getString(R.string.label_waiting_confirm);
        }
    }

    /**
     * Mirrors getStatusNameByValue case for case, so adding a constant means updating both
     * switches.
     */
    public static DeliveryConfirmStatus getStatusConfirmByValue(int value) {
        switch (value) {
            case 1:
                return Confirm;
            case 2:
                return Cancel;
            case 3:
                return WaitDelivery;
            case 4:
                return DeliveryInProcessing;
            case 5:
                return DoneDelivery;
            case 6:
                return DoneCook;
            default:
                return UnConfirm;
        }
    }

    public int getValue() {
        return value;
    }
}
