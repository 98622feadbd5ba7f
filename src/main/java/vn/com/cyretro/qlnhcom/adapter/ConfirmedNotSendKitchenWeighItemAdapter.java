/*
 * Lists weighed items that are confirmed but not yet sent to the kitchen, with search and a
 * send-to-kitchen action on each row. getFilter builds one filter whose results replace
 * filteredItems on the main thread, redraw all rows and report the match count. setData replaces
 * both the source and the shown list. Each bind decides from the static
 * AppController.isOptionEnabledB whether the send button appears, and a tap on it hands that row's
 * item to the listener.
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
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.listener.IOnSearchResult;
import vn.com.cyretro.qlnhcom.object.WeighItem;

public class ConfirmedNotSendKitchenWeighItemAdapter extends RecyclerView.Adapter<ConfirmedNotSendKitchenWeighItemAdapter.ConfirmedNotSendKitchenViewHolder> implements Filterable {
    /**
     * items holds the full source and filteredItems the rows shown. Both refer to the same list
     * after construction or setData, until a filter result replaces filteredItems.
     */
    private List<WeighItem> items, filteredItems;
    private Context context;
    private ConfirmedNotSendKitchenActionListener listener;
    private IOnSearchResult searchResultListener;
    private ConfirmedNotSendKitchenFilter filter;

    public ConfirmedNotSendKitchenWeighItemAdapter(List<WeighItem> items, Context context,
                                                   ConfirmedNotSendKitchenActionListener listener, IOnSearchResult searchResultListener) {
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        this.listener = listener;
        this.searchResultListener = searchResultListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmedNotSendKitchenViewHolder holder, int position) {
        holder.bind(filteredItems.get(position), position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ConfirmedNotSendKitchenFilter();
        }
        return filter;
    }

    private class ConfirmedNotSendKitchenFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence s) {
            FilterResults results = new FilterResults();
            // A null source is replaced by an empty list that is also stored back into items, so
            // both branches below always work on a list.
            List<WeighItem> source = items;
            if (source == null)
                items = source = new ArrayList<>();
            if (s != null && s.length() != 0) {
                // The query is lowercased and then accent-stripped, while each field is
                // accent-stripped and then lowercased, so matching ignores case and accents.
                String filter = MISACommon.removeAccents(s.toString().toLowerCase(Locale.getDefault()));
                int count = source.size();
                List<WeighItem> nlist = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    WeighItem item = source.get(i);
                    String orderNo = item.getOrderNo();
                    String tableName = item.getTableName();
                    String itemName = item.getInventoryItemName();
                    // The order number, table name and item name are tried in turn, and the first
                    // substring hit adds the item, so no item is added twice. Example: query "t1"
                    // keeps an item whose table is "T1" even when its order number does not match.
                    if (!TextUtils.isEmpty(orderNo) && MISACommon.removeAccents(orderNo).toLowerCase(Locale.getDefault()).contains(filter)) {
                        nlist.add(item);
                    } else if (!TextUtils.isEmpty(tableName) && MISACommon.removeAccents(tableName).toLowerCase(Locale.getDefault()).contains(filter)) {
                        nlist.add(item);
                    } else if (!TextUtils.isEmpty(itemName) && MISACommon.removeAccents(itemName).toLowerCase(Locale.getDefault()).contains(filter)) {
                        nlist.add(item);
                    }
                }
                results.values = nlist;
                results.count = nlist.size();
            } else {
                // An empty or null query shows a copy of every source item, which also keeps the
                // ArrayList cast in publishResults valid.
                List<WeighItem> nlist = new ArrayList<>(source);
                results.values = nlist;
                results.count = nlist.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence s, FilterResults filterResults) {
            if (filterResults.values != null) {
                // Runs on the main thread after filtering; a null result becomes an empty list.
                filteredItems = (ArrayList<WeighItem>) filterResults.values;
            } else {
                filteredItems = new ArrayList<WeighItem>();
            }
            notifyDataSetChanged();
            if (searchResultListener != null) {
                searchResultListener.onFinish(filterResults.count);
            }
        }
    }

    @Override
    public int getItemCount() {
        return filteredItems != null ? filteredItems.size() : 0;
    }

    @NonNull
    @Override
    public ConfirmedNotSendKitchenViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_confirmed_not_send_kitchen_weight_item, viewGroup, false);
        return new ConfirmedNotSendKitchenViewHolder(view);
    }

    public void setData(List<WeighItem> data) {
        this.items = data;
        // Both fields share the caller's list, so any earlier search is dropped until the filter
        // runs again.
        this.filteredItems = data;
        notifyDataSetChanged();
    }

    class ConfirmedNotSendKitchenViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView tableOrderNameView, itemNameNoteView, weightQuantityView;
        LinearLayout printLayout;

        ConfirmedNotSendKitchenViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.layoutRoot);
            tableOrderNameView = itemView.findViewById(R.id.tvTableOrderName);
            itemNameNoteView = itemView.findViewById(R.id.tvItemNameAndNote);
            weightQuantityView = itemView.findViewById(R.id.tvWeightQuantity);
            printLayout = itemView.findViewById(R.id.layoutPrint);
        }

        void bind(WeighItem weighItem, int position) {
            try {
                // The flag is read on each bind, so a change to it shows up on rows as they are
                // rebound.
                if (AppController.isOptionEnabledB) {
                    printLayout.setVisibility(View.VISIBLE);
                } else {
                    printLayout.setVisibility(View.GONE);
                }
                // Even shown positions get the _0 background and odd ones the _1 background; after
                // filtering, the stripes follow the filtered order.
                if (position % 2 == 0) {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                //Ban - Ma don hang
                if (!MISACommon.isNullOrEmpty(weighItem.getTableName())) {
                    // The title falls back from table name with order number, to order number with
                    // order type name, to the order number alone.
                    tableOrderNameView.setText(String.format(context.getString(R.string.table_order_name),
                            weighItem.getTableName(), weighItem.getOrderNo()));
                } else {
                    String orderTypeName = MISACommon.getOrderTypeName(weighItem.getOrderType());
                    if (!MISACommon.isNullOrEmpty(orderTypeName)) {
                        tableOrderNameView.setText(String.format(context.getString(R.string.split_order_title_order_with_order_type),
                                weighItem.getOrderNo(), orderTypeName));
                    } else {
                        tableOrderNameView.setText(String.format(context.getString(R.string.split_order_title_order),
                                weighItem.getOrderNo()));
                    }
                }
                //Ten mon an (ghi chu)
                if (!MISACommon.isNullOrEmpty(weighItem.getNote())) {
                    // The name and note are HTML-escaped before they are placed in the HTML format
                    // string, so < or & show literally. A null value appears as the text "null".
                    itemNameNoteView.setText(Html.fromHtml(String.format(context.getString(R.string.item_name_and_note),
                            TextUtils.htmlEncode(String.valueOf(weighItem.getInventoryItemName())), TextUtils.htmlEncode(String.valueOf(weighItem.getNote())))));
                } else {
                    itemNameNoteView.setText(Html.fromHtml(String.format(context.getString(R.string.item_name),
                            TextUtils.htmlEncode(String.valueOf(weighItem.getInventoryItemName())))));
                }
                //So luong
                weightQuantityView.setText(MISACommon.formatQuantity(weighItem.getQuantity()));
                //Gui bep
                printLayout.setOnClickListener(new View.OnClickListener() {
                    // Set again on each bind so the tap sends the item now in this row, not one
                    // bound before the view was recycled.
                    @Override
                    public void onClick(View view) {
                        try {
                            // The tapped view is passed to disableViewTemporarily before the
                            // listener is called. The whole click is wrapped, so a failure in
                            // either step is only logged.
                            MISACommon.disableViewTemporarily(view);
                            if (listener != null) {
                                listener.sendKitchen(weighItem);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while binding is logged and swallowed, leaving the row's remaining
                // views as they were.
                MISACommon.logException(e);
            }
        }
    }

    public interface ConfirmedNotSendKitchenActionListener {
        void sendKitchen(WeighItem weighItem);
    }
}
