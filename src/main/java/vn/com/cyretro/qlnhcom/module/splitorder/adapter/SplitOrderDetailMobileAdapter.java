/*
 * Shows the items of one split order in a RecyclerView and lets the user move quantities between
 * that order and the order the items come from. Each row is either a regular item (view type 1,
 * OrderDetailViewHolder) or an addition row (view type 3, AdditionalViewHolder), chosen by
 * getItemViewType. A regular row looks up its matching detail in the source order through a
 * SplitOrderDetailAdaptPresenter and sends each change to that presenter together with
 * mDetailList. As the presenter's view, the row then tells the listener and redraws the whole
 * list. The adapter's setters (detail list, split order, source order) must run before rows are
 * created and bound, because holders read those fields in their constructor and on bind.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.adapter;

import android.text.Html;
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

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderDetailAdaptPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.impl.SplitOrderDetailAdaptPresenterImp;
import vn.com.cyretro.qlnhcom.module.splitorder.view.OrderDetailViewVH;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class SplitOrderDetailMobileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Alpha for a quantity button that cannot be pressed; setupStateControlChangeQuantity applies
     * the same 0.3f value as a literal.
     */
    private static final float DISABLED_BUTTON_ALPHA = 0.3f;
    /**
     * The view type getItemViewType returns for rows that carry an inventory item addition ID.
     */
    private static final int INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE = 3;
    /**
     * The view type for all other rows, null entries included.
     */
    private static final int INVENTORY_ITEM_VIEW_TYPE = 1;
    /**
     * The rows shown, in display order. It is also handed to the presenter on every quantity
     * change so the presenter can update it.
     */
    private List<OrderDetail> mDetailList;
    private IOrderDetailMobileListener mListener;
    /**
     * The split order this list shows. Its root flag and its status decide whether the +/-
     * controls appear.
     */
    private SplitOrderWrapper mSplitOrder;
    /**
     * The order that items are split from. Each row finds its counterpart in this order's detail
     * list, and that counterpart's quantity is what is left to move.
     */
    private SplitOrderWrapper mSplitOrderSource;
    private FragmentActivity context;
    private boolean isRootOrder;

    /**
     * Callback the adapter fires after a row's quantity changes, before the list is redrawn.
     */
    public interface IOrderDetailMobileListener {
        void onQuantityChanged();
    }

    /**
     * isRootOrder set here marks the list as showing the root order. Such a list hides the
     * quantity controls and shows item names in the order-code colour.
     */
    public SplitOrderDetailMobileAdapter(FragmentActivity context, boolean isRootOrder) {
        this.context = context;
        this.isRootOrder = isRootOrder;
    }

    /**
     * Holds one regular item row. It is passed to its own presenter as the view, so the presenter
     * can call back onNotifyOrderDetailChanged and onQuantityOrderDetailChanged.
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder implements OrderDetailViewVH {
        @BindView(R.id.imgDecreaseQuantity)
        ImageView imgDecreaseQuantity;
        @BindView(R.id.imgIncreaseQuantity)
        ImageView imgIncreaseQuantity;
        @BindView(R.id.imgItemStatus)
        ImageView imgItemStatus;
        @BindView(R.id.lnChangeQuantity)
        LinearLayout lnChangeQuantity;
        @BindView(R.id.lnSplitDescription)
        LinearLayout lnSplitDescription;
        private OrderDetail mEntity;
        private SplitOrderDetailAdaptPresenter mPresenter;
        @BindView(R.id.relRootView)
        RelativeLayout relRootView;
        @BindView(R.id.tvDescription)
        TextView tvDescription;
        @BindView(R.id.tvItemName)
        TextView tvItemName;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;
        @BindView(R.id.tvQuantityEdit)
        TextView tvQuantityEdit;
        @BindView(R.id.tvRemainQuantity)
        TextView tvRemainQuantity;
        @BindView(R.id.tvSplitDescription)
        TextView tvSplitDescription;

        /**
         * Moves one unit of this row back toward the source order. It acts only when a presenter
         * exists and the row's quantity is above zero.
         */
        @OnClick({R.id.imgDecreaseQuantity})
        void onDeCreaseQuantity() {
            try {
                if (this.mPresenter != null && this.mEntity.getQuantity() > 0.0) {
                    OrderDetail sourceOrderDetail = this.mPresenter.findOrderDetailInSourceList(SplitOrderDetailMobileAdapter.this.mSplitOrderSource.getOrderDetailList(), this.mEntity);
                    // The step size is the whole quantity for a free item; otherwise it is one
                    // unit, or the leftover fraction when less than one remains. Example: 2.5
                    // gives a step of 1 and a new quantity of 1.5, while 0.5 gives a step of 0.5
                    // and a new quantity of 0.
                    double quantity = this.mEntity.isFreeItemFromOrder() ? this.mEntity.getQuantity() : this.mEntity.getQuantity() >= 1.0 ? 1.0 : this.mEntity.getQuantity();
                    double sourceQuantity = this.mEntity.getQuantity();
                    double newQuantity = this.mEntity.getQuantity() - quantity;
                    // Only when exactly one unit is being removed does the row's returned quantity
                    // go back to the source detail and get cleared here, so the returned amount
                    // follows the last unit.
                    if (this.mEntity.getQuantity() == 1.0) {
                        double currentReturnQuantity = this.mEntity.getReturnQuantity();
                        if (currentReturnQuantity > 0.0) {
                            sourceOrderDetail.setReturnQuantity(currentReturnQuantity);
                            this.mEntity.setReturnQuantity(0.0);
                        }
                    }
                    if (this.mPresenter != null) {
                        // The presenter receives the target quantity, not the step, along with the
                        // full row list.
                        this.mPresenter.onQuantityChange(ChangeQuantityType.DECREASE, this.mEntity, Double.valueOf(newQuantity), SplitOrderDetailMobileAdapter.this.mDetailList);
                    }
                }
            } catch (Exception e) {
                // Any failure, for example a missing source counterpart, is logged and the tap is
                // ignored.
                MISACommon.logException(e);
            }
        }

        /**
         * Moves one unit from the source order into this row. The step size is based on the source
         * detail, not on this row.
         */
        @OnClick({R.id.imgIncreaseQuantity})
        void onInCreaseQuantity() {
            try {
                if (this.mPresenter != null) {
                    OrderDetail sourceOrderDetail = this.mPresenter.findOrderDetailInSourceList(SplitOrderDetailMobileAdapter.this.mSplitOrderSource.getOrderDetailList(), this.mEntity);
                    // A free source item moves its whole quantity; otherwise one unit, or the
                    // fraction left when the source has less than one. Example: the source has 3
                    // and the row has 2, so the step is 1 and the new quantity is 3. When the
                    // source has 0.5, the step is 0.5.
                    double quantity = sourceOrderDetail.isFreeItemFromOrder() ? sourceOrderDetail.getQuantity() : sourceOrderDetail.getQuantity() >= 1.0 ? 1.0 : sourceOrderDetail.getQuantity();
                    double sourceQuantity = this.mEntity.getQuantity();
                    double newQuantity = this.mEntity.getQuantity() + quantity;
                    // When the source's last single unit moves over, its returned quantity moves
                    // with it and the source's is reset to zero, mirroring the decrease path.
                    if (sourceOrderDetail.getQuantity() == 1.0) {
                        double returnQuantity = sourceOrderDetail.getReturnQuantity();
                        if (returnQuantity > 0.0) {
                            sourceOrderDetail.setReturnQuantity(0.0);
                            this.mEntity.setReturnQuantity(returnQuantity);
                        }
                    }
                    // No check that the source quantity is above zero is made here.
                    // setupStateControlChangeQuantity disables this button when the source has
                    // none left.
                    this.mPresenter.onQuantityChange(ChangeQuantityType.INCREASE, this.mEntity, Double.valueOf(newQuantity), SplitOrderDetailMobileAdapter.this.mDetailList);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Lets the user type a quantity instead of stepping. The view is disabled for free items
         * in onBindData.
         */
        @OnClick({R.id.tvQuantityEdit})
        void onEnterQuantity() {
            try {
                showChangeQuantityDialog(this.mEntity);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * The presenter is built with the adapter's mSplitOrderSource as it is at this moment, so
         * setSplitOrderSource must be called before the RecyclerView creates holders.
         */
        public OrderDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.mPresenter = new SplitOrderDetailAdaptPresenterImp(SplitOrderDetailMobileAdapter.this.mSplitOrderSource, this);
        }

        /**
         * The same formatted text goes to both quantity views. setupControlChangeQuantity decides
         * which one is visible.
         */
        private void showQuantityDetail(double quantity) {
            String quantityStr = MISACommon.formatQuantity(Double.valueOf(quantity));
            this.tvQuantity.setText(quantityStr);
            this.tvQuantityEdit.setText(quantityStr);
        }

        /**
         * Visibility values 0 and 8 are View.VISIBLE and View.GONE. The label and its container
         * are hidden together when the row has no split description.
         */
        private void setupSplitDescription(OrderDetail currentOrderDetail) {
            if (TextUtils.isEmpty(currentOrderDetail.getSplitOrderDescription())) {
                this.tvSplitDescription.setVisibility(8);
                this.lnSplitDescription.setVisibility(8);
                return;
            }
            this.tvSplitDescription.setVisibility(0);
            this.lnSplitDescription.setVisibility(0);
            this.tvSplitDescription.setText(currentOrderDetail.getSplitOrderDescription());
        }

        /**
         * Shows the +/- controls and the remaining-quantity label only while a non-root split
         * order is in EDITING_ORDER status. Root orders and EDITED_ORDER hide them. Other statuses
         * leave the visibility the recycled view already had.
         */
        private void setupControlChangeQuantity(boolean isRoot) {
            if (this.lnChangeQuantity != null) {
                int i = 0;
                // Either the adapter-level flag or the split order's own root flag hides the
                // controls.
                if (isRoot || SplitOrderDetailMobileAdapter.this.mSplitOrder.isRootOrder()) {
                    this.lnChangeQuantity.setVisibility(8);
                    this.tvRemainQuantity.setVisibility(8);
                } else if (this.mEntity != null) {
                    if (SplitOrderDetailMobileAdapter.this.mSplitOrder.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                        this.lnChangeQuantity.setVisibility(0);
                        this.tvRemainQuantity.setVisibility(0);
                    } else if (SplitOrderDetailMobileAdapter.this.mSplitOrder.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                        this.lnChangeQuantity.setVisibility(8);
                        this.tvRemainQuantity.setVisibility(8);
                    }
                    // The remaining label text is refreshed even when the label is hidden, so it
                    // is current if the status later switches to editing.
                    showRemainQuantityDetailSource();
                }
                // The plain quantity text and the change-quantity block are alternatives:
                // tvQuantity is shown exactly when lnChangeQuantity is not VISIBLE.
                TextView textView = this.tvQuantity;
                if (this.lnChangeQuantity.getVisibility() == 0) {
                    i = 8;
                }
                textView.setVisibility(i);
            }
        }

        /**
         * Fills the remaining-quantity label with the source detail's quantity, inserted into an
         * HTML string resource. The label keeps its old text when the source list is missing or
         * empty or has no counterpart.
         */
        private void showRemainQuantityDetailSource() {
            if (this.mPresenter != null && SplitOrderDetailMobileAdapter.this.mSplitOrderSource != null && SplitOrderDetailMobileAdapter.this.mSplitOrderSource.getOrderDetailList() != null && !SplitOrderDetailMobileAdapter.this.mSplitOrderSource.getOrderDetailList().isEmpty()) {
                OrderDetail sourceOrderDetail = this.mPresenter.findOrderDetailInSourceList(SplitOrderDetailMobileAdapter.this.mSplitOrderSource.getOrderDetailList(), this.mEntity);
                if (sourceOrderDetail != null) {
                    this.tvRemainQuantity.setText(Html.fromHtml(String.format(SplitOrderDetailMobileAdapter.this.context.getString(R.string.split_order_title_remain_quantity), MISACommon.formatQuantity(Double.valueOf(sourceOrderDetail.getQuantity())))));
                }
            }
        }

        /**
         * Enables the +/- buttons from the two quantities. Increase needs source stock above zero,
         * and decrease needs this row's quantity above zero. Disabled buttons are dimmed to 0.3
         * alpha.
         */
        private void setupStateControlChangeQuantity(OrderDetail entity) {
            if (this.mPresenter != null && SplitOrderDetailMobileAdapter.this.mSplitOrderSource != null) {
                OrderDetail sourceOrderDetail = this.mPresenter.findOrderDetailInSourceList(SplitOrderDetailMobileAdapter.this.mSplitOrderSource.getOrderDetailList(), entity);
                if (sourceOrderDetail == null) {
                    return;
                }
                // Example: the source has 0 and the row has 2, so the second branch applies and
                // only decrease stays active. Combinations not listed here, such as a negative
                // source with a zero row, leave the buttons as they were last bound.
                if (sourceOrderDetail.getQuantity() == 0.0 && entity.getQuantity() == 0.0) {
                    this.imgIncreaseQuantity.setClickable(false);
                    this.imgDecreaseQuantity.setClickable(false);
                    this.imgIncreaseQuantity.setAlpha(0.3f);
                    this.imgDecreaseQuantity.setAlpha(0.3f);
                } else if (sourceOrderDetail.getQuantity() <= 0.0 && entity.getQuantity() > 0.0) {
                    this.imgIncreaseQuantity.setClickable(false);
                    this.imgDecreaseQuantity.setClickable(true);
                    this.imgIncreaseQuantity.setAlpha(0.3f);
                    this.imgDecreaseQuantity.setAlpha(1.0f);
                } else if (sourceOrderDetail.getQuantity() > 0.0 && entity.getQuantity() == 0.0) {
                    this.imgIncreaseQuantity.setClickable(true);
                    this.imgDecreaseQuantity.setClickable(false);
                    this.imgIncreaseQuantity.setAlpha(1.0f);
                    this.imgDecreaseQuantity.setAlpha(0.3f);
                } else if (sourceOrderDetail.getQuantity() > 0.0 && entity.getQuantity() > 0.0) {
                    this.imgIncreaseQuantity.setClickable(true);
                    this.imgDecreaseQuantity.setClickable(true);
                    this.imgIncreaseQuantity.setAlpha(1.0f);
                    this.imgDecreaseQuantity.setAlpha(1.0f);
                }
            }
        }

        /**
         * The presenter's change may touch several rows, so the whole list is redrawn rather than
         * one position.
         */
        @Override // vn.com.cyretro.qlnhcom.module.splitorder.view.OrderDetailViewVH
        public void onNotifyOrderDetailChanged(OrderDetail changeOrderDetail) {
            try {
                SplitOrderDetailMobileAdapter.this.notifyDataSetChanged();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override // vn.com.cyretro.qlnhcom.module.splitorder.view.OrderDetailViewVH
        public void onQuantityOrderDetailChanged(OrderDetail changeOrderDetail) {
            try {
                if (SplitOrderDetailMobileAdapter.this.mListener != null) {
                    SplitOrderDetailMobileAdapter.this.mListener.onQuantityChanged();
                }
                onNotifyOrderDetailChanged(changeOrderDetail);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Styles the row text by parent and status. Child rows (non-null parent ID) are italic,
         * built from the current typeface. Top-level rows reset to the default typeface. Style
         * ints 0, 1 and 2 are Typeface NORMAL, BOLD and ITALIC.
         */
        private void setupTextViewState(OrderDetail orderDetail) {
            if (this.mEntity.getParentID() != null) {
                TextView textView = this.tvItemName;
                textView.setTypeface(textView.getTypeface(), 2);
                this.tvQuantity.setTypeface(this.tvItemName.getTypeface(), 1);
                this.tvDescription.setTypeface(this.tvItemName.getTypeface(), 2);
                this.tvSplitDescription.setTypeface(this.tvItemName.getTypeface(), 2);
                // Active statuses clear paint flags; CANCELED uses 16,
                // Paint.STRIKE_THRU_TEXT_FLAG, to strike the text through. Any other status keeps
                // the recycled view's colours.
                switch (this.mEntity.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        // setPaintFlags(0) clears every flag, the anti-alias flag too, which is
                        // why anti-aliasing is switched back on right after.
                        this.tvItemName.setPaintFlags(0);
                        this.tvQuantity.setPaintFlags(0);
                        this.tvDescription.setPaintFlags(0);
                        this.tvSplitDescription.setPaintFlags(0);
                        this.tvItemName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvDescription.getPaint().setAntiAlias(true);
                        this.tvSplitDescription.getPaint().setAntiAlias(true);
                        // Names of rows with zero quantity, and all names in a root-order list,
                        // use the order-code colour. Rows that hold a quantity in a split order
                        // use the primary colour.
                        this.tvItemName.setTextColor((this.mEntity.getQuantity() == 0.0 || SplitOrderDetailMobileAdapter.this.isRootOrder) ? ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_order_code) : ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_primary));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_order_code));
                        this.tvDescription.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.mobile_color_note));
                        this.tvSplitDescription.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_primary));
                        return;
                    case CANCELED:
                        this.tvItemName.setPaintFlags(16);
                        this.tvQuantity.setPaintFlags(16);
                        this.tvDescription.setPaintFlags(16);
                        this.tvSplitDescription.setPaintFlags(16);
                        this.tvItemName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvDescription.getPaint().setAntiAlias(true);
                        this.tvSplitDescription.getPaint().setAntiAlias(true);
                        this.tvItemName.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        this.tvDescription.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        this.tvSplitDescription.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        return;
                    default:
                        return;
                }
            } else {
                // Passing a null typeface here also drops any italic left over when a recycled
                // view last showed a child row.
                this.tvItemName.setTypeface(null, 0);
                this.tvQuantity.setTypeface(null, 1);
                this.tvDescription.setTypeface(null, 2);
                this.tvSplitDescription.setTypeface(null, 2);
                switch (this.mEntity.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        this.tvItemName.setPaintFlags(0);
                        this.tvQuantity.setPaintFlags(0);
                        this.tvDescription.setPaintFlags(0);
                        this.tvSplitDescription.setPaintFlags(0);
                        this.tvItemName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvDescription.getPaint().setAntiAlias(true);
                        this.tvSplitDescription.getPaint().setAntiAlias(true);
                        // Same colour rule as for child rows: zero quantity or a root-order list
                        // gives the order-code colour, otherwise the primary colour.
                        this.tvItemName.setTextColor((this.mEntity.getQuantity() == 0.0 || SplitOrderDetailMobileAdapter.this.isRootOrder) ? ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_order_code) : ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_primary));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_order_code));
                        this.tvDescription.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.mobile_color_note));
                        this.tvSplitDescription.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_primary));
                        return;
                    case CANCELED:
                        this.tvItemName.setPaintFlags(16);
                        this.tvQuantity.setPaintFlags(16);
                        this.tvDescription.setPaintFlags(16);
                        this.tvSplitDescription.setPaintFlags(16);
                        this.tvItemName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvDescription.getPaint().setAntiAlias(true);
                        this.tvSplitDescription.getPaint().setAntiAlias(true);
                        this.tvItemName.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        this.tvDescription.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        this.tvSplitDescription.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        return;
                    default:
                        return;
                }
            }
        }

        @Override // vn.com.cyretro.qlnhcom.module.splitorder.view.OrderDetailViewVH
        public void onBindData(OrderDetail orderDetail) {
            if (orderDetail != null) {
                try {
                    this.mEntity = orderDetail;
                    // The split-description container gets a fixed height from a dimension
                    // resource on every bind, with full parent width (-1 is MATCH_PARENT).
                    this.lnSplitDescription.setLayoutParams(new LinearLayout.LayoutParams(-1, SplitOrderDetailMobileAdapter.this.context.getResources().getDimensionPixelSize(R.dimen.height_item_detail_split_description)));
                    this.tvItemName.setText(SplitOrderDetailMobileAdapter.this.getItemName(orderDetail));
                    showQuantityDetail(orderDetail.getQuantity());
                    setupSplitDescription(orderDetail);
                    setupControlChangeQuantity(SplitOrderDetailMobileAdapter.this.isRootOrder);
                    SplitOrderDetailMobileAdapter.this.setupDescription(this.tvDescription, orderDetail);
                    SplitOrderDetailMobileAdapter.this.setupStateIcon(this.imgItemStatus, orderDetail);
                    setupTextViewState(orderDetail);
                    setupStateControlChangeQuantity(this.mEntity);
                    // Rows alternate between two background selectors by adapter position, so even
                    // and odd rows differ.
                    if (getAdapterPosition() % 2 == 0) {
                        this.relRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                    } else {
                        this.relRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                    }
                    // Free items can only be stepped with the buttons, never typed.
                    this.tvQuantityEdit.setEnabled(!orderDetail.isFreeItemFromOrder());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }

        /**
         * Opens a numeric keyboard dialog that starts at the row's current quantity. Nothing opens
         * when the source order has no matching detail.
         */
        private void showChangeQuantityDialog(final OrderDetail entity) {
            final OrderDetail sourceOrderDetail = this.mPresenter.findOrderDetailInSourceList(SplitOrderDetailMobileAdapter.this.mSplitOrderSource.getOrderDetailList(), entity);
            if (sourceOrderDetail != null) {
                KeyboardGeneralDialog keyboardMoney = new KeyboardGeneralDialog(SplitOrderDetailMobileAdapter.this.context, Double.valueOf(entity.getQuantity()), 0.0, new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                    @Override // vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog.OnClickKeyboardDialog
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double currentValue) {
                    }

                    @Override // vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog.OnClickKeyboardDialog
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double currentValue) {
                        try {
                            // Negative values are rejected with a toast, and the dialog stays
                            // open.
                            if (currentValue.doubleValue() < 0.0) {
                                new ToastMessageDialog(SplitOrderDetailMobileAdapter.this.context, SplitOrderDetailMobileAdapter.this.context.getString(R.string.split_order_msg_keyboard_money_min_0_value)).show();
                            } else if (currentValue.doubleValue() > sourceOrderDetail.getQuantity() + entity.getQuantity()) {
                                new ToastMessageDialog(SplitOrderDetailMobileAdapter.this.context, SplitOrderDetailMobileAdapter.this.context.getString(R.string.split_order_msg_quantity_item_split_not_than_quantity_item_source)).show();
                            } else {
                                if (OrderDetailViewHolder.this.mPresenter != null) {
                                    // The change type comes from comparing with the current
                                    // quantity. Equal values are sent as DECREASE with an
                                    // unchanged quantity.
                                    OrderDetailViewHolder.this.mPresenter.onQuantityChange(currentValue.doubleValue() > entity.getQuantity() ? ChangeQuantityType.INCREASE : ChangeQuantityType.DECREASE, entity, currentValue, SplitOrderDetailMobileAdapter.this.mDetailList);
                                }
                                // The dialog is dismissed only after an accepted value. Rejected
                                // input keeps it open for another try.
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, ValueFormatType.QUANTITY);
                keyboardMoney.show(SplitOrderDetailMobileAdapter.this.context.getSupportFragmentManager(), keyboardMoney.getTag());
            }
        }
    }

    /**
     * Holds an addition row: name and quantity only, with no quantity controls and no link to the
     * source order.
     */
    public class AdditionalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.relRootView)
        RelativeLayout relRootView;
        @BindView(R.id.tvItemName)
        TextView tvItemName;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;

        public AdditionalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Alternating backgrounds match the regular rows, so the zebra pattern continues across
         * both row types.
         */
        public void bindData(OrderDetail orderDetail) {
            try {
                this.tvItemName.setText(SplitOrderDetailMobileAdapter.this.getItemName(orderDetail));
                this.tvQuantity.setText(MISACommon.formatQuantity(Double.valueOf(orderDetail.getQuantity())));
                setupQuantityView(orderDetail);
                setupTextViewState(orderDetail);
                if (getAdapterPosition() % 2 == 0) {
                    this.relRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                } else {
                    this.relRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Same status rules as the regular row's text styling, except that quantity text is never
         * bold and every active status uses the order-code colour.
         */
        private void setupTextViewState(OrderDetail orderDetail) {
            if (orderDetail.getParentID() != null) {
                TextView textView = this.tvItemName;
                textView.setTypeface(textView.getTypeface(), 2);
                this.tvQuantity.setTypeface(this.tvItemName.getTypeface(), 0);
                switch (orderDetail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        // Clearing paint flags also clears anti-aliasing, so it is turned back on
                        // after each reset.
                        this.tvItemName.setPaintFlags(0);
                        this.tvQuantity.setPaintFlags(0);
                        this.tvItemName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvItemName.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_order_code));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_order_code));
                        return;
                    case CANCELED:
                        this.tvItemName.setPaintFlags(16);
                        this.tvQuantity.setPaintFlags(16);
                        this.tvItemName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvItemName.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        return;
                    default:
                        return;
                }
            } else {
                this.tvItemName.setTypeface(null, 0);
                this.tvQuantity.setTypeface(null, 0);
                switch (orderDetail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        this.tvItemName.setPaintFlags(0);
                        this.tvQuantity.setPaintFlags(0);
                        this.tvItemName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvItemName.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_order_code));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_order_code));
                        return;
                    case CANCELED:
                        this.tvItemName.setPaintFlags(16);
                        this.tvQuantity.setPaintFlags(16);
                        this.tvItemName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvItemName.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(SplitOrderDetailMobileAdapter.this.context, R.color.color_text_item_canceled));
                        return;
                    default:
                        return;
                }
            }
        }

        /**
         * The quantity is hidden only for a row that has both an addition ID and a parent ID, a
         * unit price of zero or less, and is not a menu. Example: a free topping under a dish
         * shows no quantity, while a priced topping does.
         */
        private void setupQuantityView(OrderDetail orderDetail) {
            if (MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID()) || MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                this.tvQuantity.setVisibility(0);
                return;
            }
            if (orderDetail.getUnitPrice() > 0.0) {
                this.tvQuantity.setVisibility(0);
            } else if (orderDetail.isMenu()) {
                this.tvQuantity.setVisibility(0);
            } else {
                this.tvQuantity.setVisibility(8);
            }
        }
    }

    @Override
    public int getItemCount() {
        List<OrderDetail> list = this.mDetailList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        OrderDetail orderDetail = this.mDetailList.get(position);
        if (orderDetail != null) {
            if (orderDetail.getParentID() != null) {
                if (!TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                    return 3;
                }
                TextUtils.isEmpty(orderDetail.getPromotionID());
                return 1;
            } else if (!TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                return 3;
            } else {
                return 1;
            }
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            OrderDetail orderDetail = this.mDetailList.get(position);
            if (holder instanceof OrderDetailViewHolder) {
                ((OrderDetailViewHolder) holder).onBindData(orderDetail);
            } else if (holder instanceof AdditionalViewHolder) {
                ((AdditionalViewHolder) holder).bindData(orderDetail);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new OrderDetailViewHolder(inflater.inflate(R.layout.item_split_order_order_detail, parent, false));
        }
        if (viewType == 3) {
            return new AdditionalViewHolder(inflater.inflate(R.layout.item_split_order_order_detail_additional, parent, false));
        }
        return null;
    }

    /**
     * Builds the display name: a "+ " prefix for addition rows, then the item name, then the unit
     * name wrapped by the common group-label format. Example: item "Tea" with unit "cup" becomes
     * "Tea " followed by the formatted "cup".
     */
    private String getItemName(OrderDetail orderDetail) {
        StringBuilder itemNameStrBuilder = new StringBuilder();
        if (!MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())) {
            itemNameStrBuilder.append("+ ");
        }
        itemNameStrBuilder.append(orderDetail.getItemName());
        if (!TextUtils.isEmpty(orderDetail.getUnitName())) {
            itemNameStrBuilder.append(" ");
            itemNameStrBuilder.append(String.format(this.context.getString(R.string.common_label_group), orderDetail.getUnitName()));
        } else {
            itemNameStrBuilder.append("");
        }
        return itemNameStrBuilder.toString();
    }

    /**
     * Returns the live list object, so changes made through it show on the next redraw.
     */
    public List<OrderDetail> getDetailList() {
        return this.mDetailList;
    }

    public void setListener(IOrderDetailMobileListener listener) {
        this.mListener = listener;
    }

    /**
     * The list is only stored here, so callers must trigger a notify call themselves to redraw.
     */
    public void setDetailList(List<OrderDetail> detailList) {
        this.mDetailList = detailList;
    }

    /**
     * Sets the note line under a regular row. Every listed status takes the same path, and any
     * other status hides it. Description texts are wrapped by the common group-label format.
     */
    private void setupDescription(TextView tvDescription, OrderDetail orderDetail) {
        switch (orderDetail.getEOrderDetailStatus()) {
            case NOT_SEND:
            case SENT:
            case PROCESSING:
            case RETURNED:
            case SERVED:
            case CANCELED:
                if (orderDetail.getParentID() == null) {
                    // A top-level promotion row always shows the promotion label, preceded by its
                    // description in parentheses on its own line when one exists. Only a null
                    // promotion ID counts as absent here.
                    if (orderDetail.getPromotionID() != null) {
                        tvDescription.setVisibility(0);
                        tvDescription.setText(!MISACommon.isNullOrEmpty(orderDetail.getDescription()) ? String.format("(%s)", orderDetail.getDescription()) + "\n" + this.context.getString(R.string.order_detail_label_item_promotion) : this.context.getString(R.string.order_detail_label_item_promotion));
                        return;
                    } else if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                        tvDescription.setText(String.format(this.context.getString(R.string.common_label_group), orderDetail.getDescription()));
                        tvDescription.setVisibility(0);
                        return;
                    } else {
                        tvDescription.setVisibility(8);
                        return;
                    }
                } else if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                    tvDescription.setText(String.format(this.context.getString(R.string.common_label_group), orderDetail.getDescription()));
                    tvDescription.setVisibility(0);
                    return;
                } else {
                    tvDescription.setVisibility(8);
                    return;
                }
            default:
                tvDescription.setVisibility(8);
                return;
        }
    }

    /**
     * Picks the status icon from the display status rather than the stored status. NOT_SEND and
     * CANCELED use a blank drawable, so the icon slot keeps its width.
     */
    private void setupStateIcon(ImageView imgItemStatus, OrderDetail orderDetail) {
        if (orderDetail.getParentID() != null) {
            // A child with any non-null addition ID gets the blank icon whatever its status.
            if (orderDetail.getInventoryItemAdditionID() != null) {
                imgItemStatus.setImageResource(R.drawable.bg_blank_1);
                return;
            }
            switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                case NOT_SEND:
                    imgItemStatus.setImageResource(R.drawable.bg_blank_1);
                    return;
                case SENT:
                    imgItemStatus.setImageResource(R.drawable.ic_not_process);
                    return;
                case PROCESSING:
                    imgItemStatus.setImageResource(R.drawable.ic_processing);
                    return;
                case RETURNED:
                    imgItemStatus.setImageResource(R.drawable.ic_serve_1);
                    return;
                case SERVED:
                    imgItemStatus.setImageResource(R.drawable.checkbox_selected);
                    return;
                case CANCELED:
                    imgItemStatus.setImageResource(R.drawable.bg_blank_1);
                    return;
                default:
                    return;
            }
        } else {
            // Top-level rows use the same status-to-icon mapping as child rows. An unlisted status
            // keeps the recycled view's image.
            switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                case NOT_SEND:
                    imgItemStatus.setImageResource(R.drawable.bg_blank_1);
                    return;
                case SENT:
                    imgItemStatus.setImageResource(R.drawable.ic_not_process);
                    return;
                case PROCESSING:
                    imgItemStatus.setImageResource(R.drawable.ic_processing);
                    return;
                case RETURNED:
                    imgItemStatus.setImageResource(R.drawable.ic_serve_1);
                    return;
                case SERVED:
                    imgItemStatus.setImageResource(R.drawable.checkbox_selected);
                    return;
                case CANCELED:
                    imgItemStatus.setImageResource(R.drawable.bg_blank_1);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Must be set before binding, since setupControlChangeQuantity reads its root flag and status
     * for every regular row.
     */
    public void setSplitOrder(SplitOrderWrapper splitOrder) {
        this.mSplitOrder = splitOrder;
    }

    /**
     * The adapter reads this field on every tap and bind, but each holder's presenter gets the
     * value in effect when that holder was created.
     */
    public void setSplitOrderSource(SplitOrderWrapper splitOrderSource) {
        this.mSplitOrderSource = splitOrderSource;
    }
}
