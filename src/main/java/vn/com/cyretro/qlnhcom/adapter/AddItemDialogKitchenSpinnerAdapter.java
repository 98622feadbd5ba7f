/*
 * Supplies kitchen entries to a spinner, one row per Kitchen in the list passed to the
 * constructor. getView draws the closed spinner's title from view_unit_spinner, and
 * getDropDownView draws each open-list row from sp_item_unit, keeping its TextView in a holder on
 * the view's tag so a recycled row skips findViewById. Both paths read the kitchen through getItem
 * and align the text right or left by the isRtl flag.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Kitchen;

public class AddItemDialogKitchenSpinnerAdapter extends BaseInvoiceDetailAdapter {
    /**
     * Held by reference as passed in, so later changes by the caller show once the spinner is told
     * to redraw.
     */
    private List<Kitchen> kitchens;
    private LayoutInflater inflater;
    private boolean isRtl;
    public AddItemDialogKitchenSpinnerAdapter(Context context, List<Kitchen> kitchens) {
        super(context, R.layout.view_unit_spinner);
        this.kitchens = kitchens;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public Kitchen getItem(int position) {
        return kitchens.get(position);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so the spinner never calls getItem
        // on them.
        if (kitchens != null && !kitchens.isEmpty()) {
            return kitchens.size();
        }
        return 0;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        ItemHolder itemHolder;
        if (view == null) {
            itemHolder = new ItemHolder();
            view = inflater.inflate(R.layout.sp_item_unit, parent, false);

            itemHolder.nameView = (TextView) view
                    .findViewById(R.id.sp_item_unit_txtName);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        String name = getItem(position).getKitchenName();
        // A null or empty kitchen name is drawn as an empty string rather than being passed to
        // setText.
        itemHolder.nameView.setText(TextUtils.isEmpty(name) ? "" : name);
        if (isRtl) {
            itemHolder.nameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            itemHolder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so an id follows the position, not the kitchen, if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.view_unit_spinner, parent,
                    false);
        }
        TextView txtTitle = (TextView) view.findViewById(R.id.view_spinner_txtTitle);
        if (isRtl) {
            txtTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            txtTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        String name = getItem(position).getKitchenName();
        // The title shows the name only when the kitchen's ID is non-empty; a kitchen with an
        // empty ID gets a blank title even if it has a name.
        txtTitle.setText(TextUtils.isEmpty(getItem(position).getKitchenID()) ? "" : name);
        return view;
    }
    private class ItemHolder {
        TextView nameView;
    }
}
