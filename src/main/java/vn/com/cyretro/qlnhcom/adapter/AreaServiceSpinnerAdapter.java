/*
 * Feeds a spinner of area services, showing each one's name both in the closed spinner and in its
 * drop-down list. The closed view and the drop-down rows use different layouts. An optional
 * right-align flag sets the text gravity of both.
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
import vn.com.cyretro.qlnhcom.object.AreaService;

/**
 * Adapter for spinner
 */
public class AreaServiceSpinnerAdapter extends BaseAdapter {

    private List<AreaService> items;
    private LayoutInflater inflater;
    /**
     * Read on every getView and getDropDownView call. setRightAligned does not refresh the list,
     * so a change shows only on the next redraw.
     */
    private boolean rightAligned;

    public AreaServiceSpinnerAdapter(Context context, List<AreaService> items) {
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public AreaService getItem(int position) {
        return items.get(position);
    }

    public void setRightAligned(boolean rightAligned) {
        this.rightAligned = rightAligned;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so the spinner shows nothing
        // instead of failing.
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, so two equal items get the same id.
        return getItem(position).hashCode();
    }

    private class AreaServiceHolder {
        TextView nameView;
    }

    @Override
    public View getDropDownView(int position, View rowView, ViewGroup parent) {
        AreaServiceHolder holder;

        // Only a new row is inflated, and its TextView is cached in a holder kept as the view's
        // tag; recycled rows reuse that lookup.
        if (rowView == null) {
            holder = new AreaServiceHolder();
            rowView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameView = (TextView) rowView
                    .findViewById(R.id.sp_item_unit_txtName);
            rowView.setTag(holder);
        } else {
            holder = (AreaServiceHolder) rowView.getTag();
        }

        holder.nameView.setText(getItem(position).getAreaServiceName());
        // Gravity is set in both branches because rows are recycled and could otherwise keep the
        // other alignment.
        if (rightAligned) {
            holder.nameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        else {
            holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return rowView;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.view_unit_area_spinner, parent, false);
        }
        // This path keeps no holder, so the title view is looked up on every call.
        TextView nameView = rowView.findViewById(R.id.view_spinner_txtTitle);
        if (rightAligned) {
            nameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        else {
            nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        nameView.setText(getItem(position).getAreaServiceName());

        return rowView;
    }
}
