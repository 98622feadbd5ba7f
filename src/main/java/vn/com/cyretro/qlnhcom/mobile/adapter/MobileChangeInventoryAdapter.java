/*
 * Shows a list of inventory items inside DialogChangeInventoryItem, each row with name, price,
 * quantity and a checkbox that mirrors the item's selected flag. Tapping a row flips that flag,
 * and tapping the quantity opens a numeric keyboard dialog. Both paths write into the
 * InventoryItem itself and then call the IMobileChangeProduct listener, passing true only when the
 * quantity changed. Filtering goes through ProductFilter, which reads originalList and, on
 * publish, replaces the base adapter's data with the matches and toggles the empty view.
 * setListOriginal swaps the filter source before the next getFilter call.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogChangeInventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItem;

/**
 * mô tả: adapter trong dialog chọn món tới đổi
 */
@SuppressLint({})
public class MobileChangeInventoryAdapter extends AbstractListAdapter<InventoryItem, MobileChangeInventoryAdapter.ProductViewHolder> {

    /**
     * Interface lắng nghe khi click vào phần tử
     *
     */
    public interface IMobileChangeProduct {
        /**
         * Called after an item has been changed in place; isChangedQuantity is false for a
         * selection toggle and true after a quantity is accepted from the keyboard.
         */
        void notifyDataInventoryItemChange(InventoryItem item, boolean isChangedQuantity);
    }

    private IMobileChangeProduct listener;
    // Only read and written through getItems and setItems; binding and filtering use the base
    // adapter's data instead.
    private List<InventoryItem> currentItems;
    // Source for every filter pass; the caller's list reference is kept rather than a copy, so
    // changes the caller makes to that list show up in the next filter.
    private List<InventoryItem> originalList;
    // showEmptyView and hideEmptyView do nothing while this is null.
    private TextView emptyView;
    // Its child fragment manager hosts the quantity keyboard dialog.
    private DialogChangeInventoryItem dialog;
    private int selectedIndex = -1;

    public MobileChangeInventoryAdapter(Context context, List<InventoryItem> items, IMobileChangeProduct iOnClickInventoryHome, DialogChangeInventoryItem dialog) {
        super(context);
        originalList = items;
        listener = iOnClickInventoryHome;
        currentItems = new ArrayList<>();
        this.dialog = dialog;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rowLayout;
        CheckBox checkBox;
        TextView nameView;
        TextView priceView;
        TextView quantityView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.ll_change_product_item);
            checkBox = itemView.findViewById(R.id.cbx_item);
            nameView = itemView.findViewById(R.id.tv_change_product_name);
            priceView = itemView.findViewById(R.id.tv_change_product_price);
            quantityView = itemView.findViewById(R.id.tv_quantity);
        }

        public void bind(InventoryItem item, int position) {
            // Row shading alternates by adapter position: positions 0, 2 and 4 take the odd-row
            // selector, and 1, 3 and 5 take the even-row one.
            if (position % 2 == 0) {
                rowLayout.setBackgroundResource(R.drawable.selector_odd_row);
            } else {
                rowLayout.setBackgroundResource(R.drawable.selector_even_row);
            }
            nameView.setText(item.getInventoryItemName());
            priceView.setText(MISACommon.formatAmount(item.getPrice()));
            // A zero quantity is written back as 1 on the model itself, not only on screen, so the
            // listener and later reads see 1 for that item once its row has been drawn.
            if (item.getQuantity() == 0) {
                item.setQuantity(1.0);
            }
            quantityView.setText(MISACommon.formatQuantity(item.getQuantity()));
            checkBox.setChecked(item.isSelected());
            // The checkbox only reflects state; with clicks disabled, the row click below is the
            // way the selection changes.
            checkBox.setClickable(false);
            quantityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The current quantity seeds the keyboard; on accept, the dialog writes
                        // the new value back into this row's TextView and into the item.
                        showQuantityDialog(quantityView, item.getQuantity(), item);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Flip the flag first, redraw the row so the checkbox follows it, then
                        // tell the listener with isChangedQuantity false.
                        item.setSelected(!item.isSelected());
                        notifyItemChanged(position);
                        listener.notifyDataInventoryItemChange(item, false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(mInflater.inflate(R.layout.item_change_product_detail, parent, false));
    }

    // Opens the numeric keyboard in quantity format. On accept it updates the label, stores the
    // value in the item, notifies the listener with isChangedQuantity true and dismisses the
    // keyboard; the cancel handler has an empty body, so nothing is written back.
    private void showQuantityDialog(final TextView textView, double quantityText, final InventoryItem item) {
        new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity), quantityText,
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog kbd, Double value) {
                        try {
                            textView.setText(MISACommon.formatQuantity(value));
                            item.setQuantity(value);
                            listener.notifyDataInventoryItemChange(item, true);
                            kbd.dismiss();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog kbd, Double value) {

                    }
                }, ValueFormatType.QUANTITY).show(dialog.getChildFragmentManager(), "keyboard");
    }


    public List<InventoryItem> getItems() {
        return currentItems;
    }

    public void setItems(List<InventoryItem> items) {
        currentItems = items;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new ProductFilter over the current originalList, so a list set
        // through setListOriginal is picked up on the next call.
        Filter productFilter = new ProductFilter(originalList);
        return productFilter;
    }

    protected class ProductFilter extends Filter {
        private List<InventoryItem> source;
        private List<InventoryItem> filtered;

        /**
         * Init filter with reference for original list.
         *
         * @param source
         */
        public ProductFilter(List<InventoryItem> source) {
            this.source = source;
            this.filtered = new ArrayList<InventoryItem>();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
         */
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // The result list is a field of the filter instance, cleared and refilled on each
            // pass.
            filtered.clear();
            final FilterResults results = new FilterResults();

            // An empty query keeps every source item.
            if (query.length() == 0) {
                filtered.addAll(source);
            } else {
                // The query is lower-cased, trimmed and passed through removeAccents, so a typed "
                // Com " becomes "com" before matching.
                final String filterPattern = MISACommon.removeAccents(query.toString().toLowerCase().trim());

                // An item passes when its NonUnicode name, only lower-cased, or its display name,
                // lower-cased and run through removeAccents, contains the pattern; each item is
                // added at most once.
                for (InventoryItem item : source) {
                    // search by name, with or without accents
                    if (item == null
                            || ((item.getInventoryItemNameNonUnicode() != null && item.getInventoryItemNameNonUnicode().toLowerCase().contains(filterPattern)) || (item.getInventoryItemName() != null && MISACommon
                            .removeAccents(item.getInventoryItemName().toLowerCase()).contains(filterPattern)))) {
                        filtered.add(item);
                    }
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Filter#publishResults(java.lang.CharSequence,
         * android.widget.Filter.FilterResults)
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, final FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            getData().clear();
            // The base adapter's data is rebuilt from the matches and fully redrawn, and the empty
            // view then follows whether zero items matched.
            getData().addAll(filtered);
            notifyDataSetChanged();
            if (filtered.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setText(context.getString(R.string.common_no_data));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setText(context.getString(R.string.common_no_data));
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setListOriginal(List<InventoryItem> items) {
        // Takes effect at the next getFilter call; the current display is not changed here.
        originalList = items;
    }
}
