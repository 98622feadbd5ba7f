/*
 * Shows inventory items in a grid that a search term can narrow, with a per-cell stock toggle and
 * tap forwarding. The adapter keeps three lists: sourceItems, the full set given to
 * setSourceItems; items, the rows on screen; and filteredItems, the latest filter result returned
 * by getFilteredItems. getFilter builds an InventoryItemSearchFilter that matches the term against
 * the source list, then copies the matches into items, redraws and reports the count to
 * IOnSearchChanged. A successful stock toggle is saved through SQLiteInventoryItemBL and posts
 * reload events for the order and inventory screens.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseArrayAdapter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadAddOrderFragment;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.event.OnReloadIncentoryFragment;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * grid adapter co loc tim kiem
 */
public class GridViewInventoryItemSearchAdapter extends BaseArrayAdapter implements Filterable {

    /**
     * Rows on screen. getCount, getItem and getView read only this list, so a filter run shows its
     * result by replacing this list's contents.
     */
    private List<InventoryItem> items = new ArrayList<>();
    /**
     * Points at the list from the most recent performFiltering run, which swaps it in. It stays
     * empty until a filter has run.
     */
    private List<InventoryItem> filteredItems = new ArrayList<>();
    /**
     * The full list, held by reference. It must be set with setSourceItems before a filter runs,
     * because every filter built by getFilter reads it.
     */
    private List<InventoryItem> sourceItems;
    LayoutInflater inflater;
    Context context;
    private OnClickItemListener listener;
    private IOnSearchChanged searchChangedListener;
    private int selectedPosition = -1;

    public GridViewInventoryItemSearchAdapter(Context context, int resource) {
        super(context, R.layout.item_inventory_item);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void clear() {
        items.clear();
    }

    /**
     * Appends to the displayed rows without redrawing and without touching sourceItems. Appended
     * items vanish at the next filter unless they are also in the source list.
     */
    public void addItems(List<InventoryItem> items) {
        this.items.addAll(items);
    }

    @Override
    public InventoryItem getItem(int position) {
        return items.get(position);
    }

    public List<InventoryItem> getFilteredItems() {
        return filteredItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new InventoryItemSearchFilter(sourceItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_inventory_item, parent, false);
            viewHolder = new SearchItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchItemViewHolder) convertView.getTag();
        }
        InventoryItem item = getItem(position);
        viewHolder.bind(item, position);
        return convertView;
    }

    public void setSourceItems(List<InventoryItem> items) {
        this.sourceItems = items;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setOnSearchChangedListener(IOnSearchChanged listener) {
        this.searchChangedListener = listener;
    }

    /**
     * Matches items against a term. Android runs performFiltering on a worker thread and
     * publishResults on the main thread, so the match list is written in the first and read in the
     * second.
     */
    protected class InventoryItemSearchFilter extends Filter {
        private List<InventoryItem> sourceItems;
        /**
         * Reused across runs of the same filter instance, and each run clears it first.
         */
        private List<InventoryItem> filteredItems;

        public InventoryItemSearchFilter(List<InventoryItem> sourceItems) {
            this.sourceItems = sourceItems;
            this.filteredItems = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint must be non-null. An empty term copies every source item, nulls
            // included. Otherwise the term is lowercased, trimmed and passed through
            // removeAccents. For example, "  TEA " is searched as the accent-stripped form of
            // "tea", so the surrounding spaces never have to match.
            filteredItems.clear();
            FilterResults filterResults = new FilterResults();
            if (constraint.length() == 0) {
                filteredItems.addAll(sourceItems);
            } else {
                String lowerTerm = MISACommon.removeAccents(constraint.toString().toLowerCase().trim());
                for (InventoryItem item : sourceItems) {
                    // Null entries pass the first test and are kept, so they take a cell that bind
                    // leaves untouched. Other items match when their non-unicode name,
                    // accent-stripped name or accent-stripped code, each lowercased, contains the
                    // term.
                    if (item == null
                            || (item.getInventoryItemNameNonUnicode() != null && item.getInventoryItemNameNonUnicode().toLowerCase().contains(lowerTerm))
                            || (item.getInventoryItemName() != null && MISACommon.removeAccents(item.getInventoryItemName().toLowerCase()).contains(lowerTerm))
                            || (item.getInventoryItemCode() != null && MISACommon.removeAccents(item.getInventoryItemCode().toLowerCase()).contains(lowerTerm))) {
                        filteredItems.add(item);
                    }
                }
            }
            filterResults.values = filteredItems;
            filterResults.count = filteredItems.size();
            // Handing the same list object to the adapter here lets getFilteredItems return the
            // newest matches even before publishResults runs.
            GridViewInventoryItemSearchAdapter.this.filteredItems = filteredItems;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Copies from the filter's own list, which is the same object as results.values, so
            // the displayed rows equal the latest matches. It then redraws and reports the count:
            // 3 matches give onSearchChanged(3), and none give onSearchChanged(0).
            items.clear();
            items.addAll(filteredItems);
            notifyDataSetChanged();
            if (searchChangedListener != null) {
                searchChangedListener.onSearchChanged(items.size());
            }
        }
    }

    /**
     * Caches one cell's child views. Each bind overwrites every property that depends on the item.
     */
    private class SearchItemViewHolder {
        private View rootView;
        private ImageView icon;
        private TextView priceText;
        private TextView nameText;
        private TextView outOfStockText;
        private RelativeLayout outOfStockLayout;
        private SwitchCompat outOfStockSwitch;

        public SearchItemViewHolder(View convertView) {
            rootView = convertView;
            icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            priceText = (TextView) convertView.findViewById(R.id.tvPrice);
            nameText = (TextView) convertView.findViewById(R.id.tvItemName);
            outOfStockText = (TextView) convertView.findViewById(R.id.tvOutOfStock);
            outOfStockSwitch = (SwitchCompat) convertView.findViewById(R.id.ivOutOfStock);
            outOfStockLayout = (RelativeLayout) convertView.findViewById(R.id.relOutOfStock);
        }

        /**
         * A null item returns early. Listeners are attached again on every bind because they
         * capture this item and position, so a recycled cell never acts on a stale item.
         */
        public void bind(final InventoryItem item, final int position) {
            if (item == null) return;
            // load image cho item
            CommonHelper.loadItemImageDefault(icon, item);
            // The image comes from loadItemImageDefault, and an in-stock label uses the
            // disabled-stock colour.
            outOfStockSwitch.setChecked(item.getIsOutOfStock());
            if(item.getIsOutOfStock()){
                outOfStockText.setTextColor(ContextCompat.getColor(context, R.color.color_out_of_stock));
            }else {
                outOfStockText.setTextColor(ContextCompat.getColor(context, R.color.color_disable_out_of_stock));
            }
            /**
             * mô tả: hiển thị màu nếu không được sử dụng
             */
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
            if (AppController.currentRole == LoginRoleType.ORDER  || AppController.currentRole == LoginRoleType.CASHIER || AppController.currentRole == LoginRoleType.RECEPTIONLIST ) {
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
                // menu-management permission, while cashiers and other roles always get the
                // toggle.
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
            // Group dishes, sets and group drinks show no price, so one with unit "cup" is
            // labelled "/cup". Combos and single items show the formatted price, followed by the
            // unit suffix when one exists.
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
                            // Exceptions from the listener are caught and logged, so they do not
                            // escape the click callback.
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
                    // The new flag is the opposite of the switch state, which the last bind set
                    // from the item's flag. Tapping an in-stock item marks it out of stock.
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
                        // On success the visible cells are rebound first, then both the order
                        // screen and the inventory screen are told to reload.
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new OnReloadAddOrderFragment());
                        EventBus.getDefault().post(new OnReloadIncentoryFragment());
                    } else {
                        // Reverts the change; the fail message then names the attempted state.
                        item.setIsOutOfStock(!item.isOutOfStock());
                        // Example: an out-of-stock item is tapped and set in stock, the write
                        // fails, and the flag flips back to out of stock, so the restock failure
                        // message is shown. No redraw is requested because the cell already shows
                        // that state.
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
     * Implemented by the host screen. Positions index into the displayed rows, so they refer to
     * the current search results, not to sourceItems.
     */
    public interface OnClickItemListener {
        void onClickImage(View view, int position);

        void onClickItem(int position);
    }

    /**
     * Receives the number of displayed rows after each filter publishes, including zero when
     * nothing matches.
     */
    public interface IOnSearchChanged {
        void onSearchChanged(int searchResultCount);
    }
}
