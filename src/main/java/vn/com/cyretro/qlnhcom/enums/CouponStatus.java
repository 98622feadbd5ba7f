/*
 * Maps numeric coupon status codes 1 to 11 to constants and turns a constant into a user-facing
 * message read from the application's string resources. getCouponStatusByType converts a raw code
 * to a constant, and that result can be handed to getCouponName for display text. An unknown code
 * gives null, which getCouponName turns into an empty string.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

/*Tình trạng coupon */
public enum CouponStatus {
    /**coupon đã được sử dụng*/
    CouponCodeUsed(1),
    /**coupon chưa được sử dụng*/
    NotUseCouponCode(2),
    CouponCodeExpired(3),
    /**mã coupon hợp lệ !*/
    ValidCouponCode(4),
    /**mã coupon đã có người lấy !*/
    IsReceivedCouponCode(5),
    CouponIsLocked(6),
    NotApplyDay(7),
    NotApplyDayInWeek(8),
    NotApplyTimeInDay(9),
    NotCorrectBranch(10),
    OutOfQuantity(11);

    int type;

    CouponStatus(int type) {
        this.type = type;
    }

    /**
     * Codes outside 1 to 11, including 0, return null, so callers must check the result before
     * switching on it.
     */
    public static CouponStatus getCouponStatusByType(int value) {
        switch (value) {
            case 1:
                return CouponStatus.CouponCodeUsed;
            case 2:
                return CouponStatus.NotUseCouponCode;
            case 3:
                return CouponStatus.CouponCodeExpired;
            case 4:
                return CouponStatus.ValidCouponCode;
            case 5:
                return CouponStatus.IsReceivedCouponCode;
            case 6:
                return CouponStatus.CouponIsLocked;
            case 7:
                return CouponStatus.NotApplyDay;
            case 8:
                return CouponStatus.NotApplyDayInWeek;
            case 9:
                return CouponStatus.NotApplyTimeInDay;
            case 10:
                return CouponStatus.NotCorrectBranch;
            case 11:
                return CouponStatus.OutOfQuantity;
            default:
                return null;
        }

    }

    /**
     * Trả về trạng thái của coupon */
    public static String getCouponName(CouponStatus couponStatus) {
        // Starts empty so that statuses without a message, and failures, yield "" rather than
        // null.
        String couponName = "";
        try {
            // A null status makes this switch throw NullPointerException, which the catch below
            // logs, so the method returns "".
            switch (couponStatus) {
                case CouponCodeExpired:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_out_of_date);
                    break;
                case CouponCodeUsed:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_used);
                    break;
                case IsReceivedCouponCode:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_not_get);
                    break;
                case NotUseCouponCode:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_not_in_range_time);
                    break;
                case CouponIsLocked:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_is_locked);
                    break;
                // Both day-based restrictions share one message, so a caller can't tell them apart
                // from the text alone.
                case NotApplyDay:
                case NotApplyDayInWeek:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_is_not_apply_day);
                    break;
                case NotApplyTimeInDay:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_is_not_apply_time_in_day);
                    break;
                case NotCorrectBranch:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_is_incorrect_branch);
                    break;
                case OutOfQuantity:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_is_out_of_quantity);
                    break;
                // ValidCouponCode has no message and lands here, leaving the result empty.
                default:
                    break;
            }
        } catch (Exception e) {
            // Errors from getting the context or a resource are logged instead of thrown, so
            // callers get a non-null string.
            MISACommon.logException(e);
        }
        return couponName;
    }

    public int getType() {
        return type;
    }

    /**
     * Each constant is one shared instance, so changing type here changes the code seen by every
     * user of that constant for the rest of the process.
     */
    public void setType(int type) {
        this.type = type;
    }
}
