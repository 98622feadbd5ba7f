/*
 * Binds a plain, unfiltered list of inventory items to row views, using the image row or the
 * text-only row chosen by the global display-image-menu option. The first addItems call creates
 * the item list and later calls grow it. getCount, getItem, clearItems and getView all read that
 * list, so addItems has to run before the adapter is shown. Rows keep their position in view tags,
 * so a tap either sends the position to the click listener or opens a product dialog that sends it
 * on selection. Prices follow the order from setOrder when the constructor flag asks for
 * order-type pricing.
 */
package app.inventory.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.dialog.ProductInfoDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;

public class InventoryItemAdapter extends BaseAdapter {
    /**
     * Null until the first addItems, which creates it. getCount and clearItems need it to exist.
     */
    private List<InventoryItem> items;
    private Context context;
    private LayoutInflater inflater;
    private OnClickItemListener itemClickListener;
    private int selectedPosition = -1;
    /**
     * Null until setOrder is called, and while it is null rows show the base price.
     */
    private Order order;
    private boolean useOrderTypePrice;

    /**
     * Starts with no list at all. The item list is created later by addItems.
     */
    public InventoryItemAdapter(Context context, boolean useOrderTypePrice) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.useOrderTypePrice = useOrderTypePrice;
    }

    /**
     * Opens the product dialog for the item at position. Choosing the item in the dialog sends the
     * same position to the click listener, and listener exceptions are logged.
     */
    private void showProductInfo(final int position) {
        ProductInfoDialog productInfoDialog =
                new ProductInfoDialog(context, items.get(position));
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

    /**
     * Appends to the existing list, so passing the same list twice shows each item twice. No
     * notification is sent; the view refreshes only when the caller notifies it.
     */
    public void addItems(List<InventoryItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<InventoryItem>();
        }

        this.items.addAll(items);
    }

    /**
     * Empties the list without notifying the view. addItems must have created the list first.
     */
    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it alter the rows after
     * the next notification. It is null before the first addItems.
     */
    public List<InventoryItem> getItems() {
        return this.items;
    }

    @Nullable
    @Override
    public InventoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and change whenever items are added or cleared.
        return position;
    }

    /**
     * Holds the views of one image-layout row and wires their click handlers once, when the row is
     * inflated. Each handler reads the row position from the clicked view's tag, which bind
     * rewrites on every reuse.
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
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // The row tap hides the soft keyboard before reporting the position; the
                    // text-only holder skips this step.
                    MISACommon.hideKeyboard(v);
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
         * Does nothing for a null item, leaving a recycled row's old content. Otherwise it sets
         * the tags, visibility, image, stock label, name and price.
         */
        void bind(InventoryItem inventoryItem, int position) {
            if (null == inventoryItem) {
                return;
            }

            // Tags are reset on each bind because a recycled row keeps the tags of the item it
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
            // The else branch hides the label again when a recycled row moves from an out-of-stock
            // item to an in-stock one.
            if (inventoryItem.getIsOutOfStock()) {
                outOfStockText.setVisibility(View.VISIBLE);
            } else {
                outOfStockText.setVisibility(View.GONE);
            }
            // A null name becomes empty text so the previous item's name does not stay on a
            // recycled row.
            if(inventoryItem.getInventoryItemName() != null) {
                nameText.setText(inventoryItem.getInventoryItemName());
            }
            else {
                nameText.setText("");
            }
            // The order-type price is used only when an order is set and useOrderTypePrice is
            // true; every other case uses the base price.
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
     * Text-only counterpart of the image holder, with the same tag and click wiring but no image.
     * It marks stock by background colour.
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

            // The background is reset to transparent for in-stock items so a recycled row loses
            // the out-of-stock colour.
            if (inventoryItem.getIsOutOfStock()) {
                outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_out_of_stock));
            } else {
                outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }
            if(inventoryItem.getInventoryItemName() != null) {
                nameText.setText(inventoryItem.getInventoryItemName());
            }
            else {
                nameText.setText("");
            }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ImageItemViewHolder imageItemViewHolder = null;
        NoImageItemViewHolder noImageItemViewHolder = null;
        if (convertView == null) {
            if (MISACommon.dbOptionValues.isDisplayImageMenu()) {
                view = inflater.inflate(R.layout.item_qs_inventory_item, parent, false);
                imageItemViewHolder = new ImageItemViewHolder(view);
                view.setTag(imageItemViewHolder);
            } else {
                view = inflater.inflate(R.layout.item_qs_inventory_item_no_image, parent, false);
                noImageItemViewHolder = new NoImageItemViewHolder(view);
                view.setTag(noImageItemViewHolder);
            }
        } else {
            if (MISACommon.dbOptionValues.isDisplayImageMenu()) {
                if (convertView.getTag() instanceof ImageItemViewHolder) {
                    imageItemViewHolder = (ImageItemViewHolder) convertView.getTag();
                } else {
                    view = inflater.inflate(R.layout.item_qs_inventory_item, parent, false);
                    imageItemViewHolder = new ImageItemViewHolder(view);
                    view.setTag(imageItemViewHolder);
                }
            } else {
                if (convertView.getTag() instanceof NoImageItemViewHolder) {
                    noImageItemViewHolder = (NoImageItemViewHolder) convertView.getTag();
                } else {
                    view = inflater.inflate(R.layout.item_qs_inventory_item_no_image, parent, false);
                    noImageItemViewHolder = new NoImageItemViewHolder(view);
                    view.setTag(noImageItemViewHolder);
                }
            }
        }

        // The option is read again. bind runs only if the holder for that mode was obtained above;
        // otherwise the row is returned unbound.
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
     * The listener receives positions in the items list, from row taps and from dialog selections.
     */
    public void setOnClickItemListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Takes effect on the next bind; rows already on screen keep their price until they are
     * redrawn.
     */
    public void setOrder(Order order) {
        this.order = order;
    }
}
