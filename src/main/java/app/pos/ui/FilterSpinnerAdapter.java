/*
 * Backs a spinner of ItemSpinner entries. It uses one layout for the closed spinner and another
 * for drop-down rows, and both show the item name aligned left or right according to the
 * rightAligned flag.
 */
package app.pos.ui;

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

public class FilterSpinnerAdapter extends BaseAdapter {

    /**
     * Read on every bind to pick the text gravity. When false, text is left-aligned; in both cases
     * it is vertically centered.
     */
    private boolean rightAligned;
    private List<ItemSpinner> items;
    private LayoutInflater inflater;

    public FilterSpinnerAdapter(Context context, List<ItemSpinner> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list is reported as zero items, so the spinner shows no rows; getItem still needs
        // a non-null list.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        DropDownViewHolder holder;

        // Drop-down rows use the holder pattern: the TextView is looked up once at inflation and
        // kept in the view's tag, so recycled rows skip findViewById.
        if (rowView == null) {
            holder = new DropDownViewHolder();

            rowView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameText = rowView.findViewById(R.id.sp_item_unit_txtName);
            rowView.setTag(holder);
        } else {
            holder = (DropDownViewHolder) convertView.getTag();
        }

        ItemSpinner thisItem = getItem(position);
        holder.nameText.setText(thisItem.getName());

        if (rightAligned) {
            holder.nameText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            holder.nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return rowView;
    }

    @Override
    public long getItemId(int position) {
        // Reports the item's own id, so ids follow the data rather than the position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_spinner_filter_type, parent, false);
        }

        // Unlike the drop-down path, the title view is looked up again on every call.
        TextView nameText = rowView.findViewById(R.id.view_spinner_txtTitle);

        if (rightAligned) {
            nameText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        ItemSpinner item = getItem(position);
        nameText.setText(item.getName());
        return rowView;
    }

    private class DropDownViewHolder {
        TextView nameText;
    }
}
