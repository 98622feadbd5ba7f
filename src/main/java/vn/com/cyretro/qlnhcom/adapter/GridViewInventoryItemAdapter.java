/*
 * Shows inventory items in a grid with one recycled cell per item, and lets staff switch an item's
 * out-of-stock flag from its cell. Callers fill the list with addItems or empty it with clear,
 * then getView inflates or reuses a cell and has its InventoryItemViewHolder bind the item at that
 * position. Binding reads the current role and menu-management permission from AppController to
 * decide which controls can be used. The stock toggle writes through SQLiteInventoryItemBL, then
 * posts OnReloadAddOrderFragment on the EventBus and redraws. Image and cell taps go, by position,
 * to the OnClickItemListener set with setOnClickItemListener.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadAddOrderFragment;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Grid adapter cho cac item thuong
 */
public class GridViewInventoryItemAdapter extends BaseAdapter {

    /**
     * Backing list in display order. Positions handed to the listener index into it, so they are
     * valid only until the next clear or addItems.
     */
    private List<InventoryItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private OnClickItemListener listener;
    private int selectedPosition = -1;

    /**
     * The inflater is fetched from the context once and reused for every new cell.
     */
    public GridViewInventoryItemAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends without redrawing, so call notifyDataSetChanged afterwards for getCount and the grid
     * to pick up the new size.
     */
    public void addItems(List<InventoryItem> items) {
        this.items.addAll(items);
    }

    public void clear() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InventoryItem getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is just the position, so an id does not stay with its item when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InventoryItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_inventory_item, parent, false);
            viewHolder = new InventoryItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InventoryItemViewHolder) convertView.getTag();
        }
        InventoryItem item = getItem(position);
        viewHolder.bind(item, position);
        return convertView;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the child views of one cell. A holder lives as long as its cell view and is rebound
     * to whichever item that cell shows next.
     */
    private class InventoryItemViewHolder {
        private View rootView;
        private ImageView icon;
        private TextView priceText;
        private TextView nameText;
        private TextView outOfStockText;
        private RelativeLayout outOfStockLayout;
        private SwitchCompat outOfStockSwitch;

        public InventoryItemViewHolder(View convertView) {
            rootView = convertView;
            icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            priceText = (TextView) convertView.findViewById(R.id.tvPrice);
            nameText = (TextView) convertView.findViewById(R.id.tvItemName);
            outOfStockText = (TextView) convertView.findViewById(R.id.tvOutOfStock);
            outOfStockSwitch = (SwitchCompat) convertView.findViewById(R.id.ivOutOfStock);
            outOfStockLayout = (RelativeLayout) convertView.findViewById(R.id.relOutOfStock);
        }

        /**
         * A null item leaves the cell as its previous binding left it. Listeners are attached
         * again on every bind because they capture this item and position, so a recycled cell
         * never acts on the item it showed before.
         */
        public void bind(final InventoryItem item, final int position) {
            if (item == null) return;
            // load image cho item
            CommonHelper.loadItemImage(icon, item, false);
            outOfStockSwitch.setChecked(item.getIsOutOfStock());
            if (item.getIsOutOfStock()) {
                outOfStockText.setTextColor(ContextCompat.getColor(context, R.color.color_out_of_stock));
            } else {
                outOfStockText.setTextColor(ContextCompat.getColor(context, R.color.color_text_hint_gray));
            }

            // hiển thị màu nếu không được sử dụng
            if (item.isInactive()) {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.color_out_of_stock));
            } else {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.my_primary));
            }
            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else {
                nameText.setText("");
            }
            /**
             * trang thai roll phan item
             */

            //Role nhân viên phục vụ, thu ngân, lễ tân
            if (AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.CASHIER || AppController.currentRole == LoginRoleType.RECEPTIONLIST) {
                //kiểm tra quyền quản lý
                if (AppController.hasManageMenuRole) {
                    // Order, cashier and reception staff can use the cell only with
                    // menu-management permission, and every other role always can.
                    this.rootView.setEnabled(true);
                    this.rootView.setClickable(true);
                } else {
                    this.rootView.setEnabled(false);
                    this.rootView.setClickable(false);
                }
            } else {
                this.rootView.setEnabled(true);
                this.rootView.setClickable(true);
            }

            /**
             * trang thai roll hêt hàng
             */

            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.SET
                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.COMBO) {
                // Group dishes, sets, group drinks and combos never get a usable stock toggle and
                // are dimmed to 30% alpha. For other items, order and reception staff need
                // menu-management permission. Cashiers are not in that check, so cashiers and
                // other roles always get the toggle.
                outOfStockLayout.setEnabled(false);
                outOfStockLayout.setClickable(false);
                outOfStockSwitch.setAlpha(0.3f);
                outOfStockText.setAlpha(0.3f);
            } else {
                //Role nhân viên phục vụ, lễ tân
                if (AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.RECEPTIONLIST) {
                    //kiểm tra quyền quản lý
                    if (AppController.hasManageMenuRole) {
                        outOfStockLayout.setEnabled(true);
                        outOfStockLayout.setClickable(true);
                        outOfStockSwitch.setAlpha(1f);
                        outOfStockText.setAlpha(1f);
                    } else {
                        outOfStockLayout.setEnabled(false);
                        outOfStockLayout.setClickable(false);
                        outOfStockSwitch.setAlpha(0.3f);
                        outOfStockText.setAlpha(0.3f);
                    }
                } else {
                    outOfStockLayout.setEnabled(true);
                    outOfStockLayout.setClickable(true);
                    outOfStockSwitch.setAlpha(1f);
                    outOfStockText.setAlpha(1f);
                }
            }

            // hiển thị giá cho item
            StringBuilder priceString = new StringBuilder();
            // Group dishes, sets and group drinks show no price, so an item with unit "bowl" is
            // labelled just "/bowl". Combos and single items show the formatted price, followed by
            // the same suffix when a unit exists.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP ||
                    item.getEInventoryItemType() == InventoryItemType.SET ||
                    item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                priceString.append("");
            } else {
                priceString.append(MISACommon.formatPrice(item.getPrice()));
            }


            // nếu có đơn vị tính thì thêm vào sau
            if (item.getUnitName() != null) {
                priceString.append("/");
                priceString.append(item.getUnitName());
            }
            priceText.setText(priceString.toString());
            /**
             * mô tả: xử lý khi click vào ảnh
             */
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            // Exceptions from the listener are caught and logged, so a failing
                            // image handler does not escape the click callback.
                            listener.onClickImage(icon, position);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            // gán sự kiện thay đổi trang thái hết hàng
            outOfStockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new flag is the opposite of what the switch shows, since the last bind
                    // set the switch from the item's flag. For example, tapping an item whose
                    // switch is off marks it out of stock.
                    if(!outOfStockSwitch.isChecked()){
                        item.setIsOutOfStock(true);
                    }else {
                        item.setIsOutOfStock(false);
                    }
                    // The item is changed in memory before the write. The boolean result decides
                    // whether that change is kept or undone below.
                    boolean isUpdate = SQLiteInventoryItemBL.getInstance().isOutOfStock(item,item.isOutOfStock());
                    if(isUpdate){
                        if(item.getIsOutOfStock()){
                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(context,context.getString(R.string.inventory_item_msg_out_of_stock_success));
                            messageDialog2.show();
                        }else {
                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(context,context.getString(R.string.inventory_item_msg_remain_success));
                            messageDialog2.show();
                        }
                        // On success, other screens are told to reload, and notifyDataSetChanged
                        // rebinds the visible cells so the switch and colours match the stored
                        // flag.
                        EventBus.getDefault().post(new OnReloadAddOrderFragment());
                        notifyDataSetChanged();
                    } else {
                        // Reverts the change; the fail message names the action attempted, which
                        // is the opposite of the reverted state.
                        item.setIsOutOfStock(!item.isOutOfStock());
                        // Example: an in-stock item is tapped and set out of stock, the write
                        // fails, and the flag flips back to in stock, so the out-of-stock failure
                        // message is shown. No redraw is requested here because the flag again
                        // matches what the cell shows.
                        if(!item.getIsOutOfStock()){
                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(context,context.getString(R.string.inventory_item_msg_out_of_stock_fail));
                            messageDialog2.show();
                        }else {
                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(context,context.getString(R.string.inventory_item_msg_remain_fail));
                            messageDialog2.show();
                        }
                    }
                }
            });
            /**
             * mô tả: xử lý khi click vào item
             */
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    if (listener != null) {
                        listener.onClickItem(position);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host screen. Both callbacks receive positions into this adapter's list,
     * which stay valid only until the list changes.
     */
    public interface OnClickItemListener {
        void onClickImage(View view, int position);

        void onClickItem(int position);
    }
}
