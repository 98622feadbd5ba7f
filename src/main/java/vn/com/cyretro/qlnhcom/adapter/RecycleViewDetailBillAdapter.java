/*
 * Shows the lines of one order in a RecyclerView, using one row layout for promotion dishes and
 * another for every other line. onCreateViewHolder and onBindViewHolder both branch on
 * getItemViewType, so a promotion line is always drawn by PromotionItemViewHolder and any other
 * line by NormalItemViewHolder. A normal row first sets its text and default visibility, then runs
 * four update steps in a fixed order, and each step may override what the earlier code set. The
 * row selection and the mode flags set by the host live on the adapter and are read on every bind,
 * so a flag change shows only after the rows are rebound. Taps go to OnClickItemDetailBillListener
 * or open dialogs through the stored FragmentManager, and hasPendingKitchenItems reports whether
 * any line still has to go to the kitchen.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.common.CancelItemDialogHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardQuantityDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.TimeSendKitchenNoView;

@SuppressLint({})
public class RecycleViewDetailBillAdapter extends AbstractListAdapter<OrderDetail, RecyclerView.ViewHolder> {
    // Colours for the kitchen-send badge, picked by how many times a line was sent and cycled with
    // a modulo, so any send count maps to a colour.
    public static final int[] ROW_COLORS = AppConstants.colorPalette;

    // When true, rows show the more-menu icon and report taps to onClickMenuMore. When false, they
    // show a delete icon that opens a cancel dialog or calls onDeleted. It also decides how the
    // action button looks on served top-level rows.
    private boolean menuMode;
    // Used to show the quantity keyboard, confirm and cancel dialogs.
    FragmentManager fragmentManager;
    // May be null; most tap handlers check it before calling.
    OnClickItemDetailBillListener listener;
    // Adapter position of the highlighted row, or -1 when no row is selected. Tap handlers and
    // setSelectedPosition change it.
    private int selectedPosition = -1;
    // When true, no top-level row gets the editable, underlined price, even if permissions and the
    // item allow it.
    private boolean priceAdjustLocked = false;
    // Read only for top-level rows in the NOT_SEND, SENT, PROCESSING and RETURNED cases of
    // updateDeleteButton, where it can hide the action for a combo or material parent whose
    // children were served.
    private boolean hideChildActions;
    // Read only for served top-level rows in menu mode, where true makes the action button
    // invisible.
    private boolean hideActionsWhenServed;
    // Finds a topping's parent line in the adapter data, so the topping's quantity can be locked
    // when the parent quantity is above 1.
    private OrderDetailUtils orderDetailHelper;

    // Returns 1 for a promotion dish and 0 otherwise. onCreateViewHolder and onBindViewHolder use
    // the same numbers, so the holder cast in onBindViewHolder matches the layout that was
    // inflated.
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).isPromotionDish() ? 1 : 0;
    }

    // Builds a new list in adapter order that skips promotion dishes. It is empty when the adapter
    // holds no data.
    public List<OrderDetail> getNonPromotionDetails() {
        List<OrderDetail> nonPromotionList = new ArrayList<>();
        for (OrderDetail detail : mData) {
            if (!detail.isPromotionDish()) {
                nonPromotionList.add(detail);
            }
        }
        return nonPromotionList;
    }

    // Returns -1 when no row is selected.
    public int getSelectedPosition() {
        return selectedPosition;
    }

    // Walks the non-promotion lines and returns true at the first one that still needs the
    // kitchen. Weighing items, time-based items and material children are skipped. Any other type
    // counts, while OTHER_DIFFERENT counts only if it has a kitchen or bar print target.
    public boolean hasPendingKitchenItems() {
        // Read once before the loop, so every line is checked against the same setting.
        boolean isPrintOrderViaPCEnabled = KitchenPrintBusiness.isPrintOrderViaPCEnabled();
        for (OrderDetail detail : getNonPromotionDetails()) {
            // A line that has left NOT_SEND is skipped if it was already printed or PC printing is
            // off. For example, a SENT line with print status false still counts while PC printing
            // is on, and is skipped once it prints or the setting is off.
            if (detail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND
                    && (detail.getPrintStatus() || !isPrintOrderViaPCEnabled)) {
                continue;
            }

            // Lines that need weighing never make this return true, whatever their status.
            if (detail.isRequireWeighingItem()) {
                continue;
            }

            // Time-based lines are skipped.
            if (detail.isItemByTime()) {
                continue;
            }

            // A material-based dish that has a parent is a child line, so only its parent is
            // counted.
            if (detail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue() && !MISACommon.isNullOrEmpty(detail.getParentID())) {
                continue;
            }

            // Every remaining type except OTHER_DIFFERENT counts as pending straight away.
            if (detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                return true;
            }
            // Only OTHER_DIFFERENT lines get here; they count only when a kitchen or bar print ID
            // is set.
            if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                    && !TextUtils.isEmpty(detail.getPrintKitchenBarID())) {
                return true;
            }
        }
        // Reached when no line qualifies, which includes an empty adapter.
        return false;
    }

    // Only stores the flag; rows already shown keep their price style until they are rebound.
    public void setPriceAdjustLocked(boolean locked) {
        this.priceAdjustLocked = locked;
    }

    // Only stores the flag; rebinding applies it.
    public void setHideChildActions(boolean hide) {
        this.hideChildActions = hide;
    }

    // The helper is created here, so updateQuantityView can use it from the first bind.
    public RecycleViewDetailBillAdapter(Context context, FragmentManager fragmentManager, boolean menuMode) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.menuMode = menuMode;
        this.orderDetailHelper = new OrderDetailUtils();

    }


    // The view type is worked out again from the item at this position, so the cast matches the
    // holder onCreateViewHolder made for the same type.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final OrderDetail orderDetail = mData.get(i);

        int itemType = getItemViewType(i);
        if (itemType == 1) {
            ((PromotionItemViewHolder) viewHolder).bind(orderDetail, i);
        } else {
            ((NormalItemViewHolder) viewHolder).bind(orderDetail, i);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.item_detail_bill, viewGroup, false);
            return new NormalItemViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_detail_promotion_dish, viewGroup, false);
            return new PromotionItemViewHolder(view);
        }
    }


    // Only stores the flag; it affects served top-level rows in menu mode on their next bind.
    public void setHideActionsWhenServed(boolean hide) {
        this.hideActionsWhenServed = hide;
    }

    // Pass null to stop callbacks; the null checks in most handlers then skip the call.
    public void setListener(OnClickItemDetailBillListener listener) {
        this.listener = listener;
    }

    // Does not notify the adapter, so the caller must refresh the old and new rows for the
    // highlight to move.
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    // Returns null, so this adapter offers no filtering.
    @Override
    public Filter getFilter() {
        return null;
    }

    // Every position handed to these callbacks is an adapter position read when the tap happens.
    public interface OnClickItemDetailBillListener {
        void onClickView(View v, int position);

        void onClickMenuItemByTime(View v, int position);

        void onClickEditPrice(int position);

        void onClickMenuMore(View v, int position);

        void onDeleted(int position);

        void onDeletePromotionDish(int position);

        void onChangedQuantity(int position, Double quantity, Double oldQuantity);
    }

    // Row for a promotion dish: its name, quantity and amount, the row highlight, a delete area
    // and a tappable quantity. Its listeners are set once in the constructor and read the position
    // at tap time, so a recycled holder still reports its current row.
    public class PromotionItemViewHolder extends RecyclerView.ViewHolder {
        final RecycleViewDetailBillAdapter adapter = RecycleViewDetailBillAdapter.this;
        private TextView txtName;
        private TextView txtQuantity;
        private TextView txtMoney;
        private LinearLayout imgMenu;
        OrderDetail orderDetail;

        public PromotionItemViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.item_detail_bill_txtName);
            txtQuantity = itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            txtMoney = itemView.findViewById(R.id.item_detail_bill_txtMoney);
            imgMenu = itemView.findViewById(R.id.item_detail_bill_imgMenu);

            // A tap moves the highlight by rebinding the old and new rows. It calls no listener,
            // unlike a tap on a normal row.
            itemView.setOnClickListener(view -> {
                try {
                    int position = getBindingAdapterPosition();
                    if (selectedPosition != position) {
                        int oldSelectedPosition = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(oldSelectedPosition);
                        notifyItemChanged(selectedPosition);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            });

            // On a promotion row the menu area removes the dish, through onDeletePromotionDish.
            imgMenu.setOnClickListener(view -> {
                onDeleteClicked(view);
            });
            txtQuantity.setOnClickListener(view -> {
                onQuantityClicked(view);
            });
        }

        /**
         * Sends the holder's current position to the listener. A null listener is ignored, and
         * exceptions are logged rather than thrown.
         */
        private void onDeleteClicked(View view) {
            try {
                if (listener != null)
                    listener.onDeletePromotionDish(getBindingAdapterPosition());
            } catch (Exception e) {
                MISACommon.logException(e);
            }

        }

        /**
         * Parses the shown quantity text as the keyboard's start value and passes this holder to
         * QuantityDialogCallback. The dialog is tagged with KeyboardQuantityDialog's simple name
         * even though it is a KeyboardGeneralDialog.
         */
        private void onQuantityClicked(View view) {
            try {
                Double quantity = MISACommon.parseTextViewDouble(txtQuantity);
                KeyboardGeneralDialog keyboardQuantityDialog = new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity)
                        , quantity, new QuantityDialogCallback(this), ValueFormatType.QUANTITY);
                keyboardQuantityDialog.show(fragmentManager, KeyboardQuantityDialog.class.getSimpleName());

                // Has its own try, so a failure while hiding the keyboard is logged on its own
                // after the dialog has already been shown.
                try {
                    MISACommon.hideKeyboardFromViewAndContext(view, context);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }

        }

        /**
         * The amount is quantity times unit price, multiplied with PreciseNumber; for example 2 ×
         * 15000 shows 30000. No rounding is applied first, unlike normal rows.
         */
        public void bind(OrderDetail orderDetail, int position) {
            this.orderDetail = orderDetail;
            txtName.setText(orderDetail.getItemName());
            txtQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
            txtMoney.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue()));

            // The selected row gets a solid highlight, and other rows alternate between two
            // selectors by even or odd position.
            if (selectedPosition == position) {
                itemView.setBackgroundResource(R.color.my_blue_light);
            } else {
                if (position % 2 == 0) {
                    itemView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                }
            }
            // Keeps the current typeface family and makes it italic, so promotion names always
            // look different from normal lines.
            txtName.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
        }
    }

    // Row for a non-promotion line: a top-level dish, or a child such as a topping, combo part or
    // material part. Click listeners are wired again in bind, and orderDetail keeps the bound item
    // for the tap handlers.
    public class NormalItemViewHolder extends RecyclerView.ViewHolder {
        final RecycleViewDetailBillAdapter adapter = RecycleViewDetailBillAdapter.this;
        private TextView txtName;
        TextView txtQuantity;
        private TextView txtSplitDescription;
        private LinearLayout lnSplitDescription;
        private TextView txtMoney;
        private TextView txtDescription;
        private LinearLayout imgMenu;
        private ImageView ivMenu;
        private ImageView ivState, ivExchange;
        private LinearLayout layoutName;
        private TimeSendKitchenNoView viewTimeSendKitchenNo;
        private View viewLineTimeSendKitchenNo;
        private View itemRoot;
        OrderDetail orderDetail;
        private LinearLayout layoutDescription;
        private ImageView ivPausePlay;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            // itemRoot is the whole row. It gets the row tap listener, the position tag and the
            // highlight background.
            itemRoot = itemView;
            txtName = itemView.findViewById(R.id.item_detail_bill_txtName);
            txtQuantity = itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            txtSplitDescription = itemView.findViewById(R.id.tvSplitDescription);
            lnSplitDescription = itemView.findViewById(R.id.lnSplitDescription);
            txtMoney = itemView.findViewById(R.id.item_detail_bill_txtMoney);
            txtDescription = itemView.findViewById(R.id.item_detail_bill_txtDescription);
            imgMenu = itemView.findViewById(R.id.item_detail_bill_imgMenu);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            ivState = itemView.findViewById(R.id.item_detail_bill_ivState);
            ivExchange = itemView.findViewById(R.id.item_detail_bill_ivExchange);
            layoutName = itemView.findViewById(R.id.item_detail_bill_layout_name);
            viewTimeSendKitchenNo = itemView.findViewById(R.id.viewTimeSendKitchenNo);
            viewLineTimeSendKitchenNo = itemView.findViewById(R.id.viewLineTimeSendKitchenNo);
            layoutDescription = itemView.findViewById(R.id.layoutDescription);
            ivPausePlay = itemView.findViewById(R.id.ivPausePlay);
        }

        /**
         * Removes the tappable background as well as disabling, so a locked quantity does not look
         * editable.
         */
        private void disableQuantity() {
            txtQuantity.setClickable(false);
            txtQuantity.setEnabled(false);
            txtQuantity.setBackgroundResource(0);
        }

        /**
         * The reverse of disableQuantity; it puts back the selector background that marks the
         * quantity as editable.
         */
        private void enableQuantity() {
            txtQuantity.setClickable(true);
            txtQuantity.setEnabled(true);
            txtQuantity.setBackgroundResource(R.drawable.bg_quantity_selector);
        }

        /**
         * Takes the position from the tag set at the end of bind, so it is the position at the
         * last bind. It moves the highlight, then sends time-based lines to onClickMenuItemByTime
         * and all others to onClickView.
         */
        private void onItemClicked(View v) {
            try {
                // The Integer cast depends on bind having called itemRoot.setTag(position); an
                // error is caught and logged below.
                int position = (Integer) v.getTag();
                if (selectedPosition != position) {
                    int oldSelectedPosition = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(oldSelectedPosition); // bỏ chọn dòng cũ
                    notifyItemChanged(selectedPosition);    // chọn dòng mới
                }
                if (orderDetail.isItemByTime()) {
                    if (listener != null) listener.onClickMenuItemByTime(itemRoot, position);
                } else {
                    if (listener != null) listener.onClickView(itemRoot, position);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * In menu mode it asks the listener to show a menu anchored on the button. Otherwise an
         * unsent line opens the cancel dialog with a DeleteConfirmListener for this holder, and a
         * line in any other status goes to onDeleted at once.
         */
        private void onMoreClicked(View v) {
            try {
                if (menuMode) {
                    listener.onClickMenuMore(imgMenu, getAdapterPosition());
                } else {
                    // Reads the item again by adapter position instead of using the bound
                    // orderDetail, so the dialog gets the line at that position now.
                    OrderDetail detail = getItem(getAdapterPosition());
                    if (detail != null && detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        CancelItemDialogHelper.showCancelItemDialog(
                                context, fragmentManager, detail,
                                new DeleteConfirmListener(this)
                        );
                    } else {
                        if (listener != null) listener.onDeleted(getAdapterPosition());
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }


        private void onQuantityClicked(View view) {
            try {
                // Free items from the order ask for confirmation first. BillQuantityClickListener then
                // continues with the edit.
                if (orderDetail.isFreeItemFromOrder()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.msg_confirm_change_quantity_detail_free_item),
                            new BillQuantityClickListener(this, view));
                    confirmDialog.show(fragmentManager);
                } else {
                    // The start value is parsed from the formatted text on screen, so it equals
                    // what formatQuantity showed for this line.
                    Double quantity = MISACommon.parseTextViewDouble(txtQuantity);
                    KeyboardGeneralDialog keyboardQuantityDialog = new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity)
                            , quantity, new ItemQuantityKeyboardCallback(this), ValueFormatType.QUANTITY);
                    keyboardQuantityDialog.show(fragmentManager, KeyboardQuantityDialog.class.getSimpleName());
                    MISACommon.hideKeyboardFromViewAndContext(view, context);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Sets the action button's visibility in three cases: toppings (parent plus addition ID),
         * other child lines, and top-level lines. INVISIBLE keeps the row layout aligned, and GONE
         * is used only for served top-level rows outside menu mode.
         */
        private void updateDeleteButton(OrderDetail item) {
            if (item.getParentID() != null) {
                if (item.getInventoryItemAdditionID() != null) {
                    // With no inventory type it returns and leaves the visibility bind set, which
                    // is VISIBLE for toppings.
                    if (item.getEInventoryItemType() == null)
                        return;
                    // A topping can be removed only while it is unsent and its parent has not been
                    // served; after sending it is always invisible.
                    switch (item.getEOrderDetailStatus()) {
                        case NOT_SEND:
                            imgMenu.setVisibility(item.isParentServed() ? View.INVISIBLE : View.VISIBLE);
                            break;
                        case SENT:
                        case PROCESSING:
                        case RETURNED:
                        case SERVED:
                        case CANCELED:
                        default:
                            imgMenu.setVisibility(View.INVISIBLE);
                            break;
                    }
                } else {
                    // A child with no inventory type keeps the visibility set in bind.
                    if (item.getEInventoryItemType() == null)
                        return;
                    // Combo parts can never be removed on their own. Material parts can be removed
                    // only while unsent, and other child types always show the button.
                    switch (item.getEInventoryItemType()) {
                        case COMBO:
                            imgMenu.setVisibility(View.INVISIBLE);
                            break;
                        case DISH_BY_MATERIAL:
                            switch (item.getEOrderDetailStatus()) {
                                case NOT_SEND:
                                    imgMenu.setVisibility(View.VISIBLE);
                                    break;
                                case SENT:
                                case PROCESSING:
                                case RETURNED:
                                case SERVED:
                                case CANCELED:
                                    imgMenu.setVisibility(View.INVISIBLE);
                                    break;
                            }
                            break;
                        default:
                            imgMenu.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            } else {
                // Top-level lines: for the four active statuses the button shows unless
                // hideChildActions applies; served lines depend on promotion and mode; cancelled
                // lines hide it.
                switch (item.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        if (hideChildActions) {
                            // Items that have been served can't be removed
                            if (item.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                imgMenu.setVisibility(View.INVISIBLE);
                            } else if (item.isParent() &&
                                    (item.getEInventoryItemType() == InventoryItemType.COMBO
                                            || item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                                    && item.isChildServed()) {
                                // Parent has served children → can't remove
                                imgMenu.setVisibility(View.INVISIBLE);
                            } else {
                                imgMenu.setVisibility(View.VISIBLE);
                            }
                        } else {
                            imgMenu.setVisibility(View.VISIBLE);
                        }
                        break;
                    case SERVED:
                        // A served line that is applying a promotion never shows the button,
                        // whatever the mode.
                        if (item.isApplyingPromotion()) {
                            imgMenu.setVisibility(View.INVISIBLE);
                        } else if (menuMode) {
                            if (hideActionsWhenServed) {
                                imgMenu.setVisibility(View.INVISIBLE);
                            } else {
                                imgMenu.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Outside menu mode a served line drops the button completely (GONE),
                            // so it takes no space.
                            imgMenu.setVisibility(View.GONE);
                        }
                        break;
                    case CANCELED:
                        imgMenu.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }

        /**
         * Runs last among the update steps, so its enabled and visibility choices win over bind.
         * Rules: toppings may be edited only while unsent with a parent quantity of 1 or less;
         * combo parts never; material parts only while unsent with no split description; top-level
         * lines only while unsent, not a promotion, and not a combo or material with served
         * children.
         */
        private void updateQuantityView(OrderDetail item) {
            if (item.getParentID() != null) {
                // Child items (combo items, material dishes)
                if (item.getInventoryItemAdditionID() != null) {
                    // Topping/accompaniment
                    txtQuantity.setEnabled(false);
                    txtQuantity.setClickable(false);

                    // A price is valid when the unit price is above zero or the line is a menu;
                    // for example a free topping that is not a menu has its quantity GONE.
                    boolean priceValid = item.getUnitPrice() > 0 || item.isMenu();
                    // This replaces the INVISIBLE that bind set for toppings.
                    txtQuantity.setVisibility(priceValid ? View.VISIBLE : View.GONE);

                    if (item.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                        disableQuantity();
                    } else {
                        // If no parent is found, the quantity stays disabled and not clickable
                        // from the lines above, without the background change disableQuantity
                        // makes.
                        OrderDetail parent = orderDetailHelper.findParentDetail(mData, item);
                        if (parent != null) {
                            // Example: a topping under a parent with quantity 2 stays locked,
                            // while under a parent with quantity 1 it becomes editable if its
                            // price is valid.
                            if (parent.getQuantity() > 1) {
                                disableQuantity();
                            } else {
                                if (priceValid) enableQuantity();
                                else disableQuantity();
                            }
                        }
                    }
                } else {
                    // Regular child item from combo or material
                    txtQuantity.setVisibility(View.VISIBLE);
                    // With no type it returns, leaving the quantity visible and as disabled as
                    // bind left it.
                    if (item.getEInventoryItemType() == null) return;

                    switch (item.getEInventoryItemType()) {
                        case COMBO:
                            disableQuantity();
                            break;
                        case DISH_BY_MATERIAL:
                            if (item.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                                disableQuantity();
                            } else {
                                // A material part that carries a split description keeps its
                                // quantity locked even while unsent.
                                if (!TextUtils.isEmpty(item.getSplitOrderDescription())) {
                                    disableQuantity();
                                } else {
                                    enableQuantity();
                                }
                            }
                            break;
                        // Other child types keep the enabled state bind gave them.
                        default:
                            // Not set for other types
                            break;
                    }
                }
            } else {
                // Top-level items
                txtQuantity.setVisibility(View.VISIBLE);

                // A line tied to a promotion is locked first, before its status or type is
                // checked.
                if (item.getPromotionID() != null) {
                    // Promotion items
                    disableQuantity();
                } else if (item.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                    disableQuantity();
                } else {
                    // A top-level line with no type returns here, so its quantity keeps whatever
                    // enabled state bind left.
                    if (item.getEInventoryItemType() == null) return;
                    switch (item.getEInventoryItemType()) {
                        case COMBO:
                        case DISH_BY_MATERIAL:
                            // Có child đã served → disable toàn bộ quantity
                            if (item.isChildServed()) {
                                disableQuantity();
                            } else {
                                if (!TextUtils.isEmpty(item.getSplitOrderDescription())) {
                                    if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                        // A weighing item whose quantity is zero or below stays
                                        // locked.
                                        if (item.isRequireWeighingItem() && item.getQuantity() <= 0) disableQuantity();
                                        else enableQuantity();
                                    } else {
                                        disableQuantity();
                                    }
                                } else {
                                    if (item.isRequireWeighingItem() && item.getQuantity() <= 0) disableQuantity();
                                    else enableQuantity();
                                }
                            }
                            break;
                        default:
                            // For other top-level types here, the line is unsent, so with or
                            // without a split description the quantity becomes editable.
                            if (!TextUtils.isEmpty(item.getSplitOrderDescription())) {
                                if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    enableQuantity();
                                } else {
                                    disableQuantity();
                                }
                            } else {
                                enableQuantity();
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Child lines get italic text, in the primary colour or struck through in red when
         * cancelled. Top-level lines get normal text with an italic description, and blue quantity
         * and description while active. The price becomes a tappable, underlined editor only when
         * the user has either price permission and the line qualifies.
         */
        private void updateTextStyle(OrderDetail item) {
            if (item.getParentID() != null) {
                txtName.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
                // The quantity, money and description take txtName's typeface as their base, so
                // all four share its font family.
                txtQuantity.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
                txtMoney.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
                txtDescription.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
                // Text decoration & color
                switch (item.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        // Clearing the paint flags removes strike-through or underline left from a
                        // recycled row. It also drops anti-aliasing, which is why the next lines
                        // turn it back on.
                        txtName.setPaintFlags(0);
                        txtQuantity.setPaintFlags(0);
                        txtMoney.setPaintFlags(0);
                        txtDescription.setPaintFlags(0);
                        txtName.getPaint().setAntiAlias(true);
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtMoney.getPaint().setAntiAlias(true);
                        txtDescription.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        txtMoney.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        txtDescription.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        break;
                    case CANCELED:
                        txtName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtMoney.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtName.getPaint().setAntiAlias(true);
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtMoney.getPaint().setAntiAlias(true);
                        txtDescription.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        txtMoney.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        txtDescription.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        break;
                }
            } else {
                txtName.setTypeface(null, Typeface.NORMAL);
                txtQuantity.setTypeface(null, Typeface.NORMAL);
                txtMoney.setTypeface(null, Typeface.NORMAL);
                txtDescription.setTypeface(null, Typeface.ITALIC);

                switch (item.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        txtName.setPaintFlags(0);
                        txtQuantity.setPaintFlags(0);
                        txtMoney.setPaintFlags(0);
                        txtDescription.setPaintFlags(0);
                        txtName.getPaint().setAntiAlias(true);
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtMoney.getPaint().setAntiAlias(true);
                        txtDescription.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_blue));
                        // Clears the editable-price background a recycled row may carry; it is set
                        // again below only when editing is allowed.
                        txtMoney.setBackgroundResource(0);
                        // Adjust price click support: allow for non-promotion, non-child, permission allowed
                        if ((PermissionManager.getInstance().canAdjustPriceFeature() ||
                                PermissionManager.getInstance().canUpdateSalePrice()) &&
                                item.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                            // Editing needs the item to allow price changes, no parent, no
                            // promotion and no lock. Types OTHER_DIFFERENT are excluded in the
                            // outer check.
                            if (item.isAllowAdjustPrice() &&
                                    item.getParentID() == null &&
                                    item.getPromotionID() == null &&
                                    !priceAdjustLocked) {
                                txtMoney.setTextColor(ContextCompat.getColor(context, R.color.my_blue));
                                // Adds the underline to flags that were reset a few lines up, so
                                // it never builds up across binds.
                                txtMoney.setPaintFlags(txtMoney.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                txtMoney.setBackgroundResource(R.drawable.bg_price_editable_selector);
                                // Only this path puts a listener back on the price. Setting it
                                // also makes the view clickable again after bind turned that off.
                                txtMoney.setOnClickListener(v -> {
                                    if (listener != null) listener.onClickEditPrice(getAdapterPosition());
                                });
                            } else {
                                txtMoney.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                            }
                        } else {
                            txtMoney.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        }
                        txtDescription.setTextColor(ContextCompat.getColor(context, R.color.my_blue));
                        break;
                    case CANCELED:
                        txtName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtMoney.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtName.getPaint().setAntiAlias(true);
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtMoney.getPaint().setAntiAlias(true);
                        txtDescription.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        txtMoney.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        txtDescription.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        break;
                }
            }
        }

        /**
         * Every listed status takes the same path and any other status hides the description.
         * Top-level promotions show a promotion label, time-based lines show the check-in time and
         * a play or pause icon, and other lines show their description with the group format or
         * hide it when empty.
         */
        private void updateDescription(OrderDetail item) {
            switch (item.getEOrderDetailStatus()) {
                case NOT_SEND:
                case SENT:
                case PROCESSING:
                case RETURNED:
                case SERVED:
                case CANCELED:
                    // Hidden first so that only the time-based branch shows it; a recycled row
                    // therefore never keeps a stale play or pause icon.
                    ivPausePlay.setVisibility(View.GONE);
                    if (item.getParentID() == null) {
                        if (item.getPromotionID() != null) {
                            layoutDescription.setVisibility(View.VISIBLE);
                            String text;
                            // Example: the description "no ice" shows as "(no ice)" with the
                            // promotion label on the next line; with no description only the label
                            // is shown.
                            if (!MISACommon.isNullOrEmpty(item.getDescription()))
                                text = String.format("(%s)", item.getDescription()) + "\n" + context.getString(R.string.order_detail_label_item_promotion);
                            else
                                text = context.getString(R.string.order_detail_label_item_promotion);
                            txtDescription.setText(text);
                        } else if (item.isItemByTime()) {
                            layoutDescription.setVisibility(View.VISIBLE);
                            ivPausePlay.setVisibility(View.VISIBLE);
                            txtDescription.setText(String.format("%s: %s", context.getString(R.string.time_check_in),
                                    DateTimeUtils.formatWithConfiguredPattern(item.getCheckIn())));

                            // A stopped line shows an orange pause icon, and a running one a green
                            // play icon.
                            if (item.isStop()) {
                                ivPausePlay.setImageResource(R.drawable.ic_pause_vector);
                                ivPausePlay.setColorFilter(ContextCompat.getColor(context, R.color.my_orange), PorterDuff.Mode.SRC_IN);
                            } else {
                                ivPausePlay.setImageResource(R.drawable.ic_play_vector);
                                ivPausePlay.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                            }

                        } else {
                            if (!TextUtils.isEmpty(item.getDescription())) {
                                // The group-label resource is used as a format string around the
                                // description, the same way as for unit names in bind.
                                txtDescription.setText(String.format(context.getString(R.string.common_label_group), item.getDescription()));
                                layoutDescription.setVisibility(View.VISIBLE);
                            } else {
                                layoutDescription.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.getDescription())) {
                            txtDescription.setText(String.format(context.getString(R.string.common_label_group), item.getDescription()));
                            layoutDescription.setVisibility(View.VISIBLE);
                        } else {
                            layoutDescription.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    layoutDescription.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Uses the display status, not the stored status, to pick the icon. Unsent top-level lines
         * swap the icon for the send-number badge, and the badge is hidden for everything else
         * here. The end of bind may change the badge again depending on the send count.
         */
        private void updateStatusIcon(OrderDetail item) {
            viewTimeSendKitchenNo.setVisibility(View.GONE);

            if (item.getParentID() != null) {
                // Child items
                viewTimeSendKitchenNo.setVisibility(View.GONE);
                ivState.setVisibility(View.VISIBLE);

                if (item.getInventoryItemAdditionID() != null) {
                    // Topping
                    ivState.setImageResource(R.drawable.bg_blank_1);
                } else {
                    // Combo item or material item
                    switch (item.getEOrderDetailStatusForDisplay()) {
                        case NOT_SEND:
                            // Clears the icon and sets a transparent filter, so an unsent child
                            // shows an empty slot that still takes space.
                            ivState.setImageBitmap(null);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_transparent), PorterDuff.Mode.SRC_IN);
                            break;
                        case SENT:
                            // Any reminder count above zero turns the sent icon into the blue
                            // reminded icon; otherwise a grey send icon is shown.
                            if (item.getTimesToRemindKitchen() > 0) {
                                ivState.setImageResource(R.drawable.ic_has_reminded_kitchen);
                                ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_blue), PorterDuff.Mode.SRC_IN);
                            } else {
                                ivState.setImageResource(R.drawable.ic_vector_process_send_kitchen);
                                ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                            }
                            break;
                        case PROCESSING:
                            // Shows the reminded icon only when both dates exist and the last
                            // reminder came after processing began. For example, a reminder sent
                            // after cooking started shows blue, and one sent before it shows
                            // orange.
                            if (item.getProcessingDateForDisplay() != null &&
                                    item.getLastRemindKitchenBarDateForDisplay() != null &&
                                    item.getLastRemindKitchenBarDateForDisplay().after(item.getProcessingDateForDisplay())) {
                                ivState.setImageResource(R.drawable.ic_has_reminded_kitchen);
                                ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_blue), PorterDuff.Mode.SRC_IN);
                            } else {
                                ivState.setImageResource(R.drawable.ic_vector_process_send_kitchen);
                                ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_orange), PorterDuff.Mode.SRC_IN);
                            }
                            break;
                        case RETURNED:
                            ivState.setImageResource(R.drawable.ic_vector_process_serving);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                            break;
                        case SERVED:
                            ivState.setImageResource(R.drawable.ic_vector_process_done);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                            break;
                        case CANCELED:
                            // A cancelled child shows a blank drawable and keeps the colour filter
                            // from the last bind.
                            ivState.setImageResource(R.drawable.bg_blank_1);
                            break;
                    }
                }
            } else {
                // Top level items 
                ivState.setVisibility(View.VISIBLE);
                switch (item.getEOrderDetailStatusForDisplay()) {
                    case NOT_SEND:
                        ivState.setImageBitmap(null);
                        ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_transparent), PorterDuff.Mode.SRC_IN);
                        // Hide ivState and show viewTimeSendKitchenNo instead
                        viewTimeSendKitchenNo.setVisibility(View.VISIBLE);
                        // ivState is GONE here, so the badge takes its place in the row.
                        ivState.setVisibility(View.GONE);
                        break;
                    case SENT:
                        if (item.getTimesToRemindKitchen() > 0) {
                            ivState.setImageResource(R.drawable.ic_has_reminded_kitchen);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_blue), PorterDuff.Mode.SRC_IN);
                        } else {
                            ivState.setImageResource(R.drawable.ic_vector_process_send_kitchen);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                        }
                        break;
                    case PROCESSING:
                        if (item.getProcessingDateForDisplay() != null &&
                                item.getLastRemindKitchenBarDateForDisplay() != null &&
                                item.getLastRemindKitchenBarDateForDisplay().after(item.getProcessingDateForDisplay())) {
                            ivState.setImageResource(R.drawable.ic_has_reminded_kitchen);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_blue), PorterDuff.Mode.SRC_IN);
                        } else {
                            ivState.setImageResource(R.drawable.ic_vector_process_send_kitchen);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_orange), PorterDuff.Mode.SRC_IN);
                        }
                        break;
                    case RETURNED:
                        ivState.setImageResource(R.drawable.ic_vector_process_serving);
                        ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                        break;
                    case SERVED:
                        ivState.setImageResource(R.drawable.ic_vector_process_done);
                        ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                        break;
                    case CANCELED:
                        // A cancelled top-level line clears the icon but keeps the colour filter
                        // from the last bind.
                        ivState.setImageBitmap(null);
                        break;
                }
            }
        }

        /**
         * Resets listeners and clickability, sets name, money and action defaults for the row
         * kind, then calls updateDeleteButton, updateStatusIcon, updateTextStyle and
         * updateQuantityView in that order, and ends with the send badge and background. Anything
         * set before those calls can be overridden by them, so change visibility rules in the
         * update steps.
         */
        public void bind(OrderDetail orderDetail, int position) {
            this.orderDetail = orderDetail;
            // Listeners are wired on each bind because the holder is reused for different lines;
            // the handlers read orderDetail, which the line above has just set.
            itemRoot.setOnClickListener(this::onItemClicked);
            imgMenu.setOnClickListener(this::onMoreClicked);
            txtQuantity.setOnClickListener(this::onQuantityClicked);
            // The price starts with no listener and not clickable, so only updateTextStyle can
            // make it an editor for lines that qualify.
            txtMoney.setOnClickListener(null);
            txtMoney.setClickable(false);
            ivExchange.setVisibility(View.GONE);
            txtQuantity.setText(MISACommon.formatQuantity(this.orderDetail.getQuantity()));

            // Split Description
            lnSplitDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.height_item_detail_split_description)));
            if (TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                txtSplitDescription.setVisibility(View.GONE);
                lnSplitDescription.setVisibility(View.GONE);
            } else {
                txtSplitDescription.setVisibility(View.VISIBLE);
                lnSplitDescription.setVisibility(View.VISIBLE);
                txtSplitDescription.setText(orderDetail.getSplitOrderDescription());
            }
            layoutName.setPadding(0, 0, 0, 0); // reset padding
            if (menuMode) {
                ivMenu.setImageResource(R.drawable.ic_menu_more);
            } else {
                ivMenu.setImageResource(R.drawable.img_delete);

            }
            if (this.orderDetail.getParentID() != null) {
                // Child lines are indented by 25 pixels, since setPadding takes pixels, and the
                // padding is reset for top-level lines.
                layoutName.setPadding(25, 0, 0, 0);
                StringBuilder unLinkName = new StringBuilder();

                // Child names start with "+ ", and a unit name, when present, is added through the
                // group-label format. For example, item "Fries" with a unit becomes "+ Fries "
                // followed by the formatted unit.
                unLinkName.append("+ ");
                unLinkName.append(this.orderDetail.getItemName());

                if (!TextUtils.isEmpty(this.orderDetail.getUnitName())) {
                    unLinkName.append(" ");
                    unLinkName.append(String.format(context.getString(R.string.common_label_group), this.orderDetail.getUnitName()));
                } else {
                    unLinkName.append("");
                }

                txtName.setText(unLinkName.toString());

                updateDescription(this.orderDetail);

                if (this.orderDetail.getInventoryItemAdditionID() != null) { //Topping/Accompaniment
                    txtQuantity.setVisibility(View.INVISIBLE);
                    txtMoney.setVisibility(View.VISIBLE);
                    imgMenu.setVisibility(View.VISIBLE);
                    ivExchange.setVisibility(View.GONE);
                    // Amount is the rounded unit price times quantity; for example 5000 × 2 gives
                    // 10000.
                    double amount = MISACommon.roundAmount(this.orderDetail.getUnitPrice()) * this.orderDetail.getQuantity();

                    boolean priceValid = this.orderDetail.getUnitPrice() > 0
                            || this.orderDetail.isMenu();
                    // Text is left blank when the amount is zero or below, unless the line is a
                    // menu, which is shown even at zero.
                    String moneyStr = (amount > 0
                            || this.orderDetail.isMenu())
                            ? MISACommon.formatAmountWithMinDigits(amount) : "";
                    if (!priceValid) {
                        txtMoney.setVisibility(View.INVISIBLE);
                    } else {
                        txtMoney.setVisibility(View.VISIBLE);
                    }
                    txtMoney.setText(moneyStr);

                } else {
                    // Non-topping children show their quantity but no money; their type then
                    // decides the action button, and updateQuantityView decides the quantity state
                    // later.
                    txtQuantity.setBackgroundResource(0);
                    txtQuantity.setVisibility(View.VISIBLE);
                    txtMoney.setVisibility(View.INVISIBLE);
                    if (this.orderDetail.getEInventoryItemType() != null) {
                        switch (this.orderDetail.getEInventoryItemType()) {
                            case COMBO: //Combo
                                txtQuantity.setEnabled(false);
                                txtQuantity.setClickable(false);
                                if (this.orderDetail.getPromotionID() != null)
                                    ivExchange.setVisibility(View.GONE);
                                else
                                    ivExchange.setVisibility(View.GONE);

                                imgMenu.setVisibility(View.INVISIBLE);

                                break;
                            case DISH_BY_MATERIAL: //Dish Material
                                txtQuantity.setEnabled(false);
                                txtQuantity.setClickable(false);
                                ivExchange.setVisibility(View.GONE);
                                imgMenu.setVisibility(View.VISIBLE);

                                break;
                            default:
                                txtQuantity.setVisibility(View.VISIBLE);
                                txtMoney.setVisibility(View.INVISIBLE);
                                imgMenu.setVisibility(View.VISIBLE);
                                ivExchange.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            } else { // Top-level item
                // Top-level lines start with money, action button and quantity visible; the update
                // steps may hide the button afterwards.
                txtMoney.setVisibility(View.VISIBLE);
                imgMenu.setVisibility(View.VISIBLE);
                txtQuantity.setVisibility(View.VISIBLE);
                ivExchange.setVisibility(View.GONE);

                layoutName.setPadding(0, 0, 0, 0);
                // A top-level line tied to a promotion always shows "0" as its amount; others show
                // the rounded unit price times quantity.
                if (this.orderDetail.getPromotionID() != null) {
                    txtMoney.setText("0");
                } else {
                    txtMoney.setText(MISACommon.formatAmountWithMinDigits(MISACommon.roundAmount(this.orderDetail.getUnitPrice())
                            * this.orderDetail.getQuantity()));
                }

                StringBuilder linkedName = new StringBuilder();
                linkedName.append(this.orderDetail.getItemName());

                if (!TextUtils.isEmpty(this.orderDetail.getUnitName())) {
                    linkedName.append(" ");
                    linkedName.append(String.format(context.getString(R.string.common_label_group), this.orderDetail.getUnitName()));
                } else {
                    linkedName.append("");
                }
                txtName.setText(linkedName.toString());
                updateDescription(this.orderDetail);

                // Time-based lines lose the quantity click listener here. If updateQuantityView
                // enables the view later, tapping it still does nothing because no listener is
                // set.
                if (this.orderDetail.isItemByTime()) { //Disabled all Quantity
                    txtQuantity.setEnabled(false);
                    txtQuantity.setClickable(false);
                    txtMoney.setVisibility(View.INVISIBLE);
                    txtQuantity.setOnClickListener(null);
                }

            }
            // Order matters: each call overwrites state set above, and updateQuantityView runs
            // last so it decides whether the quantity is editable.
            updateDeleteButton(this.orderDetail);
            updateStatusIcon(this.orderDetail);
            updateTextStyle(this.orderDetail);
            updateQuantityView(this.orderDetail);


            // Read by onItemClicked as the row's position.
            itemRoot.setTag(position);

            // Cập nhật số lần gửi bếp/chế biến
            int timesSent = this.orderDetail.getTimesToSendKitchenInOrder();
            if (timesSent > 0) {
                // The colour cycles through the palette: if it had 4 colours, a sixth send would
                // use index (6 − 1) % 4 = 1.
                int colorIndex = (timesSent - 1) % ROW_COLORS.length;
                viewTimeSendKitchenNo.setValue(timesSent);
                viewTimeSendKitchenNo.setTimesBackgroundColor(ROW_COLORS[colorIndex]);
                viewLineTimeSendKitchenNo.setBackgroundColor(ROW_COLORS[colorIndex]);

                viewTimeSendKitchenNo.setVisibility(View.VISIBLE);
                viewLineTimeSendKitchenNo.setVisibility(View.VISIBLE);
                // Child lines never show the badge or its line. The badge is INVISIBLE while
                // ivState takes space, to keep columns aligned, and GONE otherwise.
                if (!MISACommon.isNullOrEmpty(this.orderDetail.getParentID())) {
                    if (ivState.getVisibility() == View.VISIBLE || ivState.getVisibility() == View.INVISIBLE) {
                        viewTimeSendKitchenNo.setVisibility(View.INVISIBLE);
                    } else {
                        viewTimeSendKitchenNo.setVisibility(View.GONE);
                    }
                    viewLineTimeSendKitchenNo.setVisibility(View.GONE);
                }
            } else {
                // With no sends recorded the badge is hidden, even on an unsent top-level line
                // where updateStatusIcon had shown it.
                viewTimeSendKitchenNo.setVisibility(View.GONE);
                viewLineTimeSendKitchenNo.setVisibility(View.GONE);
            }
            // Highlight the selected row, alternate backgrounds otherwise
            if (selectedPosition == position) {
                itemRoot.setBackgroundResource(R.color.my_blue_light);
            } else {
                // Even positions use the first selector and odd positions the second, like
                // promotion rows, so rows of both kinds stay in one alternating pattern.
                if (position % 2 == 0) {
                    itemRoot.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                } else {
                    itemRoot.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                }
            }
        }
    }
}
