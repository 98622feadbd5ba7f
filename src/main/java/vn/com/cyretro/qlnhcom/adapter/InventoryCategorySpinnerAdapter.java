/*
 * Adapts inventory category filter entries for a spinner, showing each entry's name in both the
 * closed spinner and its drop-down list. showBackground switches the closed view's background
 * between a spinner drawable and transparent. It starts true and can be changed with
 * setShowBackground, and the change appears the next time getView runs. Row ids come from each
 * entry's own id, and a null list counts as empty.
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
import vn.com.cyretro.qlnhcom.object.spinner.InventoryCategoryFilterSpinner;

public class InventoryCategorySpinnerAdapter extends BaseAdapter {

    private List<InventoryCategoryFilterSpinner> categories;
    private LayoutInflater inflater;
    /**
     * Read on every getView call, so a new value shows only once the closed view is redrawn.
     */
    private boolean showBackground;

    public InventoryCategorySpinnerAdapter(Context context, List<InventoryCategoryFilterSpinner> categories) {
        this.categories = categories;
        this.showBackground = true;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not refresh anything by itself. Calling notifyDataSetChanged afterward makes the closed
     * view redraw with the new background.
     */
    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    @Override
    public int getCount() {
        if (categories == null || categories.isEmpty()) {
            return 0;
        } else {
            return categories.size();
        }
    }

    @Override
    public InventoryCategoryFilterSpinner getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the entry's own id, so the spinner's selected item id is the category id.
        return getItem(position).getId();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        InventoryDropDownHolder holder;

        if (convertView == null) {
            holder = new InventoryDropDownHolder();

            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            // The holder keeps the label so recycled drop-down rows skip the lookup.
            holder.label = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);

            convertView.setTag(holder);
        } else {
            holder = (InventoryDropDownHolder) convertView.getTag();
        }

        holder.label.setText(getItem(position).getName());

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }

        // No holder is used for the closed view, so the title is looked up on every call.
        TextView title = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        InventoryCategoryFilterSpinner category = getItem(position);
        title.setText(category.getName());

        // Set on every call, not only at inflation, because a recycled view may still carry the
        // background from an earlier setting.
        if (showBackground) {
            convertView.setBackgroundResource(R.drawable.bg_spinner);
        } else {
            convertView.setBackgroundResource(R.color.transparent);
        }

        return convertView;
    }

    private class InventoryDropDownHolder {
        TextView label;
    }
}
