/*
 * Feeds a spinner that picks a kitchen. The closed spinner shows the chosen kitchen name and an
 * optional drop-down arrow. The open list shows every kitchen name. A kitchen whose type is
 * KitchenType.NONE is shown blank in the closed spinner.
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
import vn.com.cyretro.qlnhcom.enums.KitchenType;
import vn.com.cyretro.qlnhcom.object.Kitchen;

public class InventoryItemKitchenSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Kitchen> kitchens;
    private boolean dropDownArrowVisible = true;

    public InventoryItemKitchenSpinnerAdapter(Context context, List<Kitchen> kitchenList) {
        this.kitchens = kitchenList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Kitchen getItem(int position) {
        return kitchens.get(position);
    }

    /**
     * Takes effect the next time getView runs; this method doesn't redraw the view itself.
     */
    public void setDropDownArrowVisible(boolean visible) {
        dropDownArrowVisible = visible;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so the spinner shows nothing instead of failing.
        if (kitchens == null || kitchens.isEmpty()) {
            return 0;
        } else {
            return kitchens.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids don't tell kitchens apart.
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_spinner_simple_dropdown, parent, false);
            holder.textView = view.findViewById(R.id.tvValue);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Drop-down rows reuse convertView and its cached TextView, and show the name even for a
        // NONE-type kitchen.
        holder.textView.setText(getItem(position).getKitchenName());
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner_kitchen, parent, false);
        }
        TextView mTextView = convertView.findViewById(R.id.tvValue);
        ImageView imvDropDown = convertView.findViewById(R.id.imgDropDown);
        Kitchen item = getItem(position);
        // A kitchen whose type is NONE shows no text in the closed spinner.
        if (item.getEKitchenType() == KitchenType.NONE) {
            mTextView.setText("");
        } else
            mTextView.setText(item.getKitchenName());
        if (dropDownArrowVisible) {
            imvDropDown.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the arrow's space as well, so the name can use the full width.
            imvDropDown.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView;

    }
}
