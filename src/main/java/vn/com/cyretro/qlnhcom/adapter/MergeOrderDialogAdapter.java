/*
 * Lists orders in a RecyclerView for a merge dialog, letting the user tick rows and search them.
 * Each row shows a table label, the order number, the number of people and a check mark taken from
 * the order's selected flag; a tap flips that flag, redraws the row and then notifies the
 * listener. getFilter builds a SearchFilter over the list given to setListOriginal, which matches
 * order numbers or table and customer fields depending on searchType, replaces the adapter's data
 * with the matches and shows or hides the empty label. Because filtering draws only from that
 * list, it must hold every order the dialog can show.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.object.Order;

@SuppressLint({"DefaultLocale"})
public class MergeOrderDialogAdapter extends AbstractListAdapter<Order, MergeOrderDialogAdapter.MergeOrderHolder>{
    private OnClickItemListener listener;
    // Overwritten with the tapped row's position on every click.
    private int selectedPosition = 1;
    // Search starts in TABLE mode; setSearchType switches it to matching order numbers.
    private SearchType searchType = SearchType.TABLE;
    // Source for every filter pass; it starts empty, so a filter run before setListOriginal yields
    // no rows and shows the empty label.
    private List<Order> originalList = new ArrayList<>();
    private TextView emptyLabel;
    public MergeOrderDialogAdapter(Context context) {
        super(context);
    }
    public void hideNoDataLabel() {
        if (emptyLabel != null) {
            // The no-data text is set even while hiding, so the label already holds it whenever it
            // is shown.
            emptyLabel.setText(context.getString(R.string.merge_order_label_no_data));
            emptyLabel.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBindViewHolder(MergeOrderHolder holder, int position) {
        final Order order = mData.get(position);
        holder.bind(order, position);
    }

    @Override
    public MergeOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MergeOrderHolder(mInflater.inflate(R.layout.item_table_merge_order, parent, false));
    }

    public void setEmptyLabel(TextView emptyLabel) {
        this.emptyLabel = emptyLabel;
    }
    @Override
    public Filter getFilter() {
        // A fresh SearchFilter on each call reads originalList as it stands now; building it also
        // hides the empty label.
        return new SearchFilter(originalList);
    }
    public void showNoDataLabel() {
        if (emptyLabel != null) {
            emptyLabel.setText(context.getString(R.string.merge_order_label_no_data));
            emptyLabel.setVisibility(View.VISIBLE);
        }
    }

    public void setListOriginal(List<Order> originalList) {
        this.originalList = originalList;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }
    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public class MergeOrderHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameView;
        private ImageView checkView;
        private Order order;
        private TextView billCodeView;
        private TextView quantityView;

        public MergeOrderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.item_merge_order_txtName);
            billCodeView = (TextView) itemView.findViewById(R.id.item_table_txtBillCode);
            quantityView = (TextView) itemView.findViewById(R.id.item_table_txtQuantityCustomer);
            checkView = (ImageView) itemView.findViewById(R.id.item_merge_order_ivCheck);
        }

        public void bind(final Order order, final int position) {
            this.order = order;
            // The label joins the localized table prefix with the shown table name, but only when
            // the raw table name is non-empty; otherwise the recycled row's text is cleared.
            if (!TextUtils.isEmpty(order.getTableName())) {
                nameView.setText(String.format("%s %s", context.getString(R.string.common_label_table_prefix), this.order.getTableNameShowed()));
            } else {
                nameView.setText("");
            }
            if (this.order.getOrderNo() != null) {
                billCodeView.setText(String.format("%s%s", MISACommon.getEmptyString(), this.order.getOrderNo()));
            } else {
                billCodeView.setText("");
            }
            // Background resource 0 removes the check image, so a recycled row that showed a
            // selected order does not keep the mark.
            if (this.order.isIsSelected()) {
                checkView.setBackgroundResource(R.drawable.checkbox_selected);
            } else {
                checkView.setBackgroundResource(0);
            }
            quantityView.setText(String.format("%s", order.getNumberOfPeople()));
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        selectedPosition = position;
                        // The flag is flipped on the bound Order object itself, so every list
                        // holding that object sees the change; notifyItemChanged then rebinds just
                        // this row to redraw the check mark before the listener is told.
                        MergeOrderHolder.this.order.setIsSelected(!MergeOrderHolder.this.order.isIsSelected());
                        notifyItemChanged(position);
                        if (listener != null) {
                            listener.onClickItem(position);
                        }
                    } catch (Exception e) {
                        // Any exception from the toggle or the listener is logged and swallowed,
                        // so a tap never crashes the dialog.
                        MISACommon.logException(e);
                    }
                }
            });
        }
    }

    public class SearchFilter extends Filter {
        /**
         * Reused between passes: performFiltering clears it first, and publishResults copies from
         * it directly rather than from results.values.
         */
        private List<Order> filteredList;
        private List<Order> sourceList;

        public SearchFilter(List<Order> listOriginal) {
            this.sourceList = listOriginal;
            this.filteredList = new ArrayList();
            hideNoDataLabel();
        }


        /**
         * Android's Filter runs this off the UI thread and then hands the result to publishResults
         * on the UI thread.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredList.clear();
            final FilterResults results = new FilterResults();
            // An empty constraint keeps every source order.
            if (constraint.length() == 0) {
                filteredList.addAll(sourceList);
            } else {
                // The pattern is lowercased with the default locale, trimmed and passed through
                // removeAccents; for example "  T1 " becomes "t1" before removeAccents.
                String filterPattern = MISACommon.removeAccents(constraint.toString().toLowerCase(Locale.getDefault()).trim());
                // Outside ORDER mode an order is kept when any one of table name, customer name,
                // customer phone or shown table name, normalized like the pattern, contains it;
                // null fields are skipped.
                for (Order order : sourceList) {
                    // In ORDER mode only the order number is checked, compared as stored without
                    // the lowercasing applied to the pattern; null orders and null numbers are
                    // skipped.
                    if (searchType == SearchType.ORDER) {
                        if ((order !=null && order.getOrderNo() != null) && order.getOrderNo().contains(filterPattern)) {
                            filteredList.add(order);
                        }
                    } else if ((order.getTableName() != null && MISACommon.removeAccents(order.getTableName().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                            (order.getCustomerName() != null && MISACommon.removeAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                            (order.getCustomerTel() != null && MISACommon.removeAccents(order.getCustomerTel().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                            (order.getTableNameShowed() != null && MISACommon.removeAccents(order.getTableNameShowed().toLowerCase(Locale.getDefault())).contains(filterPattern))) {
                            filteredList.add(order);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The adapter's own data list is emptied and refilled in place, then every row is
            // redrawn.
            getData().clear();
            getData().addAll(filteredList);
            notifyDataSetChanged();

            // No matches shows the empty label; any match hides it again.
            if(filteredList.size() == 0) {
                showNoDataLabel();
            } else{
                hideNoDataLabel();
            }
        }

    }
}
