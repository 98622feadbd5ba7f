/*
 * Feeds Area objects to a spinner and indents each drop-down row by the area's grade, so nested
 * areas read as a tree. setAreas must supply the list before the spinner asks for rows, since
 * getCount, getItem and getView read it with no null check. The closed view shows only the
 * description from view_unit_spinner, with no indentation.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Area;

public class AreaSpinnerAdapter extends BaseInvoiceDetailAdapter {
    private List<Area> areas;
    private Context context;
    /**
     * Holds the most recently bound drop-down row; each getDropDownView call overwrites it before
     * binding.
     */
    private AreaHolder holder;

    public AreaSpinnerAdapter(Context context) {
        super(context, R.layout.sp_item_unit);
        this.context = context;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.sp_item_unit, parent, false);
            // The holder looks up the name view once and is kept on the view's tag, so a recycled
            // row reuses it.
            holder = new AreaHolder(view);
            view.setTag(holder);
        } else {
            holder = (AreaHolder) view.getTag();
        }
        holder.bind((Area) getItem(position));
        return view;
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids follow row order rather than the area.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_unit_spinner, parent, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.view_spinner_txtTitle);
        textView.setText(areas.get(position).getDescription());
        return view;
    }

    private class AreaHolder {
        private TextView nameView;

        public AreaHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.sp_item_unit_txtName);
        }

        void bind(Area area) {
            // A null area binds nothing, leaving the row's earlier text and padding in place.
            if (area != null) {
                int L1 = 15;
                int ratio = 30;
                // Indent nested areas according to their grade
                nameView.setPadding((area.getGrade() - 1) * ratio + L1, 10, 10, 10);
                nameView.setText(area.getDescription());
            }

        }
    }
}
