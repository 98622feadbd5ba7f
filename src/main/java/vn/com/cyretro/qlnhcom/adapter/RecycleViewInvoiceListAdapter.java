/*
 * Lists sales invoices in a RecyclerView, with text search and optional selection for e-invoice
 * release. getFilter builds a filter over the list from setListOriginal that matches order number,
 * ref number or table name, and then replaces the shown data. Each row shows the prefixed ref and
 * order numbers, the table or order-type label, the amount less any delivery promotion, the date,
 * the time and a colour-coded payment status. Row clicks report the position stored in the view
 * tag to an OnClickItemListener. The selection checkbox writes to the bound invoice and notifies a
 * RecycleViewInvoiceListDelegate, which also decides whether the release status and checkboxes
 * appear.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class RecycleViewInvoiceListAdapter extends AbstractListAdapter<SAInvoice, RecycleViewInvoiceListAdapter.InvoiceViewHolder> {

    private SearchType sortType = SearchType.REFNO;
    private List<SAInvoice> listOriginal = new ArrayList<>();
    /*
      Ma ref cua item dang hightlight
     */
    private String selectedRefId;
    private OnClickItemListener itemClickListener;

    private RecycleViewInvoiceListDelegate delegate;

    public RecycleViewInvoiceListAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBindViewHolder(InvoiceViewHolder viewHolder, int i) {
        // Any exception while binding one row is logged so that it does not stop the rest of the
        // list from binding.
        try {
            viewHolder.bind(getItem(i),i);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mInflater.inflate(R.layout.view_invoice_item, viewGroup, false);
        return new InvoiceViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        // A new filter is created on each call and holds the listOriginal reference current at
        // that time.
        return new InvoiceFilter(listOriginal);
    }

    private class InvoiceFilter extends Filter {
        private List<SAInvoice> source;
        private List<SAInvoice> filtered;

        InvoiceFilter(List<SAInvoice> source) {
            this.source = source;
            this.filtered = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence keyword) {

            filtered.clear();

            final FilterResults result = new FilterResults();

            // An empty keyword restores every source invoice. Otherwise the trimmed keyword is
            // tested with containsSearchText against order number, ref number and table name, and
            // the invoice is kept if any of the non-null ones match.
            if (keyword.length() == 0) {
                filtered.addAll(source);
            } else {
                final String filterPattern = keyword.toString().trim();
                for (final SAInvoice item : source) {
                    if ((item.getOrderNo() != null && MISACommon.containsSearchText(item.getOrderNo(), filterPattern))
                            || (item.getRefNo() != null && MISACommon.containsSearchText(item.getRefNo(), filterPattern))
                            || (item.getTableName() != null && MISACommon.containsSearchText(item.getTableName(), filterPattern))
                    ) {
                        filtered.add(item);
                    }
                }
            }
            result.values = filtered;
            result.count = filtered.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The shown data is refilled from this filter's own filtered list and then redrawn in
            // full.
            mData.clear();
            mData.addAll(filtered);
            notifyDataSetChanged();
        }
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {

        TextView amountText;
        TextView orderNoText;
        TextView dateText;
        TextView timeText;
        TextView refNoText;
        TextView tableNameText;
        TextView stateText;
        ImageView releaseStatusIcon;
        LinearLayout releaseStatusLayout;
        CheckBox selectorCheckBox;
        private View itemView;
        private SAInvoice invoice;

        public InvoiceViewHolder(View view) {
            super(view);
            itemView = view;
            orderNoText = itemView.findViewById(R.id.tvOrderNo);
            tableNameText = this.itemView.findViewById(R.id.tvTableName);
            amountText = this.itemView.findViewById(R.id.tvAmount);
            dateText = this.itemView.findViewById(R.id.tvRefDate);
            timeText = this.itemView.findViewById(R.id.tvRefTime);
            refNoText = this.itemView.findViewById(R.id.tvSAInvoiceNo);
            stateText = this.itemView.findViewById(R.id.tvState);
            releaseStatusIcon = this.itemView.findViewById(R.id.ivReleaseStatus);
            releaseStatusLayout = this.itemView.findViewById(R.id.lnReleaseStatus);
            selectorCheckBox = this.itemView.findViewById(R.id.chkSelector);
            tableNameText.setSelected(true);
            // The tag holds the bind-time position set in bind, so the click reports the position
            // the row had when it was last bound.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem((Integer) view.getTag());
                    }
                }
            });

            // bind assigns invoice before it calls setChecked. Any change event fired during bind
            // therefore writes the new row's own value back into that same invoice, not into the
            // previously bound one, and the delegate is notified in that case as well.
            selectorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (invoice != null) {
                        invoice.setReleaseSelected(isChecked);
                    }
                    if (delegate != null) {
                        delegate.onCheckSelectedReleaseInvoice();
                    }
                }
            });
        }

        /**
         * Used for the debit, paid and not-paid statuses: black fields with a green status label.
         */
        private void applyPaidColors() {
            amountText.setTextColor(ContextCompat.getColor(context, R.color.black));
            orderNoText.setTextColor(ContextCompat.getColor(context, R.color.black));
            dateText.setTextColor(ContextCompat.getColor(context, R.color.black));
            timeText.setTextColor(ContextCompat.getColor(context, R.color.black));
            refNoText.setTextColor(ContextCompat.getColor(context, R.color.black));
            tableNameText.setTextColor(ContextCompat.getColor(context, R.color.black));
            stateText.setTextColor(ContextCompat.getColor(context, R.color.my_green));
        }

        /**
         * Used for cancelled invoices and for invoices with a negative amount: every field and the
         * status are red.
         */
        private void applyCancelledColors() {
            amountText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            orderNoText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            dateText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            timeText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            refNoText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            tableNameText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            stateText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
        }

        public void bind(SAInvoice saInvoice, int i) {
            String refID = saInvoice.getRefID();
            invoice = saInvoice;
            if (i % 2 == 0) {
                itemView.setBackgroundResource(R.drawable.bg_item_check_product_0);
            } else {
                itemView.setBackgroundResource(R.drawable.bg_item_check_product_1);
            }
            itemView.setTag(i);
            // The highlight for the selected ref ID replaces the striped background. An empty
            // selected ID highlights nothing.
            if (!MISACommon.isNullOrEmpty(selectedRefId) && TextUtils.equals(selectedRefId, refID)) {
                this.itemView.setBackgroundResource(R.drawable.line_gray_setting_selected);
            }

            // The Cam ref number is used as it is when present. Otherwise the number prefix is
            // added only when missing; with prefix P, "0012" becomes "P0012" and "P0012" stays
            // unchanged.
            if (!MISACommon.isNullOrEmpty(saInvoice.getRefNoCam())) {
                refNoText.setText(saInvoice.getRefNoCam());
            } else {
                String refNo = saInvoice.getRefNo();
                if (!refNo.startsWith(MISACommon.getNumberPrefix())) {
                    refNo = MISACommon.getNumberPrefix() + refNo;
                }
                refNoText.setText(refNo);
            }

            String orderNo = saInvoice.getOrderNo();
            if (!TextUtils.isEmpty(orderNo)) {
                if (!orderNo.startsWith(MISACommon.getNumberPrefix())) {
                    orderNo = MISACommon.getNumberPrefix() + orderNo;
                }
            }
            String tableName = saInvoice.getTableName();
            // Delivery and take-away orders show the order-type label instead of a table name. A
            // null table name becomes "", which hides the view below.
            if (saInvoice.getEOrderType() == OrderType.DELIVERY) {
                tableName = RecycleViewInvoiceListAdapter.this.context.getString(R.string.common_delivery);
            } else if (saInvoice.getEOrderType() == OrderType.BRING_HOME) {
                tableName = RecycleViewInvoiceListAdapter.this.context.getString(R.string.common_take_away);
            } else if (MISACommon.isNullOrEmpty(tableName)) {
                tableName = "";
            }
            orderNoText.setText(orderNo);
            tableNameText.setText(tableName);
            // The table name is hidden when empty and shown otherwise, so a recycled holder
            // follows the current row.
            if (MISACommon.isNullOrEmpty(tableName)) {
                this.tableNameText.setVisibility(View.GONE);
            } else {
                this.tableNameText.setVisibility(View.VISIBLE);
            }
            double totalAmount = saInvoice.getTotalAmount();
            /*
             * TH bill giao hang mo tien da giam gia tu qc
             * */
            if (saInvoice.getDeliveryPromotionAmount() > 0 && !saInvoice.isReceiveCashWithPromotion()) {
                amountText.setText(
                        MISACommon.formatAmount(
                                Math.max(totalAmount - saInvoice.getDeliveryPromotionAmount(), 0.0)
                        )
                );
            } else {
                amountText.setText(
                        MISACommon.formatAmount(totalAmount)
                );
            }

            String refDate = DateTimeUtils.formatDateLocalized(saInvoice.getRefDate(), "dd/MM/yyyy", true);
            String refTime = DateTimeUtils.formatTime12(saInvoice.getRefDate());
            dateText.setText(refDate);
            timeText.setText(refTime);
            /*
             * trang thai hoa don
             */
            String displayStatus = "";

            // A negative invoice amount counts as cancelled whatever its payment status. For
            // statuses not listed below, the status text is empty and the colours are left as they
            // were.
            if (saInvoice.isNegativeInvoiceAmount()) {
                displayStatus = context.getString(R.string.list_bill_status_cancelled);
                applyCancelledColors();
            } else {
                switch (saInvoice.getEPaymentStatus()) {
                    case CANCELLED:
                        displayStatus = context.getString(R.string.list_bill_status_cancelled);
                        applyCancelledColors();
                        break;
                    case DEBIT:
                        displayStatus =
                                context.getString(R.string.list_bill_status_debit);
                        applyPaidColors();
                        break;
                    case PAID:
                        displayStatus = context.getString(R.string.list_bill_status_paid);
                        applyPaidColors();
                        break;
                    case NOT_PAY:
                        displayStatus = context.getString(R.string.list_bill_status_not_paid);
                        applyPaidColors();
                        break;
                    default:
                }
            }
            stateText.setText(displayStatus);
            // The release icon comes from the numeric release status. The status column appears
            // only when the delegate asks for it, so with no delegate it stays hidden.
            EInvoiceReleaseStatus status = EInvoiceReleaseStatus.getStatus(saInvoice.getStatusReleaseEInvoice());
            releaseStatusIcon.setImageResource(status.getIconResource());
            selectorCheckBox.setChecked(saInvoice.isReleaseSelected());
            releaseStatusLayout.setVisibility(delegate != null && delegate.isShowReleaseStatus() ? View.VISIBLE : View.GONE);
            // In release-all mode, invoices that cannot be released get an INVISIBLE checkbox,
            // which keeps the columns aligned. Outside that mode the checkbox is GONE.
            if (delegate != null && delegate.isShowReleaseAll()) {
                selectorCheckBox.setVisibility(!saInvoice.canReleaseEInvoice() ? View.INVISIBLE : View.VISIBLE);
            } else {
                selectorCheckBox.setVisibility(View.GONE);
            }
        }
    }

    public void setDelegate(RecycleViewInvoiceListDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Takes effect at the next bind. Passing an empty or null ID clears the highlight.
     */
    public void setSelectedRefId(String refId) {
        this.selectedRefId = refId;
    }

    /**
     * Returns the stored list itself, so changes to it affect the filters created after that.
     */
    public List<SAInvoice> getListOriginal() {
        return this.listOriginal;
    }

    public void setListOriginal(List<SAInvoice> listOriginal) {
        this.listOriginal = listOriginal;
    }

    public void setOnClickItemListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Implemented by the screen that hosts the list. The two boolean methods are read on every
     * bind, and the callback runs each time a row checkbox changes.
     */
    public interface RecycleViewInvoiceListDelegate {
        boolean isShowReleaseStatus();

        boolean isShowReleaseAll();

        void onCheckSelectedReleaseInvoice();
    }


}
