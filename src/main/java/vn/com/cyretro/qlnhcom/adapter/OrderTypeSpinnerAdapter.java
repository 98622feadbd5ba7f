/*
 * Feeds a spinner that picks an order type, where each entry has an icon and a name. The closed
 * spinner shows only the icon, because its name text is hidden. The open list shows the icon and
 * the name. The rightAligned flag sets the name alignment in both views and is false unless set.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;

public class OrderTypeSpinnerAdapter extends BaseAdapter {
    private List<ItemSpinner> items;
    private LayoutInflater inflater;
    private boolean rightAligned;

    public OrderTypeSpinnerAdapter(Context context, List<ItemSpinner> itemList) {
        this.items = itemList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's own id, so selection ids match ItemSpinner.getId.
        return getItem(position).getId();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.sp_item_order_type, parent, false);
            holder.iconView = (ImageView) view.findViewById(R.id.imgIcon);
            holder.nameView = (TextView) view.findViewById(R.id.sp_item_unit_txtName);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The icon drawable is set as the view background, not as the image source.
        holder.iconView.setBackgroundResource(getItem(position).getDrawableID());
        holder.nameView.setText(getItem(position).getName());

        // Gravity is set on every bind because recycled rows keep the gravity of their last bind.
        if (rightAligned) {
            holder.nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            holder.nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_order_type_spinner, parent, false);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.imgIcon);
        TextView name = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);

        if (rightAligned) {
            name.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        ItemSpinner item = getItem(position);

        icon.setBackgroundResource(item.getDrawableID());
        name.setText(item.getName());
        // The name is filled in and then hidden, so the closed spinner shows only the icon; the
        // alignment set above has no visible effect here.
        name.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
