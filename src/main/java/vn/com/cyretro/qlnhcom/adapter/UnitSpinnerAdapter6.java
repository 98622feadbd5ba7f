/*
 * Supplies ItemSpinner entries to a spinner, showing each entry's name both in the closed view and
 * in the drop-down list. The two use separate layouts and both reuse a recycled view when one is
 * passed in; the drop-down caches its text view in a holder kept as the view's tag.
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

public class UnitSpinnerAdapter6 extends BaseAdapter {

    private List<ItemSpinner> items;
    private LayoutInflater inflater;
    /**
     * Selects right or left alignment for both views; as a boolean field it starts false, which
     * gives left alignment.
     */
    private boolean rightAligned;


    private class UnitViewHolder{
        TextView txtName;
    }

    public UnitSpinnerAdapter6(Context context, List<ItemSpinner> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }
    @Override
    public int getCount() {
        // A null or empty list counts as zero entries, so the spinner is given no position to
        // request from a missing list.
        return items != null && !items.isEmpty()  ? items.size() : 0;
    }
    @Override
    public long getItemId(int i) {
        // Uses the entry's own id rather than its position.
        return getItem(i).getId();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already holds this layout, so it is inflated only when none is given.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_conner_spinner, parent, false);
        }
        TextView txtTitle = convertView.findViewById(R.id.view_spinner_txtTitle);
        if (rightAligned) {
            txtTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            txtTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        txtTitle.setText(getItem(position).getName());
        return convertView;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        UnitViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new UnitViewHolder();
            view = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.txtName = (TextView) view.findViewById(R.id.sp_item_unit_txtName);
            view.setTag(holder);
        } else {
            // Recycled drop-down views were created by this method, so their tag is the holder set
            // above.
            holder = (UnitViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.txtName.setText(getItem(position).getName());
        if (rightAligned) {
            holder.txtName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return view;
    }
}
