/*
 * Spinner adapter that shows ItemSpinner entries by name from a list held by reference. It
 * overrides count and item lookup, so ArrayAdapter's own list is not read. The closed row always
 * uses one layout and looks up its title on each call. Drop-down rows keep their TextView in a
 * holder stored in the view tag.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;

/**
 * Extends the base as a raw type, so getItem's narrower ItemSpinner return type is a covariant
 * override.
 */
public class ItemSpinnerAdapter extends BaseInvoiceDetailAdapter {
    private List<ItemSpinner> items;
    private LayoutInflater inflater;

    public ItemSpinnerAdapter(Context context, List<ItemSpinner> items) {
        super(context, R.layout.view_unit_spinner);
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public View getDropDownView(int position, View view, @NonNull ViewGroup parent) {
        ItemSpinnerHolder holder;
        // Only a newly inflated view gets a holder; a recycled one reuses the holder in its tag.
        if (view == null) {
            holder = new ItemSpinnerHolder();
            view = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.titleView = view.findViewById(R.id.sp_item_unit_txtName);
            view.setTag(holder);
        } else {
            holder = (ItemSpinnerHolder) view.getTag();
        }
        ItemSpinner deliveryPartner = items.get(position);
        holder.titleView.setText(deliveryPartner.getName());
        return view;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }
        TextView titleView = view.findViewById(R.id.view_spinner_txtTitle);
        ItemSpinner itemSpinner = items.get(position);
        // An empty name clears the title, so a recycled view does not keep an earlier item's
        // text.
        if (!MISACommon.isNullOrEmpty(itemSpinner.getName())) {
            titleView.setText(itemSpinner.getName());
        } else {
            titleView.setText("");
        }
        return view;
    }

    /**
     * Row ids are just positions, so they change when the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ItemSpinnerHolder {
        TextView titleView;
    }
}
