/*
 * Supplies the search-type spinner with ItemSpinner entries and shows each entry's name. The
 * closed spinner inflates view_search_type_spinner. The drop-down list inflates sp_item_unit and
 * caches a holder in the view's tag. Both use the left or right alignment set through
 * setContentGravityRight.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder.adapter;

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

public class SpinnerSearchTypeAdapter extends BaseAdapter {
    private List<ItemSpinner> mItems;
    private boolean mContentGravityRight;
    private LayoutInflater inflater;
    private class ViewHolder {
        TextView tvUnitName;
    }
    public SpinnerSearchTypeAdapter(Context applicationContext, List<ItemSpinner> items){
        this.mItems = items;
        this.inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so the spinner shows nothing.
        return mItems==null || mItems.isEmpty()? 0:mItems.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        //Nếu nó là null
        ViewHolder holder;
        // New rows store a holder as their tag, and reused rows read it back, which skips the
        // findViewById lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.tvUnitName = (TextView)convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);
        } else {
            holder =(ViewHolder) convertView.getTag();
        }
        holder.tvUnitName.setText(getItem(position).getName());
        // Gravity is set on every call because a reused row keeps the alignment it had before.
        if (mContentGravityRight) {
            holder.tvUnitName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            holder.tvUnitName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the ItemSpinner itself, not from its position.
        return getItem(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Nếu nó là null
        if(convertView ==null)
            convertView = inflater.inflate(R.layout.view_search_type_spinner, parent, false);
        // No holder here, so the title view is looked up on every call, whether the view is new or
        // reused.
        TextView item = (TextView)convertView.findViewById(R.id.view_spinner_txtTitle);

        if (mContentGravityRight) {
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        item.setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public ItemSpinner getItem(int i) {
        return mItems.get(i);
    }
    public void setItems(List<ItemSpinner> items){mItems = items;}


    public void setContentGravityRight(boolean contentGravityRight) {
        this.mContentGravityRight = contentGravityRight;
    }
}
