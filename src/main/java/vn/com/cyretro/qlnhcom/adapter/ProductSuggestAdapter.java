/*
 * Displays suggested InventoryItem products in a RecyclerView as fixed-width cards. Each card uses
 * an image layout or a text-only layout, chosen by a menu option read once when the adapter is
 * built. The host supplies the list through setData, and sets the Order, the price mode and the
 * screen width used while binding. setScreenWidth and then calculateItemWidth must run before
 * holders are created, because each holder fixes its card width in its constructor. Tapping a
 * card's body reports its position to the OnClickItemListener; tapping the price or info icon
 * opens a ProductInfoDialog whose selection reports the same position.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.dialog.ProductInfoDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;

public class ProductSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<InventoryItem> items = new ArrayList<InventoryItem>();
    private int spareCount = 0;
    private Context context;

    private int screenWidth;
    private int itemWidth;

    public ProductSuggestAdapter(Context context) {
        this.context = context;
        // displayImageMenu is read only here, so the layout choice is fixed for this adapter's
        // lifetime. onCreateViewHolder and onBindViewHolder both branch on it, which keeps each
        // holder's class in step with the cast applied to it.
        this.displayImageMenu = MISACommon.dbOptionValues.isDisplayImageMenu();
    }

    /**
     * order must be set before this runs, since the dialog is built with its order type. Choosing
     * an item in the dialog forwards the same position to itemClickListener, and any exception
     * there is printed rather than thrown.
     */
    private void showProductDialog(final int position) {
        ProductInfoDialog productInfoDialog = new ProductInfoDialog(this.context, items.get(position), order.getEOrderType());
        productInfoDialog.setOrderType(order.getEOrderType());
        productInfoDialog.setSelectItemListener(new InfoProductDialog.ISelectItem() {
            @Override
            public void onSelect() {
                try {
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(position);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        productInfoDialog.dialog.show();
    }

    private boolean displayImageMenu;

    /**
     * Splits screenWidth into five equal card widths, with the int cast dropping any fraction; for
     * example, 1080 pixels gives 216 per card. Call it after setScreenWidth and before any holder
     * is created. On failure the error is logged and itemWidth keeps its old value, which is 0
     * until first computed.
     */
    public void calculateItemWidth() {
        try {
            itemWidth = (int) PreciseNumber.divide(this.screenWidth, 5.0).getValue();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Card with a product image, name, out-of-stock label and price. Its width is fixed from
     * itemWidth when the holder is created, so later width changes reach only holders created
     * afterwards.
     */
    class ImageProductViewHolder extends RecyclerView.ViewHolder {
        public ImageProductViewHolder(View view) {
            super(view);
            detailLayout = (RelativeLayout) view.findViewById(R.id.item_product_layout_detail);
            productImage = (ImageView) view.findViewById(R.id.item_product_img);
            infoImage = (ImageView) view.findViewById(R.id.item_product_imgInfo);
            nameText = (TextView) view.findViewById(R.id.item_product_name);
            outOfStockText = (TextView) view.findViewById(R.id.item_product_tvOutOfStock);
            priceText = (TextView) view.findViewById(R.id.item_product_imgPrice);
            cardView = (FrameLayout) view.findViewById(R.id.cardview);
            divider = (View) view.findViewById(R.id.divide);

            cardView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * Listeners are attached before the null check, so a card bound to a null item still
         * responds to taps, and the rest of that card keeps whatever was bound to it earlier.
         */
        public void bind(final InventoryItem item, final int position) {

            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.disableViewTemporarily(infoImage);
                    showProductDialog(position);
                }
            });

            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.disableViewTemporarily(priceText);
                    showProductDialog(position);
                }
            });

            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(position);
                    }
                }
            });

            Log.i("test", "** bind: " + position + " **");

            if (item == null) {
                return;
            }
            CommonHelper.loadItemImageDefault(productImage, item);

            // hien thi text hủy bán
            if (item.getIsOutOfStock()) {
                outOfStockText.setVisibility(View.VISIBLE);
            } else {
                outOfStockText.setVisibility(View.GONE);
            }

            // Grouped dish and drink items hide the price and its divider. Every other type shows
            // both, which also restores them on a recycled card.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                priceText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
            }

            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else {
                nameText.setText("");
            }

            // With useUnitPriceByOrderType on, the price depends on the current order's type, so
            // order must already be set; otherwise the item's own price is shown.
            double price = 0.0;
            if (useUnitPriceByOrderType) {
                price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            } else {
                price = item.getPrice();
            }
            priceText.setText(MISACommon.formatPriceShort(price));
            priceText.setTag(position);
            infoImage.setTag(position);
        }

        private RelativeLayout detailLayout;
        private ImageView productImage;

        private ImageView infoImage;

        private TextView nameText;
        private TextView outOfStockText;

        private TextView priceText;
        private FrameLayout cardView;
        private View divider;
    }

    /**
     * Text-only card with a name, a price, an info icon and an out-of-stock background. Like the
     * image card, it takes its width from itemWidth when created.
     */
    class NoImageProductViewHolder extends RecyclerView.ViewHolder {
        public NoImageProductViewHolder(View view) {
            super(view);
            detailLayout = (LinearLayout) view.findViewById(R.id.item_product_layout_detail);
            nameText = (TextView) view.findViewById(R.id.tvItemName);
            priceText = (TextView) view.findViewById(R.id.tvPrice);
            outOfStockLayout = (LinearLayout) view.findViewById(R.id.lnOutOfStock);
            infoImage = (ImageView) view.findViewById(R.id.ivInfo);
            cardView = (FrameLayout) view.findViewById(R.id.cardview);
            cardView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * The item must be non-null here; unlike the image card, this bind has no null check.
         */
        public void bind(final InventoryItem item, final int position) {

            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.disableViewTemporarily(infoImage);
                    showProductDialog(position);
                }
            });

            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.disableViewTemporarily(priceText);
                    showProductDialog(position);
                }
            });


            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(position);
                    }
                }
            });

            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else {
                nameText.setText("");
            }

            // Out-of-stock rows get the bg_out_of_stock color and other rows a transparent one, so
            // recycled rows reset. If outOfStockLayout is null, stock state is not shown.
            if (item.getIsOutOfStock()) {
                if (outOfStockLayout != null) {
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_out_of_stock));
                }
            } else {
                if (outOfStockLayout != null) {
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
            }

            double price = 0.0;
            if (useUnitPriceByOrderType) {
                price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            } else {
                price = item.getPrice();
            }

            priceText.setText(MISACommon.formatPriceShort(price));
            // Grouped dishes, grouped drinks and sets show the info icon in place of the price.
            // Other types show the price and hide the icon, so for them the price is the path to
            // the dialog.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.SET ||
                    item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                infoImage.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
            } else {
                infoImage.setVisibility(View.GONE);
                priceText.setVisibility(View.VISIBLE);
            }

            infoImage.setTag(position);
            priceText.setTag(position);
        }

        private LinearLayout detailLayout;
        private LinearLayout outOfStockLayout;
        private TextView nameText;
        private ImageView infoImage;
        private TextView priceText;
        private FrameLayout cardView;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();

    }

    /**
     * Always returns the default type, so one holder class serves every row; which of the two
     * classes is used rests only on displayImageMenu.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * After setData this list is the caller's own object, so clearing it also empties the caller's
     * list.
     */
    public void clearItems() {
        if (items != null) {
            this.items.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Has no bounds check; a position outside 0..size-1 throws from the list.
     */
    public InventoryItem getItem(int position) {
        return items.get(position);
    }

    private boolean useUnitPriceByOrderType;

    /**
     * Read at bind time, so rows already on screen follow a change only after they are refreshed.
     */
    public void setUnitPriceMode(boolean isUseUnitPriceByOrderType) {
        this.useUnitPriceByOrderType = isUseUnitPriceByOrderType;
    }

    private Order order;

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
        if (displayImageMenu) {
            ImageProductViewHolder holder = (ImageProductViewHolder) genericHolder;
            holder.bind(getItem(position), position);
        } else {
            NoImageProductViewHolder holder = (NoImageProductViewHolder) genericHolder;
            holder.bind(getItem(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (displayImageMenu) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_product_suggest, parent, false);
            return new ImageProductViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_product_no_image_suggest, parent, false);
            return new NoImageProductViewHolder(itemView);
        }
    }

    /**
     * The list is kept by reference and a full refresh follows. Passing null makes getItemCount
     * report 0.
     */
    public void setData(List<InventoryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private OnClickItemListener itemClickListener;

    public void setOnClickItemListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


}
