/*
 * Shows the lines of one split order in a RecyclerView. Main items get an editable row, and add-on
 * items get a compact read-only row. The adapter keeps its own copy of the detail list, plus the
 * split order being shown and the source order that quantities are taken from. A quantity change
 * from the plus/minus buttons or the keyboard dialog first looks up the matching line in the
 * source order. It then hands the new value to a presenter, which receives the row holder as its
 * view; the holder's callbacks notify the listener and redraw every row. Call setSplitOrderSource
 * and setSplitOrder before rows are created and bound: each holder's constructor captures the
 * source order, and binding dereferences the split order.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.adapter;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.listener.ISplitOrderItemListener;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderDetailAdaptPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.impl.SplitOrderDetailAdaptPresenterImp;
import vn.com.cyretro.qlnhcom.module.splitorder.view.OrderDetailViewVH;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Picks one of two row layouts per line, and shares its list, split order and source order with
 * the inner holder classes, which read those adapter fields directly.
 */
public class SplitOrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view type codes only need to differ from each other; onCreateViewHolder returns null
     * for any other code, so getItemViewType must return only these.
     */
    private static final int INVENTORY_ITEM_VIEW_TYPE = 1;
    private static final int INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE = 3;

    /**
     * Alpha given to a plus or minus button that is also made unclickable, so a dimmed button is
     * one that cannot be pressed.
     */
    private static final float DISABLED_BUTTON_ALPHA = 0.3f;

    /**
     * Kept as a FragmentActivity rather than a plain Context because the keyboard dialog is shown
     * through its support fragment manager; it also resolves strings and colors.
     */
    private final FragmentActivity context;

    /**
     * Owned by the adapter: setDetailList copies into it, getDetailList hands out this same
     * instance, and the presenter receives it on each quantity change.
     */
    private final List<OrderDetail> mDetailList = new ArrayList<>();

    private ISplitOrderItemListener mListener;

    /**
     * The split order these rows belong to; its root flag and editing status decide whether the
     * quantity controls appear.
     */
    private SplitOrderWrapper mSplitOrder;
    /**
     * Order searched for the line matching each row, which supplies how much quantity is still
     * available to move into this split.
     */
    private SplitOrderWrapper mSplitOrderSource;

    /**
     * Fixed at construction; when true, every row hides its quantity controls whatever the split
     * order's own root flag says.
     */
    private final boolean isRootOrder;

    public SplitOrderDetailAdapter(FragmentActivity context, boolean isRootOrder) {
        this.context = context;
        this.isRootOrder = isRootOrder;
    }

    /**
     * Builds the row label: a "+ " prefix when the line has an addition ID, then the item name,
     * then a space and the unit formatted through the common_label_group string when a unit
     * exists. For example, an add-on named Cheese with unit Slice yields "+ Cheese " followed by
     * Slice in that format.
     */
    private String getItemName(OrderDetail orderDetail) {
        StringBuilder itemName = new StringBuilder();
        if (!MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())) {
            itemName.append("+ ");
        }
        itemName.append(orderDetail.getItemName());
        if (!TextUtils.isEmpty(orderDetail.getUnitName())) {
            itemName.append(" ");
            itemName.append(String.format(context.getString(R.string.common_label_group), orderDetail.getUnitName()));
        } else {
            // Appending an empty string changes nothing; a line without a unit ends right after
            // the item name.
            itemName.append("");
        }
        return itemName.toString();
    }

    /**
     * Sets the description line from the raw detail status, not the display status. For a
     * top-level line with a promotion, it shows the promotion label, preceded on its own line by
     * the description in parentheses when one exists. Otherwise it shows the description through
     * common_label_group, or hides the view when the description is empty. NOT_SEND and the
     * sent-to-served-or-canceled group take identical paths, and any other status hides the text.
     */
    private void setupDescription(TextView tvDescription, OrderDetail orderDetail) {
        switch (orderDetail.getEOrderDetailStatus()) {
            case NOT_SEND: {
                // A null parent ID marks a top-level line; only such lines get the promotion
                // label, so a child line with a promotion shows just its description.
                if (orderDetail.getParentID() == null) {
                    if (orderDetail.getPromotionID() != null) {
                        tvDescription.setVisibility(View.VISIBLE);
                        String des = !MISACommon.isNullOrEmpty(orderDetail.getDescription()) ?
                                String.format("(%s)", orderDetail.getDescription()) + "\n" + context.getString(R.string.order_detail_label_item_promotion) :
                                context.getString(R.string.order_detail_label_item_promotion);
                        tvDescription.setText(des);
                    } else if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                        tvDescription.setText(String.format(context.getString(R.string.common_label_group), orderDetail.getDescription()));
                        tvDescription.setVisibility(View.VISIBLE);
                    } else {
                        tvDescription.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                    tvDescription.setText(String.format(context.getString(R.string.common_label_group), orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                break;
            }
            case SENT:
            case PROCESSING:
            case RETURNED:
            case SERVED:
            case CANCELED:
                if (orderDetail.getParentID() == null) {
                    if (orderDetail.getPromotionID() != null) {
                        tvDescription.setVisibility(View.VISIBLE);
                        String des = !MISACommon.isNullOrEmpty(orderDetail.getDescription()) ?
                                String.format("(%s)", orderDetail.getDescription()) + "\n" + context.getString(R.string.order_detail_label_item_promotion) :
                                context.getString(R.string.order_detail_label_item_promotion);
                        tvDescription.setText(des);
                    } else if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                        tvDescription.setText(String.format(context.getString(R.string.common_label_group), orderDetail.getDescription()));
                        tvDescription.setVisibility(View.VISIBLE);
                    } else {
                        tvDescription.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                    tvDescription.setText(String.format(context.getString(R.string.common_label_group), orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                break;
            default:
                tvDescription.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps the display status to an icon. A child line that carries an addition ID always gets the
     * blank image, while other child lines and top-level lines share the same mapping. The default
     * branch sets nothing, so a recycled holder keeps the icon from the row it showed before.
     */
    private void setupStateIcon(ImageView imgItemStatus, OrderDetail orderDetail) {
        if (orderDetail.getParentID() != null) {
            if (orderDetail.getInventoryItemAdditionID() != null) {
                imgItemStatus.setImageResource(R.drawable.bg_blank_1);
            } else {
                switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                    case NOT_SEND:
                        imgItemStatus.setImageResource(R.drawable.bg_blank_1);
                        break;
                    case SENT:
                        imgItemStatus.setImageResource(R.drawable.ic_not_process);
                        break;
                    case PROCESSING:
                        imgItemStatus.setImageResource(R.drawable.ic_processing);
                        break;
                    case RETURNED:
                        imgItemStatus.setImageResource(R.drawable.ic_serve_1);
                        break;
                    case SERVED:
                        imgItemStatus.setImageResource(R.drawable.checkbox_selected);
                        break;
                    case CANCELED:
                        imgItemStatus.setImageResource(R.drawable.bg_blank_1);
                        break;
                    default:
                        break;
                }
            }
        } else {
            switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                case NOT_SEND:
                    imgItemStatus.setImageResource(R.drawable.bg_blank_1);
                    break;
                case SENT:
                    imgItemStatus.setImageResource(R.drawable.ic_not_process);
                    break;
                case PROCESSING:
                    imgItemStatus.setImageResource(R.drawable.ic_processing);
                    break;
                case RETURNED:
                    imgItemStatus.setImageResource(R.drawable.ic_serve_1);
                    break;
                case SERVED:
                    imgItemStatus.setImageResource(R.drawable.checkbox_selected);
                    break;
                case CANCELED:
                    imgItemStatus.setImageResource(R.drawable.bg_blank_1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // mDetailList is final and initialised, so this returns its size.
        return mDetailList == null ? 0 : mDetailList.size();
    }

    @Override
    public int getItemViewType(int position) {
        OrderDetail orderDetail = mDetailList.get(position);
        if (orderDetail != null) {
            if (orderDetail.getParentID() != null) {
                if (!TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                    return INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE;
                }
                if (!TextUtils.isEmpty(orderDetail.getPromotionID())) {
                    return INVENTORY_ITEM_VIEW_TYPE;
                }
                return INVENTORY_ITEM_VIEW_TYPE;
            } else {
                if (TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                    return INVENTORY_ITEM_VIEW_TYPE;
                }
                return INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE;
            }
        }

        return INVENTORY_ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            OrderDetail data = mDetailList.get(position);
            if (holder instanceof OrderDetailViewHolder) {
                OrderDetailViewHolder vh = (OrderDetailViewHolder) holder;
                vh.onBindData(data);
            } else if (holder instanceof AdditionalViewHolder) {
                AdditionalViewHolder vh = (AdditionalViewHolder) holder;
                vh.bindData(data);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vhReturn = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == INVENTORY_ITEM_VIEW_TYPE) {
            vhReturn = new OrderDetailViewHolder(inflater.inflate(R.layout.item_split_order_order_detail, parent, false));
        } else if (viewType == INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE) {
            vhReturn = new AdditionalViewHolder(inflater.inflate(R.layout.item_split_order_order_detail_additional, parent, false));
        }
        return vhReturn;
    }

    /**
     * Replaces the contents in place without notifying, so the caller must refresh the adapter
     * afterwards; a null argument makes addAll throw.
     */
    public void setDetailList(List<OrderDetail> listDetail) {
        mDetailList.clear();
        mDetailList.addAll(listDetail);
    }

    /**
     * Returns the live internal list, not a copy, so edits made through it change what the adapter
     * shows.
     */
    public List<OrderDetail> getDetailList() {
        return mDetailList;
    }

    public void setListener(ISplitOrderItemListener listener) {
        mListener = listener;
    }

    public void setSplitOrder(SplitOrderWrapper splitOrder) {
        mSplitOrder = splitOrder;
    }

    public void setSplitOrderSource(SplitOrderWrapper splitOrderSource) {
        mSplitOrderSource = splitOrderSource;
    }

    /**
     * Binds a main item row and owns a presenter for it. It handles the minus and plus buttons and
     * the tap-to-type quantity, and receives the presenter's change callbacks through
     * OrderDetailViewVH.
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder implements OrderDetailViewVH {
        @BindView(R.id.relRootView)
        RelativeLayout relRootView;
        @BindView(R.id.tvItemName)
        TextView tvItemName;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;
        @BindView(R.id.tvDescription)
        TextView tvDescription;
        @BindView(R.id.tvSplitDescription)
        TextView tvSplitDescription;
        @BindView(R.id.imgItemStatus)
        ImageView imgItemStatus;
        @BindView(R.id.lnChangeQuantity)
        LinearLayout lnChangeQuantity;
        @BindView(R.id.tvQuantityEdit)
        TextView tvQuantityEdit;
        @BindView(R.id.lnSplitDescription)
        LinearLayout lnSplitDescription;
        @BindView(R.id.imgIncreaseQuantity)
        ImageView imgIncreaseQuantity;
        @BindView(R.id.imgDecreaseQuantity)
        ImageView imgDecreaseQuantity;

        /**
         * The line bound most recently; the click handlers act on it, so it must be set before any
         * button is pressed.
         */
        private OrderDetail mEntity;
        private SplitOrderDetailAdaptPresenter mPresenter;

        //region Constructor
        public OrderDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The presenter gets the source order held by the adapter at this moment. A later
            // setSplitOrderSource call does not reach presenters already built, while the holder's
            // own methods read the adapter field afresh.
            mPresenter = new SplitOrderDetailAdaptPresenterImp(mSplitOrderSource, this);
        }

        //endregion

        private void setupControlChangeQuantity(boolean isRootOrder) {
            if (lnChangeQuantity != null) {
                if (isRootOrder || mSplitOrder.isRootOrder()) {
                    lnChangeQuantity.setVisibility(View.GONE);
                } else if (mEntity != null) {
                    if (mSplitOrder.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                        lnChangeQuantity.setVisibility(View.VISIBLE);
                    } else if (mSplitOrder.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                        lnChangeQuantity.setVisibility(View.GONE);
                    }
                }
                tvQuantity.setVisibility(lnChangeQuantity.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Shows both the split note and its container together, or hides both when the note is
         * empty.
         */
        private void setupSplitDescription(OrderDetail entity) {
            if (TextUtils.isEmpty(entity.getSplitOrderDescription())) {
                tvSplitDescription.setVisibility(View.GONE);
                lnSplitDescription.setVisibility(View.GONE);
            } else {
                tvSplitDescription.setVisibility(View.VISIBLE);
                lnSplitDescription.setVisibility(View.VISIBLE);
                tvSplitDescription.setText(entity.getSplitOrderDescription());
            }
        }

        /**
         * Enables each button from the source quantity (what is still available) and the row
         * quantity. Both 0 disables both; source at or below 0 with row above 0 allows only minus;
         * source above 0 with row 0 allows only plus; both above 0 allows both. For example,
         * source 2 with row 0 enables plus and dims minus. A row quantity below 0, or no matching
         * source line, matches no branch and keeps the previous state.
         */
        private void setupStateControlChangeQuantity(OrderDetail orderDetail) {
            if (mPresenter != null && mSplitOrderSource != null) {
                //lấy số lượng trong đơn gốc
                OrderDetail psdSource = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), orderDetail);
                if (psdSource != null) {
                    if (psdSource.getQuantity() == 0 && orderDetail.getQuantity() == 0) {
                        imgIncreaseQuantity.setClickable(false);
                        imgDecreaseQuantity.setClickable(false);
                        imgIncreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
                        imgDecreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
                    } else if (psdSource.getQuantity() <= 0 && orderDetail.getQuantity() > 0) {
                        imgIncreaseQuantity.setClickable(false);
                        imgDecreaseQuantity.setClickable(true);
                        imgIncreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
                        imgDecreaseQuantity.setAlpha(1f);
                    } else if (psdSource.getQuantity() > 0 && orderDetail.getQuantity() == 0) {
                        imgIncreaseQuantity.setClickable(true);
                        imgDecreaseQuantity.setClickable(false);
                        imgIncreaseQuantity.setAlpha(1f);
                        imgDecreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
                    } else if (psdSource.getQuantity() > 0 && orderDetail.getQuantity() > 0) {
                        imgIncreaseQuantity.setClickable(true);
                        imgDecreaseQuantity.setClickable(true);
                        imgIncreaseQuantity.setAlpha(1f);
                        imgDecreaseQuantity.setAlpha(1f);
                    }
                }
            }
        }

        /**
         * Styles the row from mEntity, which onBindData sets to the same line before calling this.
         * Child lines get italic name and description text, while top-level lines reset to the
         * default face. Canceled lines get strike-through and the canceled color, and the other
         * listed statuses get plain text in normal colors.
         */
        private void setupTextViewState(OrderDetail orderDetail) {
            if (mEntity.getParentID() != null) {
                tvItemName.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);
                tvQuantity.setTypeface(tvItemName.getTypeface(), Typeface.BOLD);
                tvDescription.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);
                tvSplitDescription.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);
                switch (mEntity.getEOrderDetailStatus()) {
                    case NOT_SEND: {
                        // setPaintFlags(0) clears every paint flag, anti-aliasing included, which
                        // is why anti-aliasing is switched back on right after.
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);
                        tvDescription.setPaintFlags(0);
                        tvSplitDescription.setPaintFlags(0);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvDescription.getPaint().setAntiAlias(true);
                        tvSplitDescription.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                        tvSplitDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));

                        break;
                    }
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED: {
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);
                        tvDescription.setPaintFlags(0);
                        tvSplitDescription.setPaintFlags(0);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvDescription.getPaint().setAntiAlias(true);
                        tvSplitDescription.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                        tvSplitDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));

                        break;
                    }
                    case CANCELED: {
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvSplitDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvDescription.getPaint().setAntiAlias(true);
                        tvSplitDescription.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        tvSplitDescription.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));

                        break;
                    }
                    default:
                        break;
                }
            } else {
                // A null typeface resets to the default family, so italics left over from a child
                // row bound earlier in this recycled holder do not carry over.
                tvItemName.setTypeface(null, Typeface.NORMAL);
                tvQuantity.setTypeface(null, Typeface.BOLD);
                tvDescription.setTypeface(null, Typeface.ITALIC);
                tvSplitDescription.setTypeface(null, Typeface.ITALIC);
                switch (mEntity.getEOrderDetailStatus()) {
                    case NOT_SEND: {
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);
                        tvDescription.setPaintFlags(0);
                        tvSplitDescription.setPaintFlags(0);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvDescription.getPaint().setAntiAlias(true);
                        tvSplitDescription.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                        tvSplitDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));

                        break;
                    }
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED: {
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);
                        tvDescription.setPaintFlags(0);
                        tvSplitDescription.setPaintFlags(0);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvDescription.getPaint().setAntiAlias(true);
                        tvSplitDescription.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                        tvSplitDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));

                        break;
                    }
                    case CANCELED: {
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvSplitDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvDescription.getPaint().setAntiAlias(true);
                        tvSplitDescription.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        tvSplitDescription.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));

                        break;
                    }
                    default:
                        break;
                }
            }
        }

        /**
         * Opens a numeric keyboard seeded with the row's current quantity, and does nothing when
         * the line has no match in the source order. An accepted value must lie between 0 and the
         * source quantity plus the row quantity. A rejected value shows a message and keeps the
         * dialog open; an accepted one is passed to the presenter and closes it.
         */
        private void showChangeQuantityDialog(OrderDetail orderDetail) {
            OrderDetail psdSource = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), orderDetail);
            if (psdSource == null) {
                return;
            }
            KeyboardGeneralDialog mKeyboardDialog = new KeyboardGeneralDialog(context, orderDetail.getQuantity(), 0.0, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double quantityShow) {
                    try {
                        if (quantityShow < 0) {
                            String msg = context.getString(R.string.split_order_msg_keyboard_money_min_0_value);
                            ToastMessageDialog mMessageDialog = new ToastMessageDialog(context, msg);
                            mMessageDialog.show();
                        } else if (quantityShow > psdSource.getQuantity() + orderDetail.getQuantity()) {
                            String msg = context.getString(R.string.split_order_msg_quantity_item_split_not_than_quantity_item_source);
                            ToastMessageDialog mMessageDialog = new ToastMessageDialog(context, msg);
                            mMessageDialog.show();
                        } else {
                            if (mPresenter != null) {
                                // Only a strictly larger value counts as an increase, so
                                // re-entering the current quantity is sent as a decrease with an
                                // unchanged value; for example, 2 to 4 is INCREASE and 2 to 2 is
                                // DECREASE.
                                ChangeQuantityType type = quantityShow > orderDetail.getQuantity() ? ChangeQuantityType.INCREASE : ChangeQuantityType.DECREASE;
                                mPresenter.onQuantityChange(type, orderDetail, quantityShow, mDetailList);
                            }
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double quantityShow) {

                }
            }, ValueFormatType.QUANTITY);
            mKeyboardDialog.show(context.getSupportFragmentManager(), mKeyboardDialog.getTag());
        }

        /**
         * Writes the same formatted value to both quantity views, so the row stays correct
         * whichever view setupControlChangeQuantity leaves visible.
         */
        private void showQuantityDetail(double quantity) {
            String quantityFormat = MISACommon.formatQuantity(quantity);
            tvQuantity.setText(quantityFormat);
            tvQuantityEdit.setText(quantityFormat);
        }

        @Override
        public void onBindData(OrderDetail orderDetail) {
            if (orderDetail != null) {
                try {
                    mEntity = orderDetail;

                    // Resets the split note container to full width and a fixed height on every
                    // bind.
                    lnSplitDescription.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.height_item_detail_split_description)));

                    tvItemName.setText(getItemName(orderDetail));
                    showQuantityDetail(orderDetail.getQuantity());
                    setupSplitDescription(orderDetail);
                    setupControlChangeQuantity(isRootOrder);
                    setupDescription(tvDescription, orderDetail);
                    setupStateIcon(imgItemStatus, orderDetail);
                    setupTextViewState(orderDetail);
                    setupStateControlChangeQuantity(orderDetail);
                    if (getAdapterPosition() % 2 == 0) {
                        relRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                    } else {
                        relRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                    }

                    if (orderDetail.isFreeItemFromOrder()) {
                        tvQuantityEdit.setEnabled(false);
                    } else {
                        tvQuantityEdit.setEnabled(true);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }

        @Override
        public void onNotifyOrderDetailChanged(OrderDetail orderDetail) {
            try {
                notifyDataSetChanged();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onQuantityOrderDetailChanged(OrderDetail orderDetail) {
            try {
                if (mListener != null) {
                    mListener.onQuantityChanged();
                }
                onNotifyOrderDetailChanged(orderDetail);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        //region onClick
        @OnClick(R.id.imgDecreaseQuantity)
        void onDeCreaseQuantity() {
            try {
                if (mPresenter != null && mEntity.getQuantity() > 0) {
                    //lấy ra món tương ứng trong đơn gốc
                    OrderDetail psdSource = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), mEntity);

                    double quantityChange;
                    // A line given free through the order moves as a whole, never one unit at a
                    // time.
                    if (mEntity.isFreeItemFromOrder()) {//Trường hợp món hàng được tặng từ việc chọn đơn
                        quantityChange = mEntity.getQuantity();
                    } else if (mEntity.getQuantity() >= 1) {
                        quantityChange = 1;
                    } else {
                        quantityChange = mEntity.getQuantity();
                    }

                    double quantityBeforor = mEntity.getQuantity();
                    double quantityAffter = quantityBeforor - quantityChange;

                    //Cập nhật lại số lượng đã trả
                    if (quantityAffter <= 0) {
                        double returnQuantity = mEntity.getReturnQuantity();
                        if (returnQuantity > 0) {
                            mEntity.setReturnQuantity(0);
                            psdSource.setReturnQuantity(returnQuantity);
                        }
                    }

                    if (mPresenter != null) {
                        mPresenter.onQuantityChange(ChangeQuantityType.DECREASE, mEntity, quantityAffter, mDetailList);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @OnClick(R.id.tvQuantityEdit)
        void onEnterQuantity() {
            try {
                showChangeQuantityDialog(mEntity);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @OnClick(R.id.imgIncreaseQuantity)
        void onInCreaseQuantity() {
            try {
                if (mPresenter != null) {
                    //Lấy ra món tương ứng trong đơn gốc
                    OrderDetail psdSource = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), mEntity);

                    double quantityChange;
                    if (psdSource.isFreeItemFromOrder()) {//Trường hợp món hàng được tặng từ việc chọn đơn
                        quantityChange = psdSource.getQuantity();
                    } else if (psdSource.getQuantity() >= 1) {
                        quantityChange = 1;
                    } else {
                        quantityChange = psdSource.getQuantity();
                    }

                    double quantityBeforor = mEntity.getQuantity();
                    double quantityAffter = quantityBeforor + quantityChange;

                    //Cập nhật lại số lượng đã trả
                    if (psdSource.getQuantity() == 1) {
                        double returnQuantity = psdSource.getReturnQuantity();
                        if (returnQuantity > 0) {
                            psdSource.setReturnQuantity(0);
                            mEntity.setReturnQuantity(returnQuantity);
                        }
                    }

                    mPresenter.onQuantityChange(ChangeQuantityType.INCREASE, mEntity, quantityAffter, mDetailList);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        //endregion
    }

    /**
     * Binds a compact add-on row with name and quantity only; it has no presenter and no quantity
     * controls.
     */
    public class AdditionalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.relRootView)
        RelativeLayout relRootView;
        @BindView(R.id.tvItemName)
        TextView tvItemName;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;

        //region Constructor
        public AdditionalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        //endregion

        //region Method
        private void setupQuantityView(OrderDetail orderDetail) {
            if (!MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())
                    && !MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                if (orderDetail.getUnitPrice() > 0
                        || orderDetail.isMenu()) {
                    tvQuantity.setVisibility(View.VISIBLE);
                } else {
                    tvQuantity.setVisibility(View.GONE);
                }
            } else {
                tvQuantity.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Same status styling as the main rows but for two views only, with the quantity never
         * bold. NOT_SEND and the sent-to-served statuses share the plain style, and canceled lines
         * get strike-through; the anti-alias flag is restored after each setPaintFlags.
         */
        private void setupStateView(OrderDetail orderDetail) {
            if (orderDetail.getParentID() != null) {

                tvItemName.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);
                // The child quantity style is derived from the name's typeface, which was just
                // made italic on the line above.
                tvQuantity.setTypeface(tvItemName.getTypeface(), Typeface.NORMAL);
                switch (orderDetail.getEOrderDetailStatus()) {
                    case SENT:
                    case NOT_SEND:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED: {
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        break;
                    }
                    case CANCELED: {
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        break;
                    }
                    default:
                        break;
                }
            } else {
                // A null typeface returns both views to the default family, dropping italics left
                // from an earlier child row.
                tvItemName.setTypeface(null, Typeface.NORMAL);
                tvQuantity.setTypeface(null, Typeface.NORMAL);
                switch (orderDetail.getEOrderDetailStatus()) {
                    case SENT:
                    case NOT_SEND:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED: {
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        break;
                    }
                    case CANCELED: {
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        //endregion

        public void bindData(OrderDetail orderDetail) {
            try {
                tvItemName.setText(getItemName(orderDetail));
                tvQuantity.setText(MISACommon.formatQuantity(Double.valueOf(orderDetail.getQuantity())));
                setupQuantityView(orderDetail);
                setupStateView(orderDetail);
                if (getAdapterPosition() % 2 == 0) {
                    relRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                } else {
                    relRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
