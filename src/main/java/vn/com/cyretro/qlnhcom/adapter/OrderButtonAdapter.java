/*
 * Fills a popup list with booking buttons, each row showing an icon and a name. setItems supplies
 * the list and refreshes the view. getItem, getCount and getView read only that list. Rows are
 * built from view_order_button_popup, and their views are cached in a holder kept as the row's
 * tag.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.BookingButtonType;

/**
 * Adapter cho danh sách popup
 */
public class OrderButtonAdapter extends BaseInvoiceDetailAdapter<BookingButtonType> {
    /**
     * Held by reference from setItems, not copied, so later changes to the caller's list appear on
     * the next refresh. It is null until setItems is called.
     */
    private List<BookingButtonType> items;
    private final Context context;

    public OrderButtonAdapter(@NonNull Context context) {
        // The layout id is also passed to the base class, but getView below inflates rows itself.
        super(context, R.layout.view_order_button_popup);
        this.context = context;
    }

    @Nullable
    @Override
    public BookingButtonType getItem(int i) {
        return items.get(i);
    }

    public void setItems(List<BookingButtonType> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookingButtonType item = items.get(position);
        OrderButtonHolder orderButtonHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_order_button_popup, parent, false);
            orderButtonHolder = new OrderButtonHolder(convertView);
            convertView.setTag(orderButtonHolder);
        } else {
            orderButtonHolder = (OrderButtonHolder) convertView.getTag();
        }
        orderButtonHolder.bind(item);

        return convertView;
    }

    private class OrderButtonHolder {
        private final ImageView iconView;
        private final TextView nameView;

        public OrderButtonHolder(View convertView) {
            this.iconView = convertView.findViewById(R.id.imgIconPopup);
            this.nameView = convertView.findViewById(R.id.tvItemName);
        }

        private void bind(BookingButtonType buttonType) {
            // The icon is set only when the layout has the image view, so a row without it still
            // binds its name.
            if (iconView != null) {
                iconView.setImageResource(buttonType.getIconRes());
            }
            // The text colour is reset to black on each bind, so reused rows look the same.
            nameView.setTextColor(context.getResources().getColor(R.color.black));
            // A null or empty name shows as an empty string rather than leaving a recycled row's
            // old text.
            nameView.setText(!MISACommon.isNullOrEmpty(buttonType.getName()) ? buttonType.getName() : "");
        }
    }
}
