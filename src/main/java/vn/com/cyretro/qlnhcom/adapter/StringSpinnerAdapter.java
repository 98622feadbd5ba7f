/*
 * Shows a list of plain strings in a spinner, each displayed as is. The closed view uses
 * view_unit_spinner_split, and drop-down rows use sp_item_unit. Only the drop-down path caches its
 * TextView in a holder.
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

public class StringSpinnerAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;
    private Context context;

    public StringSpinnerAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield zero rows, so the spinner shows nothing instead
        // of failing.
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class StringHolder {
        TextView nameView;
    }

    @Override
    public View getDropDownView(int position, View rowView, ViewGroup parent) {
        StringHolder holder;

        // Drop-down rows cache their TextView in a holder kept as the view's tag, so recycled rows
        // skip the lookup.
        if (rowView == null) {
            holder = new StringHolder();
            rowView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameView = (TextView) rowView
                    .findViewById(R.id.sp_item_unit_txtName);
            rowView.setTag(holder);
        } else {
            holder = (StringHolder) rowView.getTag();
        }
        holder.nameView.setText(getItem(position));
        return rowView;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        // A recycled closed view is reused as is, and its title view is found again on each call.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.view_unit_spinner_split, parent, false);
        }

        TextView nameView = rowView.findViewById(R.id.view_spinner_txtTitle);
        nameView.setText(getItem(position));
        return rowView;
    }
}
