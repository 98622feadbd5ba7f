/*
 * Shows orders as rows for choosing the one to merge with; each row holds a table name, an order
 * number, a guest count and a check mark. Selection lives in each Order's isIsSelected flag. The
 * filter adds the same objects from the full list to the shown rows, so selection survives
 * filtering. setListOriginal supplies the full list, and getFilter builds a filter over it that
 * refills getData() with matches on table and customer fields, or on order number for
 * SearchType.ORDER. A row tap clears the previous selection, toggles the tapped order and reports
 * the tapped position to the listener.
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

/**
 * Adapter dành cho hiển thị View gộp bàn -> Chọn bàn để gộp
 */

@SuppressLint({"SetTextI18n"})

public class MergeOrderAdapter extends AbstractListAdapter<Order, MergeOrderAdapter.MergeOrderViewHolder> {
    private int selectedPosition = 1;
    private OnClickItemListener clickListener;
    // Chooses the match rule in performFiltering; the default is table and customer search.
    private SearchType searchType = SearchType.TABLE;
    private TextView emptyView; // Empty view
    // The full, unfiltered list; the selected order is looked for here, not among the shown rows.
    private List<Order> orders = new ArrayList<>();

    public MergeOrderAdapter(Context context) {
        super(context);
    }


    @Override
    public MergeOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MergeOrderViewHolder(mInflater.inflate(R.layout.item_table_merge_order, parent, false));
    }

    @Override
    public void onBindViewHolder(MergeOrderViewHolder holder, int position) {
        Order data = mData.get(position);
        holder.bind(data, position);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter, and building one also hides the empty view.
        return new MergeOrderFilter(orders);
    }

    /*
        Thiết lập empty view
     */
    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }


    /*
        Hủy empty view
     */
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setText(context.getString(R.string.merge_order_label_no_data));
            emptyView.setVisibility(View.GONE);
        }
    }

    /*
        Hiển thị empty view
     */
    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setText(context.getString(R.string.merge_order_label_no_data));
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    public void setListOriginal(List<Order> data) {
        this.orders = data;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.clickListener = listener;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }


    // Returns the index in orders, not in the shown rows, of the first selected order, or -1 when
    // none is selected. Taps keep at most one order selected as long as they start from at most
    // one.
    private int findSelectedPosition() {
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).isIsSelected()) {
                return i;
            }
        }
        return -1;
    }


    public class MergeOrderViewHolder extends RecyclerView.ViewHolder {
        private View rootView; // Root view của mỗi item
        private TextView nameText; // Tên bàn
        private ImageView checkImage; // Ảnh checkbox
        private TextView billCodeText; // Mã hóa đơn
        private TextView quantityText; // Số lượng khách
        private Order order;

        public MergeOrderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.item_merge_order_txtName);
            billCodeText = (TextView) itemView.findViewById(R.id.item_table_txtBillCode);
            quantityText = (TextView) itemView.findViewById(R.id.item_table_txtQuantityCustomer);
            checkImage = (ImageView) itemView.findViewById(R.id.item_merge_order_ivCheck);
        }

        public void bind(Order data, final int position) {
            this.order = data;
            if (!TextUtils.isEmpty(data.getTableNameShowed())) {
                // The check is on getTableNameShowed, the same value the text shows.
                nameText.setText(String.format("%s %s", context.getString(R.string.common_label_table_prefix),
                        order.getTableNameShowed()));
            } else {
                nameText.setText("");
            }
            if (order.getOrderNo() != null) {
                // getEmptyString is placed before the order number. A null number clears the field
                // instead of keeping the recycled row's text.
                billCodeText.setText(String.format("%s%s", MISACommon.getEmptyString(), order.getOrderNo()));
            } else {
                billCodeText.setText("");
            }
            if (order.isIsSelected()) {
                checkImage.setBackgroundResource(R.drawable.checkbox_selected);
            } else {
                // Resource 0 removes the check mark background left over from a recycled row.
                checkImage.setBackgroundResource(0);
            }
            quantityText.setText(String.format("%s", order.getNumberOfPeople()));
            // The click listener captures position at bind time; it is an index into the shown
            // rows.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int index = findSelectedPosition();
                        // Example: orders T1, T2, T3 with T1 selected, and the filter showing T2,
                        // T3. Tapping T3 at position 1 finds index 0 and deselects T1. It skips
                        // T1's row refresh because mData.indexOf returns -1, then selects T3,
                        // refreshes row 1 and reports 1. Tapping the order that is already
                        // selected skips this block and only toggles it off.
                        if ((index != -1) && (orders.get(index) != order)) {
                            // index comes from orders; the row to refresh is looked up among
                            // the shown rows.
                            Order selected = orders.get(index);
                            selected.setIsSelected(!selected.isIsSelected());
                            int shownIndex = mData.indexOf(selected);
                            if (shownIndex != -1) {
                                notifyItemChanged(shownIndex);
                            }
                        }
                        selectedPosition = position;
                        order.setIsSelected(!order.isIsSelected());
                        notifyItemChanged(position);
                        // The listener receives the position in the shown rows, not the index in
                        // orders.
                        if (clickListener != null) {
                            clickListener.onClickItem(position);
                        }
                    } catch (Exception ex) {
                        // Exceptions thrown while handling the tap are logged here instead of
                        // propagating.
                        MISACommon.logException(ex);
                    }
                }
            });
        }
    }

    public class MergeOrderFilter extends Filter {
        private List<Order> sourceOrders;
        private List<Order> filteredOrders;

        public MergeOrderFilter(List<Order> sourceOrders) {
            this.sourceOrders = sourceOrders;
            this.filteredOrders = new ArrayList<>();
            // Building the filter resets the empty view, so it stays hidden until a run finds no
            // matches.
            hideEmptyView();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredOrders.clear();
            final FilterResults results = new FilterResults();
            // Empty text restores every order from the full list.
            if (constraint.length() == 0) {
                filteredOrders.addAll(sourceOrders);
            } else {
                // The query is lowercased with the default locale, trimmed and passed through
                // removeAccents.
                final String filterPattern = MISACommon.removeAccents(constraint.toString().toLowerCase(Locale.getDefault()).trim());
                for (Order order : sourceOrders) {
                    // ORDER search checks the order number. Every other search type checks table
                    // name, customer name, phone and shown table name, and a hit on any one of
                    // them keeps the order.
                    if (searchType == SearchType.ORDER) {
                        // Null orders and null order numbers are skipped. The order number is
                        // compared as stored, without lowercasing or removeAccents.
                        if (order != null && order.getOrderNo() != null && order.getOrderNo().contains(filterPattern)) {
                            filteredOrders.add(order);
                        }
                    } else {
                        //Tìm kiếm theo tên bàn, tên khách hoặc số điện thoại
                        if ((order.getTableName() != null && MISACommon.removeAccents(order.getTableName().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                                (order.getCustomerName() != null && MISACommon.removeAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                                (order.getCustomerTel() != null && MISACommon.removeAccents(order.getCustomerTel().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                                (order.getTableNameShowed() != null && MISACommon.removeAccents(order.getTableNameShowed().toLowerCase(Locale.getDefault())).contains(filterPattern))) {
                            filteredOrders.add(order);
                        }
                    }
                }
            }
            results.values = filteredOrders;
            results.count = filteredOrders.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown rows with the matches and redraws. The empty view appears only
            // when nothing matched.
            getData().clear();
            getData().addAll(filteredOrders);
            notifyDataSetChanged();
            if (filteredOrders.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }
}
