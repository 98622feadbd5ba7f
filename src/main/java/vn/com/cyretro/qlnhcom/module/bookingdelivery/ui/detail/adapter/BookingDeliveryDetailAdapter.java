/*
 * Feeds a RecyclerView with the lines of an order, using one row layout for top-level items and
 * another for child items that carry a parent ID. The row type is chosen for each OrderDetail, the
 * matching layout is inflated, and the quantity and delete clicks are wired once per holder to an
 * optional IActionHandle. On each bind the adapter-wide preview flag is copied into the holder
 * before bindData runs, so the holder's preview checks see the current value. Callers supply the
 * list, the preview flag and the handler through setters, and none of these setters triggers a
 * refresh.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class BookingDeliveryDetailAdapter extends RecyclerView.Adapter<BookingDeliveryDetailAdapter.BaseViewHolder> {

    /**
     * Stays null until setDataList is called; getItemCount reports 0 for null, so no other method
     * reads it while it is empty.
     */
    private List<OrderDetail> mDataList;

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; only
     * VIEW_INVENTORY_ITEM picks the top-level layout.
     */
    private final int VIEW_INVENTORY_ITEM = 1;
    private final int VIEW_CHLD_INVENTORY_ITEM = 2;

    private IActionHandle mActionHandle;
    private int mPositionSelected = 0;
    /**
     * Adapter-wide preview switch, default false, pushed into every holder at creation and at each
     * bind.
     */
    private boolean isPreviewOrderOnline = false;

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // An item with a null or empty parent ID is a top-level row; any other item is a child
        // row.
        OrderDetail orderDetail = mDataList.get(position);
        if (orderDetail != null) {
            if (MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                return VIEW_INVENTORY_ITEM;
            } else {
                return VIEW_CHLD_INVENTORY_ITEM;
            }
        }

        // A null entry falls back to the base type 0, which onCreateViewHolder sends down its else
        // branch to the child layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Holders are reused, so the flag is refreshed here before binding in case it changed
        // after the holder was created.
        holder.setIsPreviewOrder(isPreviewOrderOnline);
        holder.bindData(mDataList.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        BaseViewHolder baseViewHolder;

        if (viewType == VIEW_INVENTORY_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_delivery_detail_5food, parent, false);
            baseViewHolder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_delivery_child_detail_5food, parent, false);
            baseViewHolder = new ChildViewHolder(view);

        }

        baseViewHolder.setIsPreviewOrder(isPreviewOrderOnline);

        // Gives the anonymous listeners a final reference to capture.
        final BaseViewHolder finalBaseViewHolder = baseViewHolder;

        // Listeners are attached once per holder, so the position and the item are read at click
        // time: the position comes from getAdapterPosition (which can be NO_POSITION, -1, during a
        // pending change), and the OrderDetail comes from the tag that bindData stores on
        // tvItemName.
        baseViewHolder.tvQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionHandle != null) {
                    mActionHandle.onChangeQuantityItem(finalBaseViewHolder.getAdapterPosition(), (OrderDetail) finalBaseViewHolder.tvItemName.getTag());
                }
            }
        });

        baseViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionHandle != null) {
                    mActionHandle.onDeleteItem(finalBaseViewHolder.getAdapterPosition(), (OrderDetail) finalBaseViewHolder.tvItemName.getTag());
                }
            }
        });

        return baseViewHolder;
    }

    /**
     * Binds a top-level order line, the only row type that looks up the note view.
     */
    static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

            lnRootView = itemView.findViewById(R.id.lnRootView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvOutOfStock = itemView.findViewById(R.id.tvOutOfStock);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            tvPriceDescription = itemView.findViewById(R.id.tvPriceDescription);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvNote = itemView.findViewById(R.id.tvNote);
        }

        @Override
        void bindData(OrderDetail orderDetail) {

            InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType());
            // The click listeners in onCreateViewHolder read this tag to learn which item the row
            // currently shows.
            tvItemName.setTag(orderDetail);
            tvItemName.setText(orderDetail.getItemName());
            tvQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));

            // The price, total and note views are nullable because a layout may not contain them,
            // so each one is checked before use.
            if (tvPriceDescription != null) {
                String unitName = orderDetail.getUnitName();
                String price = MISACommon.formatCurrency(orderDetail.getUnitPrice(), true);
                String priceDescription = price;
                // With a formatted price P and unit "cup" the text is "P/cup"; with no unit it is
                // just P.
                if (!TextUtils.isEmpty(unitName)) {
                    priceDescription = String.format("%s/%s", price, orderDetail.getUnitName());
                }
                tvPriceDescription.setText(priceDescription);
            }

            if (tvTotalAmount != null) {
                tvTotalAmount.setText(MISACommon.formatAmount(orderDetail.getAmount()));
            }

            if (tvNote != null) {
                if (TextUtils.isEmpty(orderDetail.getDescription())) {
                    tvNote.setVisibility(View.GONE);
                } else {
                    tvNote.setVisibility(View.VISIBLE);
                }
                // The text is set even when the view is hidden, so a recycled row never shows an
                // older note.
                tvNote.setText(orderDetail.getDescription());
            }

            // Preview mode makes the row read-only: delete is hidden, and the quantity can't be
            // tapped and loses its selector background.
            if (isPreviewOrderOnline()) {
                imgDelete.setVisibility(View.GONE);
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);
                tvQuantity.setBackgroundResource(0);
            } else {
                imgDelete.setVisibility(View.VISIBLE);
                tvQuantity.setEnabled(true);
                tvQuantity.setClickable(true);
                tvQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
            }

            if (orderDetail.isOutOfStock()) {
                tvOutOfStock.setVisibility(View.VISIBLE);
            } else {
                tvOutOfStock.setVisibility(View.GONE);
            }

            // Rows alternate between two backgrounds by their position when bound, with even
            // positions using the 0 selector.
            if (getAdapterPosition() % 2 == 0) {
                lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            } else {
                lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
            }

        }
    }

    /**
     * Binds a child line under a parent item; it never looks up tvNote, so that field stays null
     * here.
     */
    static class ChildViewHolder extends BaseViewHolder {

        public ChildViewHolder(View itemView) {
            super(itemView);

            lnRootView = itemView.findViewById(R.id.lnRootView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvOutOfStock = itemView.findViewById(R.id.tvOutOfStock);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            tvPriceDescription = itemView.findViewById(R.id.tvPriceDescription);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);

        }

        @Override
        void bindData(OrderDetail orderDetail) {

            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType());
            tvItemName.setTag(orderDetail);
            tvItemName.setText(orderDetail.getItemName());
            tvQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
            // Clears the quantity background and shows the quantity at the start of each bind,
            // because a recycled holder may still carry the selector or the INVISIBLE state set by
            // the last branch below.
            tvQuantity.setBackgroundResource(0);
            tvQuantity.setVisibility(View.VISIBLE);

            if (tvPriceDescription != null) {
                String unitName = orderDetail.getUnitName();
                String price = MISACommon.formatCurrency(orderDetail.getUnitPrice(), true);
                String priceDescription = price;
                if (!TextUtils.isEmpty(unitName)) {
                    priceDescription = String.format("%s/%s", price, orderDetail.getUnitName());
                }
                tvPriceDescription.setText(priceDescription);

                // The price line shows only for a positive unit price, and the combo and
                // dish-by-material branches below hide it whatever the price.
                if (orderDetail.getUnitPrice() > 0d) {
                    tvPriceDescription.setVisibility(View.VISIBLE);
                } else {
                    tvPriceDescription.setVisibility(View.GONE);
                }
            }

            if (tvTotalAmount != null) {
                tvTotalAmount.setText(MISACommon.formatAmount(orderDetail.getAmount()));
            }

            // Combo children can't be changed: the quantity is locked, and the delete icon and
            // total are INVISIBLE so they still keep their space, except that delete is GONE in
            // preview.
            if (inventoryItemType == InventoryItemType.COMBO) {
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);

                imgDelete.setVisibility(isPreviewOrderOnline() ? View.GONE : View.INVISIBLE);

                if (tvTotalAmount != null) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }

                if (tvPriceDescription != null) {
                    tvPriceDescription.setVisibility(View.GONE);
                }

            } else if (inventoryItemType == InventoryItemType.DISH_BY_MATERIAL) {
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);

                imgDelete.setVisibility(isPreviewOrderOnline() ? View.GONE : View.INVISIBLE);

                if (tvTotalAmount != null) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }

                if (tvPriceDescription != null) {
                    tvPriceDescription.setVisibility(View.GONE);
                }

            } else {
                // Any other child can be deleted outside preview, and its total shows only when
                // the amount is above zero.
                imgDelete.setVisibility(isPreviewOrderOnline() ? View.GONE : View.VISIBLE);
                if (tvTotalAmount != null) {
                    tvTotalAmount.setVisibility(orderDetail.getAmount() > 0 ? View.VISIBLE : View.INVISIBLE);
                }

                // This test uses getPrice, not the unit price. With price 0 and quantity 2, the
                // quantity shows in preview but is INVISIBLE otherwise; any positive price always
                // shows it.
                boolean showQuantity = (orderDetail.getPrice() > 0d || (isPreviewOrderOnline() && orderDetail.getQuantity() > 0d));
                tvQuantity.setVisibility(showQuantity ? View.VISIBLE : View.INVISIBLE);

                // The quantity is editable only when the parent's quantity is exactly 1.0 and
                // preview is off, so a parent quantity of 2 leaves it locked with no background.
                if (orderDetail.getOrderDetailParentQuantity() == 1d && !isPreviewOrderOnline()) {
                    tvQuantity.setEnabled(true);
                    tvQuantity.setClickable(true);
                    tvQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
                } else {
                    tvQuantity.setEnabled(false);
                    tvQuantity.setClickable(false);
                    tvQuantity.setBackgroundResource(0);
                }
            }

            if (orderDetail.isOutOfStock()) {
                tvOutOfStock.setVisibility(View.VISIBLE);
            } else {
                tvOutOfStock.setVisibility(View.GONE);
            }
            if (getAdapterPosition() % 2 == 0) {
                lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            } else {
                lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
            }

        }
    }

    /**
     * Holds the views that both row types share, filled in by the subclass constructors, and the
     * preview flag that this holder was last given.
     */
    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lnRootView;
        TextView tvItemName;
        TextView tvOutOfStock;
        TextView tvQuantity;
        ImageView imgDelete;
        @Nullable
        TextView tvPriceDescription;
        @Nullable
        TextView tvTotalAmount;
        @Nullable
        TextView tvNote;
        private boolean isPreviewOrderOnline;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindData(OrderDetail orderDetail);

        public boolean isPreviewOrderOnline() {
            return isPreviewOrderOnline;
        }

        public void setIsPreviewOrder(boolean previewOrderOnline) {
            isPreviewOrderOnline = previewOrderOnline;
        }
    }

    /**
     * A null handler is allowed; both click listeners then do nothing.
     */
    public void registerActionHandler(IActionHandle actionHandle) {
        this.mActionHandle = actionHandle;
    }

    /**
     * The list is kept by reference, so the caller must notify the adapter itself after changing
     * or replacing it.
     */
    public void setDataList(List<OrderDetail> dataList) {
        this.mDataList = dataList;
    }

    /**
     * Affects holders only when they are next created or bound.
     */
    public void setPreviewOrderOnline(boolean previewOrderOnline) {
        isPreviewOrderOnline = previewOrderOnline;
    }

    /**
     * The adapter itself calls only onChangeQuantityItem and onDeleteItem, each time with the
     * clicked position and its OrderDetail.
     */
    public interface IActionHandle {
        void onChangeQuantityItem(int position, OrderDetail orderDetail);

        void onDeleteItem(int position, OrderDetail orderDetail);

        void onItemDetailSelected(int position, OrderDetail orderDetail);
    }
}
