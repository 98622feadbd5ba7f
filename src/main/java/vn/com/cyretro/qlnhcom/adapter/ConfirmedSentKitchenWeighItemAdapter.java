/*
 * Shows weigh items that were confirmed and sent to the kitchen as striped rows in a RecyclerView,
 * each with a heading built from the table or order type, the item name with its note, a quantity,
 * and a reprint control. The adapter keeps two lists: originalItems holds the full data and
 * displayedItems holds what the rows show. The filter searches order number, table name and item
 * name, then swaps displayedItems and reports the match count to IOnSearchResult. A reprint click
 * hands the row's WeighItem to ConfirmedSentKitchenWeighItemListener.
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

public class ConfirmedSentKitchenWeighItemAdapter extends RecyclerView.Adapter<ConfirmedSentKitchenWeighItemAdapter
        .WeighItemViewHolder> implements Filterable {

    /**
     * Full data set that every search runs against; it is only replaced by the constructor, by
     * setData, or by an empty list when a search finds it null.
     */
    private List<WeighItem> originalItems;
    /**
     * Rows actually bound; it starts as the same list object as originalItems and becomes a new
     * list after each search.
     */
    private List<WeighItem> displayedItems;
    private Context context;
    private ConfirmedSentKitchenWeighItemListener listener;
    private IOnSearchResult searchResultListener;
    /**
     * Built on the first getFilter call and reused afterwards.
     */
    private WeighItemFilter filter;


    /**
     * Both lists refer to the passed list object itself, so displayedItems and originalItems start
     * identical and no search is applied.
     */
    public ConfirmedSentKitchenWeighItemAdapter(List<WeighItem> weighItems, Context context,
                                                ConfirmedSentKitchenWeighItemListener listener,
                                                IOnSearchResult searchResultListener) {
        this.originalItems = weighItems;
        this.displayedItems = weighItems;
        this.context = context;
        this.listener = listener;
        this.searchResultListener = searchResultListener;
    }

    @Override
    public void onBindViewHolder(@NonNull WeighItemViewHolder holder, int position) {
        WeighItem item = displayedItems.get(position);
        holder.bind(item, position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new WeighItemFilter();
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return displayedItems != null ? displayedItems.size() : 0;
    }


    @NonNull
    @Override
    public WeighItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout
                        .layout_confirmed_sent_kitchen_weight_item,
                parent, false);
        return new WeighItemViewHolder(view);
    }

    /**
     * Pointing both lists at the new data drops any active search result, so the rows show
     * everything until the filter runs again.
     */
    public void setData(List<WeighItem> weighItems) {
        this.originalItems = weighItems;
        this.displayedItems = weighItems;
        notifyDataSetChanged();
    }


    class WeighItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutRoot;
        TextView tableOrderName;
        TextView itemNameAndNote;
        TextView weightQuantity;
        LinearLayout rePrintLayout;


        WeighItemViewHolder(View view) {
            super(view);
            layoutRoot = (LinearLayout) view.findViewById(R.id.layoutRoot);
            tableOrderName = (TextView) view.findViewById(R.id.tvTableOrderName);
            itemNameAndNote = (TextView) view.findViewById(R.id.tvItemNameAndNote);
            weightQuantity = (TextView) view.findViewById(R.id.tvWeightQuantity);
            rePrintLayout = (LinearLayout) view.findViewById(R.id.layoutRePrint);


        }

        /**
         * Views are recycled, so every visual state (visibility, enabled, alpha, background,
         * texts, click listener) is set on each call to clear what the previous item left. Any
         * exception is logged and the row keeps whatever was set before it.
         */
        void bind(final WeighItem weighItem, int position) {
            try {

                // The reprint control appears only when both option flags are true; otherwise it
                // is removed from the layout with GONE.
                if (MISACommon.dbOptionValues.isHasOrderHistoryStorage() &&
                        AppController.isOptionEnabledB) {
                    rePrintLayout.setVisibility(View.VISIBLE);
                    // Without a stored reprint ID the control stays visible but is disabled at
                    // half opacity. A disabled view ignores clicks, so rePrint is not called for
                    // such rows.
                    if (!MISACommon.isNullOrEmpty(weighItem.getReprintIDInDB())) {
                        rePrintLayout.setEnabled(true);
                        rePrintLayout.setAlpha(1.0f);
                    } else {
                        rePrintLayout.setEnabled(false);
                        rePrintLayout.setAlpha(0.5f);
                    }

                } else {
                    rePrintLayout.setVisibility(View.GONE);
                }
                // Alternates backgrounds by adapter position: rows 0, 2, 4 use
                // bg_item_check_product_0 and rows 1, 3, 5 use bg_item_check_product_1.
                if (position % 2 == 0) {
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }

                // Heading priority: table name with order number; else order number with the order
                // type name; else order number alone.
                if (!MISACommon.isNullOrEmpty(weighItem.getTableName())) {
                    tableOrderName.setText(String.format(context.getString(R.string.table_order_name),
                            weighItem.getTableName(), weighItem.getOrderNo()));
                } else {
                    String orderTypeName = MISACommon.getOrderTypeName(weighItem.getOrderType());
                    if (!MISACommon.isNullOrEmpty(orderTypeName)) {
                        tableOrderName.setText(String.format(context.getString(R.string.split_order_title_order_with_order_type),
                                weighItem.getOrderNo(), orderTypeName));
                    } else {
                        tableOrderName.setText(String.format(context.getString(R.string.split_order_title_order),
                                weighItem.getOrderNo()));

                    }
                }


                if (!MISACommon.isNullOrEmpty(weighItem.getNote())) {
                    // The formatted text is parsed as HTML; the item name and note are escaped, so
                    // markup in them is shown literally.
                    itemNameAndNote.setText(Html.fromHtml(String.format(context.getString(R.string
                            .item_name_and_note), TextUtils.htmlEncode(String.valueOf(weighItem.getInventoryItemName())), TextUtils.htmlEncode(String.valueOf(weighItem.getNote())))));
                } else {
                    // Same escaping as above, with only the item name. String.valueOf turns a null
                    // name into the text "null" rather than failing.
                    itemNameAndNote.setText(Html.fromHtml(String.format(context.getString(R.string
                            .item_name), TextUtils.htmlEncode(String.valueOf(weighItem.getInventoryItemName())))));
                }

                // The quantity goes through Double.valueOf before MISACommon.formatQuantity
                // formats it for display.
                weightQuantity.setText(MISACommon.formatQuantity(Double.valueOf(weighItem.getQuantity())));

                // A new listener is attached on each bind so the click refers to the item this
                // recycled view currently shows.
                rePrintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (listener != null) {
                                listener.rePrint(weighItem);
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });

            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, so
     * displayedItems is only swapped on the main thread.
     */
    private class WeighItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // Replacing a null source with an empty list lets both branches below run without null
            // checks and yields zero results.
            if (originalItems == null) {
                originalItems = new ArrayList<>();
            }
            // An empty or null query returns a copy of the full list, so later changes to
            // displayedItems do not touch originalItems.
            if (charSequence == null || charSequence.length() == 0) {
                ArrayList<WeighItem> filterList = new ArrayList<>(originalItems);
                filterResults.values = filterList;
                filterResults.count = filterList.size();
            } else {
                // The query is lowercased with the default locale and passed through
                // MISACommon.removeAccents; each field below gets the same treatment, so
                // comparison is case-insensitive.
                String filterPattern = charSequence.toString().toLowerCase(Locale.getDefault());
                filterPattern = MISACommon.removeAccents(filterPattern);
                List<WeighItem> list = originalItems;
                final int count = list.size();
                final ArrayList<WeighItem> filteredList = new ArrayList<>(count);
                WeighItem filterableString;
                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i);

                    // The else-if chain adds an item at most once even when several fields contain
                    // the query. Order number is tested first, then table, then item name. Empty
                    // fields are skipped.
                    String orderNo = filterableString.getOrderNo();
                    String table = filterableString.getTableName();
                    String menuName = filterableString.getInventoryItemName();
                    //Tìm theo số chứng từ
                    if (!TextUtils.isEmpty(orderNo)
                            && MISACommon.removeAccents(orderNo).toLowerCase(Locale.getDefault()).contains(filterPattern)) {
                        filteredList.add(filterableString);
                    }
                    //Tìm theo tên bàn
                    else if (!TextUtils.isEmpty(table)
                            && MISACommon.removeAccents(table).toLowerCase(Locale.getDefault()).contains(filterPattern)) {
                        filteredList.add(filterableString);
                    }
                    //Tìm theo tên món
                    else if (!TextUtils.isEmpty(menuName)
                            && MISACommon.removeAccents(menuName).toLowerCase(Locale.getDefault()).contains(filterPattern)) {
                        filteredList.add(filterableString);
                    }


                }
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            }

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // A null result becomes an empty list so getItemCount and binding never see null.
            if (filterResults.values != null) {
                displayedItems = (ArrayList<WeighItem>) filterResults.values;
            } else {
                displayedItems = new ArrayList<>();
            }

            // The refresh runs whether or not something matched, so zero results clear the old
            // rows.
            notifyDataSetChanged();
            // Reports filterResults.count, which matches the size of the list just published.
            if (searchResultListener != null) {
                searchResultListener.onFinish(filterResults.count);
            }
        }
    }

    /**
     * Implemented by the host screen to reprint a row; it receives the item bound to the clicked
     * row.
     */
    public interface ConfirmedSentKitchenWeighItemListener {
        void rePrint(WeighItem weighItem);
    }


}
