/*
 * Feeds a searchable list of inventory items to an Android list view. The full source list comes
 * from setItems, and getFilter builds an ItemFilter over it whose results replace the displayed
 * list in filteredItems. getCount, getItem and getView all read filteredItems, so no rows show
 * until a filter has been published. Each row is drawn by one of two holders, picked on each call
 * by the image-menu option. Tapping a row's info or price control opens ProductInfoDialog, whose
 * select action reports the row position to the click listener.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.InflatingArrayAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.dialog.ProductInfoDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;

public class InventoryItemSearchAdapter extends InflatingArrayAdapter implements Filterable {
    Context adapterContext;
    LayoutInflater adapterInflater;
    private boolean useTimePrice;
    private Order order;
    private int selectedPosition = -1;
    private IOnSearchChanged onSearchChangedListener;
    private TextView emptyView;
    private OnClickItemListener onClickItemListener;
    /**
     * Source list that each new ItemFilter searches; setItems replaces this reference and does not
     * copy the list.
     */
    List<InventoryItem> items = new ArrayList<>();

    public interface IOnSearchChanged {
        void onSearchChanged(int index);
    }

    public void setOnSearchChangedListener(IOnSearchChanged onSearchChangedListener) {
        this.onSearchChangedListener = onSearchChangedListener;
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as its id, so ids follow the filtered order and change whenever a
        // new filter result is published.
        return position;
    }

    /**
     * Passes item_product_detail to the base adapter, but getView inflates its own two row layouts
     * instead.
     */
    public InventoryItemSearchAdapter(Context context, int i) {
        super(context, R.layout.item_product_detail);
        adapterContext = context;
        adapterInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rows currently displayed; only publishResults fills it, and clear empties it.
     */
    List<InventoryItem> filteredItems = new ArrayList<>();

    @Override
    public void clear() {
        // Empties only the displayed rows; the source list set through setItems is kept, so a
        // later filter can fill the view again. No change notification is sent here.
        filteredItems.clear();
    }

    @Override
    public InventoryItem getItem(int position) {
        // Indexes the filtered list, so position must be below getCount(); every position handed
        // to the click listener refers to this list.
        return filteredItems.get(position);
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setText(adapterContext.getString(R.string.common_no_data));
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on every call and holds the items list stored at that moment, so a
        // list set later by setItems is searched only by filters obtained afterwards.
        return new ItemFilter(items);
    }

    private class ItemFilter extends Filter {
        /**
         * Reused output list: it is cleared at the start of each filtering pass and is the same
         * object that publishResults copies into filteredItems.
         */
        private List<InventoryItem> results;
        private List<InventoryItem> items;

        public ItemFilter(List<InventoryItem> list) {
            this.items = list;
            results = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            results.clear();
            FilterResults filterResults = new FilterResults();

            // An empty constraint returns every item unfiltered, including null entries and items
            // hidden in the menu. The constraint must be non-null, since its length is read
            // directly.
            if (constraint.length() == 0) {
                results.addAll(items);
            } else {
                long time = Calendar.getInstance().getTimeInMillis();
                // The constraint is lowercased and trimmed before MISACommon.removeAccents; for
                // example " ABC " becomes "abc" before accent removal. The keyword is then matched
                // case-insensitively, so a search code of "xABCy" still matches.
                final String keyword = MISACommon.removeAccents(constraint.toString().toLowerCase().trim());
                CollectionUtils.select(items, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem inventoryItem) {

                        // A match needs a non-null item that is not hidden in the menu, with the
                        // keyword in any one of the three search fields. A null field never
                        // matches.
                        return inventoryItem != null &&
                                !inventoryItem.isHideInMenu() &&
                                (StringUtils.containsIgnoreCase(inventoryItem.getInventoryItemNameNonUnicode(), keyword)
                                        || StringUtils.containsIgnoreCase(inventoryItem.getInventoryItemNameForSearch(), keyword)
                                        || StringUtils.containsIgnoreCase(inventoryItem.getInventoryItemCodeForSearch(), keyword));
                    }
                }, results);
                // Logs how long the selection took, in milliseconds.
                Log.e("time filter", String.valueOf(Calendar.getInstance().getTimeInMillis() - time));
            }
            filterResults.values = results;
            filterResults.count = results.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            Log.e("filter", "publishResults");
            filteredItems.clear();
            // Copies the filter's own results list rather than filterResults.values; here both are
            // the same list.
            filteredItems.addAll(results);
            notifyDataSetChanged();

            // The empty view changes only when one is attached. The listener then gets the number
            // of displayed rows, for example 0 when nothing matched.
            if (results.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
            if (onSearchChangedListener != null)
                onSearchChangedListener.onSearchChanged(filteredItems.size());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout is picked on each call from the image-menu option. A recycled view is
        // reused only when its tag holds the holder for the current layout; otherwise a fresh view
        // is inflated, so switching the option while the list is shown still yields the right row
        // type.
        if (convertView == null) {
            if (MISACommon.dbOptionValues.isDisplayImageMenu()) {
                convertView = adapterInflater.inflate(R.layout.item_product, parent, false);

                ProductViewHolder holder = new ProductViewHolder(convertView);
                convertView.setTag(holder);
                holder.bind(getItem(position), position);
            } else {
                convertView = adapterInflater.inflate(R.layout.item_product_no_image, parent, false);

                CompactViewHolder compactViewHolder = new CompactViewHolder(convertView);
                convertView.setTag(compactViewHolder);
                compactViewHolder.bind(getItem(position), position);
            }
        } else {
            if (MISACommon.dbOptionValues.isDisplayImageMenu()) {
                ProductViewHolder holder;
                if (convertView.getTag() instanceof ProductViewHolder) {
                    holder = (ProductViewHolder) convertView.getTag();
                } else {
                    convertView = adapterInflater.inflate(R.layout.item_product, parent, false);
                    holder = new ProductViewHolder(convertView);
                    convertView.setTag(holder);
                }
                holder.bind(getItem(position), position);
            } else {
                CompactViewHolder compactViewHolder;
                if (convertView.getTag() instanceof CompactViewHolder) {
                    compactViewHolder = (CompactViewHolder) convertView.getTag();
                } else {
                    convertView = adapterInflater.inflate(R.layout.item_product_no_image, parent, false);
                    compactViewHolder = new CompactViewHolder(convertView);
                    convertView.setTag(compactViewHolder);
                }
                compactViewHolder.bind(getItem(position), position);
            }
        }

        return convertView;
    }

    class CompactViewHolder {
        private LinearLayout lnOutOfStock;
        private TextView tvPrice;
        private TextView tvName;
        private ImageView ivInfo;


        public CompactViewHolder(View view) {
            tvName = view.findViewById(R.id.tvItemName);
            tvPrice = view.findViewById(R.id.tvPrice);
            lnOutOfStock = view.findViewById(R.id.lnOutOfStock);
            ivInfo = view.findViewById(R.id.ivInfo);
            // Listeners are set once per holder and read the row position from the view's tag,
            // which bind rewrites. A recycled row therefore opens the dialog for the item it shows
            // now, not the one it was created for.
            ivInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    MISACommon.disableViewTemporarily(ivInfo);
                    showItemDialog(position);
                }
            });
            tvPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // The price click disables tvPrice for the short guard period.
                    MISACommon.disableViewTemporarily(tvPrice);
                    showItemDialog(position);
                }
            });
        }

        public void bind(InventoryItem item, int position) {
            // A null item returns early and leaves the row showing whatever it last held.
            if (item == null) return;
            if (item.getInventoryItemName() != null) {
                tvName.setText(item.getInventoryItemName());
            } else {
                tvName.setText("");
            }

            if (item.getIsOutOfStock()) {
                // The out-of-stock view is looked up by id and is coloured only when it was found.
                if (lnOutOfStock != null) {
                    lnOutOfStock.setBackgroundColor(ContextCompat.getColor(adapterContext, R.color.bg_out_of_stock));
                }
            } else {
                if (lnOutOfStock != null) {
                    lnOutOfStock.setBackgroundColor(ContextCompat.getColor(adapterContext, R.color.transparent));
                }
            }

            double price = 0;
            // With time pricing on, the order must already be set through setOrder, because its
            // order type picks the unit price.
            if (useTimePrice) {
                price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            } else {
                price = item.getPrice();
            }
            tvPrice.setText(MISACommon.formatPriceShort(price));

            // Grouped dishes, grouped drinks and sets show the info icon in place of the price.
            // For those rows the info icon opens the dialog; for every other type the price does.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.SET
                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                ivInfo.setVisibility(View.VISIBLE);
                tvPrice.setVisibility(View.GONE);
            } else {
                ivInfo.setVisibility(View.GONE);
                tvPrice.setVisibility(View.VISIBLE);
            }

            ivInfo.setTag(position);
            tvPrice.setTag(position);
        }
    }

    class ProductViewHolder {
        private final ImageView imgProduct;
        private final ImageView imgInfo;
        private final TextView tvName;
        private final TextView tvPrice;
        private final TextView tvOutOfStock;
        private final LinearLayout llExpand;
        private final View divider;

        public ProductViewHolder(View view) {
            imgProduct = view.findViewById(R.id.item_product_img);
            imgInfo = view.findViewById(R.id.item_product_imgInfo);
            tvName = view.findViewById(R.id.item_product_name);
            tvOutOfStock = view.findViewById(R.id.item_product_tvOutOfStock);
            tvPrice = view.findViewById(R.id.item_product_imgPrice);
            llExpand = view.findViewById(R.id.llExpand);
            divider = view.findViewById(R.id.divide);

            imgInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    MISACommon.disableViewTemporarily(imgInfo);
                    showItemDialog(position);
                }
            });

            llExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    MISACommon.disableViewTemporarily(llExpand);
                    showItemDialog(position);
                }
            });
        }

        public void bind(InventoryItem item, int position) {
            Log.i("test", "** bind: " + position + " **");
            if (item == null) return;

            // The image is loaded before any other field, and only for a non-null item.
            CommonHelper.loadItemImageDefault(imgProduct, item);

            if(item.getIsOutOfStock()) {
                tvOutOfStock.setVisibility(View.VISIBLE);
            } else{
                tvOutOfStock.setVisibility(View.GONE);
            }
            // Grouped and set items hide both the price and its divider. The info icon and the
            // expand area keep their laid-out visibility and open the dialog for every item type.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.SET) {
                tvPrice.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                tvPrice.setVisibility(View.VISIBLE);
            }
            if (item.getInventoryItemName() != null) {
                tvName.setText(item.getInventoryItemName());
            } else {
                tvName.setText("");
            }

            double price = 0;
            if (useTimePrice) {
                price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            } else {
                price = item.getPrice();
            }
            tvPrice.setText(MISACommon.formatPriceShort(price));

            // Positions are stored on each clickable view so that the listeners from the
            // constructor resolve the row as currently bound.
            tvPrice.setTag(position);
            imgInfo.setTag(position);
            llExpand.setTag(position);
        }
    }

    private void showItemDialog(int position) {
        // Looks the item up in the filtered list at click time, so the list must not have shrunk
        // since the row was bound. The select action passes the same position to the click
        // listener, which should resolve it through getItem. The order must be set, because its
        // type is read here twice.
        ProductInfoDialog productInfoDialog = new ProductInfoDialog(adapterContext, filteredItems.get(position), order.getEOrderType());
        productInfoDialog.setOrderType(order.getEOrderType());
        productInfoDialog.setSelectItemListener(new InfoProductDialog.ISelectItem() {
            @Override
            public void onSelect() {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickItem(position);
                }
            }
        });
        productInfoDialog.dialog.show();
    }

    public void setUseTimePrice(boolean useTimePrice) {
        this.useTimePrice = useTimePrice;
    }

    /**
     * Stores the list reference without filtering or refreshing. The display changes only after a
     * filter from a later getFilter call has run.
     */
    public void setItems(List<InventoryItem> items) {
        this.items = items;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Showing and hiding both reset the text to the no-data string, so any other message set on
     * the empty view is replaced.
     */
    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setText(adapterContext.getString(R.string.common_no_data));
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
