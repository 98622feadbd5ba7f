/*
 * Feeds a spinner of menu categories, where child categories appear under their parents. In the
 * open list, children use their own row layout. The closed spinner shows the chosen name, or blank
 * for an item with an empty ID. Item ids are 0 for every position.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;

public class UnitSpinnerAdapter extends BaseAdapter {
    private List<OrderMenuCategory> units;
    private LayoutInflater inflater;

    public UnitSpinnerAdapter(Context context, List<OrderMenuCategory> unitList) {
        this.units = unitList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public OrderMenuCategory getItem(int position) {
        return units.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
        if (units == null || units.isEmpty()) {
            return 0;
        } else {
            return units.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY &&
                PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.sp_item_unit, parent, false);
                holder.nameView = (TextView) view.findViewById(R.id.sp_item_unit_txtName);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
        } else {
            // This branch creates a new holder and inflates a new view on every call, and it picks
            // the child layout when isChild is true. Because convertView is never reused here, a
            // recycled row of the other layout is never shown by mistake.
            holder = new ViewHolder();
            if (getItem(position).isChild()) {
                view = inflater.inflate(R.layout.sp_item_unit_child, parent, false);
            } else {
                view = inflater.inflate(R.layout.sp_item_unit, parent, false);
            }
            holder.nameView = (TextView) view.findViewById(R.id.sp_item_unit_txtName);
        }
        holder.nameView.setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }
        TextView mTextView = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        OrderMenuCategory item = getItem(position);

        // An item with an empty ID shows as blank text in the closed spinner.
        if (TextUtils.isEmpty(item.getID())) {
            mTextView.setText("");
        } else
            mTextView.setText(item.getName());
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
    }
}
