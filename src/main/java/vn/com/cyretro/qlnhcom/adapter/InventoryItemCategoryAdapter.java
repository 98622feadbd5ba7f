/*
 * Backs a Spinner of InventoryItemCategory entries, using one layout for the closed spinner and
 * another for the drop-down rows. getDropDownView caches the label TextView in a
 * CategoryItemHolder stored as the view's tag, while getView looks its TextView up on every call.
 * The closed view shows empty text for an entry whose category ID is null, whereas the drop-down
 * always shows the name.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;

/**
 * Base Adapter cho Spinner nhóm hàng
 */
public class InventoryItemCategoryAdapter extends BaseAdapter {

    private List<InventoryItemCategory> items;
    private LayoutInflater inflater;

    public InventoryItemCategoryAdapter(Context context, List<InventoryItemCategory> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public InventoryItemCategory getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so the spinner's selected item id cannot tell categories
        // apart; callers must use the position or getItem instead.
        return 0;
    }

    @Override
    public int getCount() {
        // Null and empty lists both report zero entries.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        CategoryItemHolder viewHolder;
        View v = convertView;
        if (convertView == null) {
            viewHolder = new CategoryItemHolder();
            v = inflater.inflate(R.layout.item_spinner_simple_dropdown, parent, false);
            viewHolder.label = v.findViewById(R.id.tvValue);
            v.setTag(viewHolder);
        } else {
            // A recycled view is expected to carry the holder that was set as its tag when it was
            // inflated in the branch above.
            viewHolder = (CategoryItemHolder) convertView.getTag();
        }
        InventoryItemCategory item = getItem(position);
        viewHolder.label.setText(item.getItemCategoryName());
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.item_spinner_kitchen, parent, false);
        }
        TextView tv = (TextView) v.findViewById(R.id.tvValue);
        InventoryItemCategory InventoryItemCategory = getItem(position);

        if (InventoryItemCategory.getInventoryItemCategoryID() == null) {
            tv.setText("");
        } else {
            tv.setText(InventoryItemCategory.getItemCategoryName());
        }
        return v;
    }

    private class CategoryItemHolder {
        TextView label;
    }
}
