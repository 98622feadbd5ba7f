/*
 * Binds a searchable list of inventory items to row views, using either an image row or a
 * text-only row depending on the global display-image-menu option. Items passed to setItems are
 * only a source. Nothing appears until a filter from getFilter runs and its publishResults copies
 * the matches into the displayed list, which getCount, getItem and getView read. Each row's
 * clickable views carry their displayed-list position as a tag, so a tap either sends that
 * position to the click listener or opens a product dialog that sends it on selection. The order
 * from setOrder and the constructor flag together decide whether rows show an order-type price or
 * the base price.
 */
package app.inventory.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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

public class FilterableInventoryAdapter extends InflatingArrayAdapter implements Filterable {
    /**
     * List given to setItems. It is held by reference, and each ItemFilter created afterwards
     * searches it.
     */
    private List<InventoryItem> sourceItems;
    /**
     * Rows the list actually shows. It starts empty and changes only through
     * ItemFilter.publishResults or clear, so positions sent to listeners index this list, not
     * sourceItems.
     */
    private List<InventoryItem> displayedItems;
    private Context adapterContext;
    private LayoutInflater layoutInflater;
    private OnClickItemListener itemClickListener;
    private int selectedPosition = -1;
    /**
     * Null until setOrder is called. While it is null, every row shows the base price whatever
     * useOrderTypePrice says.
     */
    private Order order;
    /**
     * When true and an order is set, rows are priced by the order's type instead of the item's
     * base price.
     */
    private boolean useOrderTypePrice;

    /**
     * Hands a layout id to the superclass, but getView inflates its own row layouts. Both lists
     * start empty, so the adapter reports zero rows until a filter publishes results.
     */
    public FilterableInventoryAdapter(Context context, boolean useOrderTypePrice) {
        super(context, R.layout.item_qs_product_detail);
        this.sourceItems = new ArrayList<InventoryItem>();
        this.displayedItems = new ArrayList<InventoryItem>();
        this.adapterContext = context;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.useOrderTypePrice = useOrderTypePrice;
    }

    /**
     * Opens the product dialog for the displayed item at position. Choosing the item in the dialog
     * sends the same position to the click listener, and any exception the listener throws is
     * logged instead of escaping the dialog callback.
     */
    private void showProductInfo(final int position) {
        ProductInfoDialog productInfoDialog =
                new ProductInfoDialog(adapterContext, displayedItems.get(position));
        productInfoDialog.setSelectItemListener(new InfoProductDialog.ISelectItem() {
            @Override
            public void onSelect() {
                try {
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(position);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        productInfoDialog.dialog.show();
    }

    @Override
    public void clear() {
        displayedItems.clear();
    }

    @Nullable
    @Override
    public InventoryItem getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Builds a new filter bound to the current sourceItems reference on each call, so a filter
        // obtained before a later setItems keeps searching the old list.
        return new ItemFilter(sourceItems);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views of one image-layout row and wires their click handlers once, when the row is
     * inflated. Each handler reads the row position from the clicked view's tag, which bind
     * rewrites every time the row is reused.
     */
    private class ImageItemViewHolder {
        private TextView nameText;
        private TextView priceText;
        private ImageView productImage;
        private ImageView infoButton;
        private TextView outOfStockText;
        private RelativeLayout detailLayout;

        ImageItemViewHolder(View view) {
            priceText =  view.findViewById(R.id.tvProductPrice);
            nameText = view.findViewById(R.id.tvProductName);
            productImage =  view.findViewById(R.id.imgProductImage);
            infoButton =  view.findViewById(R.id.imgInfoProduct);
            outOfStockText =  view.findViewById(R.id.item_product_tvOutOfStock);
            detailLayout = view.findViewById(R.id.item_product_layout_detail);
            // A row tap passes the tagged position straight to the listener, which has to resolve
            // it against the displayed list, for example through getItem.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(position);
                    }
                }
            });
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // The icon is disabled through the helper before the dialog for the tagged
                    // position opens.
                    MISACommon.disableViewTemporarily(infoButton);
                    showProductInfo(position);
                }
            });
            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exceptions from reading the tag or opening the dialog are logged rather than
                    // thrown out of the click handler.
                    try {
                        int position = (int) v.getTag();
                        MISACommon.disableViewTemporarily(priceText);
                        showProductInfo(position);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }

        /**
         * Does nothing for a null item, leaving whatever a recycled row showed before. Otherwise
         * it refreshes the tags first so the click handlers match this item, then sets visibility,
         * image, stock marker, name and price.
         */
        void bind(InventoryItem inventoryItem, int position) {
            if (null == inventoryItem) {
                return;
            }

            // Tags are reset on every bind because a recycled row keeps the tags of the item it
            // last showed.
            priceText.setTag(position);
            detailLayout.setTag(position);
            infoButton.setTag(position);

            // Grouped dishes and drinks show the info button instead of a price
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                infoButton.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
            } else {
                infoButton.setVisibility(View.GONE);
                priceText.setVisibility(View.VISIBLE);
            }

            CommonHelper.loadItemImageDefault(productImage, inventoryItem);
            // The else branch is needed to hide the label again when a recycled row moves from an
            // out-of-stock item to an in-stock one.
            if (inventoryItem.getIsOutOfStock()) {
                outOfStockText.setVisibility(View.VISIBLE);
            } else {
                outOfStockText.setVisibility(View.GONE);
            }
            // A null name is written as empty text so a recycled row does not keep the previous
            // item's name.
            if(inventoryItem.getInventoryItemName() != null) {
                nameText.setText(inventoryItem.getInventoryItemName());
            }
            else {
                nameText.setText("");
            }
            // Order-type pricing applies only when an order is set and useOrderTypePrice is true.
            // In the other three combinations the item's base price is used.
            double price;
            if (order != null) {
                if (useOrderTypePrice) {
                    price = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                } else {
                    price = inventoryItem.getPrice();
                }
            } else {
                price = inventoryItem.getPrice();
            }
            priceText.setText(MISACommon.formatPriceShort(price));
        }
    }

    /**
     * Uses the same position tags and click wiring as the image holder, for the text-only layout.
     * That layout has no image and marks stock with a background colour instead of a label.
     */
    private class NoImageItemViewHolder {
        private TextView nameText;
        private TextView priceText;
        private ImageView infoButton;
        private LinearLayout outOfStockLayout;
        private RelativeLayout detailLayout;

        NoImageItemViewHolder(View view) {
            priceText =  view.findViewById(R.id.tvProductPrice);
            nameText = view.findViewById(R.id.tvProductName);
            detailLayout = view.findViewById(R.id.item_product_layout_detail);
            infoButton =  view.findViewById(R.id.imgInfoProduct);
            outOfStockLayout =  view.findViewById(R.id.lnOutOfStock);
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(position);
                    }
                }
            });
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    MISACommon.disableViewTemporarily(infoButton);
                    showProductInfo(position);
                }
            });
            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        MISACommon.disableViewTemporarily(priceText);
                        showProductInfo(position);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }

        void bind(InventoryItem inventoryItem, int position) {
            if (null == inventoryItem) {
                return;
            }
            priceText.setTag(position);
            detailLayout.setTag(position);
            infoButton.setTag(position);

            // Grouped dishes and drinks show the info button instead of a price
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                infoButton.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
            } else {
                infoButton.setVisibility(View.GONE);
                priceText.setVisibility(View.VISIBLE);
            }

            // Out-of-stock rows get the bg_out_of_stock background. Others are reset to
            // transparent, which clears any colour a recycled row still carries.
            if (inventoryItem.getIsOutOfStock()) {
                outOfStockLayout.setBackgroundColor(ContextCompat.getColor(adapterContext, R.color.bg_out_of_stock));
            } else {
                outOfStockLayout.setBackgroundColor(ContextCompat.getColor(adapterContext, R.color.transparent));
            }
            if(inventoryItem.getInventoryItemName() != null) {
                nameText.setText(inventoryItem.getInventoryItemName());
            }
            else {
                nameText.setText("");
            }
            // Uses the same price choice as the image holder: the order-type price only when an
            // order is set and the flag is on.
            double price;
            if (order != null) {
                if (useOrderTypePrice) {
                    price = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                } else {
                    price = inventoryItem.getPrice();
                }
            } else {
                price = inventoryItem.getPrice();
            }
            priceText.setText(MISACommon.formatPriceShort(price));
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        ImageItemViewHolder imageItemViewHolder = null;
        NoImageItemViewHolder noImageItemViewHolder = null;
        if (convertView == null) {
            if (MISACommon.dbOptionValues.isDisplayImageMenu()) {
                view = layoutInflater.inflate(R.layout.item_qs_inventory_item, parent, false);
                imageItemViewHolder = new ImageItemViewHolder(view);
                view.setTag(imageItemViewHolder);
            } else {
                view = layoutInflater.inflate(R.layout.item_qs_inventory_item_no_image, parent, false);
                noImageItemViewHolder = new NoImageItemViewHolder(view);
                view.setTag(noImageItemViewHolder);
            }
        } else {
            if (MISACommon.dbOptionValues.isDisplayImageMenu()) {
                if (convertView.getTag() instanceof ImageItemViewHolder) {
                    imageItemViewHolder = (ImageItemViewHolder) convertView.getTag();
                } else {
                    view = layoutInflater.inflate(R.layout.item_qs_inventory_item, parent, false);
                    imageItemViewHolder = new ImageItemViewHolder(view);
                    view.setTag(imageItemViewHolder);
                }
            } else {
                if (convertView.getTag() instanceof NoImageItemViewHolder) {
                    noImageItemViewHolder = (NoImageItemViewHolder) convertView.getTag();
                } else {
                    view = layoutInflater.inflate(R.layout.item_qs_inventory_item_no_image, parent, false);
                    noImageItemViewHolder = new NoImageItemViewHolder(view);
                    view.setTag(noImageItemViewHolder);
                }
            }
        }

        // The option is read again here. bind runs only when the holder for that mode was set
        // above; otherwise the row is returned without binding.
        if (MISACommon.dbOptionValues.isDisplayImageMenu()) {
            if (null != imageItemViewHolder) {
                imageItemViewHolder.bind(getItem(position), position);
            }
        } else {
            if (null != noImageItemViewHolder) {
                noImageItemViewHolder.bind(getItem(position), position);
            }
        }

        return view;
    }

    /**
     * Stores the list by reference, without copying it or refreshing the view. The shown rows
     * change only after a new filter from getFilter runs.
     */
    public void setItems(List<InventoryItem> items) {
        sourceItems = items;
    }

    public void setOnClickItemListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Under the Filter contract, performFiltering runs off the main thread and publishResults runs
     * on it. Both work on the same filteredItems list, and publishResults copies that field into
     * displayedItems instead of reading results.values.
     */
    protected class ItemFilter extends Filter {
        private List<InventoryItem> sourceItems;
        private List<InventoryItem> filteredItems;

        ItemFilter(List<InventoryItem> sourceItems) {
            this.sourceItems = sourceItems;
            this.filteredItems = new ArrayList<InventoryItem>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence searchText) {
            // The list is reused across searches, so it is cleared first to drop the previous
            // matches.
            filteredItems.clear();
            final FilterResults results = new FilterResults();
            // An empty query returns every source item, including items marked hidden in menu,
            // which the non-empty branch would leave out.
            if (searchText.length() == 0) {
                filteredItems.addAll(sourceItems);
            } else {
                long startTime = Calendar.getInstance().getTimeInMillis();
                // The query is lowercased, trimmed and stripped of accents before matching. For
                // example, a query of two spaces has length 2, so it takes this branch and trims
                // to an empty pattern; containsIgnoreCase then matches every visible item that has
                // any non-null search field.
                String filterPattern = searchText.toString().toLowerCase().trim();
                filterPattern = MISACommon.removeAccents(filterPattern);
                // Match visible items by unaccented name, search name or search code
                for (InventoryItem inventoryItem : sourceItems) {
                    if (!inventoryItem.isHideInMenu() &&
                            (StringUtils.containsIgnoreCase(inventoryItem.getInventoryItemNameNonUnicode(), filterPattern) ||
                                    StringUtils.containsIgnoreCase(inventoryItem.getInventoryItemNameForSearch(), filterPattern) ||
                                    StringUtils.containsIgnoreCase(inventoryItem.getInventoryItemCodeForSearch(), filterPattern)
                            )) {
                        filteredItems.add(inventoryItem);
                    }
                }
                // Logs the search time in milliseconds at error level under the tag "time filter".
                Log.e("time filter", String.valueOf(Calendar.getInstance().getTimeInMillis() - startTime));
            }
            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed rows with the matches and notifies the view. Clearing first
            // keeps successive searches from adding duplicates.
            displayedItems.clear();
            displayedItems.addAll(filteredItems);
            notifyDataSetChanged();
        }
    }

}
