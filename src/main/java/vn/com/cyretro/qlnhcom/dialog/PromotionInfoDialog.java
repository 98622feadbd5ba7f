/*
 * Shows a read-only summary of a single promotion in a dialog half the screen wide. The static
 * factory stores the promotion as a JSON string in the fragment arguments, and onCreate parses it
 * back into the promotion field. initView then fills each row from that field and hides rows whose
 * data is absent or not applicable. If the arguments are missing or parsing fails, the field stays
 * null, and initView sets up only the title and the two dismiss buttons.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.enums.ConditionType;
import vn.com.cyretro.qlnhcom.enums.PromotionObjectType;
import vn.com.cyretro.qlnhcom.object.Promotion;

public class PromotionInfoDialog extends BaseDialogFragment {
    /**
     * Copy rebuilt from the arguments in onCreate. It is not the caller's instance, so edits here
     * never reach the caller.
     */
    private Promotion promotion;

    public static PromotionInfoDialog newInstance(Promotion promotion) {
        PromotionInfoDialog dialog = new PromotionInfoDialog();
        Bundle args = new Bundle();
        // The JSON is stored under the key "promotion", and onCreate reads the same key. Renaming
        // one without the other leaves the field null and the dialog empty.
        String promotionStr = GsonHelper.getGson().toJson(promotion);
        args.putString("promotion", promotionStr);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any parsing exception is logged and swallowed so the dialog still opens. The field is
        // then left null and every promotion row keeps its layout default.
        try {
            Bundle args = getArguments();
            if (args != null) {
                String dataStr = args.getString("promotion");
                promotion = GsonHelper.getGson().fromJson(dataStr, Promotion.class);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_promotion_info;
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    protected int getDialogWidth() {
        // Integer half of the display width in pixels. For example, a 1281-pixel-wide display
        // gives 640, because the division truncates.
        int widthPixels = getResources().getDisplayMetrics().widthPixels / 2;
        return widthPixels;
    }

    @Override
    protected void initView(View view) {
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        LinearLayout btnTitleDialogClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        // Routes the title close button to this fragment's onClick, where its id triggers dismiss.
        btnTitleDialogClose.setOnClickListener(this);
        btnTitleDialogClose.setVisibility(View.VISIBLE);
        TextView tvTitlePromotion = (TextView) view.findViewById(R.id.tvTitlePromotion);
        TextView tvDetailPromotion = (TextView) view.findViewById(R.id.tvDetailPromotion);
        TextView tvApply = (TextView) view.findViewById(R.id.tvApply);
        TextView tvTimeApply = (TextView) view.findViewById(R.id.tvTimeApply);
        TextView tvDateOfWeek = (TextView) view.findViewById(R.id.tvDateOfWeek);
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        TextView tvCondition = (TextView) view.findViewById(R.id.tvCondition);
        LinearLayout lnTime = (LinearLayout) view.findViewById(R.id.lnTime);
        LinearLayout lnApply = (LinearLayout) view.findViewById(R.id.lnApply);
        LinearLayout lnTimeApply = (LinearLayout) view.findViewById(R.id.lnTimeApply);
        LinearLayout lnDateOfWeek = (LinearLayout) view.findViewById(R.id.lnDateOfWeek);
        LinearLayout lnCondition = (LinearLayout) view.findViewById(R.id.lnCondition);
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        // The OK button gets its own listener instead of going through onClick, so both buttons
        // close the dialog the same way.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromotionInfoDialog.this.dismiss();
            }
        });
        tvDialogTitle.setText(getString(R.string.take_bill_label_promotion_info));

        if (promotion != null) {
            tvTitlePromotion.setText(promotion.getPromotionName());

            // TextUtils.isEmpty treats both null and "" as empty, so either value hides the
            // description row.
            if (TextUtils.isEmpty(promotion.getDescription())) {
                tvDetailPromotion.setVisibility(View.GONE);
            } else {
                tvDetailPromotion.setText(promotion.getDescription());
                tvDetailPromotion.setVisibility(View.VISIBLE);
            }

            // Builds the target text as the object-type label. For member-level and customer-group
            // targets with a non-empty name, it appends " - " and that name. Any other type shows
            // the label alone. With no target type, the whole row is hidden.
            if (promotion.getEPromotionObject() != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(PromotionObjectType.getPromotionObjectString(promotion.getEPromotionObject().getValue()));
                switch (promotion.getEPromotionObject()) {
                    case MEMBER_LEVEL:
                        if (!TextUtils.isEmpty(promotion.getMemberLevelName())) {
                            builder.append(" - ");
                            builder.append(promotion.getMemberLevelName());
                        }
                        break;
                    case CUSTOMER_GROUP:
                        if (!TextUtils.isEmpty(promotion.getCustomerCategoryName())) {
                            builder.append(" - ");
                            builder.append(promotion.getCustomerCategoryName());
                        }
                        break;
                    default:
                        break;
                }
                tvApply.setText(builder.toString());
            } else {
                lnApply.setVisibility(View.GONE);
            }

            StringBuilder builder = new StringBuilder();
            // The date row is hidden only when both ends are null. With one end present, the text
            // shows just that bound.
            if (promotion.getFromDate() == null && promotion.getToDate() == null) {
                lnTimeApply.setVisibility(View.GONE);
            } else {
                if (promotion.getFromDate() != null) {
                    builder.append(String.format(getString(R.string.take_bill_label_from_date), DateTimeUtils.formatDate(promotion.getFromDate(), "dd/MM/yyyy")));
                }
                if (promotion.getToDate() != null) {
                    // A non-empty builder means a from-date was written. The to-date is then added
                    // after a space using the take_bill_label_to_date resource. Without a
                    // from-date it uses the separate take_bill_label_to_Date resource, which
                    // differs only in letter case.
                    if (!builder.toString().isEmpty()) {
                        builder.append(String.format(" " + getString(R.string.take_bill_label_to_date), DateTimeUtils.formatDate(promotion.getToDate(), "dd/MM/yyyy")));
                    } else {
                        builder.append(String.format(getString(R.string.take_bill_label_to_Date), DateTimeUtils.formatDate(promotion.getToDate(), "dd/MM/yyyy")));
                    }
                }
                tvTimeApply.setText(builder.toString());
            }

            // Flagged days are collected in fixed Monday-to-Sunday order, whatever order the flags
            // were set in.
            List<String> lstStrDate = new ArrayList<>();
            if (promotion.isMonday())
                lstStrDate.add(getString(R.string.common_label_short_monday));
            if (promotion.isTuesday())
                lstStrDate.add(getString(R.string.common_label_short_tuesday));
            if (promotion.isWednesday())
                lstStrDate.add(getString(R.string.common_label_short_wednesday));
            if (promotion.isThursday())
                lstStrDate.add(getString(R.string.common_label_short_thursday));
            if (promotion.isFriday())
                lstStrDate.add(getString(R.string.common_label_short_friday));
            if (promotion.isSaturday())
                lstStrDate.add(getString(R.string.common_label_short_saturday));
            if (promotion.isSunday())
                lstStrDate.add(getString(R.string.common_label_short_sunday));

            StringBuilder builderDate = new StringBuilder();
            for (int i = 0; i < lstStrDate.size(); i++) {
                builderDate.append(lstStrDate.get(i));
                // A comma goes after every entry except the last, with no spaces. For example,
                // Monday and Friday give the two short labels joined by a single comma, and one
                // day gives no comma at all.
                if (i != lstStrDate.size() - 1) {
                    builderDate.append(",");
                }
            }
            String strAppliedDate = builderDate.toString();
            // The text is empty only when no day flag is set, and then the row is hidden.
            if (!TextUtils.isEmpty(strAppliedDate)) {
                tvDateOfWeek.setText(strAppliedDate);
                lnDateOfWeek.setVisibility(View.VISIBLE);
            } else {
                lnDateOfWeek.setVisibility(View.GONE);
            }

            // Zero for either bound counts as unset and hides the time row, so a range whose
            // stored value is 0 is never shown. Both bounds are rendered with the "hh:mm a"
            // pattern, a 12-hour clock with an AM/PM marker.
            if (promotion.getFromTimeAsInt() == 0 || promotion.getToTimeAsInt() == 0) {
                lnTime.setVisibility(View.GONE);
            } else {
                tvTime.setText(String.format(getString(R.string.take_bill_label_from_date_to_date), DateTimeUtils.formatMinutesOfDay(promotion.getFromTimeAsInt(), "hh:mm a"), DateTimeUtils.formatMinutesOfDay(promotion.getToTimeAsInt(), "hh:mm a")));
            }

            // Only amount-type conditions are described, with the amount formatted by formatAmount
            // and placed into the string resource. Every other condition type, including null,
            // hides the condition row.
            if (promotion.getEConditionType() == ConditionType.AMOUNT) {
                tvCondition.setText(getString(R.string.take_bill_label_total_amount_invoice_than_number, MISACommon.formatAmount(promotion.getConditionAmount())));
            } else {
                lnCondition.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the title close button is handled here. Clicks from other views with this listener
        // fall through the switch and are ignored.
        switch (view.getId()) {
            case R.id.btn_title_dialog_close:
                PromotionInfoDialog.this.dismiss();
                break;
        }
    }
}
