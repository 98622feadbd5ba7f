/*
 * Renders the order lines of one order on a partial-payment screen and lets the user move
 * quantities between this order and a source order. Rows with an InventoryItemAdditionID use a
 * simple read-only layout. Every other row gets a presenter that searches the source wrapper's
 * detail list for the matching line. The +/- buttons and the keypad dialog send new quantities to
 * that presenter, and its callbacks notify the listener and rebind the whole list. The row list,
 * the source wrapper, the current wrapper and isRootOrder are shared adapter state. Call
 * setSplitOrderSource before rows are created, and setSplitOrder and setDetailList before they are
 * bound.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.adapter;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentParticularStatusType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.IPaymentParticularMobileListener;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter.PaymentParticularOrderDetailAdaptMobilePresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter.impl.PaymentParticularOrderDetailMobileAdapterImpl;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.PaymentParticularOrderDetailVH;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class PaymentParticularOrderDetailMobileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Alpha given to a +/- button while it is not clickable; enabled buttons are reset to 1.0.
     */
    private final static float DISABLED_BUTTON_ALPHA = 0.3f;
    /**
     * View type for regular lines, and the fallback for null entries.
     */
    private static final int INVENTORY_ITEM_VIEW_TYPE = 1;
    /**
     * View type for addition lines; these use the layout without quantity controls.
     */
    private final static int INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE = 3;
    /**
     * Rows being shown. The same list is passed to the presenter on every quantity change.
     */
    private List<OrderDetail> mDetailList;
    /**
     * Order the quantities are moved from. Each regular row looks up its matching line here for
     * the remaining quantity and the button limits.
     */
    private PaymentParticularWrapper mSplitOrderSource;
    private IPaymentParticularMobileListener mListener;
    /**
     * Order this list belongs to. Its root flag and its status decide whether the quantity
     * controls appear.
     */
    private PaymentParticularWrapper mSplitOrder;
    private FragmentActivity context;
    /**
     * When true, the quantity controls are hidden and item names stay black for every row.
     */
    private boolean isRootOrder;


    /**
     * The context must be a FragmentActivity because the keypad dialog is shown through its
     * support fragment manager. It also supplies colors and strings.
     */
    public PaymentParticularOrderDetailMobileAdapter(FragmentActivity context, boolean isRootOrder) {
        this.context = context;
        this.isRootOrder = isRootOrder;
    }

    /**
     * Only the presence of an InventoryItemAdditionID changes the result; the parent and promotion
     * branches all return the regular type. For example, a child line with a promotion ID and no
     * addition ID gives 1, a line with an addition ID gives 3, and a null entry gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so the list is non-null here.
        OrderDetail detail = mDetailList.get(position);
        if (detail != null) {
            if (detail.getParentID() != null) {
                if (!TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
                    return INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE;
                }
                if (!TextUtils.isEmpty(detail.getPromotionID())) {
                    return INVENTORY_ITEM_VIEW_TYPE;
                }
                return INVENTORY_ITEM_VIEW_TYPE;
            } else {
                if (!TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
                    return INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE;
                }
                return INVENTORY_ITEM_VIEW_TYPE;
            }

        }

        return INVENTORY_ITEM_VIEW_TYPE;
    }

    /**
     * Dispatches on the holder class, which onCreateViewHolder chose from the same view type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            OrderDetail orderDetail = mDetailList.get(position);
            if (holder instanceof OrderDetailViewHolder) {
                ((OrderDetailViewHolder) holder).onBindData(orderDetail);
            } else if (holder instanceof AdditionalViewHolder) {
                ((AdditionalViewHolder) holder).bindData(orderDetail);
            }
        }
    }

    /**
     * A null list counts as empty, so the adapter can be attached before setDetailList is called.
     */
    @Override
    public int getItemCount() {
        return mDetailList == null ? 0 : mDetailList.size();
    }

    /**
     * Maps each view type to its layout. The null return is never reached, because getItemViewType
     * yields only 1 or 3.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == INVENTORY_ITEM_VIEW_TYPE) {
            return new OrderDetailViewHolder(inflater.inflate(R.layout.item_split_order_order_detail, parent, false));
        }
        if (viewType == INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE) {
            return new AdditionalViewHolder(inflater.inflate(R.layout.item_split_order_order_detail_additional, parent, false));
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, so changes to it show up in the adapter.
     */
    public List<OrderDetail> getDetailList() {
        return mDetailList;
    }

    /**
     * Only stores the reference; the caller must trigger a refresh.
     */
    public void setDetailList(List<OrderDetail> detailList) {
        mDetailList = detailList;
    }

    /**
     * Called through onQuantityChanged after each quantity change made from a regular row.
     */
    public void setListener(IPaymentParticularMobileListener listener) {
        mListener = listener;
    }

    /**
     * Read during binding to decide whether quantity controls are shown, so it must be set first
     * when the adapter is not root.
     */
    public void setSplitOrder(PaymentParticularWrapper splitOrder) {
        mSplitOrder = splitOrder;
    }

    /**
     * Read when a regular row is constructed and whenever a row looks up its source line.
     */
    public void setSplitOrderSource(PaymentParticularWrapper splitOrderSource) {
        mSplitOrderSource = splitOrderSource;
    }

    /**
     * Holder for addition lines. It shows name and quantity with status styling and alternating
     * stripes, but has no controls and no presenter.
     */
    public class AdditionalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvItemName)
        TextView tvItemName;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;
        @BindView(R.id.relRootView)
        RelativeLayout relRootView;

        public AdditionalViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }

        /**
         * Any exception is logged and leaves the row partly bound rather than failing the whole
         * list. The stripe alternates by position: position 4 gets the _0 background and position
         * 5 the _1 background.
         */
        public void bindData(OrderDetail orderDetail) {
            try {
                tvItemName.setText(getItemName(orderDetail));
                tvQuantity.setText(MISACommon.formatQuantity(Double.valueOf(orderDetail.getQuantity())));
                setupQuantityView(orderDetail);
                setupTextViewState(orderDetail);
                if (getAdapterPosition() % 2 == 0) {
                    relRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                } else {
                    relRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * The quantity is hidden only for an addition line that has a parent, a unit price of 0
         * and is not a menu. Such a line with unit price 5, or a standalone line, shows it.
         */
        private void setupQuantityView(OrderDetail orderDetail) {
            if (!MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID()) && !MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                if (orderDetail.getUnitPrice() > 0 || orderDetail.isMenu()) {
                    tvQuantity.setVisibility(View.VISIBLE);
                } else {
                    tvQuantity.setVisibility(View.GONE);
                }
            } else {
                tvQuantity.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Child lines get an italic name. Canceled lines are struck through and red, and the other
         * listed statuses are plain and black. setPaintFlags replaces the whole flag set, which
         * clears anti-aliasing, so each branch switches it back on.
         */
        private void setupTextViewState(OrderDetail orderDetail) {
            if (orderDetail.getParentID() != null) {
                tvItemName.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);
                tvQuantity.setTypeface(tvItemName.getTypeface(), Typeface.NORMAL);

                // A status outside these cases leaves the paint and colors from the view's
                // previous binding.
                switch (orderDetail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.black));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.black));

                        break;
                    case CANCELED:
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        break;
                }
            } else {
                // Passing null instead of the current typeface drops any italic that a recycled
                // child row left behind.
                tvItemName.setTypeface(null, Typeface.NORMAL);
                tvQuantity.setTypeface(null, Typeface.NORMAL);

                switch (orderDetail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.black));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.black));

                        break;
                    case CANCELED:
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        break;
                }
            }
        }
    }

    /**
     * Holder for regular lines. It owns a presenter and receives the presenter's callbacks through
     * the PaymentParticularOrderDetailVH methods.
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder implements PaymentParticularOrderDetailVH {
        @BindView(R.id.tvQuantityEdit)
        TextView tvQuantityEdit;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;
        @BindView(R.id.imgDecreaseQuantity)
        ImageView imgDecreaseQuantity;
        @BindView(R.id.imgIncreaseQuantity)
        ImageView imgIncreaseQuantity;
        @BindView(R.id.lnChangeQuantity)
        LinearLayout lnChangeQuantity;
        @BindView(R.id.imgItemStatus)
        ImageView imgItemStatus;
        @BindView(R.id.tvItemName)
        TextView tvItemName;
        @BindView(R.id.tvDescription)
        TextView tvDescription;
        @BindView(R.id.tvSplitDescription)
        TextView tvSplitDescription;
        @BindView(R.id.lnSplitDescription)
        LinearLayout lnSplitDescription;
        @BindView(R.id.tvRemainQuantity)
        TextView tvRemainQuantity;
        @BindView(R.id.relRootView)
        RelativeLayout relRootView;

        /**
         * Line bound most recently. The click handlers and several setup steps read it instead of
         * a parameter.
         */
        private OrderDetail mEntity;
        private PaymentParticularOrderDetailAdaptMobilePresenter mPresenter;

        public OrderDetailViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
            // One presenter per holder, built with the source wrapper as it is when the holder is
            // created.
            mPresenter = new PaymentParticularOrderDetailMobileAdapterImpl(mSplitOrderSource, this);
        }

        @Override
        public void onBindData(OrderDetail orderDetail) {
            if (orderDetail != null) {
                try {
                    mEntity = orderDetail;
                    // The split-description strip is given a fixed height from a dimension
                    // resource on each bind.
                    lnSplitDescription.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.height_item_detail_split_description)));
                    tvItemName.setText(getItemName(orderDetail));
                    // Fills both the read-only and the editable quantity views;
                    // setupControlChangeQuantity then decides which one is visible.
                    showQuantityDetail(orderDetail.getQuantity());
                    // hiện remove/ split quantity
                    setupSplitDescription(orderDetail);
                    // Passes the adapter-wide root flag. The current wrapper's own flag is checked
                    // inside.
                    setupControlChangeQuantity(isRootOrder);
                    //hiện status
                    setupDescription(tvDescription, orderDetail);
                    setupStateIcon(imgItemStatus, orderDetail);
                    setupTextViewState(orderDetail);
                    setupStateControlChangeQuantity(orderDetail);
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

        /**
         * The controls appear only when neither the adapter nor mSplitOrder is root and the status
         * is ORDER_EDITING. ORDER_PAID hides them, and any other status leaves their visibility
         * unchanged. For example, a non-root adapter with a non-root wrapper in ORDER_EDITING
         * shows the controls and hides tvQuantity.
         */
        private void setupControlChangeQuantity(boolean isRootOrder) {
            if (lnChangeQuantity != null) {

                if (!isRootOrder && !mSplitOrder.isRootOrder()) {
                    if (mEntity != null) {
                        if (mSplitOrder.getStatus() == PaymentParticularStatusType.ORDER_EDITING) {
                            lnChangeQuantity.setVisibility(View.VISIBLE);
                        } else if (mSplitOrder.getStatus() == PaymentParticularStatusType.ORDER_PAID) {
                            lnChangeQuantity.setVisibility(View.GONE);
                        }
                    }
                } else {
                    lnChangeQuantity.setVisibility(View.GONE);
                }
                // Exactly one of the two quantity displays is visible: the plain text shows only
                // when the controls are hidden.
                tvQuantity.setVisibility(lnChangeQuantity.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
            // The remaining-quantity label is refreshed even when the controls are hidden.
            showRemainQuantityDetailSource();
        }

        /**
         * The split description and its container are shown or hidden together, depending on
         * whether the text is empty.
         */
        private void setupSplitDescription(OrderDetail orderDetail) {
            String text = orderDetail.getSplitOrderDescription();
            if (!TextUtils.isEmpty(text)) {
                tvSplitDescription.setVisibility(View.VISIBLE);
                lnSplitDescription.setVisibility(View.VISIBLE);
                tvSplitDescription.setText(text);
            } else {
                tvSplitDescription.setVisibility(View.GONE);
                lnSplitDescription.setVisibility(View.GONE);
            }
        }

        /**
         * Enables the buttons from two quantities: the source line's remainder and this row's
         * quantity. With source 0 and row 0 both are off. With source 0 and row 2 only decrease
         * works, and with source 3 and row 0 only increase works. When both are positive, both
         * work. Any other combination, such as a negative source with row 0, leaves clickability
         * and alpha unchanged.
         */
        private void setupStateControlChangeQuantity(OrderDetail mentity) {
            // Without a presenter or a source wrapper the buttons keep their previous state.
            if (mPresenter == null || mSplitOrderSource == null) return;
            OrderDetail orderDetail = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), mentity);
            if (orderDetail == null) return;

            if (orderDetail.getQuantity() == 0 && mentity.getQuantity() == 0) {
                imgIncreaseQuantity.setClickable(false);
                imgDecreaseQuantity.setClickable(false);
                imgIncreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
                imgDecreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
            } else if (orderDetail.getQuantity() <= 0 && mentity.getQuantity() > 0) {
                imgIncreaseQuantity.setClickable(false);
                imgDecreaseQuantity.setClickable(true);
                imgIncreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
                imgDecreaseQuantity.setAlpha(1.0f);
            } else if (orderDetail.getQuantity() > 0 && mentity.getQuantity() == 0) {
                imgIncreaseQuantity.setClickable(true);
                imgDecreaseQuantity.setClickable(false);
                imgIncreaseQuantity.setAlpha(1.0f);
                imgDecreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
            } else {
                if (orderDetail.getQuantity() > 0 && mentity.getQuantity() > 0) {
                    imgIncreaseQuantity.setClickable(true);
                    imgDecreaseQuantity.setClickable(true);
                    imgIncreaseQuantity.setAlpha(1.0f);
                    imgDecreaseQuantity.setAlpha(1.0f);
                }
            }
        }

        /**
         * Moves one unit from the source, or its whole remainder when the source holds less than
         * one. With source 0.5 and row 2, the change is 0.5 and the new quantity is 2.5. With
         * source 4 and row 2, the new quantity is 3. If no source line is found, the resulting
         * exception is logged before anything changes.
         */
        @OnClick(R.id.imgIncreaseQuantity)
        void onInCreaseQuantity() {
            try {
                if (mPresenter != null) {
                    OrderDetail orderDetailSource = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), mEntity);

                    double changeQuantity = orderDetailSource.getQuantity() >= 1 ? 1 : orderDetailSource.getQuantity();
                    double newQuantity = mEntity.getQuantity() + changeQuantity;

                    // khởi tạo lại returnquantity
                    if (orderDetailSource.getQuantity() == 1f) {
                        // Runs only when this click takes the source's last whole unit, so the
                        // source's returnQuantity moves with it to this row.
                        double returnQuantity = orderDetailSource.getReturnQuantity();
                        if (returnQuantity > 0f) {
                            orderDetailSource.setReturnQuantity(0f);
                            mEntity.setReturnQuantity(returnQuantity);
                        }
                    }
                    // The row's quantity is not set here; the presenter receives the new value
                    // together with the full row list.
                    mPresenter.onQuantityChange(ChangeQuantityType.INCREASE, mEntity, newQuantity, mDetailList);

                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Mirror of increase, working from this row's own quantity. A row of 3 becomes 2, and a
         * row of 0.3 drops by 0.3 to 0. A row at 0 or below does nothing.
         */
        @OnClick(R.id.imgDecreaseQuantity)
        void onDeCreaseQuantity() {
            try {
                if (mPresenter != null) {
                    if (mEntity.getQuantity() > 0) {
                        OrderDetail orderDetailSource = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), mEntity);

                        // set quantity cho destination
                        double changeQuantity = mEntity.getQuantity() >= 1 ? 1 : mEntity.getQuantity();
                        double newQuantity = mEntity.getQuantity() - changeQuantity;

                        // khi quantity bằng 1, trả returnQuantity về món nguồn.
                        if (mEntity.getQuantity() == 1f) {
                            // When the row's last whole unit goes back, its returnQuantity is
                            // handed back to the source line.
                            double orderDetailReturnQuantity = mEntity.getReturnQuantity();
                            if (orderDetailReturnQuantity > 0f) {
                                orderDetailSource.setReturnQuantity(orderDetailReturnQuantity);
                                mEntity.setReturnQuantity(0f);
                            }
                        }

                        if (mPresenter != null) {
                            mPresenter.onQuantityChange(ChangeQuantityType.DECREASE, mEntity, newQuantity, mDetailList);
                        }
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Opens the keypad so any quantity can be typed instead of stepping by one.
         */
        @OnClick(R.id.tvQuantityEdit)
        void onEnterQuantity() {
            try {
                showChangeQuantityDialog(mEntity);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * The keypad starts at the row's current quantity. A value is accepted from 0 up to the
         * source remainder plus the row quantity. With source 3 and row 2 the limit is 5: entering
         * 6 shows a toast and keeps the dialog open, 4 is sent as INCREASE, and 1 or 2 is sent as
         * DECREASE. If no source line matches, no dialog is shown.
         */
        private void showChangeQuantityDialog(OrderDetail orderDetail) {
            OrderDetail mOrderDetail = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), orderDetail);
            if (mOrderDetail == null) return;
            KeyboardGeneralDialog keyboardFragment = new KeyboardGeneralDialog(context, Double.valueOf(orderDetail.getQuantity()), (double) 0, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double result) {
                    try {
                        // A negative value shows its own toast and returns, and the dialog stays
                        // open for another try.
                        if (result < 0) {
                            new ToastMessageDialog(context,
                                    context.getString(R.string.split_order_msg_keyboard_money_min_0_value)).show();
                            return;
                        }
                        if (result > mOrderDetail.getQuantity() + orderDetail.getQuantity()) {
                            new ToastMessageDialog(context,
                                    context.getString(R.string.split_order_msg_quantity_item_split_not_than_quantity_item_source)).show();
                        } else {
                            if (mPresenter != null) {
                                mPresenter.onQuantityChange(result > orderDetail.getQuantity() ? ChangeQuantityType.INCREASE : ChangeQuantityType.DECREASE, orderDetail, result, mDetailList);
                            }
                            // The dialog is closed only after a value inside the range has been
                            // passed on.
                            dialog.dismiss();
                        }

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double currentEditValue) {

                }
            }, ValueFormatType.QUANTITY);
            // Shown through the activity's support fragment manager, which is why the adapter
            // holds a FragmentActivity.
            keyboardFragment.show(context.getSupportFragmentManager(), keyboardFragment.getTag());
        }

        private void showQuantityDetail(double quantity) {
            String displayText = MISACommon.formatQuantity((quantity));
            tvQuantity.setText((displayText));
            tvQuantityEdit.setText((displayText));
        }

        /**
         * Rebinds every row, not just this one, so each row re-reads its quantity, its source
         * remainder and its button state.
         */
        @Override
        public void onNotifyOrderDetailChanged(OrderDetail orderDetail) {
            try {
                notifyDataSetChanged();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * The listener is told first, then the list is rebound.
         */
        @Override
        public void onQuantityOrderDetailChanged(OrderDetail orderDetail) {
            try {
                if (mListener != null) {
                    mListener.onQuantityChanged();
                }
                onNotifyOrderDetailChanged(orderDetail);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Shows the source line's remaining quantity, formatted into an HTML string resource. If
         * the source list is missing or empty, or has no match, the label keeps its previous text.
         */
        private void showRemainQuantityDetailSource() {
            if (mPresenter == null || mSplitOrderSource == null || mSplitOrderSource.getOrderDetailList() == null || mSplitOrderSource.getOrderDetailList().isEmpty())
                return;
            OrderDetail orderDetail = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), mEntity);
            if (orderDetail == null) return;
            String displayText = MISACommon.formatQuantity(orderDetail.getQuantity());
            tvRemainQuantity.setText(Html.fromHtml(String.format(context.getString(R.string.split_order_title_remain_quantity), displayText)));
        }

        /**
         * Checks the parent of the parameter but switches on mEntity's status; onBindData makes
         * them the same object. The name turns blue only for a row with a nonzero quantity when
         * the adapter is not root. For example, 2 on a non-root list is blue, while 0, or any
         * quantity on the root list, is black.
         */
        private void setupTextViewState(OrderDetail orderDetail) {
            if (orderDetail.getParentID() != null) {
                tvItemName.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);
                // Quantity is bold for both child and standalone lines.
                tvQuantity.setTypeface(tvItemName.getTypeface(), Typeface.BOLD);
                tvDescription.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);
                tvSplitDescription.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);

                switch (mEntity.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);
                        tvDescription.setPaintFlags(0);
                        tvSplitDescription.setPaintFlags(0);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvDescription.getPaint().setAntiAlias(true);
                        tvSplitDescription.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(mEntity.getQuantity() == 0 || isRootOrder ? ContextCompat.getColor(context, R.color.black) : ContextCompat.getColor(context, R.color.my_blue));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.black));
                        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.my_orange_light));
                        tvSplitDescription.setTextColor(ContextCompat.getColor(context, R.color.my_blue));
                        break;
                    case CANCELED:
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvSplitDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvDescription.getPaint().setAntiAlias(true);
                        tvSplitDescription.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        tvSplitDescription.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        break;
                }
            } else {
                // Passing null resets to the default family, so italic from a recycled child row
                // does not carry over.
                tvItemName.setTypeface(null, Typeface.NORMAL);
                tvQuantity.setTypeface(null, Typeface.BOLD);
                tvDescription.setTypeface(null, Typeface.ITALIC);
                tvSplitDescription.setTypeface(null, Typeface.ITALIC);

                switch (mEntity.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);
                        tvDescription.setPaintFlags(0);
                        tvSplitDescription.setPaintFlags(0);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvDescription.getPaint().setAntiAlias(true);
                        tvSplitDescription.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(mEntity.getQuantity() == 0 || isRootOrder ? ContextCompat.getColor(context, R.color.black) : ContextCompat.getColor(context, R.color.my_blue));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.black));
                        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.my_orange_light));
                        tvSplitDescription.setTextColor(ContextCompat.getColor(context, R.color.my_blue));
                        break;
                    case CANCELED:
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvSplitDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvDescription.getPaint().setAntiAlias(true);
                        tvSplitDescription.getPaint().setAntiAlias(true);

                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        tvSplitDescription.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        break;
                }
            }


        }
    }

    /**
     * Builds the label in three parts: a "+ " prefix for addition lines, the item name, then the
     * unit name wrapped by the common_label_group format after a space. Without a unit name only
     * the prefix and the name are used.
     */
    private String getItemName(OrderDetail orderDetail) {
        StringBuilder sb = new StringBuilder();
        if (!MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())) {
            sb.append("+ ");
        }
        sb.append(orderDetail.getItemName());
        if (!TextUtils.isEmpty(orderDetail.getUnitName())) {
            sb.append(" ");
            // group đơn vị tính
            sb.append(String.format(context.getString(R.string.common_label_group), orderDetail.getUnitName()));
        } else {
            sb.append("");
        }
        return sb.toString();
    }

    /**
     * Every status listed shares one path, and any other status hides the description. A
     * standalone promotion line always shows: the description in parentheses on one line with the
     * promotion label below it, or the label alone. Other lines show the description through
     * common_label_group, or hide the view when it is empty.
     */
    private void setupDescription(TextView tvDescription, OrderDetail mEntity) {
        switch (mEntity.getEOrderDetailStatus()) {
            case NOT_SEND:
            case SENT:
            case PROCESSING:
            case RETURNED:
            case SERVED:
            case CANCELED:
                if (mEntity.getParentID() == null) {// món riêng or khuyến mãi
                    // Only a null promotion ID skips this branch, so an empty promotion ID string
                    // still gets the promotion label.
                    if (mEntity.getPromotionID() != null) {
                        tvDescription.setVisibility(View.VISIBLE);
                        String addNote = !MISACommon.isNullOrEmpty(mEntity.getDescription()) ? String.format("(%s)", mEntity.getDescription()) + "\n" + context.getString(R.string.order_detail_label_item_promotion) : context.getString(R.string.order_detail_label_item_promotion);

                        tvDescription.setText(addNote);
                        break;
                    }
                    if (!TextUtils.isEmpty(mEntity.getDescription())) {
                        tvDescription.setText(String.format(context.getString(R.string.common_label_group), mEntity.getDescription()));
                        tvDescription.setVisibility(View.VISIBLE);
                    } else {
                        tvDescription.setVisibility(View.GONE);
                    }
                } else {//món thêm or order detail trong combo
                    if (!TextUtils.isEmpty(mEntity.getDescription())) {
                        tvDescription.setText(String.format(context.getString(R.string.common_label_group), mEntity.getDescription()));
                        tvDescription.setVisibility(View.VISIBLE);
                    } else {
                        tvDescription.setVisibility(View.GONE);
                    }
                }

                break;
            default:
                tvDescription.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Uses the display status, unlike the text styling, which uses getEOrderDetailStatus. A child
     * with a non-null addition ID always gets the blank icon. Combo children and standalone lines
     * map each status to an icon, and NOT_SEND and CANCELED both use the blank one.
     */
    private void setupStateIcon(ImageView imgItemStatus, OrderDetail orderDetail) {
        if (orderDetail.getParentID() != null) { // item con
            if (orderDetail.getInventoryItemAdditionID() != null) {//món thêm
                imgItemStatus.setImageResource(R.drawable.bg_blank_1);
            } else { //order detail của combo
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
                }
            }
        } else {//item cha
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
            }
        }
    }


}
