/*
 * Lists cancelled invoices in a RecyclerView built on AbstractListAdapter, whose mData holds the
 * rows on screen. setListOriginal splits its input: invoices with an empty RefNoCam become the
 * filter source, while non-empty RefNoCam values are only kept, lowercased, for containsRefNoCam
 * lookups. getFilter wraps that source in an InvoiceFilter that matches by invoice number or table
 * name according to filterType, and publishing the result replaces mData. Row delete and edit
 * buttons report the clicked adapter position to IClickItemListener.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class RecycleViewCanceledInvoiceAdapter extends AbstractListAdapter<SAInvoice, RecycleViewCanceledInvoiceAdapter.InvoiceViewHolder> {
    /**
     * Filter source: only invoices without a RefNoCam, filled by setListOriginal; what is shown
     * lives in mData.
     */
    private List<SAInvoice> originalInvoices = new ArrayList<>();
    private IClickItemListener clickListener;
    private FilterType filterType = FilterType.INVOICE_NO;
    /**
     * RefNoCam values from the last setListOriginal call, stored lowercased for case-insensitive
     * lookups.
     */
    private Set<String> refNoCamSet = new HashSet<>();

    public RecycleViewCanceledInvoiceAdapter(Context context) {
        super(context);
    }

    public void setClickItemListener(IClickItemListener listener) {
        clickListener = listener;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public void setListOriginal(List<SAInvoice> originalInvoices) {
        // Both collections are replaced rather than cleared, so an InvoiceFilter obtained earlier
        // keeps filtering the old source list.
        this.originalInvoices = new ArrayList<>();

        refNoCamSet = new HashSet<>();

        for (SAInvoice item: originalInvoices) {
            if(MISACommon.isNullOrEmpty(item.getRefNoCam())){
                this.originalInvoices.add(item);
            } else {
                // An invoice with a RefNoCam is left out of the filter source; only its lowercased
                // value is kept, so values differing only in case become one entry.
                refNoCamSet.add(item.getRefNoCam().toLowerCase());
            }
        }
    }

    /**
     * Hàm kiểm tra RefNoCam có nằm trong danh sách đã nạp hay không
     */
    public boolean containsRefNoCam(String refNoCam) {
        // Null or empty input never counts as contained; otherwise both sides are lowercased, so
        // "AB12" and "ab12" match.
        if(MISACommon.isNullOrEmpty(refNoCam)) return false;
        return refNoCamSet.contains(refNoCam.toLowerCase());
    }

    public void removeInvoice(SAInvoice invoice) {
        if(invoice != null && originalInvoices != null && originalInvoices.size() > 0) {
            // Removes by equals from the filter source only, not from mData, so the visible rows
            // change on the next filter run.
            originalInvoices.remove(invoice);
        }
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_canceled_invoice, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        SAInvoice invoice = mData.get(position);
        holder.bindInvoice(invoice, position);
    }

    @Override
    public Filter getFilter() {
        // A new filter is built per call over the current source list; filterType itself is read
        // from the adapter when filtering runs, so a later setFilterType still applies.
        return new InvoiceFilter(this.originalInvoices);
    }

    public enum FilterType {
        INVOICE_NO, TABLE
    }

    public interface IClickItemListener {
        void onCancelled(int position);

        void onEditted(int position);
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView invoiceNoView;
        private TextView orderNoView;
        private TextView totalPaymentView;
        private TextView timeView;
        private Button deleteButton;
        private Button editButton;
        private View itemView;

        public InvoiceViewHolder(@NonNull View itemView) {

            super(itemView);
            try {
                this.itemView = itemView;
                invoiceNoView = itemView.findViewById(R.id.tv_invoice_no);
                orderNoView = itemView.findViewById(R.id.tv_order_no);
                totalPaymentView = itemView.findViewById(R.id.tv_total_payment);
                timeView = itemView.findViewById(R.id.tv_time);
                deleteButton = itemView.findViewById(R.id.btn_delete);
                editButton = itemView.findViewById(R.id.btn_edit);
                // Listeners are attached once per holder, not per bind, and read the adapter
                // position when clicked.
                deleteButton.setOnClickListener(cancelClickListener);
                editButton.setOnClickListener(editClickListener);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        public void bindInvoice(SAInvoice invoice, final int position) {
            try {
                orderNoView.setSelected(true);
                invoiceNoView.setText(String.format("%s%s", MISACommon.getEmptyString(), invoice.getRefNo()));
                StringBuilder orderBuilder = new StringBuilder();
                orderBuilder.append(MISACommon.getEmptyString());
                orderBuilder.append(invoice.getOrderNo());
                // The table part is appended only for a non-empty table name, giving the order
                // number, then " (", the table prefix label, a space, the table name and ")".
                if(!TextUtils.isEmpty(invoice.getTableName())) {
                    orderBuilder.append(" (");
                    orderBuilder.append(context.getString(R.string.common_label_table_prefix));
                    orderBuilder.append(" ");
                    orderBuilder.append(MISACommon.getEmptyString2());
                    orderBuilder.append(invoice.getTableName());
                    orderBuilder.append(")");
                }
                orderNoView.setText(orderBuilder.toString());
                // When the delivery promotion was not taken as cash and is positive, it is
                // subtracted and the result floored at zero: total 100000 with promotion 30000
                // shows 70000, while promotion 100000 or 120000 shows 0.
                double totalAmount = invoice.getTotalAmount();
                if ( !invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0){
                    if (totalAmount > invoice.getDeliveryPromotionAmount()) {
                        totalAmount = totalAmount - invoice.getDeliveryPromotionAmount();
                    }else {
                        totalAmount = 0;
                    }

                }
                totalPaymentView.setText(MISACommon.formatAmountWithMinDigits(totalAmount));
                timeView.setText(DateTimeUtils.formatDate(invoice.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
                // Shown as the date, a space, then the 12-hour time from formatTime12.
                timeView.setText(String.format("%s%s%s",
                        DateTimeUtils.formatDate(invoice.getCreatedDate(), "dd/MM/yyyy")
                        , " "
                        , DateTimeUtils.formatTime12(invoice.getCreatedDate())));
                // Rows alternate backgrounds by bind position: even positions use the _0 drawable,
                // odd positions the _1 drawable.
                if (position % 2 == 0) {
                    itemView.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                // Tags hold the position at bind time; the click listeners use getAdapterPosition
                // instead.
                deleteButton.setTag(position);
                editButton.setTag(position);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        private View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (clickListener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row
                        // is not laid out, and that value is passed on unchanged.
                        clickListener.onCancelled(getAdapterPosition());
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        };

        private View.OnClickListener editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (clickListener != null) {
                        clickListener.onEditted(getAdapterPosition());
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        };
    }

    private class InvoiceFilter extends Filter {
        private List<SAInvoice> originalInvoices;
        private List<SAInvoice> filteredInvoices;

        InvoiceFilter(List<SAInvoice> invoices) {
            this.originalInvoices = invoices;
            this.filteredInvoices = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // The result list is reused across runs, and publishResults reads this field directly
            // rather than results.values.
            filteredInvoices.clear();
            final FilterResults results = new FilterResults();
            // An empty query copies the whole source, restoring the full list.
            if (query.length() == 0) {
                filteredInvoices.addAll(originalInvoices);
            } else {
                // The query is lowercased with the default locale and trimmed before
                // removeAccents, so " HD01 " becomes "hd01"; a field matches when its
                // accent-removed, lowercased text contains the pattern, such as a RefNo of
                // "HD0123".
                final String filterPattern = MISACommon.removeAccents(query.toString().toLowerCase(Locale.getDefault()).trim());
                switch (filterType) {
                    case INVOICE_NO:
                        for (SAInvoice obj : this.originalInvoices) {
                            // Invoices with a null RefNo never match by invoice number.
                            if (obj.getRefNo() != null && MISACommon.removeAccents(obj.getRefNo()).toLowerCase().contains(filterPattern)) {
                                filteredInvoices.add(obj);
                            }
                        }
                        break;
                    case TABLE:
                        for (SAInvoice obj : this.originalInvoices) {
                            // Table mode uses the same substring rule on the table name; a null
                            // table name never matches.
                            if (obj.getTableName() != null && MISACommon.removeAccents(obj.getTableName()).toLowerCase().contains(filterPattern)) {
                                filteredInvoices.add(obj);
                            }
                        }
                        break;
                }
            }
            results.values = filteredInvoices;
            results.count = filteredInvoices.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces mData in place with the matches and redraws every row.
            RecycleViewCanceledInvoiceAdapter.this.mData.clear();
            RecycleViewCanceledInvoiceAdapter.this.mData.addAll(filteredInvoices);
            notifyDataSetChanged();
        }
    }
}
