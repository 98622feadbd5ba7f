/*
 * Shows inventory items as rows with an image and a name, and narrows them by a text filter.
 * setOriginalItems supplies the full list, and getFilter builds a filter over it. The filter
 * collects matches in its own list; publishResults copies them into the shown list, redraws, and
 * shows or hides the empty view. getView recycles rows through a holder kept in each view's tag.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.InflatingArrayAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.InventoryItem;

public class ImageOrderInventoryItemAdapter extends InflatingArrayAdapter implements Filterable {
    /**
     * The full list that the filter searches, replaced by reference through setOriginalItems. A
     * filter that already exists keeps the list it was built with.
     */
    List<InventoryItem> originalItems = new ArrayList<>();
    /**
     * The rows currently shown. publishResults refills this list, and getCount and getItem read
     * it.
     */
    List<InventoryItem> items = new ArrayList<>();
    Context adapterContext;
    LayoutInflater adapterInflater;
    private int selectedIndex = -1;
    private TextView emptyView; // Empty view

    public ImageOrderInventoryItemAdapter(Context context, int itemSize) {
        super(context, R.layout.item_product_detail);
        this.adapterContext = context;
        this.adapterInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public InventoryItem getItem(int position) {
        return items.get(position);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setText(adapterContext.getString(R.string.common_no_data));
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setOriginalItems(List<InventoryItem> originalItems) {
        this.originalItems = originalItems;
    }

    /**
     * Empties only the shown rows and leaves originalItems untouched, so a later filter run can
     * bring them back.
     */
    @Override
    public void clear() {
        items.clear();
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setText(adapterContext.getString(R.string.common_no_data));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter bound to whatever list originalItems holds at that moment.
        return new InventoryItemFilter(originalItems);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InventoryItemViewHolder itemViewHolder;
        // The holder is created once per inflated view and stored in its tag, so findViewById runs
        // only when a row is first inflated.
        if (convertView == null) {
            convertView = adapterInflater.inflate(R.layout.item_product_image_order, parent, false);
            itemViewHolder = new InventoryItemViewHolder(convertView);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (InventoryItemViewHolder) convertView.getTag();
        }
        itemViewHolder.bind(getItem(position), position);
        return convertView;
    }

    class InventoryItemViewHolder {
        private ImageView image;
        private TextView name;

        public InventoryItemViewHolder(View view) {
            this.image = (ImageView) view.findViewById(R.id.item_product_img);
            this.name = (TextView) view.findViewById(R.id.item_product_name);
        }

        public void bind(InventoryItem item, int position) {
            if (item == null) {
                return;
            }
            //Hiển thị ảnh món
            CommonHelper.loadItemImageDefault(image, item);
            //Hiển thị tên món
            if (item.getInventoryItemName() != null) {
                name.setText(item.getInventoryItemName());
            } else {
                // Clears text left over from the item that a recycled row showed before.
                name.setText("");
            }
        }
    }

    //Filter danh sách món ăn
    protected class InventoryItemFilter extends Filter {
        private List<InventoryItem> sourceItems;
        private List<InventoryItem> filteredItems;

        public InventoryItemFilter(List<InventoryItem> sourceItems) {
            this.sourceItems = sourceItems;
            this.filteredItems = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // One result list is reused across runs, and results.values points at that same list,
            // so each run overwrites the previous result.
            filteredItems.clear();
            final FilterResults results = new FilterResults();
            // Empty text restores every source item.
            if (constraint.length() == 0) {
                filteredItems.addAll(sourceItems);
            } else {
                // The query is lowercased, trimmed and passed through removeAccents. Item names
                // and codes get the same treatment, except the non-unicode name, which is only
                // lowercased. Example: " Tea" becomes "tea" before accent removal, and it then
                // matches any item whose folded name contains it.
                final String filterPattern = MISACommon.removeAccents(constraint.toString().toLowerCase().trim());
                for (InventoryItem item : sourceItems) {
                    // A null item is always kept as a match; the name fields and the code may each be
                    // null and are skipped when they are.
                    if (item == null
                            || (item.getInventoryItemNameNonUnicode() != null && item.getInventoryItemNameNonUnicode().toLowerCase().contains(filterPattern))
                            || (item.getInventoryItemName() != null && MISACommon.removeAccents(item.getInventoryItemName().toLowerCase()).contains(filterPattern))
                            || (item.getInventoryItemCode() != null && MISACommon.removeAccents(item.getInventoryItemCode().toLowerCase()).contains(filterPattern))) {
                        filteredItems.add(item);
                    }
                }
            }
            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Copies the matches into the shown list, redraws, and then shows or hides the empty
            // view depending on whether anything matched.
            items.clear();
            items.addAll(filteredItems);
            notifyDataSetChanged();
            if (filteredItems.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }
}
