/*
 * Shows a list of sales invoices as rows. Each row has a reference line joining the invoice number
 * and a payment status, a date and time, an amount net of delivery promotion, and an optional
 * customer name. The adapter creates one Holder per row and fills it through Holder.bind, which
 * builds the reference text and passes it to formatRefText for styling when a status exists. If
 * showDetail is on when a holder is created, tapping the row opens the invoice detail screen with
 * the invoice passed as JSON. The national language setting decides both the reference layout and
 * its styling.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.closeshift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.DetailInvoiceMobileActivity;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class IncomeInShiftAdapter extends AbstractListAdapter<SAInvoice, IncomeInShiftAdapter.Holder> {
    /**
     * Read only in the Holder constructor, so it must be set before rows are created; holders
     * built earlier keep the value they saw. The default false hides the arrow and disables
     * tapping.
     */
    private boolean showDetail = false;

    public IncomeInShiftAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);

    }
    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    // Bold ref number, then the status part styled and colored by language and amount sign
    @NonNull
    private SpannableString formatRefText(String refNo, boolean isInvoiceNegativeAmount) {
        // postIndex marks where the status part begins. For Germany or Vietnam the text is "number
        // - status", so postIndex is one past the space before the last dash; otherwise it is the
        // first "(". Example with "R1 - X": the separator starts at 2, so postIndex is 3, bold
        // covers [0,2) = "R1", and the normal style and color start at 5, the "X". bind calls this
        // only when the status is not empty.
        int postIndex;
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            postIndex = refNo.lastIndexOf(" - ") + 1;
        } else {
            postIndex = refNo.indexOf("(");
        }
        int endIndex = refNo.length();
        SpannableString spannableStringSubTitle = new SpannableString(refNo);
        StyleSpan normalFontStyle = new StyleSpan(Typeface.NORMAL);
        StyleSpan boldFontStyle = new StyleSpan(Typeface.BOLD);
        StyleSpan italicFontStyle = new StyleSpan(Typeface.ITALIC);
        spannableStringSubTitle.setSpan(boldFontStyle, 0, postIndex - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            spannableStringSubTitle.setSpan(normalFontStyle, postIndex + 2, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringSubTitle.setSpan(italicFontStyle, postIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The color is red when the caller passes true (a negative-amount or cancelled invoice)
        // and black otherwise. In both layouts the colored range starts two characters after
        // postIndex.
        spannableStringSubTitle.setSpan(
                new ForegroundColorSpan(isInvoiceNegativeAmount ? (context.getResources().getColor(R.color.red)) : (context.getResources().getColor(R.color.black))),
                postIndex + 2,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannableStringSubTitle;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_income_in_shift, parent, false);
        return new Holder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The position is passed on so the rows can alternate their background.
        holder.bind(mData.get(position), position);
    }



    public class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvRefNo)
        TextView tvRefNo;
        @BindView(R.id.tvRefDate)
        TextView tvRefDate;
        @BindView(R.id.tvRefAmount)
        TextView tvRefAmount;
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;
        @BindView(R.id.imgEnterRight)
        ImageView imgEnterRight;
        @BindView(R.id.rootView)
        LinearLayout rootView;
        /**
         * Whole row view, kept for the alternating background set in bind.
         */
        View itemLayout;

        public Holder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemLayout = itemView;
            // Tap behavior is decided once per holder, from showDetail at the time the holder is
            // built.
            if (showDetail){
                imgEnterRight.setVisibility(View.VISIBLE);
                rootView.setClickable(true);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The invoice comes from the row tag that bind sets, so the tap opens
                            // whichever invoice the holder shows at that moment. A null tag does
                            // nothing.
                            SAInvoice invoiceDetail = (SAInvoice) v.getTag();
                            if (invoiceDetail != null) {
                                Intent intent = new Intent(context, DetailInvoiceMobileActivity.class);
                                Bundle bundle = new Bundle();
                                // The invoice travels as JSON text inside a bundle stored under
                                // the intent extra key.
                                bundle.putString("KEY_BUNDLE_INVOICE", GsonHelper.getGson().toJson(invoiceDetail));
                                intent.putExtra("KEY_BUNDLE_DETAIL_INVOICE", bundle);
                                context.startActivity(intent);
                            }
                        } catch (Exception ex) {
                            // Failures are logged instead of thrown, so a bad invoice does not
                            // crash the list.
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
            else {
                imgEnterRight.setVisibility(View.GONE);
                rootView.setClickable(false);
            }

        }

        public void bind(SAInvoice saInvoice, int position) {
            rootView.setTag(saInvoice);
            String status = "";
            boolean isCancelled = false;
            // A negative invoice amount counts as cancelled whatever its payment status says.
            if (saInvoice.isNegativeInvoiceAmount()) {
                status = context.getString(R.string.list_bill_status_cancelled);
                isCancelled = true;
            } else {
                // Statuses not listed below leave status empty.
                switch (saInvoice.getEPaymentStatus()) {
                    case CANCELLED:
                        isCancelled = true;
                        status = context.getString(R.string.list_bill_status_cancelled);
                        break;

                    case NOT_PAY:
                        status = context.getString(R.string.list_bill_status_not_paid);
                        break;

                    case PAID:
                        // Outside Germany and Vietnam, a paid invoice shows the card bank text
                        // only when a bank name exists. Without one, status stays empty and the
                        // row takes the all-bold branch below.
                        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM ) {
                            if (TextUtils.isEmpty(saInvoice.getBankName())) status = "";
                            else
                                status = String.format(context.getString(R.string.list_bill_item_paid_by_card), saInvoice.getBankName() != null ? saInvoice.getBankName() : "");
                        } else {
                            status = context.getString(R.string.list_bill_status_paid);
                        }
                        break;

                    case DEBIT:
                        status = context.getString(R.string.list_bill_status_debit);
                        break;
                }
            }
            String refNo = "";
            // The custom invoice number is used instead of the plain one when it is not empty.
            // Germany and Vietnam join number and status with " - ", other languages with a space.
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                refNo = String.format("%s - %s",
                        MISACommon.isNullOrEmpty(saInvoice.getRefNoCam()) ? saInvoice.getRefNo() : saInvoice.getRefNoCam(),
                        status);
            } else {
                refNo = String.format("%s %s",
                        MISACommon.isNullOrEmpty(saInvoice.getRefNoCam()) ? saInvoice.getRefNo() : saInvoice.getRefNoCam(),
                        status);
            }

            // With no status there is nothing for formatRefText to split, so the whole text is
            // bold.
            if (TextUtils.isEmpty(status)) {
                StyleSpan boldFontStyle = new StyleSpan(Typeface.BOLD);
                SpannableString sPlain = new SpannableString(refNo);
                sPlain.setSpan(boldFontStyle, 0, refNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvRefNo.setText(sPlain);
            } else {
                SpannableString spannableStringRefNo = formatRefText(refNo, isCancelled);
                tvRefNo.setText(spannableStringRefNo);
            }

            tvRefDate.setText(String.format("%s %s", DateTimeUtils.formatDate(saInvoice.getRefDate(), "dd/MM/yyyy"), DateTimeUtils.formatWithConfiguredPattern(saInvoice.getRefDate())));
            // Example: a total of 100 with a delivery promotion of 30 shows 70. With a promotion
            // of 120 it gives -20, which is clamped to 0. The fragment's total uses the same rule,
            // so the rows add up to it.
            double totalAmount = saInvoice.getTotalAmount();
            if (saInvoice.isReceiveCashWithPromotion() == false) {
                if ( saInvoice.getDeliveryPromotionAmount() > 0){
                    totalAmount = totalAmount - saInvoice.getDeliveryPromotionAmount();
                }
            }
            if (totalAmount <= 0){
                totalAmount = 0;
            }
            tvRefAmount.setText(MISACommon.formatAmount(totalAmount));
            if (!TextUtils.isEmpty(saInvoice.getCustomerName())) {
                tvCustomerName.setText(saInvoice.getCustomerName());
                tvCustomerName.setVisibility(View.VISIBLE);
            } else {
                tvCustomerName.setText("");
                tvCustomerName.setVisibility(View.GONE);
            }

            // background item
            if (position % 2 == 0) {
                // Even positions use one selector and odd positions the other, giving striped
                // rows.
                itemLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_gray_setting_item));
            } else {
                itemLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_gray_item_listview));
            }

        }
    }

    @Override
    public Filter getFilter() {
        // Returns null, so the adapter offers no filter.
        return null;
    }
}
