/*
 * Feeds a spinner with product types. The closed spinner shows the chosen type's name, while
 * drop-down rows show names and highlight the row whose drawable id equals selectedDrawableId.
 * Item ids are those drawable ids, so a Spinner's selected id identifies the type rather than its
 * index.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.ProductType;

public class ProductTypeSpinnerAdapter extends BaseAdapter {
    /**
     * Drawable id of the highlighted drop-down row. At the default of 0, a type whose drawable id
     * is 0 is the one highlighted.
     */
    int selectedDrawableId = 0;
    private List<ProductType> productTypes;
    private LayoutInflater inflater;

    public ProductTypeSpinnerAdapter(Context context, List<ProductType> productTypes) {
        this.productTypes = productTypes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ProductType getItem(int position) {
        return productTypes.get(position);
    }

    public void setSelectedDrawableId(int selectedDrawableId) {
        this.selectedDrawableId = selectedDrawableId;
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).getDrawableID();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so the spinner asks for no items.
        if (productTypes != null && !productTypes.isEmpty()) {
            return productTypes.size();
        } else
            return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycles the closed view but looks up its name view on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.item_category_spinner, viewGroup, false);
        }
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(getItem(i).getName());
        return view;
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent) {
        ProductTypeDropDownViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ProductTypeDropDownViewHolder();
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(viewHolder);
            viewHolder.content = (LinearLayout)
                    convertView.findViewById(R.id.ln_content);
        } else {
            viewHolder = (ProductTypeDropDownViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(getItem(i).getName());
        // Example: with selectedDrawableId 3, the row whose type has drawable id 3 gets
        // bg_item_spinner_sort_selected, and every other row gets the selector background.
        if (productTypes.get(i).getDrawableID() != selectedDrawableId) {
            viewHolder.content.setBackgroundResource(R.drawable.bg_item_spinner_sort_selector);
        } else {
            viewHolder.content.setBackgroundResource(
                    R.drawable.bg_item_spinner_sort_selected);
        }
        return convertView;
    }

    private class ProductTypeDropDownViewHolder {
        TextView nameText;
        LinearLayout content;
    }
}
