/*
 * Shows menu items in a grid using one of two row layouts, an image card or a text-only row,
 * chosen by a display-image option read once in the constructor. The caller supplies the list with
 * setData, the Order with setOrder, and whether to price by time or order type with
 * setTimePriceEnabled. The Order must be set before binding when time pricing is on, and before
 * any info dialog opens. A tap on a row goes to OnItemClickListener with the row's adapter
 * position, which needs the RecyclerView captured in onAttachedToRecyclerView. Taps on the info,
 * expand or price views open a ProductInfoDialog whose select callback replays the row tap. The
 * Glide builders are built once and feed both row binding and ListPreloader.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.ProductInfoDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;

public class InventoryItemRVAdapter extends RecyclerView.Adapter<InventoryItemRVAdapter.ProductViewHolder>
        implements ListPreloader.PreloadModelProvider<InventoryItem> {
    /**
     * Filled from the layout manager's width when attached and only logged. It stays 0 if the grid
     * has not been laid out yet.
     */
    int width = 0;
    private List<InventoryItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private Context context;
    private RecyclerView recyclerView;
    private Order order;
    private boolean timePriceEnabled;
    private RequestBuilder<Drawable> imageRequest;
    private RequestBuilder<Drawable> thumbnailRequest;
    private RequestBuilder<Drawable> preloadRequest;
    /**
     * Fixed at construction, so every position gets the same view type until a new adapter is
     * made.
     */
    boolean imageMenuEnabled = false;

    public InventoryItemRVAdapter(Context context) {
        this.context = context;
        imageMenuEnabled = MISACommon.dbOptionValues.isDisplayImageMenu();
        inflater = LayoutInflater.from(context);
        // Full-size load, cropped at 180x120 and cached on disk with DiskCacheStrategy.ALL.
        imageRequest =
                GlideRequestsProvider.withContext(context)
                        .asDrawable()
                        .placeholder(R.drawable.food_defaut_be)
                        .dontTransform()
                        .dontAnimate()
                        .centerCrop()
                        .override(180, 120)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Same sizing as imageRequest but without a disk strategy, so Glide's default applies. It
        // is used as the thumbnail while the full image loads.
        thumbnailRequest =
                GlideRequestsProvider.withContext(context)
                        .asDrawable()
                        .placeholder(R.drawable.food_defaut_be)
                        .dontTransform()
                        .dontAnimate()
                        .centerCrop()
                        .override(180, 120);
        // clone() gives a separate builder, so raising the priority for preloading leaves
        // thumbnailRequest unchanged.
        preloadRequest =
                thumbnailRequest.clone().priority(Priority.HIGH);

    }

    private void attachClickListener(View itemView) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getChildAdapterPosition returns -1 for a view with no adapter position, and a
                // stale index can exceed the list after setData. Both cases are dropped here.
                int position = recyclerView.getChildAdapterPosition(view);
                if (position >= 0 && position < items.size()) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(view, position);
                }

            }
        });
    }

    private void showProductInfo(View anchor, int position) {
        // The position comes from the tag written at bind time. order.getEOrderType() needs
        // setOrder to have been called.
        ProductInfoDialog productInfoDialog = new ProductInfoDialog(context, items.get(position), order.getEOrderType());
        productInfoDialog.setOrderType(order.getEOrderType());
        productInfoDialog.setSelectItemListener(new InfoProductDialog.ISelectItem() {
            @Override
            public void onSelect() {
                try {
                    // Choosing the item in the dialog clicks the row view, so it goes through the
                    // same guarded path as a direct tap on the row.
                    anchor.performClick();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        productInfoDialog.dialog.show();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 inflates the image card and any other value the text-only row, matching
        // getItemViewType.
        return viewType == 0
                ? new ImageProductViewHolder(inflater.inflate(R.layout.item_product, parent, false))
                : new TextProductViewHolder(inflater.inflate(R.layout.item_product_no_image, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            width = layoutManager.getWidth();
            Log.d("onRecyclerView", width + "");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return imageMenuEnabled ? 0 : 1;
    }

    public void setTimePriceEnabled(boolean timePriceEnabled) {
        this.timePriceEnabled = timePriceEnabled;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public List<InventoryItem> getPreloadItems(int index) {
        // The preload window is up to 10 items clamped to the list end. For example, with 25
        // items, index 10 gives items 10 to 19 and index 20 gives 20 to 24.
        int to = (index + 10) > items.size() ? items.size() : (index + 10);
        return items.subList(index, to);
    }

    public InventoryItem getItem(int position) {
        return items.get(position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public boolean isImageMenuEnabled() {
        return imageMenuEnabled;
    }

    @Nullable
    @Override
    public RequestBuilder<Drawable> getPreloadRequestBuilder(@NonNull InventoryItem inventoryItem) {
        // With images off this returns null, so ListPreloader has nothing to fetch for that item.
        if (imageMenuEnabled) {
            final String url = CommonHelper.getItemImageUrl(inventoryItem);
            return preloadRequest.load(url);
        } else {
            return null;
        }
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * The list reference is stored as-is and no change is signalled; the grid shows it only after
     * the adapter is notified.
     */
    public void setData(List<InventoryItem> items) {
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Inner (non-static) so the holders can reach the adapter's items, context, order and Glide
     * builders.
     */
    public abstract class ProductViewHolder extends RecyclerView.ViewHolder {

        public ProductViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(InventoryItem item, int pos);
    }

    public class ImageProductViewHolder extends ProductViewHolder {
        public ImageView productImage;
        ImageView infoImage;
        AppCompatTextView nameText;
        AppCompatTextView outOfStockText;
        TextView priceText;
        LinearLayout expandLayout;
        View divider;

        public ImageProductViewHolder(View itemView) {
            super(itemView);
            attachClickListener(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.item_product_img);
            infoImage = (ImageView) itemView.findViewById(R.id.item_product_imgInfo);
            nameText = (AppCompatTextView) itemView.findViewById(R.id.item_product_name);
            outOfStockText = (AppCompatTextView) itemView.findViewById(R.id.item_product_tvOutOfStock);
            priceText = (TextView) itemView.findViewById(R.id.item_product_imgPrice);
            expandLayout = (LinearLayout) itemView.findViewById(R.id.llExpand);
            divider = (View) itemView.findViewById(R.id.divide);
            // The tag holds the int position set in bind. An unset tag makes the unboxing cast
            // fail, and that exception is caught and logged.
            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MISACommon.disableViewTemporarily(infoImage);
                        int position = (int) view.getTag();
                        showProductInfo(itemView, position);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // The expand area opens the same dialog as the info icon, so grouped items without a
            // visible price can still be opened.
            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MISACommon.disableViewTemporarily(expandLayout);
                        int position = (int) v.getTag();
                        showProductInfo(itemView, position);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }

        @Override
        void bind(InventoryItem item, int pos) {
            if (item.getIsOutOfStock()) {
                outOfStockText.setVisibility(View.VISIBLE);
            } else outOfStockText.setVisibility(View.GONE);
            // Dish-by-group, set and drink-by-group items have no single price to show, so the
            // price and its divider are hidden.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.SET || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                priceText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
            }
            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else nameText.setText("");

            // With time pricing on, the price depends on the order type. For example, the same
            // item can show a different price for an order of another type.
            double price;
            if (timePriceEnabled) {
                price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            } else {
                price = item.getPrice();
            }
            priceText.setText(MISACommon.formatPriceShort(price));
            // Tags are rewritten on every bind so a recycled holder's click handlers point at its
            // current position.
            priceText.setTag(pos);
            infoImage.setTag(pos);
            expandLayout.setTag(pos);

            String url = CommonHelper.getItemImageUrl(item);
            // The thumbnail and the full request load the same URL. The thumbnail fills the view
            // first and the full-size image then replaces it in productImage.
            RequestBuilder<Drawable> localThumbnailRequest = thumbnailRequest.load(url);
            imageRequest.load(url).thumbnail(localThumbnailRequest).into(productImage);
            Log.d("CukCuk", "Bind: " + pos);
        }
    }

    public class TextProductViewHolder extends ProductViewHolder {
        TextView nameText;
        TextView priceText;
        LinearLayout outOfStockLayout;
        ImageView infoImage;

        public TextProductViewHolder(View itemView) {
            super(itemView);
            attachClickListener(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tvItemName);
            priceText = (TextView) itemView.findViewById(R.id.tvPrice);
            outOfStockLayout = itemView.findViewById(R.id.lnOutOfStock);
            infoImage = (ImageView) itemView.findViewById(R.id.ivInfo);
            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the image card, these handlers have no try/catch, so a failure in the
                    // cast or the dialog is not caught here.
                    MISACommon.disableViewTemporarily(infoImage);
                    int position = (int) view.getTag();
                    showProductInfo(itemView, position);
                }
            });

            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disables the tapped price view so that repeated price taps are throttled.
                    MISACommon.disableViewTemporarily(priceText);
                    int position = (int) view.getTag();
                    showProductInfo(itemView, position);
                }
            });
        }

        @Override
        void bind(InventoryItem item, int pos) {
            if (item.getInventoryItemName() != null) {
                nameText.setText(item.getInventoryItemName());
            } else nameText.setText("");
            if (item.getIsOutOfStock()) {
                // The null check lets layouts without an lnOutOfStock view still bind.
                if (outOfStockLayout != null) {
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_out_of_stock));
                }
            } else {
                if (outOfStockLayout != null
                ) {
                    // Setting transparent clears the out-of-stock color a recycled row may still
                    // carry from an earlier item.
                    outOfStockLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
            }
            double price;
            if (timePriceEnabled) {
                price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            } else {
                price = item.getPrice();
            }
            priceText.setText(MISACommon.formatPriceShort(price));
            // In the text row, grouped types swap the price for the info icon, and other items
            // show the price. Both views open the same dialog.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.SET || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                infoImage.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
            } else {
                infoImage.setVisibility(View.GONE);
                priceText.setVisibility(View.VISIBLE);
            }
            infoImage.setTag(pos);
            priceText.setTag(pos);
        }
    }
}
