/*
 * Backs a Spinner of InventoryItemFilterSpinner entries, showing each entry's name both in the
 * closed spinner and in the drop-down list. The drop-down inflates its row layout only for a new
 * view and keeps the name TextView in a SpinnerItemHolder set as the tag. getView, by contrast,
 * finds its title TextView again on every call. getItemId returns the entry's own id, so the
 * spinner's selected item id maps back to that entry.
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
import vn.com.cyretro.qlnhcom.object.spinner.InventoryItemFilterSpinner;

/**
 * Base Adapter cho Spinner
 */
public class InventoryItemFilterSpinnerAdapter extends BaseAdapter {

    private List<InventoryItemFilterSpinner> items;
    private LayoutInflater inflater;

    public InventoryItemFilterSpinnerAdapter(Context context, List<InventoryItemFilterSpinner> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public InventoryItemFilterSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position must be in range, because getItem indexes the list directly.
        return getItem(position).getId();
    }

    @Override
    public int getCount() {
        // Null and empty lists both report zero entries.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        SpinnerItemHolder viewHolder;
        View v = convertView;
        if (convertView == null) {
            viewHolder = new SpinnerItemHolder();
            v = inflater.inflate(R.layout.sp_item_unit, parent, false);
            viewHolder.label = v.findViewById(R.id.sp_item_unit_txtName);
            v.setTag(viewHolder);
        } else {
            // Reuses the holder stored when this view was first inflated in the branch above.
            viewHolder = (SpinnerItemHolder) convertView.getTag();
        }
        InventoryItemFilterSpinner item = getItem(position);
        viewHolder.label.setText(item.getName());
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }
        TextView tv = (TextView) v.findViewById(R.id.view_spinner_txtTitle);
        InventoryItemFilterSpinner inventoryItemFilterSpinner = getItem(position);

        tv.setText(inventoryItemFilterSpinner.getName());

        return v;
    }

    private class SpinnerItemHolder {
        TextView label;
    }
}
