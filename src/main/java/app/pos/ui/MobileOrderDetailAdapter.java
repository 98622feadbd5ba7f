/*
 * Shows an order's detail lines in a RecyclerView and lets staff serve or cancel them from each
 * row. The rows come from the inherited mData list, where child rows point to their parent row
 * through their parent ID. bind fills in each row's texts, resets and applies status styling, and
 * picks a layout branch by item type and parent link, then sets the status icon and the wait
 * timer. Tapping the serving icon runs serveDetail, which updates served quantities on the item,
 * its children and possibly its parent, saves them, queues "OrderData" sync records and refreshes
 * the list. Tapping the delete icon goes through OrderDetailClickListener and onDeleteClick, which
 * may show admin confirmation dialogs before OrderDetailCancelBusiness removes the line. Both
 * paths read the shared order field and mData at click time.
 */
package app.pos.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.CancelItemDialogHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderDetailFragment;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Class adapter của danh sách chi tiết đơn hàng
 */
public class MobileOrderDetailAdapter extends AbstractListAdapter<OrderDetail, MobileOrderDetailAdapter.OrderDetailViewHolder> {

    /**
     * The order whose lines are shown; saveOrder, the cancel paths and the serve sync read it when
     * they run, so setOrder changes what later clicks act on.
     */
    private Order order;
    /**
     * Holds the hosting FragmentActivity despite its name; it supplies strings, colors and the
     * support fragment manager for the quantity keypad and the cancel dialog.
     */
    private FragmentActivity fragment;
    /**
     * The owning screen: its child fragment manager hosts the admin confirmation dialogs, and
     * serveDetail calls updateOrderStateIcon on it after each serve.
     */
    private OrderDetailFragment controller;
    /**
     * Chooses the event type sent with serve and cancel actions: the Map_Android variants when
     * true, otherwise the Card_Android variants.
     */
    private final boolean mapMode;


    /**
     * Stores the collaborators only; the detail list itself is held by the base class as mData.
     */
    public MobileOrderDetailAdapter(FragmentActivity fragmentActivity, Order order, OrderDetailFragment controller, boolean mapMode) {
        super(fragmentActivity);
        this.fragment = fragmentActivity;
        this.order = order;
        this.controller = controller;
        this.mapMode = mapMode;
    }

    /**
     * Returns the parent row only once every child of parentId is SERVED or CANCELED, so
     * serveDetail can mark the parent served together with its last child. The scan also covers
     * the child that has just been updated. For example, with children A served and B processing
     * it returns null, and once B is served it returns the parent.
     */
    private OrderDetail findParentDetail(String parentId) {
        // Top-level rows have no parent, so serveDetail skips the parent step for them.
        if (parentId == null)
            return null;
        OrderDetail parentOrderDetail = new OrderDetail();
        boolean isServed = true;
        for (int i = 0; i < mData.size(); i++) {
            OrderDetail orderDetail = mData.get(i);
            if (orderDetail.getParentID() != null && orderDetail.getParentID().equals(parentId)) {
                // Any child still in another status (not sent, sent, processing, returned) blocks
                // the parent from being returned.
                if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.SERVED &&
                        orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED)
                    isServed = false;
            }
            // The parent row is found in the same pass, so no second loop is needed.
            if (orderDetail.getOrderDetailID().equals(parentId))
                parentOrderDetail = orderDetail;
        }
        if (isServed) {
            return parentOrderDetail;
        } else
            return null;
    }

    /**
     * Collects the rows whose parent ID equals parentId, in list order; a null parentId gives an
     * empty list.
     */
    private List<OrderDetail> getChildDetails(String parentId) {
        List<OrderDetail> orderDetails = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            OrderDetail orderDetail = mData.get(i);
            if (orderDetail.getParentID() != null && parentId != null && orderDetail.getParentID().equals(parentId))
                orderDetails.add(orderDetail);
        }
        return orderDetails;
    }

    /**
     * Filtering is not offered: null is returned, so callers must not use this adapter with a
     * filter.
     */
    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Recomputes the order total from the current rows before saving, so the stored total matches
     * what is shown; exceptions are logged and not rethrown.
     */
    public void saveOrder() {
        try {
            order.setTotalAmount(calculateTotalAmount());
            boolean success = SQLiteOrderBL.getInstance().saveOrder(order);
            Log.e("success", success + "");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sums quantity times price over the rows that are not cancelled. Child rows count only when
     * they carry an addition ID, so combo components priced within their parent are not added
     * twice. For example, parent 2 × 50, an addition child 2 × 5 and a combo component child give
     * 100 + 10 = 110.
     */
    public Double calculateTotalAmount() {
        double result = 0;
        for (int i = 0; i < getItemCount(); i++) {
            OrderDetail orderDetail = getData().get(i);
            // Cancelled rows add nothing, whether they are parents or children.
            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                if (orderDetail.getParentID() == null) {
                    result += orderDetail.getQuantity() * orderDetail.getPrice();
                } else {
                    if (orderDetail.getInventoryItemAdditionID() != null)
                        result += orderDetail.getQuantity() * orderDetail.getPrice();
                }
            }
        }
        return result;
    }

    /**
     * Delegates all row setup to the holder, passing the position for the alternating background
     * and the click listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull OrderDetailViewHolder holder, int position) {
        OrderDetail item = mData.get(position);
        holder.bind(item, position);
    }

    @NonNull
    @Override
    public OrderDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = mInflater.inflate(R.layout.item_order_detail, parent, false);
        return new OrderDetailViewHolder(view);

    }

    /**
     * Class view holder cho adapter
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each view field below is looked up once in the constructor; bind then only changes text,
         * visibility and style, so every branch in bind must set any state it relies on.
         */
        private ImageView checkedIcon;
        private TextView timeWaitText;
        private TextView nameText;
        private TextView descriptionText;
        private TextView promotionText;
        private TextView quantityText;
        private View deleteIcon;
        private View servingIcon;
        private View rootItemView, rootView;
        private TextView nullMarginText, unitText, unitServedText;
        private View buttonsLayout, nullView;
        private View secondaryLayout;

        /**
         * Caches the child views of the item_order_detail layout so that binding a recycled row
         * does no lookups.
         */
        public OrderDetailViewHolder(View itemView) {
            super(itemView);
            rootItemView = itemView;
            checkedIcon = itemView.findViewById(R.id.ivChecked);
            buttonsLayout = itemView.findViewById(R.id.layoutButtons);
            servingIcon = itemView.findViewById(R.id.ivServing);
            descriptionText = itemView.findViewById(R.id.tvDescription);
            promotionText = itemView.findViewById(R.id.tvDescriptionPromotion);
            nameText = itemView.findViewById(R.id.tvName);
            unitServedText = itemView.findViewById(R.id.tvUnitServed);
            timeWaitText = itemView.findViewById(R.id.tvTimeWait);
            unitText = itemView.findViewById(R.id.tvUnit);
            quantityText = itemView.findViewById(R.id.tvQuanlity);
            deleteIcon = itemView.findViewById(R.id.ivDelete);
            rootView = itemView.findViewById(R.id.viewRoot);
            secondaryLayout = itemView.findViewById(R.id.layout2);
            nullView = itemView.findViewById(R.id.tvNull);
            nullMarginText = itemView.findViewById(R.id.tvNullMargin);
        }

        /**
         * Rows that are NOT_SEND first show the cancel-item dialog, and its positive button may
         * route to admin confirmation before removing. Rows in any other status, or a null detail,
         * are removed at once. The removal itself uses the row at position in mData.
         */
        private void cancelItem(View v, final OrderDetail orderDetail, final int position) {
            // Passes the tapped view to preventDoubleClick before any dialog opens.
            ViewClickHelper.preventDoubleClick(v);
            if (orderDetail != null && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                CancelItemDialogHelper.showCancelItemDialog(context, fragment.getSupportFragmentManager(), orderDetail, new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int type) {
                        try {
                            // When admin confirmation applies, a confirm dialog is shown and its
                            // listener performs the removal later through cancelItemAt, so nothing
                            // is removed here.
                            if (needsAdminConfirm(v, orderDetail, position))
                                return;
                            // The event type recorded with the removal depends on whether the
                            // screen is in map mode.
                            EnumEventType.EnumOrderEventType enumOrderEventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Card_Android;
                            if (mapMode)
                                enumOrderEventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Map_Android;
                            // The cancel business gets this adapter and mData so that it can
                            // update the list and the order after removing the line.
                            new OrderDetailCancelBusiness().removeOrderDetail(fragment, controller, MobileOrderDetailAdapter.this, order
                                    , mData, mData.get(position), position, true, true, null, enumOrderEventType);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int type) {

                    }
                });
            } else {
                // Same removal as the dialog path, without a prompt, for rows already past
                // NOT_SEND; admin checks for those rows happen earlier, in onDeleteClick.
                EnumEventType.EnumOrderEventType enumOrderEventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Card_Android;
                if (mapMode)
                    enumOrderEventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Map_Android;
                new OrderDetailCancelBusiness().removeOrderDetail(fragment, controller, MobileOrderDetailAdapter.this, order
                        , mData, mData.get(position), position, true, true, null, enumOrderEventType);
            }
        }

        /**
         * Wraps cancelItem for use as a dialog callback, so an exception there is logged instead
         * of reaching the dialog.
         */
        private void safeCancelItem(View v, final OrderDetail orderDetail, final int position) {
            try {
                cancelItem(v, orderDetail, position);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Removes the row at position directly, used as the listener after the edit-order
         * confirmation succeeds; failures are logged.
         */
        private void cancelItemAt(int position) {
            try {
                EnumEventType.EnumOrderEventType enumOrderEventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Card_Android;
                if (mapMode)
                    enumOrderEventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Map_Android;
                new OrderDetailCancelBusiness().removeOrderDetail(fragment, controller, MobileOrderDetailAdapter.this, order
                        , mData, mData.get(position), position, true, true, null, enumOrderEventType);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Resets colors, typefaces and paint flags before applying the status look, because
         * holders are recycled and a row last bound as cancelled would otherwise keep its
         * strike-through on a live item.
         */
        private void applyStatusStyle(OrderDetail orderDetail) {
            nameText.setTextColor(Color.parseColor("#585858"));
            nameText.setTypeface(null, Typeface.NORMAL);
            descriptionText.setTextColor(Color.parseColor("#fe8361"));
            promotionText.setTextColor(Color.parseColor("#fe8361"));

            descriptionText.setTypeface(nameText.getTypeface(), Typeface.ITALIC);
            promotionText.setTypeface(nameText.getTypeface(), Typeface.ITALIC);

            // Assigning flags replaces all earlier flags, which also clears any strike-through
            // from a previous bind.
            nameText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            descriptionText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            promotionText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            unitText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            unitText.setTextColor(ContextCompat.getColor(context, R.color.color_text_blue));
            // CANCELED strikes through the texts and hides the buttons and the timer. SERVED keeps
            // the buttons' space but hides them. Every other status shows both.
            switch (orderDetail.getEOrderDetailStatus()) {
                case CANCELED:
                    nameText.setTextColor(Color.parseColor("#fc7c7d"));
                    nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    unitText.setTextColor(Color.parseColor("#fc7c7d"));
                    promotionText.setTextColor(Color.parseColor("#fc7c7d"));
                    // The description only becomes visible here when it has text, so an empty
                    // description stays hidden.
                    if (!MISACommon.isNullOrEmpty(orderDetail.getDescription())) {
                        descriptionText.setVisibility(View.VISIBLE);
                        descriptionText.setTextColor(Color.parseColor("#fc7c7d"));
                        descriptionText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    promotionText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    unitText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    buttonsLayout.setVisibility(View.GONE);
                    timeWaitText.setVisibility(View.GONE);
                    break;
                case SERVED:
                    // INVISIBLE rather than GONE keeps the row layout the same width as rows that
                    // still have buttons.
                    buttonsLayout.setVisibility(View.INVISIBLE);
                    timeWaitText.setVisibility(View.GONE);
                    break;
                default:
                    buttonsLayout.setVisibility(View.VISIBLE);
                    timeWaitText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Picks the status icon from the display status. Addition child rows never show one.
         * Top-level rows and non-addition child rows share the same mapping.
         */
        private void updateCheckedIcon(OrderDetail orderDetail) {
            if (orderDetail.getParentID() == null) {
                switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                    case NOT_SEND:
                    case CANCELED:
                        // Clearing the image as well as hiding it stops a recycled holder from
                        // briefly showing the previous row's icon.
                        checkedIcon.setImageResource(0);
                        checkedIcon.setVisibility(View.INVISIBLE);
                        break;
                    case SENT:
                        // A sent item that has had kitchen reminders shows the reminded icon,
                        // otherwise the not-processed icon.
                        checkedIcon.setImageResource(orderDetail.getTimesToRemindKitchen() > 0 ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_not_process);
                        break;
                    case PROCESSING:
                        // Counts as reminded only if the last reminder came after processing
                        // started; a reminder from before processing, or a missing date, gives the
                        // plain processing icon.
                        boolean hasBeenReminded =
                                orderDetail.getProcessingDateForDisplay() != null &&
                                        orderDetail.getLastRemindKitchenBarDateForDisplay() != null &&
                                        orderDetail.getLastRemindKitchenBarDateForDisplay()
                                                .after(orderDetail.getProcessingDateForDisplay());
                        checkedIcon.setImageResource(hasBeenReminded ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_processing);
                        break;
                    case RETURNED:
                        checkedIcon.setImageResource(R.drawable.ic_serve_1);
                        break;
                    case SERVED:
                        checkedIcon.setImageResource(R.drawable.checkbox_selected);
                        break;
                    default:
                        checkedIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                // Addition rows have no status icon of their own.
                if (orderDetail.getInventoryItemAdditionID() != null) {
                    checkedIcon.setImageResource(0);
                    checkedIcon.setVisibility(View.INVISIBLE);
                } else {
                    switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                        case NOT_SEND:
                        case CANCELED:
                            checkedIcon.setImageResource(0);
                            checkedIcon.setVisibility(View.INVISIBLE);
                            break;
                        case SENT:
                            checkedIcon.setImageResource(orderDetail.getTimesToRemindKitchen() > 0 ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_not_process);
                            break;
                        case PROCESSING:
                            boolean hasBeenReminded =
                                    orderDetail.getProcessingDateForDisplay() != null &&
                                            orderDetail.getLastRemindKitchenBarDateForDisplay() != null &&
                                            orderDetail.getLastRemindKitchenBarDateForDisplay()
                                                    .after(orderDetail.getProcessingDateForDisplay());
                            checkedIcon.setImageResource(hasBeenReminded ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_processing);
                            break;
                        case RETURNED:
                            checkedIcon.setImageResource(R.drawable.ic_serve_1);
                            break;
                        case SERVED:
                            checkedIcon.setImageResource(R.drawable.checkbox_selected);
                            break;
                        default:
                            checkedIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        /**
         * Shows the edit-order confirmation dialog for this order; once it is confirmed, the row
         * at position is removed through cancelItemAt. The v and orderDetail parameters are not
         * read.
         */
        private void showEditOrderConfirm(View v, final Order order, final OrderDetail orderDetail, final int position) {
            ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(),
                    false, false, fragment.getString(R.string.confirm_edit_order_draff_bill), fragment.getString(R.string.confirm_edit_order_login_draff_bill));
            confirmDialog.setMode(ConfirmCancelOrderDialog.CancelDialogState.EDIT_ORDER);
            confirmDialog.setConfirmListener(() -> cancelItemAt(position));
            confirmDialog.show(controller.getChildFragmentManager());
        }

        /**
         * Binds one row. It resets visibility, sets quantity texts and click handlers, applies
         * status styling, and then overrides visibility by item kind. Combo or dish-by-material
         * parents, plain rows and addition rows each take their own branch. Finally it sets the
         * status icon and the wait timer. Because holders are recycled, each view state touched in
         * one branch has to be set again in the others or by a later step.
         */
        public void bind(final OrderDetail orderDetail, final int position) {

            nullView.setVisibility(View.GONE);
            rootView.setVisibility(View.VISIBLE);
            nameText.setText(orderDetail.getItemName());
            // The unit text is the formatted quantity, followed by the unit name when there is
            // one.
            if (orderDetail.getUnitName() != null) {
                String quantity = MISACommon.formatQuantity(orderDetail.getQuantity());
                String unitName = orderDetail.getUnitName();
                unitText.setText(quantity + " " + unitName);
            } else {
                unitText.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
            }
            // The served count is shown only for partly served rows, so it stays hidden when
            // nothing is served and when everything is.
            if (orderDetail.getServedQuantity() > 0 && orderDetail.getQuantity() != orderDetail.getServedQuantity()) {
                unitServedText.setText(MISACommon.formatQuantity(orderDetail.getServedQuantity()));
                unitServedText.setVisibility(View.VISIBLE);
            } else
                unitServedText.setVisibility(View.GONE);
            // The quantity button shows how much is still waiting to be served; tapping it sets
            // how much the next serve tap will serve.
            quantityText.setText(MISACommon.formatQuantity(orderDetail.getServedQuantityNotYet()));
            quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MISACommon.disableViewTemporarily(v);
                        // The keypad opens with the amount currently set to serve next.
                        KeyboardGeneralDialog keyboardDiaLog = new KeyboardGeneralDialog(fragment, fragment.getString(R.string.common_label_enter_quantity),
                                orderDetail.getTempServedQuantity()
                                , new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double valueResult) {
                                // Accepts at most the unserved amount: with quantity 5 and 2
                                // already served, 3 is accepted and 4 shows the limit message
                                // while the keypad stays open.
                                if (valueResult <= (orderDetail.getQuantity() - orderDetail.getServedQuantity())) {
                                    // Both fields are set so the button text and the next
                                    // serveDetail use the same amount; refreshing the whole list
                                    // redraws the button.
                                    orderDetail.setTempServedQuantity(valueResult);
                                    orderDetail.setServedQuantityNotYet(valueResult);
                                    MobileOrderDetailAdapter.this.notifyDataSetChanged();
                                    keyboardGeneralDialog.dismiss();
                                } else
                                    new ToastMessageDialog(context, context.getString(R.string.order_detail_msg_serve_limit)).show();
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double valueResult) {

                            }
                        }
                                , ValueFormatType.QUANTITY);
                        keyboardDiaLog.show(fragment.getSupportFragmentManager(), "keyboard");
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

            });

            // Even positions get a white background and odd ones the list tint, giving alternating
            // row colors.
            if (position % 2 == 0)
                rootItemView.setBackgroundColor(Color.WHITE);
            else
                rootItemView.setBackgroundColor(ContextCompat.getColor(fragment, R.color.mobile_color_blue_item_list));
            // A non-empty description is shown in parentheses, for example "(no ice)".
            if (orderDetail.getDescription() != null && orderDetail.getDescription().length() != 0) {
                String des = orderDetail.getDescription();
                descriptionText.setText("(" + des + ")");
                descriptionText.setVisibility(View.VISIBLE);
            } else
                descriptionText.setVisibility(View.GONE);
            // The delete icon of a combo or dish-by-material parent is hidden below once any child
            // has a served quantity above zero, because the parent can then no longer be removed
            // as a whole.
            List<OrderDetail> orderChildDetails = getChildDetails(orderDetail.getOrderDetailID());
            boolean flagCheckAllChilds = true;
            for (OrderDetail childDetail : orderChildDetails) {
                if (childDetail.getServedQuantity() > 0) {
                    flagCheckAllChilds = false;
                    break;
                }
            }

            // A new listener is set on each bind, so the position it captures belongs to this bind
            // of the holder.
            deleteIcon.setOnClickListener(new OrderDetailClickListener(orderDetail, position));

            // Runs before the item-kind branches below, which override the visibility it sets for
            // buttons, timer and delete icon.
            applyStatusStyle(orderDetail);

            // The serve handler captures orderDetail from this bind; serving works on that object
            // and then refreshes the whole list.
            servingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        MISACommon.disableViewTemporarily(v);
                        serveDetail();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // marks the item (and its additions) as served and saves the change
                private void serveDetail() {
                    try {
                        double servedQuantity = orderDetail.getServedQuantity() + orderDetail.getTempServedQuantity();
                        updateServedQuantity(orderDetail, servedQuantity);

                        // The next pending amount defaults to everything still unserved, so a
                        // second tap serves the rest.
                        double remaining = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                        orderDetail.setTempServedQuantity(remaining);
                        orderDetail.setServedQuantityNotYet(remaining);

                        List<OrderDetail> occurDetails = new ArrayList<>();
                        // Only top-level rows flagged as having additions pass their served total
                        // to their children; updateServedQuantity scales it for addition rows.
                        if (orderDetail.getParentID() == null && orderDetail.isHaveAddition()) {
                            occurDetails = getChildDetails(orderDetail.getOrderDetailID());
                            for (OrderDetail detail : occurDetails
                            ) {
                                updateServedQuantity(detail, servedQuantity);
                            }
                        }

                        // The row itself is saved after its children, in the same batch.
                        occurDetails.add(orderDetail);

                        EnumEventType.EnumOrderEventType enumOrderEventType = EnumEventType.EnumOrderEventType.ServeOrderDetail_Card_Android;
                        if (mapMode)
                            enumOrderEventType = EnumEventType.EnumOrderEventType.ServeOrderDetail_Map_Android;

                        List<OrderDetail> listOrderSend = new ArrayList<>();
                        // The parent, if any, is saved first in the batch and is only flagged when
                        // it was not already SERVED, which avoids rewriting it.
                        OrderDetail parentDetail = findParentDetail(orderDetail.getParentID());
                        if (parentDetail != null && parentDetail.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
                            parentDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            parentDetail.setEEditMode(EditMode.EDIT);
                            listOrderSend.add(parentDetail);
                        }
                        listOrderSend.addAll(occurDetails);
                        SaveOrderDetailResult result = SQLiteOrderBL.getInstance().saveListOderDetail(listOrderSend, enumOrderEventType);

                        // Sync records are queued only when the save reports success; on failure
                        // the rows keep their in-memory changes and the list still redraws.
                        if (result != null && result.isResult()) {

                            // The order is copied into an OrderBase in edit mode because the sync
                            // builder takes that type together with the saved and deleted detail
                            // lists.
                            OrderBase orderBase = new OrderBase();
                            EntityMapper.copyProperties(orderBase, order);
                            orderBase.setEditMode(EditMode.EDIT.getValue());

                            new SyncDataCreator.SyncDataBuilder()
                                    .setSyncGroupName("OrderData")
                                    .set(orderBase)
                                    .withDetailList(result.getDetailSavedList(), result.getDetailSavedToSyncList(),
                                            result.getDetailDeletedSavedList(), result.getDetailDeletedSavedToSyncList())
                                    .build()
                                    .insertNow();

                            // When the shared helper reports no pending details in mData, the
                            // order's change flag is cleared. Every stored detail of the order is
                            // then reloaded, marked printed and in edit mode, and queued in a
                            // second sync record.
                            if (CommonBussiness.hasNoPendingDetails(mData)) {
                                order.setChangeInforOrder(false);
                                orderBase.setChangeInforOrder(false);
                                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                                if (orderDetails != null && !orderDetails.isEmpty()) {
                                    for (OrderDetail detail : orderDetails) {
                                        detail.setPrintStatus(true);
                                        detail.setEEditMode(EditMode.EDIT);
                                    }
                                    new SyncDataCreator.SyncDataBuilder()
                                            .setSyncGroupName("OrderData")
                                            .set(orderBase)
                                            .withDetailList(orderDetails)
                                            .build()
                                            .insertNow();
                                }
                            }
                        }

                        // Redraws every row, since serving one row can change its children and its
                        // parent too, and then lets the screen update the order's state icon.
                        MobileOrderDetailAdapter.this.notifyDataSetChanged();
                        controller.updateOrderStateIcon();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                // sets the served quantity of a detail and marks it served when complete
                private void updateServedQuantity(OrderDetail detail, double quantity) {
                    if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                        detail.setServedQuantity(orderDetail.getQuantity() != detail.getQuantity() ?
                                (quantity * detail.getQuantity()) / orderDetail.getQuantity() : quantity);
                    } else
                        detail.setServedQuantity(quantity);
                    double remaining = detail.getQuantity() - detail.getServedQuantity();
                    // The unserved remainder never goes below 0, even if the served amount
                    // overshoots.
                    detail.setServedQuantityNotYet(remaining <= 0 ? 0 : remaining);
                    detail.setEEditMode(EditMode.EDIT);
                    // Once fully served, the served amount is capped at the quantity and the row
                    // becomes SERVED, which findParentDetail then counts as done.
                    if (detail.getServedQuantity() >= detail.getQuantity()) {
                        detail.setServedQuantity(detail.getQuantity());
                        detail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }
            });
            // The promotion label appears only on top-level promotion rows; child rows of a
            // promotion stay unlabelled.
            if (orderDetail.getPromotionID() != null && orderDetail.getParentID() == null) {
                promotionText.setText(fragment.getString(R.string.order_detail_label_item_promotion));
                promotionText.setVisibility(View.VISIBLE);
            } else {
                promotionText.setText("");
                promotionText.setVisibility(View.GONE);
            }
            // Top-level combo or dish-by-material rows keep their buttons unless cancelled or
            // served, hide the secondary layout, and only allow delete while no child has a served
            // quantity and the row is not cancelled.
            if ((orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) && orderDetail.getParentID() == null) {
                if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED && orderDetail.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
                    buttonsLayout.setVisibility(View.VISIBLE);
                    timeWaitText.setVisibility(View.VISIBLE);
                }
                secondaryLayout.setVisibility(View.INVISIBLE);

                deleteIcon.setVisibility(View.VISIBLE);
                if (orderDetail.getInventoryItemAdditionID() != null)
                    unitText.setVisibility(View.GONE);
                else unitText.setVisibility(View.VISIBLE);
                // Top-level rows get no indent text.
                nullMarginText.setText("");
                unitText.setVisibility(View.VISIBLE);
                if (!flagCheckAllChilds)
                    deleteIcon.setVisibility(View.GONE);
                else {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED)
                        deleteIcon.setVisibility(View.GONE);
                    else
                        deleteIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // Plain rows and combo or dish children: children are indented and top-level rows
                // are bolded. The delete icon shows only while the row is neither cancelled nor
                // served, and never on combo children.
                if (orderDetail.getInventoryItemAdditionID() == null) {
                    if (orderDetail.getParentID() != null) {
                        // Spaces in the margin text indent child rows under their parent.
                        nullMarginText.setText("      ");
                    } else {
                        nameText.setTypeface(null, Typeface.BOLD);
                        nullMarginText.setText("");
                    }
                    unitText.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.GONE);
                    switch (orderDetail.getEOrderDetailStatus()) {
                        case CANCELED:
                            nameText.setTextColor(Color.parseColor("#fc7c7d"));
                            nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            buttonsLayout.setVisibility(View.GONE);
                            timeWaitText.setVisibility(View.GONE);
                            break;
                        case SERVED:
                            buttonsLayout.setVisibility(View.INVISIBLE);
                            timeWaitText.setVisibility(View.GONE);
                            break;
                        default:
                            deleteIcon.setVisibility(View.VISIBLE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                            timeWaitText.setVisibility(View.VISIBLE);
                    }
                    secondaryLayout.setVisibility(View.VISIBLE);

                    // se an dau xoa mon do khong cho xoa mon trong combo
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        deleteIcon.setVisibility(View.GONE);
                    }
                    unitText.setVisibility(View.VISIBLE);
                } else {
                    // Addition rows are indented and have no buttons or timer. Their quantity is
                    // shown only when they have a price or are a menu item.
                    nameText.setTypeface(null, Typeface.NORMAL);
                    if (orderDetail.getUnitPrice() > 0 || orderDetail.isMenu())
                        unitText.setVisibility(View.VISIBLE);
                    else
                        unitText.setVisibility(View.GONE);
                    nullMarginText.setText("      ");
                    buttonsLayout.setVisibility(View.GONE);
                    timeWaitText.setVisibility(View.GONE);
                }
                // Dish-by-material children can be deleted only while they are NOT_SEND.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && orderDetail.getParentID() != null) {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND)
                        deleteIcon.setVisibility(View.VISIBLE);
                    else deleteIcon.setVisibility(View.GONE);
                }
                // For addition rows without their own additions, the served count follows the same
                // priced or menu rule as the unit text.
                if (orderDetail.getInventoryItemAdditionID() != null && !orderDetail.isHaveAddition()) {
                    if (orderDetail.getUnitPrice() > 0 || orderDetail.isMenu()) {
                        if (orderDetail.getServedQuantity() > 0 && orderDetail.getQuantity() != orderDetail.getServedQuantity())
                            unitServedText.setVisibility(View.VISIBLE);
                        else
                            unitServedText.setVisibility(View.GONE);
                    } else unitServedText.setVisibility(View.GONE);
                }
            }

            // Resets visibility before updateCheckedIcon, whose not-sent, cancelled and addition
            // branches hide the icon while the others only change the image.
            checkedIcon.setVisibility(View.VISIBLE);

            updateCheckedIcon(orderDetail);
            // Time since the row was sent, taken from the first element of the returned pair; an
            // empty string hides the timer.
            String timeDiffString = MISACommon.getTimeRangeAndDuration(orderDetail.getSendKitchenBarDate(), Calendar.getInstance().getTime()).first;
            if (timeDiffString.length() == 0) {
                timeWaitText.setVisibility(View.INVISIBLE);
            } else {
                OrderDetailStatus displayStatus = orderDetail.getEOrderDetailStatusForDisplay();
                // Sent rows show time since sending on the send background. Processing rows with a
                // processing date instead show time since processing started, on the orange style.
                // Any other status hides the timer.
                if (displayStatus == OrderDetailStatus.SENT) {
                    timeWaitText.setVisibility(View.VISIBLE);
                    timeWaitText.setText(timeDiffString);
                    timeWaitText.setBackgroundResource(R.drawable.bg_time_send_kitchen_order_detail);
                    timeWaitText.setTextColor(ContextCompat.getColor(context, R.color.my_gray));
                } else if (orderDetail.getProcessingDateForDisplay() != null && displayStatus == OrderDetailStatus.PROCESSING) {
                    timeWaitText.setVisibility(View.VISIBLE);
                    timeDiffString = MISACommon.getTimeRangeAndDuration(orderDetail.getProcessingDateForDisplay(), MISACommon.getCurrentDate()).first;
                    timeWaitText.setText(timeDiffString);
                    timeWaitText.setBackgroundResource(R.drawable.bg_time_order_detail);
                    timeWaitText.setTextColor(ContextCompat.getColor(context, R.color.my_orange));
                } else {
                    timeWaitText.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Returns true and shows the edit-order confirmation when the option for admin
         * confirmation on edited SA invoices is on, the permission manager requires it for this
         * order, and the other confirm mode is off. A NOT_SEND row always triggers it in that
         * case. Other rows trigger it only when the cancel-order confirmation option is off,
         * because that option has its own dialog in onDeleteClick. Errors are logged and count as
         * false.
         */
        public boolean needsAdminConfirm(View v, OrderDetail orderDetail, int position) {
            try {
                if (MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice() && PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(order.getOrderID()) &&
                        !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        showEditOrderConfirm(v, order, orderDetail, position);
                        return true;
                    } else {
                        if (!MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
                            showEditOrderConfirm(v, order, orderDetail, position);
                            return true;
                        }
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            return false;
        }

        /**
         * SENT rows may need admin confirmation before removal; in that case this method shows the
         * dialog and returns, and the removal runs from the dialog's confirm listener. Every other
         * status goes straight to cancelItem, which prompts NOT_SEND rows itself.
         */
        public void onDeleteClick(View v, final OrderDetail orderDetail, final int position) {

            if (orderDetail != null) {
                try {
                    boolean flagHaveAdminConfirm = false;
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                        // With cancel confirmation required, a login dialog is shown whose confirm
                        // runs safeCancelItem; the row is SENT, so cancelItem then removes it
                        // without another prompt.
                        if (PermissionManager.getInstance().isConfirmAdminWhenCancelOrder() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                            flagHaveAdminConfirm = true;
                            ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(),
                                    false, true, context.getString(R.string.confirm_label_title_login_to_delete_items), context.getString(R.string.confirm_label_login_to_delete_items));
                            confirmDialog.setConfirmListener(() -> safeCancelItem(v, orderDetail, position));
                            confirmDialog.show(controller.getChildFragmentManager());
                        }

                        if (needsAdminConfirm(v, orderDetail, position))
                            return;
                        // Stops here after showing the login dialog, so the line is removed only
                        // after that dialog is confirmed.
                        if (flagHaveAdminConfirm)
                            return;
                    }

                    cancelItem(v, orderDetail, position);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }
        }

        /**
         * Carries the detail and position captured at bind time to onDeleteClick; exceptions from
         * the delete flow are logged.
         */
        private class OrderDetailClickListener implements View.OnClickListener {
            private int position;
            private OrderDetail detail;

            OrderDetailClickListener(OrderDetail detail, int position) {
                this.position = position;
                this.detail = detail;
            }

            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);
                    onDeleteClick(v, detail, position);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }
        }
    }


    /**
     * Replaces the order used by later saves, removals and sync records; rows already bound pick
     * it up on their next click because the handlers read the field when they run.
     */
    public void setOrder(Order order) {
        this.order = order;
    }
}
