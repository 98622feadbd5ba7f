/*
 * Shows the weigh items still waiting to be weighed and lets the buttons on each row hand that
 * item to the action listener. items is the search source and filteredItems holds the rows that
 * are bound. The constructor and setData point both fields at the caller's list itself, with no
 * copy. NotWeighItemFilter scans a copy of items on a worker thread, and its publishResults
 * replaces filteredItems, refreshes the rows and reports the match count to IOnSearchResult. Each
 * row shows a heading built from the table or the order type, the item name with its note, and the
 * quantity with its unit.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IOnSearchResult;
import vn.com.cyretro.qlnhcom.object.WeighItem;

/**
 * Lists the weigh items still waiting to be weighed, filterable by search text (order number,
 * table or item name). Each row offers entering the weighed quantity and reporting the item out
 * of stock, both passed to the ActionNotWeighItemListener.
 */
public class NotYetWeighItemAdapter extends RecyclerView.Adapter<NotYetWeighItemAdapter.NotWeighItemViewHolder> implements Filterable {
    /**
     * items is the source list and filteredItems is what the rows show.
     */
    private List<WeighItem> items, filteredItems;
    private Context context;
    private ActionNotWeighItemListener listener;
    /**
     * Receives the match count after each filter run; it may be null, in which case the count is
     * not reported.
     */
    private IOnSearchResult searchResultListener;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private NotWeighItemFilter filter;

    public NotYetWeighItemAdapter(List<WeighItem> items, Context context, ActionNotWeighItemListener listener,
                                  IOnSearchResult searchResultListener) {
        // Both fields share the caller's list, so the caller's own edits show in the rows and in
        // later searches until a filter result replaces filteredItems.
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        this.listener = listener;
        this.searchResultListener = searchResultListener;
    }

    @NonNull
    @Override
    public NotWeighItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_not_yet_weigh_item, viewGroup, false);
        return new NotWeighItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotWeighItemViewHolder holder, int position) {
        holder.bind(filteredItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        // filteredItems is null when a null list was given to the constructor or setData, so the
        // count falls back to zero.
        return filteredItems != null ? filteredItems.size() : 0;
    }

    /**
     * Replaces both the source and the shown rows with the same list, dropping any filter result.
     */
    public void setData(List<WeighItem> data) {
        try {
            this.items = data;
            // Pointing both fields at one list drops any search result until the filter runs
            // again.
            this.filteredItems = data;
            notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new NotWeighItemFilter();
        }
        return filter;
    }

    private class NotWeighItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence s) {
            FilterResults results = new FilterResults();
            // A null source searches an empty list; the scan works on a snapshot, so a setData
            // during filtering does not change what is scanned.
            List<WeighItem> source = items != null ? new ArrayList<>(items) : new ArrayList<WeighItem>();
            // A null or empty query returns every item as a copy, so after it filteredItems is no
            // longer the same object as items.
            if (s != null && s.length() != 0) {
                // The query is not trimmed, so "5 " matches only where a space follows the 5.
                String query = MISACommon.removeAccents(s.toString().toLowerCase(Locale.getDefault()));
                List<WeighItem> nlist = new ArrayList<>(source.size());
                for (WeighItem item : source) {
                    // An item is kept when any one of the three fields contains the query.
                    // Example: query "ban" keeps an item whose table is "Bàn 3", even if its order
                    // number and item name do not match.
                    if (contains(item.getOrderNo(), query) || contains(item.getTableName(), query)
                            || contains(item.getInventoryItemName(), query)) {
                        nlist.add(item);
                    }
                }
                results.values = nlist;
                results.count = nlist.size();
            } else {
                results.values = source;
                results.count = source.size();
            }
            return results;
        }

        /**
         * Null or empty values never match; the value is stripped of accents and then lowercased,
         * the reverse of the order used for the query.
         */
        private boolean contains(String value, String query) {
            return !TextUtils.isEmpty(value) && MISACommon.removeAccents(value).toLowerCase(Locale.getDefault()).contains(query);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence s, FilterResults filterResults) {
            // Null values leave an empty list rather than a null one.
            if (filterResults.values != null) {
                filteredItems = (List<WeighItem>) filterResults.values;
            } else {
                filteredItems = new ArrayList<>();
            }
            notifyDataSetChanged();
            // The count is reported after the refresh, zero included.
            if (searchResultListener != null) {
                searchResultListener.onFinish(filterResults.count);
            }
        }
    }

    class NotWeighItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView tableOrderNameView, itemNameNoteView, weightQuantityView, inputQuantityButton, outOfStockButton;

        NotWeighItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.layoutRoot);
            tableOrderNameView = itemView.findViewById(R.id.tvTableOrderName);
            itemNameNoteView = itemView.findViewById(R.id.tvItemNameAndNote);
            weightQuantityView = itemView.findViewById(R.id.tvWeightQuantity);
            inputQuantityButton = itemView.findViewById(R.id.btnInputQuantity);
            outOfStockButton = itemView.findViewById(R.id.btnOutOfStock);
        }

        void bind(final WeighItem weighItem, int position) {
            try {
                // Stripes follow the position in the filtered list.
                if (position % 2 == 0) {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                // Ban - Ma don hang
                if (!MISACommon.isNullOrEmpty(weighItem.getTableName())) {
                    tableOrderNameView.setText(String.format(context.getString(R.string.table_order_name),
                            weighItem.getTableName(), weighItem.getOrderNo()));
                } else {
                    // Without a table name, the heading adds the order type when getOrderTypeName
                    // gives a non-empty name, and otherwise shows only the order number.
                    String orderTypeName = MISACommon.getOrderTypeName(weighItem.getOrderType());
                    if (!MISACommon.isNullOrEmpty(orderTypeName)) {
                        tableOrderNameView.setText(String.format(context.getString(R.string.split_order_title_order_with_order_type),
                                weighItem.getOrderNo(), orderTypeName));
                    } else {
                        tableOrderNameView.setText(String.format(context.getString(R.string.split_order_title_order),
                                weighItem.getOrderNo()));
                    }
                }
                // Ten mon an (ghi chu)
                if (!MISACommon.isNullOrEmpty(weighItem.getNote())) {
                    // The name and note are HTML-escaped before they go into the resource string,
                    // which Html.fromHtml then parses. Markup in the resource is rendered, while
                    // characters such as < in the item text show as typed. String.valueOf turns a
                    // null name or note into "null".
                    itemNameNoteView.setText(Html.fromHtml(String.format(context.getString(R.string.item_name_and_note),
                            TextUtils.htmlEncode(String.valueOf(weighItem.getInventoryItemName())), TextUtils.htmlEncode(String.valueOf(weighItem.getNote())))));
                } else {
                    itemNameNoteView.setText(Html.fromHtml(String.format(context.getString(R.string.item_name),
                            TextUtils.htmlEncode(String.valueOf(weighItem.getInventoryItemName())))));
                }
                // So luong + DVT
                weightQuantityView.setText(String.format("%s %s", MISACommon.formatQuantity(weighItem.getQuantity()),
                        weighItem.getUnitName()));

                // Both buttons hide the soft keyboard first, then call the listener only if one
                // was given.
                inputQuantityButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MISACommon.hideKeyboardFromViewAndContext(view, context);
                        if (listener != null) {
                            listener.actionInputQuantity(weighItem);
                        }
                    }
                });
                outOfStockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MISACommon.hideKeyboardFromViewAndContext(view, context);
                        if (listener != null) {
                            listener.actionNoticeOutOfStock(weighItem);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure while binding is logged, which can leave the row partly bound with
                // old text or old click handlers.
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Callbacks for the two row buttons; each receives the WeighItem bound to the row when it was
     * clicked.
     */
    public interface ActionNotWeighItemListener {
        // Nhap so luong can
        void actionInputQuantity(WeighItem weighItem);

        // Bao het hang
        void actionNoticeOutOfStock(WeighItem weighItem);
    }
}
