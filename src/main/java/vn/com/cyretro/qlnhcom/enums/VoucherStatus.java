/*
 * Voucher states, with static lookups that return the drawable, color and string resource ids used
 * to display each state.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnh.com.R;

public enum VoucherStatus {

    Valid,
    Useless,
    Expired;

    /**
     * Expired maps to red, Useless to orange and Valid to green, with the default branch covering
     * Valid. A null status throws NullPointerException from the enum switch.
     */
    public static int getBackgroundOfStatus(VoucherStatus status) {
        switch (status) {
            case Expired:
                return R.drawable.bg_border_radius_red;
            case Useless:
                return R.drawable.bg_border_radius_orange;
            default:
                return R.drawable.bg_border_radius_green;

        }
    }

    public static int getColorOfStatus(VoucherStatus status) {
        switch (status) {
            case Expired:
                return R.color.my_red;
            case Useless:
                return R.color.my_orange;
            default:
                return R.color.my_green;
        }
    }
    /**
     * Returns a string resource id rather than text, so the caller must resolve it through a
     * context.
     */
    public static int getDescription(VoucherStatus status) {
        switch (status) {
            case Expired:
                return R.string.issue_voucher_status_expired;
            case Useless:
                return R.string.issue_voucher_status_useless;
            default:
                return R.string.issue_voucher_status_valid;

        }
    }
}
