/*
 * Feeds a list of named items to a Spinner, using one layout for the closed spinner and another
 * for its drop-down rows. Both views show the item's name, and the item's own id is used as the
 * row id.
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
import vn.com.cyretro.qlnhcom.object.ItemSpinner;

public class UnitSpinnerAdapter5 extends BaseAdapter {
    private List<ItemSpinner> items;
    private LayoutInflater inflater;

    public UnitSpinnerAdapter5(Context context, List<ItemSpinner> items) {
        // The list is kept by reference and returned by getItems. Edits to it change what the
        // spinner shows once a data change is notified.
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<ItemSpinner> getItems(){
        return items;
    }

    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the spinner renders empty instead of failing.
        if (items == null || items.isEmpty()) {
            return 0;
        } else {
            return items.size();
        }

    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // The closed view only reuses the row, and it looks up the title view again on every call.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }

        TextView txtTitle = rowView.findViewById(R.id.view_spinner_txtTitle);

        ItemSpinner info = getItem(position);
        txtTitle.setText(info.getName());

        return rowView;
    }

    private class UnitViewHolder {
        TextView nameView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        UnitViewHolder viewHolder;
        // Drop-down rows keep their name view in a holder, stored as the tag once when the row is
        // inflated.
        if (convertView == null) {
            viewHolder = new UnitViewHolder();
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            viewHolder.nameView = convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (UnitViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(getItem(position).getName());
        return convertView;
    }
}
