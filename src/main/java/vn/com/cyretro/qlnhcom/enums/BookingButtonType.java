/*
 * Describes the action buttons of a reservation. Each button pairs a numeric code from 1 to 5 with
 * a localized caption and a drawable icon. getButtonType turns a stored code back into a button,
 * whose getName and getIconRes then drive the display.
 */
package vn.com.cyretro.qlnhcom.enums;

import androidx.annotation.DrawableRes;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

public enum BookingButtonType {

    /**
     * Captions are read from the application context when the enum class is first initialized.
     * They therefore stay in whatever locale is active at that moment, and the context must exist
     * before the first use of any constant.
     */
    ORDER(1, MyApplication.getAppContext().getString(R.string.reservation_book_btn_reserv_item), R.drawable.ic_gome_white),
    TAKE_DEPOSIT(2, MyApplication.getAppContext().getString(R.string.take_deposit_label_payment_type_redu), R.drawable.ic_tra_trc),
    EDIT_BOOKING(3, MyApplication.getAppContext().getString(R.string.reservation_book_label_change_booking), R.drawable.ic_change),
    PRINT_BOOKING(4, MyApplication.getAppContext().getString(R.string.print_booking_print), R.drawable.ic_print_item_checking),
    CANCEL_BOOKING(5, MyApplication.getAppContext().getString(R.string.reservation_book_label_cancel_reservation), R.drawable.ic_cancel_small);

    private int value;
    private String name;
    @DrawableRes
    private int iconRes;

    BookingButtonType(int value, String name, @DrawableRes int iconRes) {
        this.value = value;
        this.name = name;
        this.iconRes = iconRes;
    }

    /**
     * Any code outside 1 to 5 falls back to ORDER, so 0 or 9 both yield the order button and never
     * null.
     */
    public static BookingButtonType getButtonType(int value) {
        switch (value) {
            case 1:
                return ORDER;
            case 2:
                return TAKE_DEPOSIT;
            case 3:
                return EDIT_BOOKING;
            case 4:
                return PRINT_BOOKING;
            case 5:
                return CANCEL_BOOKING;
            default:
                return ORDER;
        }
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
