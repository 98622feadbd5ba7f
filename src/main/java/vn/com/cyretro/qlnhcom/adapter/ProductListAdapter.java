/*
 * Shows a list of inventory items, each row bound either as an image card or as a text-only row
 * depending on a shared display option that getView reads on every call. Grouped dishes, sets and
 * grouped drinks hide their price. Tapping the info icon, price or expand area opens a product
 * info dialog for that row's position. Confirming in that dialog passes the position to the
 * registered OnClickItemListener. showItemDialog always reads the current order, and binding reads
 * it when order-type pricing is on, so setOrder must come first in those cases.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.dialog.ProductInfoDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;

public class ProductListAdapter extends BaseAdapter {
    Context context;
    List<InventoryItem> items = new ArrayList<>();
    LayoutInflater inflater;
    private int selectedPosition = -1;
    private OnClickItemListener listener;
    private boolean usePriceByOrderType;
    private Order mOrder;

    /**
     * Holder for the text-only layout. Its click listeners are attached once, here, and read the
     * position from the clicked view's tag. bind refreshes that tag, so a recycled row opens the
     * dialog for the item it shows now.
     */
    class TextProductHolder {

        private TextView nameText;
        private TextView priceText;
        private LinearLayout outOfStockLayout;
        private ImageView infoImage;

        public TextProductHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tvItemName);
            priceText = (TextView) view.findViewById(R.id.tvPrice);
            outOfStockLayout = (LinearLayout) view.findViewById(R.id.lnOutOfStock);
            infoImage = (ImageView) view.findViewById(R.id.ivInfo);

            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    MISACommon.disableViewTemporarily(infoImage);
                    showItemDialog(position);
                }
            });

            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // This throttles the clicked price view, so repeated taps on the price are
                    // held back.
                    MISACommon.disableViewTemporarily(priceText);
                    showItemDialog(position);
                }
            });
        }

        public void bind(InventoryItem inventoryItem, int position) {
            if (inventoryItem.getInventoryItemName() != null) {
                nameText.setText(inventoryItem.getInventoryItemName());
            } else {
                nameText.setText("");
            }
            // Both branches set the background because rows are recycled; a row that was out of
            // stock would otherwise keep its colour. The null checks let the layout omit this
            // view.
            if (inventoryItem.getIsOutOfStock()) {
                if (outOfStockLayout != null)
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_out_of_stock));
            } else {
                if (outOfStockLayout != null)
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }

			// With order-type pricing on, the price depends on the current order's type, so mOrder
			// must be set. Otherwise the item's own price is used.
			double price = usePriceByOrderType ? inventoryItem.getUnitPriceByTimeOrOrderType(mOrder.getEOrderType()) : inventoryItem.getPrice();
            priceText.setText(MISACommon.formatPrice(price));
            // For these three item types the price is hidden, leaving the info icon as the only
            // tap target. Other types show the price, which then opens the same dialog.
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.SET
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                infoImage.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
            } else {
                infoImage.setVisibility(View.GONE);
                priceText.setVisibility(View.VISIBLE);
            }

            // The position is stored on both tap targets so their shared click handlers know which
            // item to show.
            infoImage.setTag(position);
            priceText.setTag(position);
        }
    }

    /**
     * Holder for the image layout. It follows the same tag pattern as the text holder, with the
     * expand area as a third tap target. Here the divider is hidden along with the price.
     */
    class ImageProductHolder {

        private ImageView itemImage;
        private ImageView infoImage;
        private TextView nameText;
        private TextView outOfStockText;
        private TextView priceText;
        LinearLayout expandLayout;
        private final View divider;

        public ImageProductHolder(View view) {
            itemImage = (ImageView) view.findViewById(R.id.item_product_img);
            infoImage = (ImageView) view.findViewById(R.id.item_product_imgInfo);
            nameText = (TextView) view.findViewById(R.id.item_product_name);
            outOfStockText = (TextView) view.findViewById(R.id.item_product_tvOutOfStock);
            priceText = (TextView) view.findViewById(R.id.item_product_imgPrice);
            expandLayout = (LinearLayout) view.findViewById(R.id.llExpand);
            divider = view.findViewById(R.id.divide);

            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    MISACommon.disableViewTemporarily(infoImage);
                    showItemDialog(position);
                }
            });

            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    MISACommon.disableViewTemporarily(expandLayout);
                    showItemDialog(position);
                }
            });
        }

        public void bind(InventoryItem inventoryItem, int position) {
            Log.i("test", "** bind: " + position + " **");
            // A null item returns early, so the recycled row keeps its previous contents and tags.
            if (inventoryItem == null)
                return;

            ImageHelper.loadItemImage(itemImage, inventoryItem);
            if (inventoryItem.getIsOutOfStock()) {
                outOfStockText.setVisibility(View.VISIBLE);
            } else {
                outOfStockText.setVisibility(View.GONE);
            }
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.SET
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                priceText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
            }
            if (inventoryItem.getInventoryItemName() != null) {
                nameText.setText(inventoryItem.getInventoryItemName());
            } else {
                nameText.setText("");
            }

            double price = usePriceByOrderType ? inventoryItem.getUnitPriceByTimeOrOrderType(mOrder.getEOrderType()) : inventoryItem.getPrice();
            priceText.setText(MISACommon.formatPrice(price));

            priceText.setTag(position);
            infoImage.setTag(position);
            expandLayout.setTag(position);
        }
    }

    public ProductListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds the dialog for the item at the given position and the current order type. The select
     * callback captures that position as it was when the dialog opened, so the listener gets that
     * index.
     */
    private void showItemDialog(int position) {
        ProductInfoDialog itemInfoDialog = new ProductInfoDialog(context, items.get(position), mOrder.getEOrderType());
        itemInfoDialog.setOrderType(mOrder.getEOrderType());
        itemInfoDialog.setSelectItemListener(new InfoProductDialog.ISelectItem() {
            @Override
            public void onSelect() {
                if (listener != null) {
                    listener.onClickItem(position);
                }
            }
        });
        itemInfoDialog.dialog.show();
    }

    /**
     * Appends without notifying the view; callers must call notifyDataSetChanged to redraw. clear
     * behaves the same way.
     */
    public void addItems(List<InventoryItem> itemArr) {
        this.items.addAll(itemArr);
    }

    public void clear() {
        this.items.clear();
    }

    @Override
    public InventoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so ids follow list order rather than the item
        // itself.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageProductHolder imageProductHolder = null;
        TextProductHolder textProductHolder = null;
        // A fresh view gets the layout for the current display option, and its holder is stored in
        // the view's tag for reuse.
        if (view == null) {
            if (MISACommon.dbOptionValues.isDisplayImageMenu()) {
                view = inflater.inflate(R.layout.item_product, parent, false);
                imageProductHolder = new ImageProductHolder(view);
                view.setTag(imageProductHolder);
            } else {
                view = inflater.inflate(R.layout.item_product_no_image, parent, false);
                textProductHolder = new TextProductHolder(view);
                view.setTag(textProductHolder);
            }
        } else {
            // If the display option changed since a recycled view was built, its tag holds the
            // other holder type. A new view is then inflated instead of reusing a row with the
            // wrong layout.
            if (MISACommon.dbOptionValues.isDisplayImageMenu()) {
                if (view.getTag() instanceof ImageProductHolder) {
                    imageProductHolder = (ImageProductHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.item_product, parent, false);
                    imageProductHolder = new ImageProductHolder(view);
                    view.setTag(imageProductHolder);
                }
            } else {
                if (view.getTag() instanceof TextProductHolder) {
                    textProductHolder = (TextProductHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.item_product_no_image, parent, false);
                    textProductHolder = new TextProductHolder(view);
                    view.setTag(textProductHolder);
                }
            }
        }

        // Only the holder that matches the current option is non-null here, so exactly one bind
        // runs.
        if (MISACommon.dbOptionValues.isDisplayImageMenu()) {
            if (imageProductHolder != null) {
                imageProductHolder.bind(getItem(position), position);
            }
        } else {
            if (textProductHolder != null) {
                textProductHolder.bind(getItem(position), position);
            }
        }

        return view;
    }

    public void setUsePriceByOrderType(boolean usePriceByOrderType) {
        this.usePriceByOrderType = usePriceByOrderType;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setOrder(Order mOrder) {
        this.mOrder = mOrder;
    }
}
