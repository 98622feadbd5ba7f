/*
 * Lists weighed items awaiting confirmation and lets the user search them, confirm the weighing or
 * ask to weigh again. The constructor's fullLayout flag picks one of two row layouts for the
 * adapter's whole life. The holder looks up only that layout's views, and bind routes to the
 * matching bind method. getFilter builds one filter whose results replace filteredItems on the
 * main thread, redraw every row and report the match count. setData replaces both the source and
 * the shown list, dropping any filtered view.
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
import android.widget.ImageView;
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

public class ConfirmWeighItemAdapter extends RecyclerView.Adapter<ConfirmWeighItemAdapter.ConfirmWeighItemViewHolder> implements Filterable {
    /**
     * items is the full source list and filteredItems the list actually shown. After construction
     * or setData both refer to the same list object, until a filter result replaces filteredItems.
     */
    private List<WeighItem> items, filteredItems;
    private Context context;
    private ActionConfirmWeighItemListener listener;
    private IOnSearchResult searchResultListener;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private ConfirmWeighItemFilter filter;
    /**
     * Fixed at construction: true uses layout_confirm_weight_item, and false uses the phone layout
     * with icon buttons and a separate note line.
     */
    private boolean fullLayout;

    public ConfirmWeighItemAdapter(List<WeighItem> items, Context context, ActionConfirmWeighItemListener listener,
                                   IOnSearchResult searchResultListener, boolean fullLayout) {
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        this.listener = listener;
        this.searchResultListener = searchResultListener;
        this.fullLayout = fullLayout;
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmWeighItemViewHolder holder, int position) {
        holder.bind(filteredItems.get(position), position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ConfirmWeighItemFilter();
        }
        return filter;
    }

    private class ConfirmWeighItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence s) {
            FilterResults results = new FilterResults();
            List<WeighItem> source = items;
            // A null source is replaced by an empty list that is also stored back into items, so
            // both branches below always work on a list.
            if (source == null)
                items = source = new ArrayList<>();
            if (s != null && s.length() != 0) {
                // The query is lowercased and then passed through removeAccents. Each field below
                // is passed through removeAccents and then lowercased, so matching ignores case
                // and accents.
                String filter = MISACommon.removeAccents(s.toString().toLowerCase(Locale.getDefault()));
                int count = source.size();
                List<WeighItem> nlist = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    WeighItem item = source.get(i);
                    String orderNo = item.getOrderNo();
                    String tableName = item.getTableName();
                    String itemName = item.getInventoryItemName();
                    // Checks the order number, then the table name, then the item name, and stops
                    // at the first substring hit, so an item is added at most once. Empty or null
                    // fields are skipped. Example: query "12" keeps an item with order number "A5"
                    // and table "T12" through the second check, while an item with no "12" in any
                    // of the three fields is left out.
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
                // An empty or null query yields a copy of the whole source, which keeps the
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
                // Runs on the main thread; a null result shows an empty list.
                filteredItems = (ArrayList<WeighItem>) filterResults.values;
            } else {
                filteredItems = new ArrayList<WeighItem>();
            }
            notifyDataSetChanged();
            if (searchResultListener != null) {
                // Reports how many items matched, for example 0 when nothing fits, so the caller
                // can react to an empty search.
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
    public ConfirmWeighItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // This choice must agree with the branch in the holder's constructor, which finds views
        // only by the IDs of the chosen layout.
        View view = fullLayout ? LayoutInflater.from(context).inflate(R.layout.layout_confirm_weight_item,
                viewGroup, false) : LayoutInflater.from(context).inflate(R.layout.layout_confirm_weight_item_phone,
                viewGroup, false);
        return new ConfirmWeighItemViewHolder(view);
    }

    public void setData(List<WeighItem> data) {
        try {
            // Both fields point at the caller's list, so an earlier search is dropped until the
            // filter runs again.
            this.items = data;
            this.filteredItems = data;
            notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    class ConfirmWeighItemViewHolder extends RecyclerView.ViewHolder {
        //full layout
        LinearLayout rootLayout;
        TextView tableOrderNameView, itemNameNoteView, weightQuantityView, confirmButton, reWeightButton;

        //layout phone
        LinearLayout rootLayoutPhone;
        TextView tableOrderNamePhoneView, itemNamePhoneView, itemNotePhoneView, weightQuantityPhoneView;
        ImageView confirmPhoneButton, reWeighPhoneButton;

        /**
         * Only the views of the layout chosen by fullLayout are looked up and the other set stays
         * null, so bind must branch on the same flag.
         */
        ConfirmWeighItemViewHolder(View itemView) {
            super(itemView);
            if (fullLayout) {
                rootLayout = itemView.findViewById(R.id.layoutRoot);
                tableOrderNameView = itemView.findViewById(R.id.tvTableOrderName);
                itemNameNoteView = itemView.findViewById(R.id.tvItemNameAndNote);
                weightQuantityView = itemView.findViewById(R.id.tvWeightQuantity);
                confirmButton = itemView.findViewById(R.id.btnConfirm);
                reWeightButton = itemView.findViewById(R.id.btnReWeighting);
            } else {
                rootLayoutPhone = itemView.findViewById(R.id.layoutRootPhone);
                tableOrderNamePhoneView = itemView.findViewById(R.id.tvTableOrderNamePhone);
                itemNamePhoneView = itemView.findViewById(R.id.tvItemNamePhone);
                itemNotePhoneView = itemView.findViewById(R.id.tvItemNotePhone);
                weightQuantityPhoneView = itemView.findViewById(R.id.tvWeightQuantityPhone);
                confirmPhoneButton = itemView.findViewById(R.id.ivConfirmPhone);
                reWeighPhoneButton = itemView.findViewById(R.id.ivReWeighPhone);
            }
        }

        void bind(WeighItem weighItem, int position) {
            if (fullLayout) {
                bindFullItem(weighItem, position);
            } else {
                bindPhoneItem(weighItem, position);
            }
        }

        private void bindPhoneItem(WeighItem weighItem, int position) {
            try {
                // Rows alternate backgrounds by shown position: even positions use the _0 drawable
                // and odd ones _1. After filtering, the stripes follow the filtered order.
                if (position % 2 == 0) {
                    rootLayoutPhone.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    rootLayoutPhone.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                //Ban - Ma don hang
                if (!MISACommon.isNullOrEmpty(weighItem.getTableName())) {
                    // With a table, the title combines the table name and order number. Without
                    // one, it uses the order number with the order type name when the helper
                    // returns one, and otherwise the order number alone.
                    tableOrderNamePhoneView.setText(String.format(context.getString(R.string.table_order_name),
                            weighItem.getTableName(), weighItem.getOrderNo()));
                } else {
                    String orderTypeName = MISACommon.getOrderTypeName(weighItem.getOrderType());
                    if (!MISACommon.isNullOrEmpty(orderTypeName)) {
                        tableOrderNamePhoneView.setText(String.format(context.getString(R.string.split_order_title_order_with_order_type),
                                weighItem.getOrderNo(), orderTypeName));
                    } else {
                        tableOrderNamePhoneView.setText(String.format(context.getString(R.string.split_order_title_order),
                                weighItem.getOrderNo()));
                    }
                }
                //Ten mon an
                itemNamePhoneView.setText(weighItem.getInventoryItemName());
                //Ghi chu
                if (!MISACommon.isNullOrEmpty(weighItem.getNote())) {
                    itemNotePhoneView.setText(weighItem.getNote());
                    itemNotePhoneView.setVisibility(View.VISIBLE);
                } else {
                    // Hidden when there is no note, so the row drops the empty line.
                    itemNotePhoneView.setVisibility(View.GONE);
                }
                //So luong + DVT
                weightQuantityPhoneView.setText(String.format("%s %s", MISACommon.formatQuantity(weighItem.getQuantity()),
                        weighItem.getUnitName()));

                // Listeners are set again on every bind so they capture the item now in this row,
                // not one bound before the view was recycled. The keyboard is hidden before the
                // callback runs.
                confirmPhoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MISACommon.hideKeyboardFromViewAndContext(view, context);
                        if (listener != null) {
                            listener.confirm(weighItem);
                        }
                    }
                });
                reWeighPhoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MISACommon.hideKeyboardFromViewAndContext(view, context);
                        if (listener != null) {
                            listener.reWeight(weighItem);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure while binding is logged and swallowed, leaving the rest of this
                // row's views as they were.
                MISACommon.logException(e);
            }
        }

        private void bindFullItem(WeighItem weighItem, int position) {
            try {
                if (position % 2 == 0) {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                //Ban - Ma don hang
                if (!MISACommon.isNullOrEmpty(weighItem.getTableName())) {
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
                    // The name and note are HTML-escaped before they go into the HTML format
                    // string, so characters such as < or & show literally. String.valueOf turns a
                    // null name or note into the text "null".
                    itemNameNoteView.setText(Html.fromHtml(String.format(context.getString(R.string.item_name_and_note),
                            TextUtils.htmlEncode(String.valueOf(weighItem.getInventoryItemName())), TextUtils.htmlEncode(String.valueOf(weighItem.getNote())))));
                } else {
                    itemNameNoteView.setText(Html.fromHtml(String.format(context.getString(R.string.item_name),
                            TextUtils.htmlEncode(String.valueOf(weighItem.getInventoryItemName())))));
                }
                //So luong + DVT
                weightQuantityView.setText(String.format("%s %s", MISACommon.formatQuantity(weighItem.getQuantity()),
                        weighItem.getUnitName()));

                //Xac nhan
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MISACommon.hideKeyboardFromViewAndContext(view, context);
                        if (listener != null) {
                            listener.confirm(weighItem);
                        }
                    }
                });
                //Can lai
                reWeightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MISACommon.hideKeyboardFromViewAndContext(view, context);
                        if (listener != null) {
                            listener.reWeight(weighItem);
                        }
                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Callbacks for the two row actions; each receives the item bound to the tapped row.
     */
    public interface ActionConfirmWeighItemListener {
        //Xac nhan can xong
        void confirm(WeighItem weighItem);

        //Can lai
        void reWeight(WeighItem weighItem);
    }
}
