/*
 * Binds Area items into list rows, reusing a recycled row view when one is passed in and filling
 * its single text field. The items live in the ArrayAdapter base class, so the adapter keeps
 * nothing of its own but the inflater.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Area;

/**
 * List of areas to pick one from (phone area dialog): each row shows the area's name, or its
 * description when it has one.
 */
public class AreaAdapter extends ArrayAdapter<Area> {

    private final LayoutInflater inflater;

    /**
     * resource only reaches the base class; getView always inflates item_area_parent itself.
     */
    public AreaAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_area_parent, parent, false);
        }
        Area area = getItem(position);
        TextView nameView = convertView.findViewById(R.id.item_area_tvName);
        // A null item gives an empty row instead of the text left over from a recycled view.
        if (area == null) {
            nameView.setText("");
        } else if (!TextUtils.isEmpty(area.getDescription())) {
            nameView.setText(area.getDescription());
        } else {
            nameView.setText(area.getAreaName());
        }
        return convertView;
    }
}
