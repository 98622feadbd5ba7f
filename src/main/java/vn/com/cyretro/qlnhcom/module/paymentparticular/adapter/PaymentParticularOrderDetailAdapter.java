/*
 * Shows the order lines of one split-payment sheet in a RecyclerView, using two row layouts:
 * add-on lines (those with an InventoryItemAdditionID) and regular item lines. Regular rows show a
 * status icon, descriptions and a quantity that can be changed with plus/minus buttons or a keypad
 * dialog; each such row builds a presenter around the source sheet, checks quantities against the
 * matching source line, and hands changes to that presenter with the shared detail list. The
 * presenter reports back through the row's view callbacks, which notify the listener and redraw
 * the whole list. Set the split sheet and its source before rows are created and bound, because
 * rows read them during construction and binding.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.adapter;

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

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentParticularStatusType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.listener.IPaymentParticularOrderItemListener;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularOrderDetailAdaptPresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.impl.PaymentParticularOrderDetailAdaptPresenterImpl;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.PaymentParticularOrderDetailVH;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Adapter hiển thị danh sách chi tiết món khi tách thanh toán trong cùng một hóa đơn
 */
public class PaymentParticularOrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for regular item rows; it is also the fallback when an entry is null.
     */
    private static final int INVENTORY_ITEM_VIEW_TYPE = 1;
    /**
     * View type for add-on rows, chosen whenever the line's InventoryItemAdditionID is non-empty.
     */
    private static final int INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE = 3;
    /**
     * Alpha used to dim a plus or minus button that has been made non-clickable.
     */
    private static final float DISABLED_BUTTON_ALPHA = 0.3f;
    /**
     * Used for strings, colors and dimensions, and its support fragment manager hosts the keypad
     * dialog, so it must be a FragmentActivity.
     */
    private FragmentActivity context;
    /**
     * The adapter holds this list by reference: it reads rows from it, and row holders pass the
     * same list to the presenter on every quantity change.
     */
    private List<OrderDetail> mDetailList;
    //nguồn của phiếu con

    private PaymentParticularWrapper mSplitOrderSource;
    /**
     * Told after each quantity change the presenter reports; it may be null, and then only the
     * redraw happens.
     */
    private IPaymentParticularOrderItemListener mListener;
    //thông tin phiếu
    private PaymentParticularWrapper mSplitOrder;
    /**
     * When true, every regular row hides its quantity controls regardless of the sheet's own
     * status; it is fixed at construction.
     */
    private boolean isRootOrder = false;


    /**
     * get and set
     * */
    public List<OrderDetail> getDetailList() {
        return mDetailList;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the view after swapping the
     * list.
     */
    public void setDetailList(List<OrderDetail> mDetailList) {
        this.mDetailList = mDetailList;
    }

    public void setListener(IPaymentParticularOrderItemListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Must be non-null before regular rows are bound unless the adapter was built with isRootOrder
     * true, because setupControlChangeQuantity reads its root flag and status.
     */
    public void setSplitOrder(PaymentParticularWrapper mSplitOrder) {
        this.mSplitOrder = mSplitOrder;
    }


    /**
     * The reference held here when a row holder is constructed is the one given to that row's
     * presenter; setting it later does not reach holders that already exist.
     */
    public void setSplitOrderSource(PaymentParticularWrapper mSplitOrderSource) {
        this.mSplitOrderSource = mSplitOrderSource;
    }

    public PaymentParticularOrderDetailAdapter(FragmentActivity context, boolean _isRootOrder) {
        this.context = context;
        this.isRootOrder = _isRootOrder;
    }

    /**
     * Builds the row title: a "+ " prefix for add-on lines, then the item name, then the unit name
     * formatted through common_label_group when a unit is present. For example, an add-on line
     * named Tea with no unit gives "+ Tea".
     */
    private String getItemName(OrderDetail orderDetail) {
        StringBuilder sb = new StringBuilder();
        if (!MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())) sb.append("+ ");
        sb.append(orderDetail.getItemName());
        if (!TextUtils.isEmpty(orderDetail.getUnitName())) {
            sb.append(" ");
            sb.append(String.format(context.getString(R.string.common_label_group), orderDetail.getUnitName()));
        } else
            sb.append("");
        return sb.toString();
    }

    /**
     * Hiển thị mô tả cho item detail
     */
    private void setupDescription(TextView tvDescription, OrderDetail mEntity) {
        // Only these six statuses can show a description; any other value hides the view.
        switch (mEntity.getEOrderDetailStatus()) {
            case NOT_SEND:
            case SENT:
            case PROCESSING:
            case RETURNED:
            case SERVED:
            case CANCELED:
                //in ra trường hợp mô tả ở phần detail cha
                if (mEntity.getParentID() == null) {
                    //nếu là khuyến mại
                    if (mEntity.getPromotionID() != null) {
                        tvDescription.setVisibility(View.VISIBLE);
                        //nếu là khuyến mại
                        if (!MISACommon.isNullOrEmpty(mEntity.getDescription())) {
                            String text = String.format("(%s)", mEntity.getDescription()) + "\n" + context.getString(R.string.order_detail_label_item_promotion);
                            tvDescription.setText(text);
                        } else {//ko có lý do
                            tvDescription.setText(context.getString(R.string.order_detail_label_item_promotion));
                        }
                    }//nếu không phải là khuyến mại
                    else if (!TextUtils.isEmpty(mEntity.getDescription())) {
                        tvDescription.setText(String.format(context.getString(R.string.common_label_group), mEntity.getDescription()));
                        tvDescription.setVisibility(View.VISIBLE);
                    } else
                        tvDescription.setVisibility(View.GONE);

                } else {
                    //trường hợp mô tả chung
                    if (!TextUtils.isEmpty(mEntity.getDescription())) {
                        tvDescription.setText(String.format(context.getString(R.string.common_label_group), mEntity.getDescription()));
                        tvDescription.setVisibility(View.VISIBLE);
                    } else
                        tvDescription.setVisibility(View.GONE);

                }
                break;
            default:
                tvDescription.setVisibility(View.GONE);
        }
    }


    /**
     * Set view trạng thái của trạng thái orderdetail
     */
    private void setupStateIcon(ImageView imgRepresent, OrderDetail mEntity) {
        //nếu có phần tử cha
        if (mEntity.getParentID() != null) {
            // Child add-on lines always get the blank image, whatever their status.
            if (mEntity.getInventoryItemAdditionID() != null) {
                imgRepresent.setImageResource(R.drawable.bg_blank_1);
                return;
            }
            // Uses the display status rather than the raw status used by setupDescription and the
            // text styling; a value outside the six cases leaves the image the recycled view
            // already had.
            switch (mEntity.getEOrderDetailStatusForDisplay()) {
                case NOT_SEND:
                    imgRepresent.setImageResource(R.drawable.bg_blank_1);
                    break;
                case SENT:
                    imgRepresent.setImageResource(R.drawable.ic_not_process);
                    break;
                case PROCESSING:
                    imgRepresent.setImageResource(R.drawable.ic_processing);
                    break;
                case RETURNED:
                    imgRepresent.setImageResource(R.drawable.ic_serve_1);
                    break;
                case SERVED:
                    imgRepresent.setImageResource(R.drawable.checkbox_selected);
                    break;
                case CANCELED:
                    imgRepresent.setImageResource(R.drawable.bg_blank_1);
                    break;
            }
        } else {

            //nếu không có phần tử cha
            switch (mEntity.getEOrderDetailStatusForDisplay()) {
                case NOT_SEND:
                    imgRepresent.setImageResource(R.drawable.bg_blank_1);
                    break;
                case SENT:
                    imgRepresent.setImageResource(R.drawable.ic_not_process);
                    break;
                case PROCESSING:
                    imgRepresent.setImageResource(R.drawable.ic_processing);
                    break;
                case RETURNED:
                    imgRepresent.setImageResource(R.drawable.ic_serve_1);
                    break;
                case SERVED:
                    imgRepresent.setImageResource(R.drawable.checkbox_selected);
                    break;
                case CANCELED:
                    imgRepresent.setImageResource(R.drawable.bg_blank_1);
                    break;
            }
        }
    }


    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the RecyclerView draws nothing instead of
        // failing.
        return mDetailList == null ? 0 : mDetailList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Add-on lines get the add-on layout whether or not they have a parent; every other line,
        // including promotion children, gets the regular layout.
        OrderDetail mEntity = mDetailList.get(position);
        if (mEntity != null) {
            if (mEntity.getParentID() != null) {
                if (!TextUtils.isEmpty(mEntity.getInventoryItemAdditionID())) {
                    return INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE;
                } else if (!TextUtils.isEmpty(mEntity.getPromotionID())) {
                    return INVENTORY_ITEM_VIEW_TYPE;
                }
                return INVENTORY_ITEM_VIEW_TYPE;
            } else {
                if (!TextUtils.isEmpty(mEntity.getInventoryItemAdditionID())) {
                    return INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE;
                } else
                    return INVENTORY_ITEM_VIEW_TYPE;
            }
        }
        return INVENTORY_ITEM_VIEW_TYPE;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class, so each holder type is bound only by its own method.
        if (holder != null) {
            OrderDetail mEntity = mDetailList.get(position);
            if (holder instanceof OrderDetailViewHolder) {
                ((OrderDetailViewHolder) holder).onBindData(mEntity);
            } else if (holder instanceof AdditionalViewHolder) {
                AdditionalViewHolder inventoryItemViewHolder = (AdditionalViewHolder) holder;
                inventoryItemViewHolder.bindData(mEntity);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());

        // The two layouts differ: only the regular one has the status icon, descriptions and
        // quantity controls.
        if (viewType == INVENTORY_ITEM_VIEW_TYPE) {
            view = inflate.inflate(R.layout.item_split_order_order_detail, parent, false);
            return new PaymentParticularOrderDetailAdapter.OrderDetailViewHolder(view);
        } else if (viewType == INVENTORY_ITEM_ADDITIONAL_VIEW_TYPE) {
            view = inflate.inflate(R.layout.item_split_order_order_detail_additional, parent, false);
            return new PaymentParticularOrderDetailAdapter.AdditionalViewHolder(view);
        }

        return null;
    }

    /**
     * ViewHolder hiển thị món thêm
     */
    public class AdditionalViewHolder extends RecyclerView.ViewHolder {
        /**
         * The add-on row has only a name, a quantity and its root layout, so it has no controls
         * and no presenter.
         */
        @BindView(R.id.tvItemName)
        TextView tvItemName;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;
        @BindView(R.id.relRootView)
        RelativeLayout relRootView;

        public AdditionalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Hiển thị số lượng hàng hóa con trong trường hợp là chọn hay không chọn của hàng hóa đó
         */
        private void setupQuantityView(OrderDetail mEntity) {
            // Hides the quantity only when the line is an add-on with a parent, costs nothing and
            // is not a menu. For example, a free topping under a dish hides its quantity, while
            // the same topping priced above zero shows it; lines without both IDs always show it.
            if (!MISACommon.isNullOrEmpty(mEntity.getInventoryItemAdditionID())
                    && (!MISACommon.isNullOrEmpty(mEntity.getParentID()))) {
                //trường hợp giá của món lớn hơn 0 hoặc là menu thì hiển thị, ngược lại thì ẩn
                if (mEntity.getUnitPrice() > 0 || mEntity.isMenu() == true) {
                    tvQuantity.setVisibility(View.VISIBLE);
                } else
                    tvQuantity.setVisibility(View.GONE);
            } else {
                tvQuantity.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hiển thị trạng thái
         */
        private void setupStateView(OrderDetail mEntity) {
            //trường hợp có phần tử cha (detail)
            //thì set in Italic
            if (mEntity.getParentID() != null) {
                // The quantity text takes the name's typeface family but a normal style, so only
                // the name is italic.
                tvItemName.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);
                tvQuantity.setTypeface(tvItemName.getTypeface(), Typeface.NORMAL);
                switch (mEntity.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case PROCESSING:
                    case RETURNED:
                    case SENT:
                    case SERVED:
                        // setPaintFlags(0) clears every paint flag, including a strike-through
                        // left from a recycled canceled row and anti-aliasing, which is why
                        // anti-aliasing is turned back on right after.
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);
                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));

                        break;
                    case CANCELED:
                        // Setting only the strike-through flag also drops anti-aliasing, so it is
                        // restored on the next lines.
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        break;
                }
            }
            // trường hợp không có phần từ cha
            // thì set theo normal
            else {
                // A null typeface resets the family, so italic left from a recycled child row does
                // not carry over.
                tvItemName.setTypeface(null, Typeface.NORMAL);
                tvQuantity.setTypeface(null, Typeface.NORMAL);
                // A status outside these six cases keeps the paint flags and colors from the
                // previous binding of this view.
                switch (mEntity.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case PROCESSING:
                    case RETURNED:
                    case SENT:
                    case SERVED:
                        tvItemName.setPaintFlags(0);
                        tvQuantity.setPaintFlags(0);
                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));

                        break;
                    case CANCELED:
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.getPaint().setAntiAlias(true);
                        tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        break;
                }
            }
        }

        /**
         * bind dữ liệu
         */
        public void bindData(OrderDetail mEntity) {
            // Any failure while binding is caught and logged, so one bad line does not stop the
            // list from binding.
            try {
                tvItemName.setText(
                        getItemName(mEntity)
                );
                tvQuantity.setText(MISACommon.formatQuantity(mEntity.getQuantity()));
                //hiển thì hàng hóa con
                setupQuantityView(mEntity);
                //hiển thị trạng thái
                setupStateView(mEntity);

                //màu nền xen kẽ theo vị trí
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
     * ViewHolder hiển thị chi tiết món
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder implements PaymentParticularOrderDetailVH {
        @BindView(R.id.imgItemStatus)
        ImageView imgItemStatus;
        @BindView(R.id.tvItemName)
        TextView tvItemName;
        @BindView(R.id.tvDescription)
        TextView tvDescription;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;
        @BindView(R.id.imgIncreaseQuantity)
        ImageView imgIncreaseQuantity;
        @BindView(R.id.imgDecreaseQuantity)
        ImageView imgDecreaseQuantity;
        @BindView(R.id.lnChangeQuantity)
        LinearLayout lnChangeQuantity;
        @BindView(R.id.tvQuantityEdit)
        TextView tvQuantityEdit;
        @BindView(R.id.relRootView)
        RelativeLayout relRootView;
        @BindView(R.id.lnSplitDescription)
        LinearLayout lnSplitDescription;
        @BindView(R.id.tvSplitDescription)
        TextView tvSplitDescription;

        /**
         * The line this holder shows; click handlers and the styling helpers read it, so
         * onBindData sets it before anything else.
         */
        private OrderDetail mEntity;
        /**
         * Created once per holder and kept across rebinds; it is used to find the matching source
         * line and to apply quantity changes.
         */
        private PaymentParticularOrderDetailAdaptPresenter mPresenter;

        public OrderDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Passes the current source sheet and this holder as the view, so the presenter's
            // callbacks arrive at onNotifyOrderDetailChanged and onQuantityOrderDetailChanged
            // below.
            mPresenter = new PaymentParticularOrderDetailAdaptPresenterImpl(mSplitOrderSource, this);
        }


        /**
         * Hiển thị nút thay đổi số lượng
         */
        private void setupControlChangeQuantity(boolean isRootOrder) {
            // The parameter hides the adapter field of the same name; onBindData passes that
            // field. Controls are hidden when either the adapter or the split sheet is a root
            // sheet.
            if (lnChangeQuantity != null) {
                //trường hợp là phiếu gốc thì ẩn nút thay đổi số lượng
                if (isRootOrder || mSplitOrder.isRootOrder()) {
                    lnChangeQuantity.setVisibility(View.GONE);
                } else {
                    //hiển thị theo trạng thái phiếu
                    if (mEntity != null) {
                        // Editing shows the controls and paid hides them; any other status keeps
                        // the visibility from the previous binding.
                        if (mSplitOrder.getStatus() == PaymentParticularStatusType.ORDER_EDITING) {
                            lnChangeQuantity.setVisibility(View.VISIBLE);
                        } else if (mSplitOrder.getStatus() == PaymentParticularStatusType.ORDER_PAID) {
                            lnChangeQuantity.setVisibility(View.GONE);
                        }
                    }
                }
                // The plain quantity and the controls swap: the quantity text shows exactly when
                // the controls are hidden.
                tvQuantity.setVisibility(lnChangeQuantity.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Hides both the label and its container when the line has no split description, so no
         * empty row is left.
         */
        private void setupSplitDescription(OrderDetail mEntity) {
            if (TextUtils.isEmpty(mEntity.getSplitOrderDescription())) {
                tvSplitDescription.setVisibility(View.GONE);
                lnSplitDescription.setVisibility(View.GONE);
            } else {
                tvSplitDescription.setVisibility(View.VISIBLE);
                lnSplitDescription.setVisibility(View.VISIBLE);
                tvSplitDescription.setText(mEntity.getSplitOrderDescription());
            }
        }

        private void setupStateControlChangeQuantity(OrderDetail mEntity) {
            // Does nothing without a presenter or source sheet, or when the line is not found in
            // the source; the buttons then keep their previous state.
            if (mPresenter != null && mSplitOrderSource != null) {
                //tìm trong hóa đơn gốc món sau đó So sánh số lượng giữa phiếu này và phiếu gốc
                OrderDetail entity = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), mEntity);
                if (entity != null) {
                    //trường hợp phiếu gốc số lượng = 0 và phiêu chọn tách số lượng = 0 thì 0 đc làm gì hết
                    if (entity.getQuantity() == 0 && mEntity.getQuantity() == 0) {
                        //vô hiệu hóa
                        imgIncreaseQuantity.setClickable(false);
                        // Disabling sets clickability and dims the button; enabling restores full
                        // alpha, since a recycled view may still be dimmed.
                        imgDecreaseQuantity.setClickable(false);
                        imgIncreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
                        imgDecreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
                    }
                    // trường hợp phiếu gốc số lượng = 0 và mặt hàng chọn > 0 thì chi đc decrease

                    else if (entity.getQuantity() <= 0 && mEntity.getQuantity() > 0) {
                        imgIncreaseQuantity.setClickable(false);
                        imgDecreaseQuantity.setClickable(true);
                        imgIncreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
                        imgDecreaseQuantity.setAlpha(1f);
                    }
                    // trường hợp phiếu gốc>0 và mặt hàng chọn bằng 0 thì chi đc increase
                    else if (entity.getQuantity() > 0 && mEntity.getQuantity() == 0) {
                        imgIncreaseQuantity.setClickable(true);
                        imgDecreaseQuantity.setClickable(false);
                        imgIncreaseQuantity.setAlpha(1f);
                        imgDecreaseQuantity.setAlpha(DISABLED_BUTTON_ALPHA);
                    }
                    //trường hợp phiếu gốc cx>0 và phiếu chọn > 0 thì đc thay đổi
                    else if (entity.getQuantity() > 0 && mEntity.getQuantity() > 0) {
                        imgIncreaseQuantity.setClickable(true);
                        imgDecreaseQuantity.setClickable(true);
                        imgIncreaseQuantity.setAlpha(1f);
                        imgDecreaseQuantity.setAlpha(1f);
                    }
                }
            }
        }

        /**
         * set kiểu chữ hiển thi của item detail
         */
        private void setupTextViewState(OrderDetail mEntity) {
            //nếu là item con
            if (this.mEntity.getParentID() != null) {
                // Reads the line from the holder field rather than the parameter; onBindData sets
                // the field to the same object first. Quantity is bold in both branches, and the
                // descriptions are italic.
                tvItemName.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);
                tvQuantity.setTypeface(tvItemName.getTypeface(), Typeface.BOLD);
                tvDescription.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);
                tvSplitDescription.setTypeface(tvItemName.getTypeface(), Typeface.ITALIC);
                switch (this.mEntity.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case PROCESSING:
                    case RETURNED:
                    case SENT:
                    case SERVED:
                        // Clears any strike-through from a previously canceled row, then restores
                        // anti-aliasing that the reset removed; descriptions use the primary color
                        // while name and quantity use the order color.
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
                    case CANCELED:
                        // Canceled lines strike through all four texts and gray them out.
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
            }
            //nếu ko thì bth
            else {
                // A null typeface resets the family so italic from a recycled child row does not
                // remain on the name.
                tvItemName.setTypeface(null, Typeface.NORMAL);
                tvQuantity.setTypeface(null, Typeface.BOLD);
                tvDescription.setTypeface(null, Typeface.ITALIC);
                tvSplitDescription.setTypeface(null, Typeface.ITALIC);
                // Statuses other than these six leave the styling of the previous binding in
                // place.
                switch (this.mEntity.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case PROCESSING:
                    case RETURNED:
                    case SENT:
                    case SERVED:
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
                    case CANCELED:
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
            }
        }


        /**
         * popup nhập số lượng item detail
         */
        private void showChangeQuantityDialog(OrderDetail mEntity) {
            // The source line is looked up before the dialog opens; if the line is not in the
            // source sheet, no dialog is shown.
            OrderDetail souceOrderDetail = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), mEntity);
            if (souceOrderDetail == null)
                return;
            // The dialog opens showing the line's current quantity and formats input as a
            // quantity.
            KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(context,
                    mEntity.getQuantity(),
                    0d,
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboard, Double _quantity) {
                            try {
                                //nếu nhỏ hơn 0 thì báo lỗi
                                if (_quantity < 0) {
                                    new ToastMessageDialog(context, context.getString(R.string.split_order_msg_keyboard_money_min_0_value)).show();
                                } else if (_quantity > souceOrderDetail.getQuantity() + mEntity.getQuantity()) {
                                    new ToastMessageDialog(context, context.getString(R.string.split_order_msg_quantity_item_split_not_than_quantity_item_source)).show();
                                } else {
                                    if (mPresenter != null) {
                                        // The change is marked INCREASE only when the new value is
                                        // larger; an equal value is sent as DECREASE. The
                                        // presenter receives the shared detail list.
                                        mPresenter.onQuantityChange(
                                                _quantity > mEntity.getQuantity() ? ChangeQuantityType.INCREASE : ChangeQuantityType.DECREASE,
                                                mEntity,
                                                _quantity,
                                                mDetailList

                                        );
                                    }
                                    keyboard.dismiss();
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboard, Double quantity) {

                        }
                    }, ValueFormatType.QUANTITY);
            keyboardDialog.show(context.getSupportFragmentManager(), keyboardDialog.getTag());
        }

        /**
         * Hiển thị số lượng
         */
        private void showQuantityDetail(double quantity) {
            // Writes the same text to both quantity views, so whichever setupControlChangeQuantity
            // leaves visible shows the current value.
            String strQuantity = MISACommon.formatQuantity(quantity);
            tvQuantity.setText(strQuantity);
            tvQuantityEdit.setText(strQuantity);
        }


        /**
         * bind dữ liệu
         */
        @Override
        public void onBindData(OrderDetail mEntity) {
            // A null line is skipped, so the row keeps whatever it showed before.
            if (mEntity != null) {
                try {
                    // Must come first: setupControlChangeQuantity, setupTextViewState and the
                    // click handlers read this field rather than the argument.
                    this.mEntity = mEntity;

                    // Resets the split description container to its fixed height on every binding.
                    lnSplitDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimensionPixelSize(R.dimen.height_item_detail_split_description)));
                    tvItemName.setText(
                            getItemName(mEntity)
                    );

                    // The order matters: the controls' visibility is decided before the
                    // quantity-text swap, and styling runs after the descriptions are filled.
                    showQuantityDetail(mEntity.getQuantity());
                    //set hiển thị mô tả tách chi tiết
                    setupSplitDescription(mEntity);
                    //set hiển thị nut tăng giảm
                    setupControlChangeQuantity(isRootOrder);
                    //mô tả của món
                    setupDescription(tvDescription, mEntity);
                    //set up icon
                    setupStateIcon(imgItemStatus, mEntity);
                    //setup trạng thái của từng textview
                    setupTextViewState(mEntity);
                    //setup trạng thái nút tăng dảm
                    setupStateControlChangeQuantity(mEntity);
                    //màu nền xen kẽ theo vị trí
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

        @Override
        public void onNotifyOrderDetailChanged(OrderDetail mDetail) {
            try {
                // Redraws every row, not just this one, because a change on one line also changes
                // what the source allows for the buttons of other rows; the argument is not used.
                notifyDataSetChanged();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onQuantityOrderDetailChanged(OrderDetail mDiffOrderDetail) {
            try {
                // The listener is told first, then the list is redrawn.
                if (mListener != null) {
                    mListener.onQuantityChanged();
                }
                onNotifyOrderDetailChanged(mDiffOrderDetail);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @OnClick(R.id.imgDecreaseQuantity)
        void onDeCreaseQuantity() {
            try {
                if (mPresenter != null) {

                    // A line already at zero ignores the minus press; the button is also
                    // non-clickable then.
                    if (mEntity.getQuantity() > 0) {
                        // This lookup is used only when the line drops to zero. In that case a
                        // missing source line throws, and the exception is caught and logged.
                        OrderDetail entity = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), mEntity);

                        // Removes one unit, or the whole remainder when less than one is left. For
                        // example, 2.5 becomes 1.5 and 0.5 becomes 0.
                        double quantityDecrease = mEntity.getQuantity() >= 1 ? 1 : mEntity.getQuantity();
                        double oddQuantity = mEntity.getQuantity();
                        double newQuantity = mEntity.getQuantity() - quantityDecrease;
                        // When this split line drops to zero, its returned quantity goes back to
                        // the source line, so the returned count travels with the final unit.
                        if (newQuantity <= 0) {

                            //nếu mà đang là trả thì đưa lại
                            double quantityReturn = mEntity.getReturnQuantity();
                            if (quantityReturn > 0) {
                                entity.setReturnQuantity(quantityReturn);
                                mEntity.setReturnQuantity(0);
                            }
                        }
                        // The new quantity, not the step, is passed to the presenter, which
                        // applies it to the shared list and reports back through the callbacks
                        // above.
                        if (mPresenter != null)
                            mPresenter.onQuantityChange(ChangeQuantityType.DECREASE, mEntity, newQuantity, mDetailList);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @OnClick(R.id.tvQuantityEdit)
        void onEnterQuantity() {
            try {
                // Failures opening the dialog, such as a missing source sheet, are caught and
                // logged.
                showChangeQuantityDialog(mEntity);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @OnClick(R.id.imgIncreaseQuantity)
        void onInCreaseQuantity() {
            try {

                if (mPresenter != null) {

                    // A line missing from the source makes the next line throw, which the catch
                    // below logs; the button is non-clickable when the source has nothing left, so
                    // the step is normally positive.
                    OrderDetail entity = mPresenter.findOrderDetailInSourceList(mSplitOrderSource.getOrderDetailList(), mEntity);

                    // Takes one unit from the source, or its whole remainder when less than one is
                    // left. For example, a source of 0.5 adds 0.5 to this line.
                    double quantityIncrease = entity.getQuantity() >= 1 ? 1 : entity.getQuantity();
                    double oddQuantity = mEntity.getQuantity();
                    double newQuantity = mEntity.getQuantity() + quantityIncrease;


                    // When the source line holds exactly one unit, this press takes its last unit,
                    // so its returned quantity moves to this split line, mirroring the return
                    // handling in the minus handler.
                    if (entity.getQuantity() == 1) {
                        //tìm trong hóa đơn gốc xem có trả không
                        double quantityReturn = entity.getReturnQuantity();
                        if (quantityReturn > 0) {
                            entity.setReturnQuantity(0);
                            mEntity.setReturnQuantity(quantityReturn);
                        }
                    }
                    // Sends the new total, not the step, tagged as an increase, together with the
                    // shared detail list.
                    if (mPresenter != null)
                        mPresenter.onQuantityChange(ChangeQuantityType.INCREASE, mEntity, newQuantity, mDetailList);

                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

    }
}
