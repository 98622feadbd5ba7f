/*
 * Shows the lines of an online order in a RecyclerView, using three row kinds chosen from each
 * OrderDetail's parent and promotion ids. The kinds are top-level items, child items and child
 * promotion lines. The adapter copies its edit flag into every holder, both when the holder is
 * created and before each bind, and the holder uses that flag to show or lock the quantity and
 * delete controls. bindData stores the bound OrderDetail as the tag of tvItemName. The click
 * lambdas installed once per holder read that tag back and report it, with the click-time adapter
 * position, to the registered IActionHandle. Replacing the list or the flag only takes effect on
 * screen after the caller triggers a rebind.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.orderinfo;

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
import vn.com.cyretro.qlnhcom.enums.PromotionType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class OrderOnlineDetailAdapter extends RecyclerView.Adapter<OrderOnlineDetailAdapter.BaseViewHolder> {

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_INVENTORY_ITEM = 0x01;
    private final int VIEW_CHILD_INVENTORY_ITEM = 0x02;
    private final int VIEW_CHILD_PROMOTION = 0x03;
    /**
     * Optional; while it is null, quantity and delete clicks are ignored.
     */
    private IActionHandle mActionHandle;
    /**
     * Stored as given, without copying; a null list makes the adapter report zero rows.
     */
    private List<OrderDetail> mDataList;
    private boolean allowEditOrderInfo = false;
    public void registerActionHandler(IActionHandle mActionHandle) {
        this.mActionHandle = mActionHandle;
    }

    @Override
    public int getItemCount() {
        if (mDataList == null) return 0;
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        OrderDetail temp = mDataList.get(position);
        if (temp != null) {
            if (MISACommon.isNullOrEmpty(temp.getParentID())) {
                return VIEW_INVENTORY_ITEM;
            } else if (MISACommon.isNullOrEmpty(temp.getPromotionID())) {
                return VIEW_CHILD_INVENTORY_ITEM;
            } else {
                return VIEW_CHILD_PROMOTION;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The flag is pushed before bindData because both holder kinds read it while binding to
        // decide edit controls.
        holder.setAllowEditOrderInfo(allowEditOrderInfo);
        holder.bindData(mDataList.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder temp = null;
        // Child items and child promotions share ChildViewHolder but inflate different layouts;
        // any unknown type gets the top-level layout.
        if (viewType == VIEW_INVENTORY_ITEM) {
            temp = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_online_detail, parent, false));
        } else if (viewType == VIEW_CHILD_INVENTORY_ITEM) {
            temp = new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_online_child_detail, parent, false));
        } else if (viewType == VIEW_CHILD_PROMOTION) {
            temp = new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_online_child_promotion, parent, false));
        } else {
            temp = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_online_detail, parent, false));
        }
        temp.setAllowEditOrderInfo(allowEditOrderInfo);
        // Effectively-final copy so the click lambdas can refer to this holder.
        BaseViewHolder finalTemp = temp;
        // Installed once per holder, so the position and the tag are read at click time; after
        // recycling, the click therefore reports the row currently bound. The position can be
        // RecyclerView.NO_POSITION while adapter updates are pending.
        temp.tvQuantity.setOnClickListener(v -> {
            if (mActionHandle != null) {
                mActionHandle.onChangeQuantityItem(finalTemp.getAdapterPosition(), (OrderDetail) finalTemp.tvItemName.getTag());
            }
        });
        // Some row layouts have no delete icon, so the listener is attached only when one exists.
        if (temp.imgDelete != null) {
            temp.imgDelete.setOnClickListener(v -> {
                if (mActionHandle != null)
                    mActionHandle.onDeleteItem(finalTemp.getAdapterPosition(), (OrderDetail) finalTemp.tvItemName.getTag());
            });
        }
        return temp;
    }

    public void setAllowEditOrderInfo(boolean allowEditOrderInfo) {
        this.allowEditOrderInfo = allowEditOrderInfo;
    }

    /**
     * Does not notify the RecyclerView; the caller must request a refresh.
     */
    public void setDataList(List<OrderDetail> data) {
        this.mDataList = data;
    }

    /**
     * Subclass constructors fill the shared view fields; the click handlers read tvItemName's tag,
     * so every bindData must set it.
     */
    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lnRootView;
        TextView tvItemName;
        TextView tvOutOfStock;
        TextView tvQuantity;
        ImageView imgDelete;
        /**
         * The nullable views may be absent from some row layouts, and binding code checks for
         * them.
         */
        @Nullable
        TextView tvPriceDescription;
        @Nullable
        TextView tvTotalAmount;

        @Nullable
        TextView tvNote;

        private boolean allowEditOrderInfo = false;

        public boolean isAllowEditOrderInfo() {
            return allowEditOrderInfo;
        }

        public void setAllowEditOrderInfo(boolean allowEditOrderInfo) {
            this.allowEditOrderInfo = allowEditOrderInfo;
        }

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindData(OrderDetail orderDetail);
    }

    /**
     * Holder for top-level order lines.
     */
    static class ViewHolder extends BaseViewHolder {
        boolean isTab;

        public ViewHolder(View itemView) {
            super(itemView);
            // Read once per holder; on tablet layouts it enables alternating row backgrounds.
            isTab = itemView.getResources().getBoolean(R.bool.isTab);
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
            tvItemName.setTag(orderDetail);
            tvItemName.setText(orderDetail.getItemName());
            tvQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));

            if (tvPriceDescription != null) {
                // The text reads as price followed by "/unit name", and the unit part is added
                // only when a unit name exists.
                String temp = MISACommon.formatCurrency(orderDetail.getUnitPrice(), true);
                if (!TextUtils.isEmpty(orderDetail.getUnitName())) {
                    temp = String.format("%s/%s", temp, orderDetail.getUnitName());
                }
                tvPriceDescription.setText(temp);
            }

            if (tvTotalAmount != null) {
                tvTotalAmount.setText(MISACommon.formatAmount(orderDetail.getAmount(), false));
            }

            // Text is still set when hidden, so the view never keeps a recycled note.
            if (tvNote != null) {
                if (TextUtils.isEmpty(orderDetail.getDescription())) {
                    tvNote.setVisibility(View.GONE);
                } else {
                    tvNote.setVisibility(View.VISIBLE);
                }
                tvNote.setText(orderDetail.getDescription());
            }

            // Edit mode shows delete and makes the quantity tappable with a selector background;
            // otherwise background 0 clears it. imgDelete is used unchecked, so this layout must
            // contain it.
            if (isAllowEditOrderInfo()) {
                imgDelete.setVisibility(View.VISIBLE);
                tvQuantity.setEnabled(true);
                tvQuantity.setClickable(true);
                tvQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
            } else {
                imgDelete.setVisibility(View.GONE);
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);
                tvQuantity.setBackgroundResource(0);
            }

            if (orderDetail.isOutOfStock()) {
                tvOutOfStock.setVisibility(View.VISIBLE);
            } else {
                tvOutOfStock.setVisibility(View.GONE);
            }
            // Tablet rows alternate backgrounds: even positions use the first selector, odd
            // positions the second.
            if (isTab) {
                if (getAdapterPosition() % 2 == 0) {
                    lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                } else {
                    lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                }
            }

        }
    }

    /**
     * Holder for child lines, both sub-items and promotions, whose visibility rules depend on item
     * type and promotion fields.
     */
    static class ChildViewHolder extends BaseViewHolder {
        boolean isTab;

        public ChildViewHolder(View itemView) {
            super(itemView);
            isTab = itemView.getResources().getBoolean(R.bool.isTab);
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
            // Raw item-type value resolved to the enum used by the combo and dish-by-material
            // branches below.
            InventoryItemType temp = InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType());

            tvItemName.setTag(orderDetail);
            tvItemName.setText(orderDetail.getItemName());
            tvQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
            // Quantity state is reset first because recycled holders may carry state from a
            // previous row.
            tvQuantity.setBackgroundResource(0);
            tvQuantity.setVisibility(View.VISIBLE);
            if (tvNote != null) {
                if (orderDetail.getDescription() == null || orderDetail.getDescription().isEmpty()) {
                    tvNote.setVisibility(View.GONE);
                } else {
                    tvNote.setVisibility(View.VISIBLE);
                }
                tvNote.setText(orderDetail.getDescription());
            }

            if (tvPriceDescription != null) {
                String priceText = MISACommon.formatCurrency(orderDetail.getUnitPrice(), true);
                if (!TextUtils.isEmpty(orderDetail.getUnitName())) {
                    priceText = String.format("%s/%s", priceText, orderDetail.getUnitName());
                }
                tvPriceDescription.setText(priceText);

                // A unit price of zero or less hides the price line.
                if (orderDetail.getUnitPrice() > 0) {
                    tvPriceDescription.setVisibility(View.VISIBLE);
                } else {
                    tvPriceDescription.setVisibility(View.GONE);
                }
            }

            if (tvTotalAmount != null) {
                tvTotalAmount.setText(MISACommon.formatAmount(orderDetail.getAmount(), false));
            }

            // Combo and dish-by-material children get a locked quantity and a hidden price;
            // INVISIBLE on the total keeps its column space. The later branches can override the
            // delete and quantity settings made here.
            if (temp == InventoryItemType.COMBO) {
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);
                if (imgDelete != null)
                    imgDelete.setVisibility(View.GONE);
                if (tvTotalAmount != null)
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                if (tvPriceDescription != null)
                    tvPriceDescription.setVisibility(View.GONE);
            } else if (temp == InventoryItemType.DISH_BY_MATERIAL) {
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);
                if (imgDelete != null)
                    imgDelete.setVisibility(isAllowEditOrderInfo() ? View.INVISIBLE : View.GONE);
                if (tvTotalAmount != null)
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                if (tvPriceDescription != null)
                    tvPriceDescription.setVisibility(View.GONE);
            }

            // Promotion lines hide quantity and show the negated promotion amount, so 20000 is
            // displayed formatted as -20000. The name becomes the donate or discount label
            // followed by the promotion name in parentheses. tvTotalAmount is used unchecked here.
            if (!MISACommon.isNullOrEmpty(orderDetail.getPromotionID())) {
                tvQuantity.setVisibility(View.INVISIBLE);
                tvTotalAmount.setText(MISACommon.formatAmount((-1) * orderDetail.getPromotionAmount(), false));
                if (orderDetail.getPromotionType() == PromotionType.DONATE.getValue()) {
                    tvItemName.setText(String.format("%s (%s)", lnRootView.getContext().getString(R.string.phone_invoice_label_donate), orderDetail.getPromotionName()));
                } else {
                    tvItemName.setText(String.format("%s (%s)", lnRootView.getContext().getString(R.string.common_label_discount_item), orderDetail.getPromotionName()));
                }
            } else {
                // isComboChild needs a positive quantity, combo type and a non-null parent id;
                // isLockedChild covers both combo and dish-by-material.
                boolean isComboChild = orderDetail.getQuantity() > 0 && temp == InventoryItemType.COMBO && orderDetail.getParentID() != null;
                boolean isLockedChild = temp == InventoryItemType.COMBO || temp == InventoryItemType.DISH_BY_MATERIAL;
                // Overrides the earlier delete visibility: shown only in edit mode for
                // non-combo-child rows, and otherwise INVISIBLE, keeping its space.
                if (imgDelete != null)
                    imgDelete.setVisibility(isAllowEditOrderInfo() && !isComboChild ? View.VISIBLE : View.INVISIBLE);
                // Locked rows keep the INVISIBLE total set above; other rows show it only for a
                // positive amount.
                if (tvTotalAmount != null && !isLockedChild) {
                    tvTotalAmount.setVisibility(orderDetail.getAmount() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
                // Example: price 0, quantity 2, edit mode, not a combo child gives an invisible
                // quantity; the same row in read-only mode shows it.
                tvQuantity.setVisibility(orderDetail.getPrice() > 0 ||
                        (!isAllowEditOrderInfo() && orderDetail.getQuantity() > 0) ||
                        isComboChild ? View.VISIBLE : View.INVISIBLE);
                // Quantity is editable only when the parent quantity is exactly 1, edit mode is on
                // and the row is not locked; a parent quantity of 2 leaves it disabled.
                if (orderDetail.getOrderDetailParentQuantity() == 1 && isAllowEditOrderInfo() && !isLockedChild) {
                    tvQuantity.setEnabled(true);
                    tvQuantity.setClickable(true);
                    tvQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
                } else {
                    tvQuantity.setEnabled(false);
                    tvQuantity.setClickable(false);
                    tvQuantity.setBackgroundResource(0);
                }
            }
            // Unlike the top-level holder, this checks for a missing out-of-stock view.
            if (tvOutOfStock != null) {
                if (orderDetail.isOutOfStock()) {
                    tvOutOfStock.setVisibility(View.VISIBLE);
                } else {
                    tvOutOfStock.setVisibility(View.GONE);
                }
            }
            // Same even and odd tablet background alternation as top-level rows.
            if (isTab) {
                if (getAdapterPosition() % 2 == 0) {
                    lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                } else {
                    lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                }
            }
        }
    }

    /**
     * Callbacks receive the click-time adapter position and the OrderDetail taken from the row's
     * tag.
     */
    public interface IActionHandle {
        void onChangeQuantityItem(int pos, OrderDetail orderDetail);

        void onDeleteItem(int pos, OrderDetail orderDetail);
    }
}
