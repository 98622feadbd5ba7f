/*
 * Supplies Shift entries to a spinner, showing each shift's name both in the closed view from
 * view_unit_spinner_shift and in open-list rows from item_spinner_shift. Open-list rows keep their
 * TextView in a holder on the view's tag for reuse, while the closed view looks its TextView up on
 * every call.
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
import vn.com.cyretro.qlnhcom.object.Shift;

public class ShiftSpinnerAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in; getItem reads it directly, so positions must stay within its
     * size.
     */
    private List<Shift> shifts;
    private LayoutInflater inflater;

    public ShiftSpinnerAdapter(Context context, List<Shift> shifts) {
        this.shifts = shifts;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public Shift getItem(int position) {
        return shifts.get(position);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (shifts != null && !shifts.isEmpty()) {
            return shifts.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row shares id 0, so a selection can be identified only by position.
        return 0;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        ItemHolder itemHolder;
        if (view == null) {
            itemHolder = new ItemHolder();
            view = inflater.inflate(R.layout.item_spinner_shift, parent, false);

            // The shift row layout carries its name view under the id sp_item_unit_txtName.
            itemHolder.nameView = (TextView) view
                    .findViewById(R.id.sp_item_unit_txtName);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        // The shift name is set as is; the closed view, by contrast, turns a null name into an
        // empty string.
        itemHolder.nameView.setText(getItem(position).getShiftName());
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.view_unit_spinner_shift, parent,
                    false);
        }
        // Looked up on every call, since this closed view keeps no holder.
        TextView txtTitle = (TextView) view.findViewById(R.id.view_spinner_txtTitle);
        Shift item = getItem(position);
        // A null shift name clears the recycled title text.
        if (item.getShiftName() != null) {
            txtTitle.setText(item.getShiftName());
        } else {
            txtTitle.setText("");
        }
        return view;
    }
    private class ItemHolder {
        TextView nameView;
    }
}
