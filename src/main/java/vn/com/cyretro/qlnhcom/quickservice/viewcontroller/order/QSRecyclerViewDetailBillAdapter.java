/*
 * Renders the item lines of a bill in a RecyclerView, picking one of four row layouts for each
 * OrderDetailWrapper in mData: top-level items, sub-items under a parent, add-on options and
 * per-dish promotions. getItemViewType classifies each entry, and onCreateViewHolder inflates the
 * matching holder. onBindViewHolder goes through bindBase, which tags the row with its position
 * and paints the striped or selected background before the subclass's bindData fills the views.
 * The adapter does not edit mData; taps on rows, quantities, prices, delete and more buttons are
 * passed to the listener set through setClickListener, and the shared selectedPosition decides
 * which row is highlighted.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.order;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper;

/**
 * Viết View, viết adapter cho ds hàng hóa chi tiết hóa đơn
 */
public class QSRecyclerViewDetailBillAdapter extends AbstractListAdapter<OrderDetailWrapper, QSRecyclerViewDetailBillAdapter.BillItemViewHolder> {

    /**
     * Callback for every user action on a row; stays null until setClickListener is called, and
     * most handlers below skip the call while it is null.
     */
    private OnClickItemDetailBillListener listener;

    /**
     * Receives the actions; positions passed are either the tag stored at bind time or
     * getAdapterPosition, depending on the holder.
     */
    public interface OnClickItemDetailBillListener {
        void onClickView(View view, int position);

        void onClickMenuMore(View view, int position);

        /**
         * oldCount is the quantity stored on the OrderDetail and newCount is the number parsed
         * from the tapped quantity TextView; deciding what to do with the difference is left to
         * the implementer.
         */
        void onEnterQuantity(OrderDetailWrapper item, int position, Double oldCount, Double newCount);

        void onCancelPromotion(OrderDetailWrapper item, int position);

        void onDeleted(OrderDetailWrapper item, int position);

        void onClickEditPrice(OrderDetailWrapper item, int position);
    }

    /**
     * Khoi tao
     *
     * @param context Ngu canh goi toi
     */
    public QSRecyclerViewDetailBillAdapter(Context context) {
        super(context);
    }

    /**
     * Index of the highlighted row, with -1 meaning none; read by every holder during bindBase and
     * changed by row taps or setSelectedPosition.
     */
    private int selectedPosition = -1;
    /**
     * Used only by addition rows to find the parent item that an add-on belongs to within mData.
     */
    private OrderDetailUtils billDetailFinder = new OrderDetailUtils();

    @Override
    public int getItemViewType(int position) {
        OrderDetailWrapper detailWrapper = mData.get(position);
        if (detailWrapper != null) {
            OrderDetail orderDetail = detailWrapper.getOrderDetail();
            SAInvoiceDetail invoiceDetail = detailWrapper.getSaInvoiceDetail();
            if (orderDetail != null) {
                // An add-on under a parent still counts as 3 because the addition check comes
                // first; a sub-item whose invoice detail is a per-dish promotion (enum
                // PROMOTION_BY_DISH or raw ref detail type 4) becomes 4, and any other sub-item
                // becomes 2.
                if (orderDetail.getParentID() != null) {// chi tiet
                    if (orderDetail.getInventoryItemAdditionID() != null) {
                        return 3;
                    } else if (invoiceDetail != null && (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH || invoiceDetail.getRefDetailType() == 4)) {
                        return 4;
                    }
                    return 2;
                }
                // Add-ons without a parent ID also use the addition layout, so type 3 depends only
                // on the addition ID being present.
                if (orderDetail.getInventoryItemAdditionID() != null) {// tuy chon
                    return 3;
                }
                return 1;
            } else if (invoiceDetail != null && (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH || invoiceDetail.getRefDetailType() == 4)) {
                return 4;
            }
        }
        return 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Base for all four row layouts: it finds the name text and root layout that each layout
     * shares and handles selection, while subclasses fill in the rest through bindData.
     */
    abstract class BillItemViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout rootLayout;
        protected TextView nameText;

        public BillItemViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.item_detail_bill_txtName);
            rootLayout = view.findViewById(R.id.llBillInventoryItemRoot);
            // The listener is attached once per holder, so it reads the row position from the tag
            // set in bindBase rather than keeping the position from construction.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Integer position = (Integer) v.getTag();
                        // Both the old and the new selected rows are refreshed so the old
                        // highlight is cleared and the new one is painted; e.g. going from row 2
                        // to row 5 redraws rows 2 and 5 only.
                        if (selectedPosition != position) {
                            int temp = selectedPosition;
                            selectedPosition = position;
                            notifyItemChanged(temp);
                            notifyItemChanged(position);
                        }

                        // The listener is told about every tap, including a tap on a row that is
                        // already selected.
                        if (listener != null) {
                            listener.onClickView(rootLayout, position);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }

        /**
         * Runs on every bind: it stores the position for the click handler, then chooses the
         * background. The selected row gets the solid highlight color, and the others alternate by
         * parity, so with selectedPosition 1, row 4 gets the even selector and row 3 the odd one.
         */
        private void bindBase(OrderDetailWrapper detail, int i) {
            rootLayout.setTag(i);
            if (selectedPosition == i)
                rootLayout.setBackgroundResource(R.color.color_primary_40);
            else if (i % 2 == 0) {
                rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            } else {
                rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
            }
            // Called last so that subclass content is applied after the shared tag and background.
            bindData(detail, i);
        }

        abstract void bindData(OrderDetailWrapper detail, int i);
    }

    @Override
    public void onBindViewHolder(@NonNull BillItemViewHolder holder, int position) {
        // Every holder type goes through bindBase, so the tag and background logic cannot be
        // skipped by a subclass.
        holder.bindBase(mData.get(position), position);
    }

    /**
     * Xử lý sự kiện ViewHolder
     */
    private class ParentViewHolder extends BillItemViewHolder {
        /**
         * Holder for top-level items (type 1, and type 0 as fallback): it shows name, quantity,
         * line amount and description, offers an editable price when allowed, and has a more
         * button.
         */
        private TextView moneyText;
        private TextView quantityText;
        private TextView descriptionText;
        private ImageView moreButton;

        public ParentViewHolder(View itemView) {
            super(itemView);
            quantityText = itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            moneyText = itemView.findViewById(R.id.item_detail_bill_txtMoney);
            descriptionText = itemView.findViewById(R.id.item_detail_bill_txtDescription);
            moreButton = itemView.findViewById(R.id.imgMoreButton);
            // A tap reports the stored quantity and the number currently shown in the text to the
            // listener; the wrapper comes from the view tag set in bindData, so the click always
            // refers to the row last bound.
            quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Double newQuantity = MISACommon.parseTextViewDouble(quantityText);
                        OrderDetailWrapper wrapper = (OrderDetailWrapper) v.getTag();
                        if (wrapper != null) {
                            OrderDetail detail = wrapper.getOrderDetail();
                            if (listener != null) {
                                listener.onEnterQuantity(wrapper, getAdapterPosition(),
                                        detail.getQuantity(), newQuantity);
                            }
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // The position comes from the tag set in bindData; the cast to int assumes that tag
            // has been set.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = (int) v.getTag();
                        listener.onClickMenuMore(moreButton, position);
                    }
                }
            });
        }

        @Override
        void bindData(OrderDetailWrapper wrapper, int position) {
            // Tags are refreshed on each bind because holders are reused for different rows.
            quantityText.setTag(wrapper);
            moreButton.setTag(getAdapterPosition());
            if (wrapper != null) {
                OrderDetail detail = wrapper.getOrderDetail();
                if (detail != null) {
                    // Items tied to a promotion show an amount of "0"; other items show unit price
                    // times quantity, e.g. 25000 × 2 is formatted as 50000.
                    if (detail.getPromotionID() != null) {
                        moneyText.setText("0");
                    } else {
                        moneyText.setText(MISACommon.formatAmountWithMinDigits(detail.getUnitPrice() * detail.getQuantity()));
                    }

                    StringBuilder builder = new StringBuilder();
                    builder.append(detail.getItemName());
                    if (!TextUtils.isEmpty(detail.getUnitName())) {
                        // The unit name is added through the common_label_group format only for
                        // plain items; combo, group and by-material items keep just the item name.
                        if (detail.getEInventoryItemType() != InventoryItemType.COMBO
                                && detail.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP
                                && detail.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP
                                && detail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                            builder.append(" ").append(String.format(context.getString(R.string.common_label_group), detail.getUnitName()));
                        }
                    } else {
                        builder.append("");
                    }

                    SpannableString string = new SpannableString(builder.toString());
                    // Those same combo, group and by-material types get their whole name in bold
                    // instead of a unit suffix.
                    if (detail.getEInventoryItemType() == InventoryItemType.COMBO
                            || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                            || detail.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                            || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        string.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    nameText.setText(string);

                    // số lượng
                    quantityText.setText(MISACommon.formatQuantity(detail.getQuantity()));

                    // For the five active statuses the description is shown through the
                    // common_label_group format when it is not empty, and hidden when it is empty;
                    // the parent and non-parent branches act the same. Any other status hides it.
                    switch (detail.getEOrderDetailStatus()) {
                        case NOT_SEND:
                        case SENT:
                        case PROCESSING:
                        case RETURNED:
                        case SERVED: {

                            if (detail.getParentID() == null) {
                                if (!TextUtils.isEmpty(detail.getDescription())) {
                                    descriptionText.setText(String.format(context.getString(R.string.common_label_group), detail.getDescription()));
                                    descriptionText.setVisibility(View.VISIBLE);
                                } else {
                                    descriptionText.setVisibility(View.GONE);
                                }
                            } else {
                                if (!TextUtils.isEmpty(detail.getDescription())) {
                                    descriptionText.setText(String.format(context.getString(R.string.common_label_group), detail.getDescription()));
                                    descriptionText.setVisibility(View.VISIBLE);
                                } else {
                                    descriptionText.setVisibility(View.GONE);
                                }
                            }
                            break;
                        }
                        default: {
                            descriptionText.setVisibility(View.GONE);
                            break;
                        }
                    }

                    // Reset before the status styling because the holder may still carry italics
                    // or a price click handler from the row it showed before.
                    nameText.setTypeface(null, Typeface.NORMAL);
                    quantityText.setTypeface(null, Typeface.NORMAL);
                    moneyText.setTypeface(null, Typeface.NORMAL);
                    moneyText.setOnClickListener(null);
                    moneyText.setClickable(false);
                    // Active statuses clear strike-through and use the normal text color; CANCELED
                    // strikes through name, quantity and amount and greys them out.
                    switch (detail.getEOrderDetailStatus()) {
                        case NOT_SEND:
                        case SENT:
                        case PROCESSING:
                        case RETURNED:
                        case SERVED: {
                            //Text & Price
                            nameText.setPaintFlags(0);
                            quantityText.setPaintFlags(0);
                            moneyText.setPaintFlags(0);
                            nameText.getPaint().setAntiAlias(true);
                            quantityText.getPaint().setAntiAlias(true);
                            moneyText.getPaint().setAntiAlias(true);
                            nameText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                            quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                            moneyText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                            moneyText.setBackgroundResource(0);
                            // The price is editable only when the user may adjust prices or update
                            // sale prices, the item is not OTHER_DIFFERENT, the item allows price
                            // changes, it is top-level and it carries no promotion. Only then does
                            // the amount turn blue, underlined and clickable.
                            if ((PermissionManager.getInstance().canAdjustPriceFeature() ||
                                    PermissionManager.getInstance().canUpdateSalePrice()) &&
                                    detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                                if (detail.isAllowAdjustPrice() && detail.getParentID() == null && detail.getPromotionID() == null) {
                                    moneyText.setTextColor(ContextCompat.getColor(context, R.color.my_blue));
                                    moneyText.setPaintFlags(moneyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    moneyText.setBackgroundResource(R.drawable.bg_price_editable_selector);
                                    // Recycling: the click listener set here is cleared before
                                    // the status switch on every bind. The listener is also not
                                    // null-checked at this point.
                                    moneyText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            listener.onClickEditPrice(wrapper, getAdapterPosition());
                                        }
                                    });

                                } else {
                                    // Items that fail the item-level checks show the amount in the
                                    // plain text color and stay not clickable.
                                    moneyText.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                                }

                            } else {
                                moneyText.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                            }
                            break;
                        }
                        case CANCELED: {
                            nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            quantityText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            moneyText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                            nameText.getPaint().setAntiAlias(true);
                            quantityText.getPaint().setAntiAlias(true);
                            moneyText.getPaint().setAntiAlias(true);

                            nameText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                            quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                            moneyText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                            break;
                        }
                    }

                }
            }

        }
    }

    /**
     * Holder for sub-items (type 2); it shows name with unit in brackets, quantity, description
     * and status styling, but no amount and no buttons.
     */
    private class ChildViewHolder extends BillItemViewHolder {
        private TextView quantityText;
        private TextView descriptionText;

        public ChildViewHolder(View itemView) {
            super(itemView);
            quantityText = itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            descriptionText = itemView.findViewById(R.id.item_detail_bill_txtDescription);
        }

        @Override
        void bindData(OrderDetailWrapper wrapper, int position) {
            if (wrapper != null) {
                OrderDetail detail = wrapper.getOrderDetail();
                if (detail != null) {
                    // Re-checks the same conditions that getItemViewType used for type 2, so a
                    // mismatched row leaves the views as they were.
                    if (detail.getParentID() != null) {
                        if (detail.getInventoryItemAdditionID() == null) {
                            // Unlike the parent row, the unit is always added in brackets here,
                            // whatever the item type; e.g. item "Rice" with unit "Bowl" shows
                            // "Rice (Bowl)".
                            nameText.setText(String.format("%s (%s)", detail.getItemName(), detail.getUnitName()));

                            // Set quantity
                            quantityText.setText(MISACommon.formatQuantity(detail.getQuantity()));

                            // Same description rule as in the parent row: shown when present for
                            // active statuses, otherwise hidden.
                            switch (detail.getEOrderDetailStatus()) {
                                case NOT_SEND:
                                case SENT:
                                case PROCESSING:
                                case RETURNED:
                                case SERVED: {

                                    if (detail.getParentID() == null) {
                                        if (!TextUtils.isEmpty(detail.getDescription())) {
                                            descriptionText.setText(String.format(context.getString(R.string.common_label_group), detail.getDescription()));
                                            descriptionText.setVisibility(View.VISIBLE);
                                        } else {
                                            descriptionText.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(detail.getDescription())) {
                                            descriptionText.setText(String.format(context.getString(R.string.common_label_group), detail.getDescription()));
                                            descriptionText.setVisibility(View.VISIBLE);
                                        } else {
                                            descriptionText.setVisibility(View.GONE);
                                        }
                                    }
                                    break;
                                }
                                default: {
                                    descriptionText.setVisibility(View.GONE);
                                    break;
                                }
                            }

                            if (detail.getParentID() != null) {
                                nameText.setTypeface(nameText.getTypeface(), Typeface.NORMAL);
                                quantityText.setTypeface(nameText.getTypeface(), Typeface.NORMAL);
                                // Active statuses show plain text in the order color, and CANCELED
                                // shows struck-through text in the canceled color.
                                switch (detail.getEOrderDetailStatus()) {
                                    case NOT_SEND:
                                    case SENT:
                                    case PROCESSING:
                                    case RETURNED:
                                    case SERVED: {
                                        //Text & Price
                                        nameText.setPaintFlags(0);
                                        quantityText.setPaintFlags(0);
                                        nameText.getPaint().setAntiAlias(true);
                                        quantityText.getPaint().setAntiAlias(true);
                                        nameText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                                        quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                                        break;
                                    }
                                    case CANCELED: {
                                        nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                        quantityText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                                        nameText.getPaint().setAntiAlias(true);
                                        quantityText.getPaint().setAntiAlias(true);

                                        nameText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                                        quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            }

        }
    }

    /**
     * Xử lý sự kiện ViewHolder
     */
    private class AdditionViewHolder extends BillItemViewHolder {
        /**
         * Holder for add-on options (type 3); it has a delete button, and the quantity is editable
         * only under some parent conditions.
         */
        private TextView moneyText;
        private TextView quantityText;
        private ImageView deleteButton;
        private LinearLayout quantityLayout;

        public AdditionViewHolder(View itemView) {
            super(itemView);
            moneyText = itemView.findViewById(R.id.item_detail_bill_txtMoney);
            quantityText = itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            deleteButton = itemView.findViewById(R.id.imgDeleteAddition);
            quantityLayout = itemView.findViewById(R.id.lnQuantity);
            // Looks up the wrapper in mData by the position tag at tap time and passes both to
            // onDeleted; any failure, such as a stale index, is caught and logged.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        OrderDetailWrapper wrapper = mData.get(position);
                        if (listener != null) {
                            listener.onDeleted(wrapper, position);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }
            });
            // The field initializer for quantityClickListener runs right after the super
            // constructor and before this body, so the listener is already built when it is
            // attached here.
            quantityText.setOnClickListener(quantityClickListener);
        }

        /**
         * Shared so that bindData can attach and remove the same handler as a row moves between
         * editable and read-only; it reports stored and shown quantity just like the parent row
         * does.
         */
        private View.OnClickListener quantityClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Double newQuantity = MISACommon.parseTextViewDouble(quantityText);
                    OrderDetailWrapper wrapper = (OrderDetailWrapper) v.getTag();
                    if (wrapper != null) {
                        OrderDetail detail = wrapper.getOrderDetail();
                        if (listener != null) {
                            listener.onEnterQuantity(wrapper, getAdapterPosition(),
                                    detail.getQuantity(), newQuantity);
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        };

        @Override
        void bindData(OrderDetailWrapper wrapper, int position) {
            if (wrapper != null) {
                // The delete position and the quantity wrapper are tagged on every bind so the
                // shared handlers act on the current row.
                deleteButton.setTag(position);
                quantityText.setTag(wrapper);
                OrderDetail detail = wrapper.getOrderDetail();
                if (detail != null) {
                    nameText.setText(detail.getItemName());
                    // The amount shows only when it is positive or the add-on is a menu entry;
                    // otherwise the money text is left empty.
                    moneyText.setText((detail.getAmount() > 0 || detail.isMenu()) ? MISACommon.formatAmountWithMinDigits(detail.getAmount()) : "");
                    // The parent is found through billDetailFinder within the current mData;
                    // without a parent, the quantity area stays in the layout but is invisible.
                    OrderDetailWrapper parent = billDetailFinder.findParentWrapper(mData, wrapper);
                    if (parent != null) {
                        quantityLayout.setVisibility(View.VISIBLE);
                        // Only when the parent quantity is exactly 1 can the add-on quantity be
                        // edited (selector background plus click handler). For example, with a
                        // parent quantity of 2 the add-on quantity is shown read-only on a
                        // transparent background.
                        if (parent.getOrderDetail().getQuantity() == 1) {
                            // In both branches the quantity is shown only for a positive quantity
                            // with a positive amount, or for a menu entry.
                            if ((detail.getQuantity() > 0 && detail.getAmount() > 0) || detail.isMenu()) {
                                quantityText.setBackgroundResource(R.drawable.bg_quantity_selector);
                                quantityText.setVisibility(View.VISIBLE);
                                quantityText.setOnClickListener(quantityClickListener);
                            } else {
                                quantityText.setVisibility(View.GONE);
                                quantityText.setOnClickListener(null);
                            }
                        } else {
                            quantityText.setBackgroundResource(android.R.color.transparent);
                            if ((detail.getQuantity() > 0 && detail.getAmount() > 0) || detail.isMenu()) {
                                quantityText.setVisibility(View.VISIBLE);
                            } else {
                                quantityText.setVisibility(View.GONE);
                            }
                            quantityText.setClickable(true);
                            quantityText.setOnClickListener(null);
                        }
                    } else {
                        quantityLayout.setVisibility(View.INVISIBLE);
                        quantityText.setVisibility(View.GONE);
                        quantityText.setClickable(false);
                        quantityText.setOnClickListener(null);
                    }
                    // The text is set even when the view is hidden, so a later tap parses the
                    // value for this row.
                    quantityText.setText(MISACommon.formatQuantity(detail.getQuantity()));
                }
            }
        }
    }

    /**
     * Xử lý sự kiện ViewHolder
     */
    public class PromotionViewHolder extends BillItemViewHolder {
        /**
         * Holder for promotion rows (type 4), filled from the SAInvoiceDetail instead of the
         * OrderDetail; it has a delete button that cancels the promotion.
         */
        private TextView moneyText;
        private TextView quantityText;
        private ImageView deleteButton;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            moneyText = itemView.findViewById(R.id.item_detail_bill_txtMoney);
            quantityText = itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            deleteButton = itemView.findViewById(R.id.imgDeletePromotion);
            // Resolves the wrapper from mData by the position tag at tap time and reports it
            // through onCancelPromotion; errors are logged.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        OrderDetailWrapper wrapper = mData.get(position);
                        if (listener != null) {
                            listener.onCancelPromotion(wrapper, position);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }

        @Override
        void bindData(OrderDetailWrapper wrapper, int position) {
            if (wrapper != null) {
                deleteButton.setTag(position);
                SAInvoiceDetail invoiceDetail = wrapper.getSaInvoiceDetail();
                if (invoiceDetail != null) {
                    // Promotion rows are italic, and their name gets a "+ " prefix so they read as
                    // extras under the dish.
                    nameText.setTypeface(nameText.getTypeface(), Typeface.ITALIC);
                    quantityText.setTypeface(quantityText.getTypeface(), Typeface.ITALIC);
                    moneyText.setTypeface(moneyText.getTypeface(), Typeface.ITALIC);
                    nameText.setText(String.format("+ %s", invoiceDetail.getItemName()));
                    // For DISCOUNT_ITEM promotions the quantity is INVISIBLE, so its space is kept
                    // and columns stay lined up. Other types show the quantity when it is positive
                    // and an empty text otherwise.
                    if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() != InvoiceDetailPromotionType.DISCOUNT_ITEM) {
                        quantityText.setVisibility(View.VISIBLE);
                        quantityText.setText(invoiceDetail.getQuantity() > 0 ? MISACommon.formatQuantity(invoiceDetail.getQuantity()) : "");
                    } else {
                        quantityText.setVisibility(View.INVISIBLE);
                    }
                    // The amount is negated so a promotion reads as a deduction, e.g. an amount of
                    // 10000 is formatted as -10000.
                    moneyText.setText(MISACommon.formatAmountWithMinDigits(-invoiceDetail.getAmount()));
                }
            }
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @NonNull
    @Override
    public BillItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps the codes from getItemViewType to layouts; code 0 and any other value fall back to
        // the top-level item layout.
        switch (viewType) {
            case 1:
                return new ParentViewHolder(mInflater.inflate(R.layout.item_qs_bill_inventory_item_parent,
                        parent, false));
            case 2:
                return new ChildViewHolder(mInflater.inflate(R.layout.item_qs_bill_inventory_item_child,
                        parent, false));
            case 3:
                return new AdditionViewHolder(mInflater.inflate(R.layout.item_qs_bill_inventory_item_additon,
                        parent, false));
            case 4:
                return new PromotionViewHolder(mInflater.inflate(R.layout.item_qs_bill_inventory_item_promotion,
                        parent, false));
            default:
                return new ParentViewHolder(mInflater.inflate(R.layout.item_qs_bill_inventory_item_parent,
                        parent, false));
        }
    }

    /**
     * Replaces the single listener; passing null turns off the callbacks that check for null.
     */
    public void setClickListener(OnClickItemDetailBillListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index without notifying the adapter, so the highlight changes once the
     * affected rows are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
