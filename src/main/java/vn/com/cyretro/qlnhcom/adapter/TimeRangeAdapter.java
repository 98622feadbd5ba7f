/*
 * Shows time ranges in a spinner. The closed view shows only the range's name. Each drop-down row
 * also shows a check icon when its range is marked as checked. The checked state comes from the
 * TimeRange items themselves, so callers update those objects and the next redraw reflects them.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.view.TimeRange;

/**
 * Adapter for spinner
 */
public class TimeRangeAdapter extends BaseAdapter {

    private List<TimeRange> items;
    private LayoutInflater inflater;

    public TimeRangeAdapter(Context context, List<TimeRange> items) {
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TimeRange getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class TimeRangeHolder {
        TextView nameView;
        ImageView checkIcon;
    }

    @Override
    public View getDropDownView(int position, View rowView, ViewGroup parent) {
        TimeRangeHolder holder;

        if (rowView == null) {
            holder = new TimeRangeHolder();
            rowView = inflater.inflate(R.layout.sp_item_booking_unit, parent, false);
            holder.nameView = (TextView) rowView
                    .findViewById(R.id.sp_item_unit_txtName);
            holder.checkIcon = rowView.findViewById(R.id.imvCheck);
            rowView.setTag(holder);
        } else {
            holder = (TimeRangeHolder) rowView.getTag();
        }
        holder.nameView.setText(getItem(position).getTimeRangeName());
        // Visibility is set both ways because a recycled row may have shown the icon for another
        // range. GONE also removes the icon's space from the layout.
        holder.checkIcon.setVisibility(getItem(position).isCheck() ? View.VISIBLE : View.GONE);
        return rowView;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }

        // The closed spinner shows only the name, never the check icon.
        TextView nameView = rowView.findViewById(R.id.view_spinner_txtTitle);
        nameView.setText(getItem(position).getTimeRangeName());
        return rowView;
    }
}
