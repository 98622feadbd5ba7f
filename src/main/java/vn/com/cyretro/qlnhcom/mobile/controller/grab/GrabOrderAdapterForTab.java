/*
 * Shows delivery-partner orders on the tablet and narrows them by a text search through Android's
 * Filter. getItemCount and onBindViewHolder both read through shown(), which returns the last
 * search result while a search is active and the full list otherwise. performFiltering runs on the
 * Filter's worker thread over a copy of the orders. publishResults then swaps the shown list on
 * the UI thread, redraws the whole list and reports a search that found nothing.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.JalbeVia;

/**
 * Tablet list of delivery-partner orders, confirmed or waiting for confirmation, filterable by
 * order number, customer name or phone. A tap on an order goes to IItemCallback.onClick; a search
 * that finds nothing calls onFilterNoData.
 */
public class GrabOrderAdapterForTab extends RecyclerView.Adapter<GrabOrderViewHolder> implements Filterable {

    public interface IItemCallback {
        void onClick(JalbeVia item);

        void onFilterNoData();
    }

    /**
     * The orders given by the caller (kept by reference) and the ones shown after a search.
     */
    private final List<JalbeVia> orders;
    private List<JalbeVia> filteredOrders;
    private final boolean isConfirmed;
    private final IItemCallback callback;
    /**
     * True while the last published search had a non-empty query; an empty query clears it, which
     * brings back the full list.
     */
    private boolean filtered;

    public GrabOrderAdapterForTab(List<JalbeVia> orders, boolean isConfirmed, IItemCallback callback) {
        // A null list becomes an empty one, so shown() and getItemCount never see null.
        this.orders = orders != null ? orders : new ArrayList<JalbeVia>();
        this.isConfirmed = isConfirmed;
        this.callback = callback;
    }

    private List<JalbeVia> shown() {
        // Falls back to the full list unless a search result has been published.
        return filtered && filteredOrders != null ? filteredOrders : orders;
    }

    @NonNull
    @Override
    public GrabOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GrabOrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grab_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GrabOrderViewHolder holder, int position) {
        final JalbeVia order = shown().get(position);
        holder.bind(order, isConfirmed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(order);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The loop runs over a copy rather than over the caller's list itself.
                List<JalbeVia> source = new ArrayList<>(orders);
                if (constraint == null || constraint.length() == 0) {
                    // A null value means no filter, so publishResults clears filtered and shows
                    // every order; count is the full size, so an empty query calls onFilterNoData
                    // only when there are no orders at all.
                    results.values = null;
                    results.count = source.size();
                    return results;
                }
                // The query is lower-cased and passed through removeAccents, and contains treats
                // each field the same way; for example, the query "AB" matches the customer name
                // "xab".
                String query = MISACommon.removeAccents(constraint.toString().toLowerCase(Locale.getDefault()));
                List<JalbeVia> found = new ArrayList<>();
                for (JalbeVia order : source) {
                    // An order matches when any one of short order number, bill number, customer
                    // name or phone contains the query; it is added once even if several fields
                    // match.
                    if (contains(order.getShortOrderNumber(), query) || contains(order.getBillNo(), query)
                            || contains(order.getCustomerName(), query) || contains(order.getCustomerTel(), query)) {
                        found.add(order);
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            private boolean contains(String value, String query) {
                // A null or empty field never matches.
                return !TextUtils.isEmpty(value) && MISACommon.removeAccents(value).toLowerCase(Locale.getDefault()).contains(query);
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A non-null value marks a real search result, even an empty one, so "no match"
                // shows an empty list rather than all orders.
                filtered = results.values != null;
                filteredOrders = filtered ? (List<JalbeVia>) results.values : null;
                notifyDataSetChanged();
                // The list is already redrawn, empty, before onFilterNoData runs, so the callback
                // can show its own message over it.
                if (results.count == 0 && callback != null) {
                    callback.onFilterNoData();
                }
            }
        };
    }
}
