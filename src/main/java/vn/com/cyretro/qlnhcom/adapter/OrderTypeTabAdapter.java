/*
 * Supplies order types to a tab-style spinner, each row showing an icon picked from the type's
 * enum and the delivery partner name. Open-list rows use item_spinner_order_type_tab and paint the
 * row at AddOrderFragment.currentOrderTypePosition in the selected blue and the rest in the list
 * blue. The closed view uses item_spinner_order_type_tab_selected and hides the icon for
 * AT_RESTAURANT. That static position is read only at draw time, so code that changes it must get
 * the list redrawn for the highlight to move.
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
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.object.TypeOrder;

public class OrderTypeTabAdapter extends BaseAdapter {
    private List<TypeOrder> orderTypes;
    private Context context;
    /**
     * Fetched from the context each time a new row is inflated rather than once in the
     * constructor.
     */
    LayoutInflater inflater;


    public OrderTypeTabAdapter(Context context, List<TypeOrder> orderTypes) {
        this.orderTypes = orderTypes;
        this.context = context;
    }

    private View createDropDownView(View view, final int position, ViewGroup parent) {
        ItemHolder itemHolder;
        TypeOrder item = (TypeOrder) getItem(position);
        if (view == null) {
            itemHolder = new ItemHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_spinner_order_type_tab, parent, false);

            itemHolder.nameView = (TextView) view.findViewById(R.id.tvOrderTypeName);
            itemHolder.iconView = (ImageView) view.findViewById(R.id.ivOrderType);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        // Icon by type: AT_RESTAURANT gets the table icon, BRING_HOME and DELIVERY each get a
        // delivery icon, BOOKING gets the booking icon.
        switch (item.getEnumOrderType()){
            case AT_RESTAURANT:
                itemHolder.iconView.setImageResource(R.drawable.ic_choose_order_type_table_blue);
                break;
            case BRING_HOME:
                itemHolder.iconView.setImageResource(R.drawable.ic_delivery_blue);
                break;
            case DELIVERY:
                itemHolder.iconView.setImageResource(R.drawable.ic_delivery_order);
                break;
            case BOOKING:
                itemHolder.iconView.setImageResource(R.drawable.ic_booking_delivery);
                break;
        }
        // Every type is labelled with its delivery partner name.
        itemHolder.nameView.setText(item.getDeliveryPartnerName());
        // If the static field holds 0, the first row gets blue_selected_color; both branches set a
        // color, so a recycled row never keeps an old highlight.
        if (position == AddOrderFragment.currentOrderTypePosition){
            view.setBackgroundColor(context.getResources().getColor(R.color.blue_selected_color));
        }else {
            view.setBackgroundColor(context.getResources().getColor(R.color.mobile_color_blue_item_list));
        }
        return view;
    }


    private View createView(View view, final int position, ViewGroup parent) {
        ItemHolder itemHolder;
        TypeOrder item = (TypeOrder) getItem(position);
        if (view == null) {
            itemHolder = new ItemHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_spinner_order_type_tab_selected, parent, false);

            itemHolder.nameView = (TextView) view.findViewById(R.id.tvOrderTypeName);
            itemHolder.iconView = (ImageView) view.findViewById(R.id.ivOrderType);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        // The icon is made visible first because a recycled view may have been hidden by an
        // earlier AT_RESTAURANT bind.
        itemHolder.iconView.setVisibility(View.VISIBLE);
        switch (item.getEnumOrderType()){
            case AT_RESTAURANT:
                // In the closed view an AT_RESTAURANT type shows its name alone, with no icon.
                itemHolder.iconView.setVisibility(View.GONE);
                break;
            case BRING_HOME:
                itemHolder.iconView.setImageResource(R.drawable.ic_delivery_blue);
                break;
            case DELIVERY:
                itemHolder.iconView.setImageResource(R.drawable.ic_delivery_order);
                break;
            case BOOKING:
                itemHolder.iconView.setImageResource(R.drawable.ic_booking_delivery);
                break;
        }
        itemHolder.nameView.setText(item.getDeliveryPartnerName());
        return view;
    }
    @Override
    public int getCount() {
        // A null list yields zero rows.
        return orderTypes != null ? orderTypes.size() : 0;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Open-list rows go through createDropDownView, which adds the selection highlight.
        return createDropDownView(view, position, parent);
    }

    @Override
    public Object getItem(int position) {
        return orderTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row shares id 0, so callers must tell rows apart by position.
        return 0;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The closed view goes through createView, which hides the icon for AT_RESTAURANT.
        return createView(view, position, parent);
    }

    private class ItemHolder {
        TextView nameView;
        ImageView iconView;
    }
}
