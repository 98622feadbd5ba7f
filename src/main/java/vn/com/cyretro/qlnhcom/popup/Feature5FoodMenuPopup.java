/*
 * Shows a modal drop-down list of food menu entries under an anchor view, drawn through a private
 * adapter. Each row shows an icon, a title and a bracketed count. Tapping a row passes the row's
 * item to the IFeature5FoodListener given through setListener. The adapter keeps a reference to
 * the list passed to the constructor and does not copy it. show sets both the popup width and the
 * content width from a dimension resource each time the popup opens.
 */
package vn.com.cyretro.qlnhcom.popup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseInvoiceDetailAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderSource;
import vn.com.cyretro.qlnhcom.object.Feature5FoodMenuItem;

public class Feature5FoodMenuPopup extends ListPopupWindow {
    private Context context;
    private FoodMenuAdapter adapter;
    private List<Feature5FoodMenuItem> menuItems;

    public Feature5FoodMenuPopup(Context context, View anchor, List<Feature5FoodMenuItem> menuItems) {
        super(context);
        this.context = context;
        this.menuItems = menuItems;
        this.setDropDownGravity(Gravity.START);
        this.setAnchorView(anchor);
        this.setModal(true);
        // Shifts the drop-down 20 px below the anchor.
        this.setVerticalOffset(20);
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, 2131232370));
        this.menuItems = new ArrayList<>();
        adapter = new FoodMenuAdapter(context, 0);
        adapter.setItems(menuItems);
        setAdapter(adapter);
    }

    /**
     * The listener is read when a click happens, so it can be set after rows are created, as long
     * as it is set before the user taps.
     */
    public void setListener(IFeature5FoodListener listener) {
        if (adapter != null) adapter.setListener(listener);
    }

    @Override
    public void show() {
        // For example, a 300 px dimension and 5 dp converting to 10 px give a width of 310 px.
        int anchorWidth = context.getResources().getDimensionPixelSize(R.dimen.width_notification_popup);
        // The width and the content width both use the notification popup width plus 5dp.
        this.setWidth(anchorWidth + (int) MISACommon.dpToPx(5));
        this.setContentWidth(anchorWidth + (int) MISACommon.dpToPx(5));
        super.show();
    }

    /**
     * Static adapter that reads rows straight from the list given to setItems. The constructor
     * always calls setItems before attaching the adapter, so getCount never sees a null list. It
     * passes 0 as the branch setting to its base adapter.
     */
    private static class FoodMenuAdapter extends BaseInvoiceDetailAdapter<Feature5FoodMenuItem> {
        private List<Feature5FoodMenuItem> items;
        private Feature5FoodMenuPopup.IFeature5FoodListener listener;

        public FoodMenuAdapter(Context context, int branchSetting) {
            super(context, branchSetting);
        }

        /**
         * Indexes the list directly, so an out-of-range position throws. It returns null only if
         * the list itself holds a null entry, and getView skips binding in that case.
         */
        @Override
        @Nullable
        public Feature5FoodMenuItem getItem(int position) {
            return items.get(position);
        }

        public void setItems(List<Feature5FoodMenuItem> items) {
            this.items = items;
        }

        public void setListener(Feature5FoodMenuPopup.IFeature5FoodListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FoodMenuItemViewHolder holder;
            if (convertView == null) {
                // Inflating with a null root means the layout's root parameters are not applied at
                // this point.
                convertView = inflater.inflate(R.layout.view_item_feature_five_food, null, false);
                holder = new FoodMenuItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FoodMenuItemViewHolder) convertView.getTag();
            }
            Feature5FoodMenuItem item = getItem(position);
            if (item != null) {
                holder.bind(item);
            }
            return convertView;
        }

        /**
         * An inner, non-static class, so it can read the adapter's current listener. Because the
         * adapter is static, context and inflater cannot be the popup's fields and come from the
         * base adapter.
         */
        class FoodMenuItemViewHolder {
            private TextView title;
            private TextView count;
            private AppCompatImageView icon;

            FoodMenuItemViewHolder(View itemView) {
                icon = itemView.findViewById(R.id.imgIcon);
                title = itemView.findViewById(R.id.tvItemName);
                count = itemView.findViewById(R.id.tvCount);
                /** function xử lý sự kiện ấn vào mỗi item */
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (listener != null) {
                                listener.onItemClick((Feature5FoodMenuItem) title.getTag());
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }

            /**
             * Grab orders get a white icon tint with MULTIPLY, and every other source gets the
             * primary colour with SRC_IN. The count is hidden only for invitations, but its text
             * is still set either way, as the formatWholeNumber result of getTotalItem in
             * parentheses.
             */
            void bind(Feature5FoodMenuItem item) {
                title.setTag(item);
                icon.setImageResource(item.getIdIcon());
                if (item.getMenuType() == OrderSource.GRAB_ORDER) {
                    icon.setColorFilter(ContextCompat.getColor(context, R.color.my_white), PorterDuff.Mode.MULTIPLY);
                } else {
                    icon.setColorFilter(ContextCompat.getColor(context, R.color.my_primary), PorterDuff.Mode.SRC_IN);
                }
                title.setText(item.getTitle());
                if (item.getMenuType() != OrderSource.INVITATION) {
                    count.setVisibility(View.VISIBLE);
                } else {
                    count.setVisibility(View.GONE);
                }
                count.setText(String.format("(%s)", MISACommon.formatWholeNumber(item.getTotalItem())));
            }
        }
    }

    /** interface function xử lý trả về dữ liệu cho mỗi item*/
    public interface IFeature5FoodListener {
        /**
         * Receives the item bound to the tapped row.
         */
        void onItemClick(Feature5FoodMenuItem item);
    }
}
