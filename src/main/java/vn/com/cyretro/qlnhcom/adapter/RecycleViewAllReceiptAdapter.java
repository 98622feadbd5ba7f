/*
 * Lists invoices with their table name, order number, total amount and guest count, and filters
 * them by typed text. Two lists are kept: originalList, supplied through setListOriginal, is the
 * source for filtering, and mData from the base adapter is what is displayed. publishResults
 * replaces mData with the matches and refreshes the list. searchType chooses whether the filter
 * matches the order number or the table and customer names. A click hides the keyboard, disables
 * the row through MISACommon, and reports the row position to the listener.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class RecycleViewAllReceiptAdapter extends AbstractListAdapter<SAInvoice, RecycleViewAllReceiptAdapter.ReceiptViewHolder> {
    private boolean isTablet;
    private Context context;
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Filter source. setListOriginal stores the caller's list reference, not a copy of it.
     */
    private List<SAInvoice> originalList;
    private OnClickItemListener clickListener;
    private SearchType searchType = SearchType.ORDER;

    public RecycleViewAllReceiptAdapter(Context context) {
        super(context);
        this.context = context;
        originalList = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(ReceiptViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over the current originalList, so setListOriginal must run
        // before getFilter for the filter to see the new data.
        return new ReceiptFilter(originalList);
    }

    public class ReceiptFilter extends Filter {

        private List<SAInvoice> source;
        private List<SAInvoice> filtered;

        public ReceiptFilter(List<SAInvoice> originalList) {
            this.source = originalList;
            this.filtered = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The filtered list belongs to this filter instance and is cleared first, so results
            // from an earlier run are not kept.
            filtered.clear();
            final FilterResults results = new FilterResults();
            // An empty constraint restores every source item.
            if (constraint.length() == 0) {
                filtered.addAll(source);
            } else {
                // The pattern is lowercased with the default locale, trimmed and passed through
                // removeAccents, and item text goes through the same lowercasing and
                // removeAccents. For example, " A12 " becomes "a12" and matches order number
                // "HD-A12" regardless of case.
                final String filterPattern = MISACommon.removeAccents(constraint.toString().toLowerCase(Locale.getDefault()).trim());

                for (final SAInvoice item : source) {
                    // ORDER mode matches only the order number. Any other mode keeps an item if
                    // any one of table name, customer name or displayed table name contains the
                    // pattern.
                    if (searchType == SearchType.ORDER) {
                        if (item != null && item.getOrderNo() != null && MISACommon.removeAccents(item.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterPattern)) {
                            filtered.add(item);
                        }
                    } else if ((item.getTableName() != null && MISACommon.removeAccents(item.getTableName()
                            .toLowerCase(Locale.getDefault())).contains(filterPattern))
                            || (item.getCustomerName() != null && MISACommon.removeAccents(item.getCustomerName()
                            .toLowerCase(Locale.getDefault())).contains(filterPattern))
                            || (item.getTableNameShowed() != null && MISACommon.removeAccents(item.getTableNameShowed()
                            .toLowerCase(Locale.getDefault())).contains(filterPattern))) {
                        filtered.add(item);

                    }
                }
            }
            // publishResults reads the filtered list directly rather than these result values.
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is replaced in place and every row is redrawn.
            mData.clear();
            mData.addAll(filtered);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecycleViewAllReceiptAdapter.ReceiptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The tablet flag is read each time a holder is created and is then used by every bind.
        isTablet = context.getResources().getBoolean(R.bool.isTab);
        return new RecycleViewAllReceiptAdapter.ReceiptViewHolder(mInflater.inflate(R.layout.item_all_receipt, parent, false));
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        clickListener = listener;
    }

    public class ReceiptViewHolder extends RecyclerView.ViewHolder {
        private TextView billCodeView;
        private TextView nameView;
        private TextView phoneView;
        private TextView moneyView, quantityView;
        private RelativeLayout barLayout;
        private View rootView;
        private SAInvoice invoice;

        public ReceiptViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = itemView.findViewById(R.id.item_table_txtName);
            billCodeView = itemView.findViewById(R.id.item_table_txtBillCode);
            phoneView = itemView.findViewById(R.id.item_table_txtPhoneNumber);
            moneyView = itemView.findViewById(R.id.item_table_txtMoney);
            quantityView = itemView.findViewById(R.id.item_table_txtCustomerQuantity);
            barLayout = itemView.findViewById(R.id.item_table_layoutBar);
        }

        /**
         * Clears the text when there is no order number, so a reused holder does not keep an old
         * code.
         */
        private void showBillCode(SAInvoice item) {
            if (item.getOrderNo() != null) {
                billCodeView.setText(String.format("%s%s", MISACommon.getEmptyString(), item.getOrderNo()));
            } else {
                billCodeView.setText("");
            }
        }

        public void bind(final SAInvoice item, final int position) {
            invoice = item;
            // The guest count is always set; below, a count of zero hides it with INVISIBLE, which
            // keeps the view's space in the layout.
            quantityView.setText(String.format("%s", item.getNumberOfPeople()));
            moneyView.setSelected(true);
            moneyView.setText(String.format("%s", MISACommon.formatAmountWithMinDigits(invoice.getTotalAmount())));
            phoneView.setVisibility(View.GONE);
            // hiển thị tên bàn
            if (!TextUtils.isEmpty(invoice.getTableName())) {
                nameView.setText(invoice.getTableNameShowed());
            } else {
                nameView.setText("");
            }
            // hiển thị số khách
            if (invoice.getNumberOfPeople() == 0) {
                quantityView.setVisibility(View.INVISIBLE);
            } else {
                quantityView.setVisibility(View.VISIBLE);
            }

            // hiển thị mã hóa đơn
            showBillCode(invoice);
            billCodeView.setVisibility(View.VISIBLE);
            // Tablet colours are applied only on tablets; on phones the colours come from the
            // layout.
            if (isTablet) {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.my_primary));
                barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_1));
            }
            quantityView.setTextColor(ContextCompat.getColor(context, R.color.white));
            quantityView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_customer_white, 0, 0, 0);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The keyboard is hidden and the row disabled through MISACommon before
                        // the listener is called.
                        MISACommon.hideKeyboardFromViewAndContext(rootView, context);
                        MISACommon.disableViewTemporarily(rootView);

                        if (clickListener != null) {
                            clickListener.onClickSelect(position);
                        }
                    } catch (Exception ex) {
                        // Any failure in the click handling is logged and not rethrown.
                        MISACommon.logException(ex);
                    }
                }
            });
        }
    }

    /**
     * Sets the list that later filters search; the displayed mData is not changed by this call.
     */
    public void setListOriginal(List<SAInvoice> list) {
        originalList = list;
    }

    public interface OnClickItemListener {
        void onClickSelect(int position);
    }

    /**
     * The type is read when filtering runs, so it must be set before the filter is applied for the
     * new mode to take effect.
     */
    public void setSearchType(SearchType type) {
        searchType = type;
    }
}
