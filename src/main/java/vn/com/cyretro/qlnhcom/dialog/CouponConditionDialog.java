/*
 * Shows a read-only summary of one coupon's conditions and closes when its button is pressed. The
 * dialog reads the coupon once in initView and fills each row; a row is hidden when its source
 * value is empty or unset. Day numbers are turned into short weekday labels by one of two
 * numbering schemes, and hours are shown in one of two formats. Which scheme and format is used
 * depends on PermissionManager.isMemberShipAllowed(). Any exception while filling the rows is
 * logged, and the remaining rows keep their layout defaults.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;

public class CouponConditionDialog extends BaseDialogFragment {
    /**
     * Read only in initView. When it is null, only the close button is wired and every other view
     * keeps its layout defaults.
     */
    private final SAInvoiceCoupon coupon;

    public CouponConditionDialog(SAInvoiceCoupon coupon) {
        this.coupon = coupon;
    }

    @Override
    protected int getDialogWidth() {
        // Sixty percent of AppConfig.counter, truncated to int; for example, 1280 gives 768.
        return (int) (AppConfig.counter * 0.6);
    }

    @Override
    public String getTAG() {
        return CouponConditionDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_apply_coupon_condition;
    }

    @Override
    protected void initView(View contentView) {
        try {
            // All lookups and the filling of rows share one try block, so a failure at any step
            // stops the rows after it from being filled.
            Button btnClose = (Button) contentView.findViewById(R.id.btnClose);
            TextView tvCouponName = (TextView) contentView.findViewById(R.id.tvCouponName);
            TextView tvCouponDescription = (TextView) contentView.findViewById(R.id.tvCouponDescription);
            TextView tvTimeApply = (TextView) contentView.findViewById(R.id.tvTimeApply);
            TextView tvApplyInfo = (TextView) contentView.findViewById(R.id.tvApplyInfo);
            LinearLayout layoutApplyFor = (LinearLayout) contentView.findViewById(R.id.layoutApplyFor);
            TextView tvApplyFor = (TextView) contentView.findViewById(R.id.tvApplyFor);
            LinearLayout layoutTimeApply = (LinearLayout) contentView.findViewById(R.id.layoutTimeApply);
            LinearLayout layoutDayOfTheWeek = (LinearLayout) contentView.findViewById(R.id.layoutDayOfTheWeek);
            LinearLayout layoutHourOfTheDay = (LinearLayout) contentView.findViewById(R.id.layoutHourOfTheDay);
            LinearLayout layoutDayExcept = (LinearLayout) contentView.findViewById(R.id.layoutDayExcept);
            TextView tvDayOfTheWeek = (TextView) contentView.findViewById(R.id.tvDayOfTheWeek);
            TextView tvHourOfTheDay = (TextView) contentView.findViewById(R.id.tvHourOfTheDay);
            TextView tvDayExcept = (TextView) contentView.findViewById(R.id.tvDayExcept);

            // The click lands in onClick below, which dismisses the dialog.
            btnClose.setOnClickListener(this);
            if (coupon != null) {
                tvCouponName.setText(coupon.getCouponName());
                tvCouponDescription.setText(NegativeInvoiceHelper.getCouponTitle(coupon));

                // The period row needs both dates; a coupon with only a start date or only an end
                // date hides the row.
                if (coupon.getApplyFromDate() != null &&
                        coupon.getApplyToDate() != null) {
                    layoutTimeApply.setVisibility(View.VISIBLE);
                    // Both ends use the day/month/year pattern and are joined by " - ".
                    tvTimeApply.setText(String.format("%s - %s", DateTimeUtils.formatDate(coupon.getApplyFromDate(), "dd/MM/yyyy"),
                            DateTimeUtils.formatDate(coupon.getApplyToDate(), "dd/MM/yyyy")));
                } else {
                    layoutTimeApply.setVisibility(View.GONE);
                }

                //nếu điền thêm thông tin khác, cho hiển thị
                if (!MISACommon.isNullOrEmpty(coupon.getApplyCondition())) {
                    tvApplyInfo.setText(coupon.getApplyCondition());
                    tvApplyInfo.setVisibility(View.VISIBLE);
                } else {
                    tvApplyInfo.setVisibility(View.GONE);
                }

                // applyFor is searched with contains for the digits 1, 2 and 3, and the labels are
                // appended in that fixed order with ", " between them. For example, "3,1" gives
                // the at-restaurant label, then the delivery label.
                StringBuilder sbApply = new StringBuilder();
                if (!MISACommon.isNullOrEmpty(coupon.getApplyFor())) {
                    String applyFor = coupon.getApplyFor();
                    if (applyFor.contains("1")) {
                        sbApply.append(getString(R.string.auditing_log_order_type_at_restaurant));
                    }
                    if (applyFor.contains("2")) {
                        if (sbApply.toString().isEmpty()) {
                            sbApply.append(getString(R.string.auditing_log_order_type_bring_home));
                        } else {
                            sbApply.append(", ").append(getString(R.string.auditing_log_order_type_bring_home));
                        }
                    }
                    if (applyFor.contains("3")) {
                        if (sbApply.toString().isEmpty()) {
                            sbApply.append(getString(R.string.auditing_log_order_type_delivery));
                        } else {
                            sbApply.append(", ").append(getString(R.string.auditing_log_order_type_delivery));
                        }
                    }
                }
                // A non-empty applyFor with none of the three digits, such as "4", still leaves
                // the builder empty, so the row is hidden.
                if (!sbApply.toString().isEmpty()) {
                    tvApplyFor.setText(sbApply.toString());
                    layoutApplyFor.setVisibility(View.VISIBLE);
                } else {
                    layoutApplyFor.setVisibility(View.GONE);
                }

                // Stays null when applyDay is empty, so the check below hides the weekday row.
                String configConstant = null;

                //chuyển chuỗi ngày áp dụng thành tên thứ viết tắt, tùy cách đánh số ngày
                if (!MISACommon.isNullOrEmpty(coupon.getApplyDay())) {
                    // Membership numbering uses 1 for Sunday and 2 to 7 for Monday to Saturday.
                    // The other numbering uses 1 to 7 for Monday to Sunday.
                    if (PermissionManager.getInstance().isMemberShipAllowed()) {

                        configConstant = buildShortDayLabels(coupon.getApplyDay());
                    } else {

                        configConstant = buildShortDayLabelsFromOne(coupon.getApplyDay());


                    }
                }


                if (MISACommon.isNullOrEmpty(configConstant)) {
                    layoutDayOfTheWeek.setVisibility(View.GONE);
                } else {
                    layoutDayOfTheWeek.setVisibility(View.VISIBLE);
                    tvDayOfTheWeek.setText(configConstant);
                }

                // The excluded days are shown exactly as stored, with no reformatting.
                if (!MISACommon.isNullOrEmpty(coupon.getDayExclude())) {
                    layoutDayExcept.setVisibility(View.VISIBLE);
                    tvDayExcept.setText(coupon.getDayExclude());
                } else {
                    layoutDayExcept.setVisibility(View.GONE);
                }

                // fromTime may be 0 but toTime must be positive, so a range ending at 0 hides the
                // hour row.
                if (coupon.getFromTime() >= 0 &&
                        coupon.getToTime() > 0) {
                    layoutHourOfTheDay.setVisibility(View.VISIBLE);

                    // Here both values are minutes since midnight: the hour is value / 60 and the
                    // minutes are value % 60, zero-padded to two digits. For example, 570 and 1325
                    // become "9:30" and "22:5" padded to "22:05"; hours are not padded.
                    if (PermissionManager.getInstance().isMemberShipAllowed()) {

                        int fromTime = coupon.getFromTime();
                        String minutesStr = String.valueOf(fromTime % 60);
                        if (minutesStr.length() == 1) {
                            minutesStr = "0" + minutesStr;
                        }
                        String fromTimeStr = String.format("%s:%s", String.valueOf(fromTime / 60), minutesStr);

                        int toTime = coupon.getToTime();
                        minutesStr = String.valueOf(toTime % 60);
                        if (minutesStr.length() == 1) {
                            minutesStr = "0" + minutesStr;
                        }
                        String toTimeStr = String.format("%s:%s", String.valueOf(toTime / 60), minutesStr);
                        tvHourOfTheDay.setText(String.format(getString(R.string.from_hour_to_hour), fromTimeStr, toTimeStr));
                    } else {
                        // Without membership, the stored numbers go into the template unchanged;
                        // for example, 8 and 17 are shown as "8" and "17".
                        tvHourOfTheDay.setText(String.format(getString(R.string.from_hour_to_hour), String.valueOf(coupon.getFromTime()), String.valueOf(coupon.getToTime())));


                    }
                } else {
                    layoutHourOfTheDay.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            // Errors are logged only, and the dialog stays open with whatever rows were already
            // filled.
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the close button is handled; clicks from any other view are ignored.
            switch (v.getId()) {
                case R.id.btnClose:
                    dismiss();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    //    thứ tự: mon-sunday
    private String buildShortDayLabels(String selectedDayStr) {
        // Each digit is searched for anywhere in the string, so the order of input and any repeats
        // or other characters do not matter. Output is always Monday-first, with Sunday ("1")
        // last. For example, "172" gives Mon, Sat, Sun, and a string with none of 1 to 7 gives "".
        StringBuilder stringBuilder = new StringBuilder();
        if (selectedDayStr.contains("2")) {
            stringBuilder.append(getString(R.string.common_label_short_monday));
        }
        if (selectedDayStr.contains("3")) {
            // A separator goes before a label only when an earlier label was added, so the result
            // never starts with ", ".
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_tuesday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_tuesday));
            }
        }
        if (selectedDayStr.contains("4")) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_wednesday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_wednesday));
            }
        }
        if (selectedDayStr.contains("5")) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_thursday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_thursday));
            }
        }
        if (selectedDayStr.contains("6")) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_friday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_friday));
            }
        }
        if (selectedDayStr.contains("7")) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_saturday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_saturday));
            }
        }
        if (selectedDayStr.contains("1")) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_sunday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_sunday));
            }
        }
        return stringBuilder.toString();
    }

    //    thứ tự: mon-sunday
    private String buildShortDayLabelsFromOne(String selectedDayStr) {
        // The same scan, but 1 to 7 map directly to Monday to Sunday. For example, "751" gives
        // Mon, Fri, Sun.
        StringBuilder stringBuilder = new StringBuilder();
        if (selectedDayStr.contains("1")) {
            stringBuilder.append(getString(R.string.common_label_short_monday));
        }
        if (selectedDayStr.contains("2")) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_tuesday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_tuesday));
            }
        }
        if (selectedDayStr.contains("3")) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_wednesday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_wednesday));
            }
        }
        if (selectedDayStr.contains("4")) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_thursday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_thursday));
            }
        }
        if (selectedDayStr.contains("5")) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_friday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_friday));
            }
        }
        if (selectedDayStr.contains("6")) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_saturday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_saturday));
            }
        }
        if (selectedDayStr.contains("7")) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(getString(R.string.common_label_short_sunday));
            } else {
                stringBuilder.append(getString(R.string.common_label_short_sunday));
            }
        }
        return stringBuilder.toString();
    }
}
