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

/**
 * Adapter spinner chung cho các row list
 */

public class UnitSpinnerAdapter2 extends BaseAdapter {
    private List<ItemSpinner> items; // Items hiển thị lên spinner
    private LayoutInflater inflater; // Inflater để tạo view
    private boolean showIndicator = true;//Có hiển thị icon mũi tên dropdown góc phải hay không
    private int gravity = Gravity.CENTER_VERTICAL;//gravity hiển thị text;

    public UnitSpinnerAdapter2(Context context, List<ItemSpinner> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public long getItemId(int i) {
        // Row id comes from the item's own id, not its position.
        return getItem(i).getId();
    }

    //Phan view ban dau
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.view_unit_spinner_search, viewGroup, false);
        }
        View imgIndicator = view.findViewById(R.id.imgIndicator);
        // Only hides the arrow; a recycled view never has it made visible again, which is harmless
        // as long as showIndicator does not change after use.
        if (!showIndicator && imgIndicator != null) {
            imgIndicator.setVisibility(View.GONE);
        }
        TextView title = view.findViewById(R.id.view_spinner_txtTitle);
        // Gravity is applied on every bind, so setGravity takes effect for the collapsed view on
        // the next redraw.
        title.setGravity(gravity);
        ItemSpinner item = getItem(i);
        // A null name clears the recycled view's previous text.
        if (item.getName() != null) {
            title.setText(item.getName());
        } else {
            title.setText("");
        }
        return view;
    }

    /*
        Phần view drop down để chọn
     */
    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        UnitDropDownViewHolder viewHolder;
        if (view == null) {
            viewHolder = new UnitDropDownViewHolder();
            view = inflater.inflate(R.layout.sp_item_unit, viewGroup, false);
            viewHolder.textView = view.findViewById(R.id.sp_item_unit_txtName);
            view.setTag(viewHolder);
            // Gravity is set only at inflation; changing it later does not reach dropdown rows
            // already created.
            viewHolder.textView.setGravity(gravity);
        } else {
            viewHolder = (UnitDropDownViewHolder) view.getTag();
        }
        viewHolder.textView.setText(getItem(i).getName());
        return view;
    }

    @Override
    public ItemSpinner getItem(int i) {
        return items.get(i);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    /*
        Lưu các view sử dụng khi đã chọn giá trị
     */
    private class UnitDropDownViewHolder {
        // View hiển thị drop down với giá trị mỗi item trong spinner
        TextView textView;
    }
}
