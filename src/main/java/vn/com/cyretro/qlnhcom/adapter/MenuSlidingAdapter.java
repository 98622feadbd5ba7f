/*
 * Draws the rows of a sliding side menu from MenuSlidingItem entries held by the base class. Each
 * row's layout holds two groups: an item whose icon is -1 shows only the text group, and any other
 * item shows the icon group with its icon and title. Afterwards the icon group's background and
 * the title color follow the item's trial flag and then its selected flag.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.MenuSlidingItem;

public class MenuSlidingAdapter extends BaseInvoiceDetailAdapter<MenuSlidingItem> {
    public MenuSlidingAdapter(final Context context) {
        super(context, R.layout.tablet_item_menu);
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup viewGroup) {
        MenuHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tablet_item_menu, null);
            viewHolder = new MenuHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tvMenu);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.primaryGroup = convertView.findViewById(R.id.group1);
            viewHolder.secondaryGroup = convertView.findViewById(R.id.group2);
            viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.tvMenuText);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MenuHolder) convertView.getTag();
        }
        final MenuSlidingItem item = getItem(i);
        // An icon of -1 marks a text-only row; the other group is hidden so a recycled view never
        // shows both.
        if (item.getIcon() == -1) {
            viewHolder.primaryGroup.setVisibility(View.VISIBLE);
            viewHolder.secondaryGroup.setVisibility(View.GONE);
            viewHolder.subtitleText.setText(item.getMenu());
        } else {
            viewHolder.secondaryGroup.setVisibility(View.VISIBLE);
            viewHolder.primaryGroup.setVisibility(View.GONE);
            viewHolder.iconView.setImageResource(item.getIcon());
            viewHolder.titleText.setText(item.getMenu());
        }

        // Trial items get the buy-now background and a white title; others get the plain selector
        // and a black title. The color is set in both branches because views are recycled.
        if (item.isTrialVersion()) {
            viewHolder.secondaryGroup.setBackgroundResource(R.drawable.bg_item_menu_sliding_tablet_selector_buy_now);
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.secondaryGroup.setBackgroundResource(R.drawable.bg_item_menu_sliding_tablet_selector);
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.black));
        }

        // This check runs last, so its background replaces the one from the trial check. A
        // selected row gets the solid primary color and any other row the plain selector; only the
        // title color from the trial check remains.
        if (item.isSelected()) {
            viewHolder.secondaryGroup.setBackgroundColor(context.getResources().getColor(R.color.color_primary_40));
        } else {
            viewHolder.secondaryGroup.setBackgroundResource(R.drawable.bg_item_menu_sliding_tablet_selector);
        }

        return convertView;
    }

    private static class MenuHolder {
        TextView titleText;
        TextView subtitleText;
        public ImageView iconView;
        View primaryGroup;
        View secondaryGroup;
    }


}
