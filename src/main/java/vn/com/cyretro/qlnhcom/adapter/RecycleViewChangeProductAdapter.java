/*
 * Shows inventory items in the change-product dialog with a checkbox, price and quantity, and lets
 * the user toggle items and edit quantities. A row tap flips the item's selected flag. A quantity
 * tap goes through QuantityClickListener and QuantityDialogListener. Both paths end by redrawing
 * the row and calling IRecyclerviewChangeProduct with whether the quantity changed. The full list
 * kept in items feeds ProductFilter, which refills the displayed data with the matches and toggles
 * the empty-data view.
 */
package vn.com.cyretro.qlnhcom.adapter;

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
import vn.com.cyretro.qlnhcom.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItem;

@SuppressLint("NotifyDataSetChanged")
public class RecycleViewChangeProductAdapter extends AbstractListAdapter<InventoryItem, RecycleViewChangeProductAdapter.ProductViewHolder> {
    /**
     * The dialog that hosts this list. The quantity keypad is shown with this dialog's child
     * fragment manager.
     */
    ChangeProductDialog dialog;
    private int selectedIndex = -1;
    private List<InventoryItem> selectedItems;
    /**
     * The unfiltered source list used for searches. The displayed rows are the base adapter's
     * data, which the filter replaces.
     */
    private List<InventoryItem> items;
    IRecyclerviewChangeProduct listener;
    private TextView emptyView;

    public RecycleViewChangeProductAdapter(Context context, List<InventoryItem> items, IRecyclerviewChangeProduct listener, ChangeProductDialog dialog) {
        super(context);
        this.items = items;
        this.listener = listener;
        this.selectedItems = new ArrayList<>();
        this.dialog = dialog;
    }

    public List<InventoryItem> getSelectedItems() {
        return selectedItems;
    }

    public void hideNoDataView() {
        if (emptyView != null) {
            emptyView.setText(context.getString(R.string.common_no_data));
            emptyView.setVisibility(View.GONE);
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

    public void setSelectedItems(List<InventoryItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call over the current items, so setListOriginal only
        // affects filters created after it.
        return new ProductFilter(items);
    }

    public void showNoDataView() {
        if (emptyView != null) {
            emptyView.setText(context.getString(R.string.common_no_data));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        final RecycleViewChangeProductAdapter adapter = RecycleViewChangeProductAdapter.this;
        private CheckBox checkBox;
        private TextView nameView;
        private TextView priceView;
        TextView quantityView;
        private LinearLayout rowLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.ll_change_product_item);
            checkBox = itemView.findViewById(R.id.cbx_item);
            nameView = itemView.findViewById(R.id.tv_change_product_name);
            priceView = itemView.findViewById(R.id.tv_change_product_price);
            quantityView = itemView.findViewById(R.id.tv_quantity);
        }

        public void bind(final InventoryItem item, final int position) {
            // Even positions use selector_odd_row and odd positions use selector_even_row, so
            // position 0, the first row, gets the odd-row look.
            if (position % 2 == 0) {
                rowLayout.setBackgroundResource(R.drawable.selector_odd_row);
            } else {
                rowLayout.setBackgroundResource(R.drawable.selector_even_row);
            }
            nameView.setText(item.getInventoryItemName());
            priceView.setText(MISACommon.formatAmount(item.getPrice()));
            // A zero quantity is written back to the item as 1 before it is displayed, so a zero
            // is never shown.
            if (item.getQuantity() == 0) {
                item.setQuantity(1.0);
            }
            quantityView.setText(MISACommon.formatQuantity(item.getQuantity()));

            checkBox.setChecked(item.isSelected());
            // The checkbox only mirrors the selected flag, and taps reach the row listener
            // instead.
            checkBox.setClickable(false);
            // Listeners are replaced on each bind so that they capture this item and position.
            quantityView.setOnClickListener(new QuantityClickListener(this, item, position));
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Selection is toggled on the model, then the row is redrawn and the
                        // listener is called with false, meaning this was not a quantity change.
                        item.setSelected(!item.isSelected());
                        notifyItemChanged(position);
                        listener.notifyDataInventoryItemChange(item, false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
    }

    public void setListOriginal(List<InventoryItem> items) {
        this.items = items;
    }

    protected class ProductFilter extends Filter {

        private List<InventoryItem> filteredItems;

        private List<InventoryItem> originalItems;

        public ProductFilter(List<InventoryItem> items) {
            super();
            originalItems = items;
            filteredItems = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // performFiltering runs off the UI thread and publishResults on it. Both use this
            // shared list, which is cleared and refilled on every run.
            filteredItems.clear();
            final FilterResults results = new FilterResults();
            // An empty search restores every original item.
            if (constraint.length() == 0) {
                filteredItems.addAll(originalItems);
            } else {
                // The pattern is lowercased, trimmed and passed through removeAccents. An item is
                // kept if the pattern occurs in its non-unicode name, its accent-stripped name or
                // its code. For example, typing ' Tea' builds the pattern from 'tea', which then
                // keeps an item whose code is TEA01.
                String filterPattern = MISACommon.removeAccents(constraint.toString().toLowerCase().trim());
                for (final InventoryItem i : originalItems) {
                    // A null item is always kept, because the null check comes first and cuts
                    // short the rest of the test.
                    if (i == null
                            || (i.getInventoryItemNameNonUnicode() != null && i.getInventoryItemNameNonUnicode().toLowerCase().contains(filterPattern))
                            || (i.getInventoryItemName() != null && MISACommon.removeAccents(i.getInventoryItemName().toLowerCase()).contains(filterPattern))
                            || MISACommon.removeAccents(i.getInventoryItemCode().toLowerCase()).contains(filterPattern)) {
                        filteredItems.add(i);
                    }
                }
            }

            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed data is replaced with the matches and the whole list is redrawn. The
            // empty view is then shown when nothing matched and hidden otherwise.
            getData().clear();
            getData().addAll(filteredItems);
            notifyDataSetChanged();

            if (filteredItems.size() == 0) {
                showNoDataView();
            } else {
                hideNoDataView();
            }
        }
    }

    /**
     * isQuantityChange is true after the keypad is accepted and false after a selection toggle.
     */
    public interface IRecyclerviewChangeProduct {
        void notifyDataInventoryItemChange(InventoryItem item, boolean isQuantityChange);
    }
}
