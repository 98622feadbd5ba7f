/*
 * Renders FilterObject items as popup rows, keeping the list in the ArrayAdapter base, which
 * starts empty. Each bind rebuilds the row's icon, colour and tick from the item's flags. Any
 * failure while binding is logged, and the row is returned as it stands.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.FilterObject;

/**
 * Rows of the order list's filter and menu popups: an optional icon, the name, and a tick on the
 * selected row.
 */
public class FilterObjectAdapter extends ArrayAdapter<FilterObject> {

    private final LayoutInflater inflater;

    public FilterObjectAdapter(@NonNull Context context) {
        // Resource id 0 is never used, because getView inflates its own layout. The list is a
        // fresh ArrayList, so the base class's add and clear calls can change it.
        super(context, 0, new ArrayList<FilterObject>());
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_filter_object, parent, false);
        }
        try {
            FilterObject item = getItem(position);
            ImageView iconView = convertView.findViewById(R.id.ivIcon);
            TextView nameView = convertView.findViewById(R.id.tvName);
            ImageView checkView = convertView.findViewById(R.id.ivCheck);
            if (item != null) {
                nameView.setText(item.getName());
                // A drawable id of 0 or less counts as no icon, so the icon is hidden even when
                // isUseIcon is true. GONE lets the name take the icon's space.
                if (item.isUseIcon() && item.getDrawableID() > 0) {
                    iconView.setImageResource(item.getDrawableID());
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                nameView.setTextColor(ContextCompat.getColor(getContext(),
                        item.isSelected() ? R.color.color_primary : R.color.black));
                if (item.isSelected()) {
                    checkView.setImageResource(R.drawable.ic_check_done_vector);
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the tick's space, so the name gets the same width on
                    // unticked rows as on the ticked one.
                    checkView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return convertView;
    }
}
