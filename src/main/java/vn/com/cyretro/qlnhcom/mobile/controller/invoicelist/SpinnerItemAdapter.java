/*
 * Shows a list of named items in an Android spinner. The closed spinner shows the selected item's
 * name in one layout, and each drop-down row shows a name in another layout. Drop-down rows cache
 * their TextView in a holder stored as the view's tag, so a recycled row skips the lookup.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;

public class SpinnerItemAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, so later changes to it appear only when the spinner
     * next asks this adapter for data.
     */
    private List<ItemSpinner> items;

    private LayoutInflater inflater;

    private class ItemViewHolder {
        TextView nameText;
    }

    public SpinnerItemAdapter(Context context, List<ItemSpinner> items) {
        super();
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ItemSpinner getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so the spinner never calls getItem or getView on
        // it.
        if (this.items != null && !this.items.isEmpty()) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup vg) {
        View v = convertView;
        ItemViewHolder holder = null;
        // A fresh row is inflated and gets its holder. A recycled row already carries the holder
        // from its first pass, so only the text changes.
        if (convertView == null) {
            holder = new ItemViewHolder();
            v = inflater.inflate(R.layout.sp_item_unit2, vg, false);
            holder.nameText = (TextView) v.findViewById(R.id.sp_item_unit_txtName);
            v.setTag(holder);
        } else
            holder = (ItemViewHolder) v.getTag();

        String itemName = getItem(position).getName();
        holder.nameText.setText(itemName);
        return v;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's own id, not its position. For example, an item with id 42 at
        // position 0 reports 42.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup vg) {
        View v = convertView;
        // The closed view keeps no holder, so the TextView is looked up again on every call, even
        // for a reused view.
        if (convertView == null) {
            v = inflater.inflate(R.layout.view_unit_spinner2, vg, false);
        }
        TextView textView = v.findViewById(R.id.view_spinner_txtTitle);
        textView.setText(getItem(position).getName());
        return v;
    }
}
