/*
 * Shows the rows of a shift report's income detail. A single DetailIncomeType, fixed at
 * construction, decides which of the sub-layouts in item_detail_income each row fills. The holder
 * looks up every sub-layout and its text views once; bind then switches on the type, makes the
 * matching layout visible and writes that item's fields. Because the type is the same for every
 * row of one adapter, a holder only ever shows one sub-layout, and the others keep the visibility
 * the layout file gives them. Items come from mData in AbstractListAdapter, and getFilter returns
 * null.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.DetailIncomeType;
import vn.com.cyretro.qlnhcom.object.ReportShiftDetail;

public class ShiftDetailIncomeAdapter extends AbstractListAdapter<ReportShiftDetail, ShiftDetailIncomeAdapter.ShiftDetailViewHolder> {

    /**
     * Chosen once per adapter; every row is bound with this same type.
     */
    private final DetailIncomeType detailType;

    public ShiftDetailIncomeAdapter(Context context, DetailIncomeType detailIncomeType) {
        super(context);
        this.detailType = detailIncomeType;
    }

    @Override
    public void onBindViewHolder(ShiftDetailViewHolder holder, final int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public ShiftDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShiftDetailViewHolder(mInflater.inflate(R.layout.item_detail_income, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ShiftDetailViewHolder extends RecyclerView.ViewHolder {

        // layout bán hàng
        private final LinearLayout layoutSell;
        private final TextView sellRefNoText;
        private final TextView sellDateText;
        private final TextView sellCustomerText;
        private final TextView sellAmountText;

        // layout công nợ
        private final LinearLayout layoutDebt;
        private final TextView debtNameText;
        private final TextView debtAmountText;


        // layout đặt cọc
        private final LinearLayout layoutDeposit;
        private final TextView depositNameText;
        private final TextView depositPhoneText;
        private final TextView depositAmountText;
        private final TextView depositDateText;

        // layout hoàn cọc
        private final LinearLayout layoutRefundDeposit;
        private final TextView refundNameText;
        private final TextView refundPhoneText;
        private final TextView refundDateText;
        private final TextView refundAmountText;

        // layout phát hành thẻ
        private final LinearLayout layoutIssueVoucherCard;
        private final TextView cardNameText;
        private final TextView cardPhoneText;
        private final TextView cardDateText;
        private final TextView cardBankText;
        private final TextView cardAmountText;

        private final LinearLayout layoutPromotion;
        private final TextView billNumberText;
        private final TextView promotionNameText;
        private final TextView promotionAmountText;

        /**
         * Views for all types are looked up here, whichever type this adapter shows. A missing id
         * yields null, which only fails if that type's case writes to the view.
         */
        public ShiftDetailViewHolder(View itemView) {
            super(itemView);

            // Layout tables
            layoutSell = itemView.findViewById(R.id.ln1);
            layoutDebt = itemView.findViewById(R.id.ln2);
            layoutDeposit = itemView.findViewById(R.id.ln3);
            layoutRefundDeposit = itemView.findViewById(R.id.ln4);
            layoutIssueVoucherCard = itemView.findViewById(R.id.ln5);
            layoutPromotion = itemView.findViewById(R.id.lnPromotionDetail);

            //BÁN HÀNG
            sellRefNoText = itemView.findViewById(R.id.txt11);
            sellDateText = itemView.findViewById(R.id.txt12);
            sellCustomerText = itemView.findViewById(R.id.txt13);
            sellAmountText = itemView.findViewById(R.id.txt14);

            //CÔNG NỢ
            debtNameText = itemView.findViewById(R.id.txt21);
            debtAmountText = itemView.findViewById(R.id.txt22);

            //ĐẶT CỌC
            depositNameText = itemView.findViewById(R.id.txt31);
            depositPhoneText = itemView.findViewById(R.id.txt32);
            depositAmountText = itemView.findViewById(R.id.txt33);
            depositDateText = itemView.findViewById(R.id.txt34);

            //PH THẺ

            cardNameText = itemView.findViewById(R.id.txt51);
            cardPhoneText = itemView.findViewById(R.id.txt52);
            cardDateText = itemView.findViewById(R.id.txt53);
            cardBankText = itemView.findViewById(R.id.txt54);
            cardAmountText = itemView.findViewById(R.id.txt55);

            //HOÀN CỌC
            refundNameText = itemView.findViewById(R.id.tvCustomerName);
            refundPhoneText = itemView.findViewById(R.id.tvPhoneNumber);
            refundDateText = itemView.findViewById(R.id.tvDate);
            refundAmountText = itemView.findViewById(R.id.tvDepositAmount);

            //Khuyến Mại
            billNumberText = itemView.findViewById(R.id.tvBillNumber);
            promotionNameText = itemView.findViewById(R.id.tvPromotionName);
            promotionAmountText = itemView.findViewById(R.id.tvAmount);

        }

        public void bind(ReportShiftDetail item, int position) {
            // detailType must not be null, because switching on a null enum throws
            // NullPointerException.
            switch (detailType) {
                case SELL:
                    layoutSell.setVisibility(View.VISIBLE);
                    // The reference prefers RefNoCam and falls back to RefNo; the customer prefers
                    // ObjectName and falls back to CustomerName.
                    sellRefNoText.setText(MISACommon.isNullOrEmpty(item.getRefNoCam()) ? item.getRefNo() : item.getRefNoCam());
                    sellCustomerText.setText(MISACommon.isNullOrEmpty(item.getObjectName()) ? item.getCustomerName() : item.getObjectName());
                    if (item.getRefDate() != null) {
                        // The pattern gives day/month/year with a 12-hour hh:mm and an AM/PM
                        // marker. A missing date writes empty text so a reused row doesn't keep an
                        // older value.
                        sellDateText.setText(DateTimeUtils.formatDate(item.getRefDate(), "dd/MM/yyyy hh:mm a"));
                    } else {
                        sellDateText.setText("");
                    }
                    sellAmountText.setText(MISACommon.formatAmountWithMinDigits(item.getAmount()));
                    break;
                case DEBT:

                    layoutDebt.setVisibility(View.VISIBLE);
                    debtNameText.setText(item.getObjectName());
                    debtAmountText.setText(MISACommon.formatAmountWithMinDigits(item.getAmount()));
                    break;
                case DEPOSIT:
                    layoutDeposit.setVisibility(View.VISIBLE);
                    depositNameText.setText(item.getObjectName());
                    depositPhoneText.setText(item.getNumberPhone());
                    depositAmountText.setText(MISACommon.formatAmountWithMinDigits(item.getAmount()));
                    if (item.getRefDate() != null) {
                        // The date falls back from RefDate to FromTime, then to empty text.
                        depositDateText.setText(DateTimeUtils.formatDate(item.getRefDate(), "dd/MM/yyyy hh:mm a"));
                    } else if (item.getFromTime() != null) {
                        depositDateText.setText(DateTimeUtils.formatDate(item.getFromTime(), "dd/MM/yyyy hh:mm a"));
                    } else {
                        depositDateText.setText("");
                    }
                    break;
                case REFUND_DEPOSIT:
                    layoutRefundDeposit.setVisibility(View.VISIBLE);
                    // The refund name prefers CustomerName over ObjectName, the reverse order of
                    // the sell row.
                    refundNameText.setText(!MISACommon.isNullOrEmpty(item.getCustomerName()) ? item.getCustomerName() : item.getObjectName());
                    refundPhoneText.setText(item.getNumberPhone());
                    refundAmountText.setText(MISACommon.formatAmountWithMinDigits(item.getAmount()));
                    if (item.getRefDate() != null) {
                        refundDateText.setText(DateTimeUtils.formatDate(item.getRefDate(), "dd/MM/yyyy hh:mm a"));
                    } else if (item.getFromTime() != null) {
                        // Uses the same RefDate, then FromTime, then empty fallback as the deposit
                        // row.
                        refundDateText.setText(DateTimeUtils.formatDate(item.getFromTime(), "dd/MM/yyyy hh:mm a"));
                    } else {
                        refundDateText.setText("");
                    }
                    break;

                case PROMOTION:
                    if (layoutPromotion.getVisibility() != View.VISIBLE) {
                        layoutPromotion.setVisibility(View.VISIBLE);
                    }
                    billNumberText.setText(MISACommon.isNullOrEmpty(item.getRefNoCam()) ? item.getRefNo() : item.getRefNoCam());
                    promotionNameText.setText(item.getPromotionName());
                    promotionAmountText.setText(MISACommon.formatAmountWithMinDigits(item.getAmount()));
                    // The background alternates by the item's background flag, not by position: an
                    // even flag gets the setting-item selector and an odd one the list-view
                    // selector. Flags 0, 0, 1 therefore give two rows of one color followed by one
                    // of the other.
                    if (item.getBackgroundFlag() % 2 == 0) {
                        itemView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                    } else {
                        itemView.setBackgroundResource(R.drawable.selector_gray_item_listview);
                    }
                    // The bill number is shown only on parent rows. Child rows use INVISIBLE
                    // rather than GONE, so the column keeps its width.
                    billNumberText.setVisibility(!item.isParent() ? View.INVISIBLE : View.VISIBLE);
                    break;
                // Cash voucher issue reuses the sell layout with other fields: the ref-number view
                // shows the name, the date view shows the phone and the customer view shows the
                // date. The amount here is AmountBeforeTip, not Amount.
                case ISSUE_VOUCHER_CASH:
                    layoutSell.setVisibility(View.VISIBLE);
                    sellRefNoText.setText(item.getObjectName());
                    sellDateText.setText(item.getNumberPhone());
                    if (item.getRefDate() != null) {
                        sellCustomerText.setText(DateTimeUtils.formatDate(item.getRefDate(), "dd/MM/yyyy hh:mm a"));
                    } else {
                        sellCustomerText.setText("");
                    }
                    sellAmountText.setText(MISACommon.formatAmountWithMinDigits(item.getAmountBeforeTip()));
                    break;
                case ISSUE_VOUCHER_CARD:
                    layoutIssueVoucherCard.setVisibility(View.VISIBLE);
                    cardNameText.setText(item.getObjectName());
                    cardPhoneText.setText(item.getNumberPhone());
                    if (item.getRefDate() != null) {
                        cardDateText.setText(DateTimeUtils.formatDate(item.getRefDate(), "dd/MM/yyyy hh:mm a"));
                    } else {
                        cardDateText.setText("");
                    }
                    cardBankText.setText(item.getBankAccountName());
                    // Like the cash case, the card row shows AmountBeforeTip rather than Amount.
                    cardAmountText.setText(MISACommon.formatAmountWithMinDigits(item.getAmountBeforeTip()));
                    break;

                // Any other type fills nothing, so the row shows only what the layout file makes
                // visible.
                default:
                    break;
            }

        }
    }
}
