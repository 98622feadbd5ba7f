package vn.com.cyretro.qlnhcom.enums;

import android.content.Context;

import vn.com.cyretro.qlnh.com.R;

/**
 * Trạng thái yêu cầu cấp mã hóa đơn của khách
 */
public enum GuestRequestStatus {

    /**
     * Tất cả trạng thái Yêu cầu cấp mã
     */
    ALL(1),
    /**
     * Đã yêu cầu cấp mã
     */
    GUESTS_REQUESTED(2),
    /**
     * Không yêu cầu
     */
    NOT_GUESTS_REQUESTED(3);


    private int value;

    GuestRequestStatus(int value) {
        this.value = value;
    }

    /**
     * Null and unknown codes both map to ALL, the same as code 1.
     */
    public static GuestRequestStatus getStatus(Integer value) {
        if (value == null) {
            return ALL;
        }

        switch (value) {
            case 1:
                return ALL;
            case 2:
                return GUESTS_REQUESTED;
            case 3:
                return NOT_GUESTS_REQUESTED;
            default:
                return ALL;
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Every constant has a case, so the empty string is reached only for a constant added without
     * one.
     */
    public String getName(Context context) {
        switch (this) {
            case ALL:
                return context.getString(R.string.common_label_all);
            case NOT_GUESTS_REQUESTED:
                return context.getString(R.string.status_request_e_invoice_not_guests_requested);
            case GUESTS_REQUESTED:
                return context.getString(R.string.status_request_e_invoice_guests_requested);
        }
        return "";
    }
}
