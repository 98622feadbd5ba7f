/*
 * Adapts ItemSpinner entries to a spinner whose closed view uses view_unit_area_spinner and whose
 * open list uses sp_item_unit rows. Both views show the entry's name and set its alignment from
 * isRtl on every call. Each row's id comes from the entry itself, so a selected id stays with the
 * same entry if the list order changes.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;

public class AreaTemplateSpinnerAdapter extends BaseAdapter {
    private List<ItemSpinner> items;
    private LayoutInflater inflater;
    private boolean isRtl;
    public AreaTemplateSpinnerAdapter(Context context, List<ItemSpinner> items) {
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        ItemHolder itemHolder;
        if (view == null) {
            itemHolder = new ItemHolder();
            view = inflater.inflate(R.layout.sp_item_unit, parent, false);

            itemHolder.nameView = (TextView) view
                    .findViewById(R.id.sp_item_unit_txtName);
            // The holder rides on the view's tag, so a recycled row skips the findViewById lookup.
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        itemHolder.nameView.setText(getItem(position).getName());
        if (isRtl) {
            itemHolder.nameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            itemHolder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Callers reading the selected item id get the ItemSpinner's own id rather than the row
        // index.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.view_unit_area_spinner, parent,
                    false);
        }
        // Gravity is set on every call because a recycled view keeps whatever alignment it had
        // before.
        TextView txtTitle = (TextView) view.findViewById(R.id.view_spinner_txtTitle);
        if (isRtl) {
            txtTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            txtTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        txtTitle.setText(getItem(position).getName());
        return view;
    }
    private class ItemHolder {
        TextView nameView;
    }
}
