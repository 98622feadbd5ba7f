/*
 * Backs the mobile order-editing list, where each row is an order detail wrapper and a wrapper
 * flagged as a promotion dish gets its own giveaway row layout. Regular rows are drawn by
 * OrderItemViewHolder, which works out which buttons show from status, item type, promotion and
 * served children, and sends quantity, modifier, delete and menu actions back to the adapter.
 * Giveaway rows are inserted by addFreeItem right after their parent, filled with negated prices
 * by fillGiveawayDetail, and kept within the parent's quantity. Most edits end in
 * refreshAfterChange, which renumbers sort orders, redraws and notifies the IAdapterNotification;
 * price and giveaway changes also call the fragment's updateTotalMoney. Permission checks decide
 * whether a local admin confirm, a remote manager request or no confirmation guards price edits,
 * giveaways and deletions.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.kitchen.KitchenRoundUtils;
import ui.order.OrderDetailItemView;
import ui.order.OrderItemView;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.EditPriceDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestOtherDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.OtherOrderItemsFragment;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.dialog.MenuOrderNoAddPopup;
import vn.com.cyretro.qlnhcom.mobile.dialog.PopupMenuOrderDetail;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IAdapterNotification;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * adapter cho danh sách các dish
 */
public class AddOrderAdapterMobile extends AbstractListAdapter<OrderDetailWrapper, RecyclerView.ViewHolder> {
    /**
     * Starts as the order's table name and can be replaced through setTableName; splitOrderItem
     * passes it to the move-item screen.
     */
    private String tableName;

    /**
     * Both detail lists start empty. The activity is kept in its own field because views,
     * keyboards and the no-add menu are built against it rather than the base context.
     */
    public AddOrderAdapterMobile(FragmentActivity activity, ObservableRecyclerView recyclerView, Order order, AddOrderFragmentMobile fragment) {
        super(activity);
        this.activity = activity;
        this.order = order;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        deletedDetails = new ArrayList<OrderDetail>();
        originalDetails = new ArrayList<OrderDetail>();
        tableName = order.getTableName();
    }

    /**
     * Clears the giveaway flags (reason, free quantity, free-from-order) on the row whose detail
     * ID equals the given row's parent ID, stopping at the first match. The given row must carry a
     * parent ID because equals is called on it; giveaway rows get one from fillGiveawayDetail.
     */
    private void removeFreeItemFlags(OrderDetail detail) {
        for (OrderDetailWrapper wrapper : getData()) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            if (detail.getParentID().equals(orderDetail.getOrderDetailID())) {
                orderDetail.setFreeItemReason(null);
                orderDetail.setQuantityFreeItem(0.0);
                orderDetail.setFreeItemFromOrder(false);
                break;
            }
        }
    }

    /**
     * Linear search of the inventory list by inventory item ID. A null list or no match gives
     * null, which lets showEditPriceDialog fall back to the SQLite lookup.
     */
    private InventoryItem findInventoryItem(String inventoryItemId, List<InventoryWrapper> list) {
        if (list != null) {
            for (InventoryWrapper wrapper : list) {
                if (inventoryItemId.equals(wrapper.getInventoryItem().getInventoryItemID())) {
                    return wrapper.getInventoryItem();
                }
            }
        }
        return null;
    }

    /**
     * Adapter position of the row whose detail ID equals the given one, compared with
     * Objects.equals so two null IDs also match. When nothing matches it returns 0, so addFreeItem
     * would then insert the giveaway row at index 1.
     */
    private int indexOfDetail(OrderDetail detail) {
        for (int index = 0; index < getItemCount(); index++) {
            if (Objects.equals(getItem(index).getOrderDetail().getOrderDetailID(), detail.getOrderDetailID())) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Sets the giveaway flags on the parent first, because createFreeItemDetail reads the free
     * quantity and reason back from the parent. If the parent has no giveaway row yet, a new one
     * is inserted directly after it, for example parent at index 3 gives the giveaway at index 4;
     * otherwise the existing giveaway row is refilled with the new quantity and reason, so each
     * parent keeps at most one. The whole list is then redrawn and the fragment recomputes totals.
     */
    private void addFreeItem(OrderDetail detail, Reason reason, double quantity) {
        try {
            detail.setFreeItemFromOrder(true);
            detail.setFreeItemReason(reason.getReasonName());
            detail.setQuantityFreeItem(quantity);
            OrderDetail existingDetail = findPromotionChild(getAllDetails(), detail);
            if (existingDetail == null) {
                OrderDetail newDetail = createFreeItemDetail(detail);
                int index = indexOfDetail(detail);
                OrderDetailWrapper wrapper = new OrderDetailWrapper();
                wrapper.setOrderDetail(newDetail);
                add(index + 1, wrapper);
            } else {
                fillGiveawayDetail(detail, existingDetail, quantity, reason.getReasonName());
            }
            notifyDataSetChanged();
            fragment.updateTotalMoney();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs after the local admin confirmation in onApplyPromotionClick and opens the same quantity
     * dialog as the unguarded path.
     */
    private void applyPromotionGiveaway(OrderDetail detail) {
        showGiveawayDialog(detail);
    }

    /**
     * Confirm callback of showEditPriceAdminConfirm; after the admin login succeeds the normal
     * price dialog opens for the same row and position.
     */
    private void onEditPriceConfirmed(OrderDetailWrapper wrapper, int position) {
        showEditPriceDialog(wrapper, position);
    }

    /**
     * Done callback of the giveaway quantity dialog; the chosen amount and reason still pass
     * through the manager check in confirmGiveaway before anything changes.
     */
    private void onGiveawayConfirmed(OrderDetail detail, double amount, Reason reason) {
        confirmGiveaway(detail, amount, reason);
    }

    /**
     * Clears the parent's giveaway flags before deleting, since after delete the row at this
     * position, and with it the parent ID, is gone. The position is expected to hold a giveaway
     * row; callers are the giveaway row's own buttons and changeQuantity. Exceptions are logged
     * and leave the list as it was at the failing step.
     */
    private void removeItem(int position) {
        try {
            removeFreeItemFlags(getData().get(position).getOrderDetail());
            delete(position);
            notifyDataSetChanged();
            fragment.updateTotalMoney();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Decides whether the cancel entry is shown. Child rows with an addition ID show it unless
     * unsent and the parent is served; child rows without one hide it for combos, show it for
     * dish-by-material only while unsent, and show it for other types. Top-level rows show it
     * while pending unless a child is served, and hide it when served or canceled. Any status not
     * listed in a switch leaves the entry as the popup created it.
     */
    private void setCancelMenuVisibility(OrderDetail detail, PopupMenuOrderDetail menu) {
        try {
            if (detail.getParentID() != null) {
                if (detail.getInventoryItemAdditionID() != null) {
                    if (detail.getEInventoryItemType() != null) {
                        switch (detail.getEOrderDetailStatus()) {
                            case NOT_SEND:
                                if (detail.isParentServed()) {
                                    menu.setMenuItemVisible(R.id.mnu_cancel, false);
                                } else {
                                    menu.setMenuItemVisible(R.id.mnu_cancel, true);
                                }
                                break;
                            default:
                                menu.setMenuItemVisible(R.id.mnu_cancel, true);
                                break;
                        }
                    }
                } else if (detail.getEInventoryItemType() != null) {
                    // Reached for child rows that are not additions, such as combo or
                    // dish-by-material components, where the item type rather than the parent's
                    // state decides.
                    switch (detail.getEInventoryItemType()) {
                        case COMBO:
                            menu.setMenuItemVisible(R.id.mnu_cancel, false);
                            break;
                        case DISH_BY_MATERIAL:
                            switch (detail.getEOrderDetailStatus()) {
                                case SERVED:
                                case CANCELED:
                                case SENT:
                                case PROCESSING:
                                case RETURNED:
                                    menu.setMenuItemVisible(R.id.mnu_cancel, false);
                                    break;
                                case NOT_SEND:
                                    menu.setMenuItemVisible(R.id.mnu_cancel, true);
                                    break;
                            }
                            break;
                        default:
                            menu.setMenuItemVisible(R.id.mnu_cancel, true);
                            break;
                    }
                }
            } else {
                // Top-level rows: a served child blocks cancelling even while the row itself is
                // still pending in the kitchen.
                switch (detail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        if (detail.isChildServed()) {
                            menu.setMenuItemVisible(R.id.mnu_cancel, false);
                        } else {
                            menu.setMenuItemVisible(R.id.mnu_cancel, true);
                        }
                        break;
                    case SERVED:
                    case CANCELED:
                        menu.setMenuItemVisible(R.id.mnu_cancel, false);
                        break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Asks for an admin login before the price can be edited; only a successful confirmation
     * reaches onEditPriceConfirmed with the same row and position.
     */
    private void showEditPriceAdminConfirm(OrderDetailWrapper wrapper, int position) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, context.getString(R.string.concurency_dialog_title), context.getString(R.string.confirm_admin_when_edit_price));
            dialog.setConfirmListener(() -> onEditPriceConfirmed(wrapper, position));
            dialog.show(fragment.getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The dialog is preloaded with the item's current list price for the order type, looked up
     * first in the inventory list the pager currently shows and then in SQLite. If neither has the
     * item, no default price is set and the dialog still opens.
     */
    private void showEditPriceDialog(OrderDetailWrapper orderWrapper, int position) {
        try {
            EditPriceDialog editPriceDialog = new EditPriceDialog();
            editPriceDialog.setOrderDetail(orderWrapper.getOrderDetail());
            List<InventoryWrapper> list = OrderPagerFragmentMobile.currentInstance.getInventoryFragment().getInventoryWrappers();
            InventoryItem item = findInventoryItem(orderWrapper.getOrderDetail().getInventoryItemID(), list);
            if (item == null) {
                item = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderWrapper.getOrderDetail().getInventoryItemID());
            }
            if (item != null) {
                editPriceDialog.setPrice(item.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
            }
            editPriceDialog.setListener(new EditPriceDialog.IButtonControlClick() {
                @Override
                public void onOkClick(String text) {
                    // An empty entry shows a toast and keeps the dialog open so the user can
                    // retry.
                    if (MISACommon.isNullOrEmpty(text)) {
                        new ToastMessageDialog(context, context.getString(R.string.add_other_product_not_empty_price)).show();
                        return;
                    }
                    double newPrice = MISACommon.parseNumber(text);
                    // Negative prices are rejected with a message built from the value 0; zero
                    // itself is accepted, so an item can be priced at nothing.
                    if (newPrice < 0) {
                        new ToastMessageDialog(context, String.format(context.getString(R.string.payment_debit_money_must_larger_param), String.valueOf(0))).show();
                        return;
                    }
                    // Unit price and price are set together so the row text, which uses price, and
                    // the total, which uses unit price, stay in step.
                    orderWrapper.getOrderDetail().setUnitPrice(newPrice);
                    orderWrapper.getOrderDetail().setPrice(newPrice);
                    notifyItemChanged(position);
                    fragment.updateTotalMoney();
                    editPriceDialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    editPriceDialog.dismiss();
                }
            });
            editPriceDialog.show(fragment.getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs the listener's onCredentialSuccess at once when the order is being added or either the
     * time-price confirm or the remote manager confirm permission is off. Otherwise it sends a
     * manager request carrying the item's current rounded price, the check-in time and the new
     * time, and the listener runs only when the manager dialog reports success. Failures,
     * including a missing inventory item, are logged and the listener is not called.
     */
    final void confirmEditItemByTime(final OrderDetail orderDetail,
                               final Date date, final ConfirmCancelOrderDialog.IConfirmOrderDialog dialog) {
        try {
            if (order.getEEditMode() == EditMode.ADD || !PermissionManager.getInstance().isConfirmWhenChangeCostByTime() ||
                    !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                dialog.onCredentialSuccess();
                return;
            }
            InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getItemID());
            double price = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            // The price is rounded before being put into the request so the manager sees the same
            // figure the app would charge.
            price = MISACommon.roundAmount(price);
            RequestConfirmManagerParam.RequestConfirmEditItemByTime requestBody =
                    new RequestConfirmManagerParam.RequestConfirmEditItemByTime(orderDetail.getOrderID(),
                            order.getOrderNo(), order.getTableName(), orderDetail.getItemName(), orderDetail.getCheckIn(), date, price, orderDetail.getUnitName());
            RequestManagerConfirmDialog managerDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_ITEM_BY_TIME, GsonHelper.getGson().toJson(requestBody));
            // Both times are formatted with the same pattern so the waiting message shows old and
            // new check-in side by side.
            managerDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_edit_item_by_time, orderDetail.getItemName(), DateTimeUtils.formatDate(orderDetail.getCheckIn(), "HH:mm (dd/MM/yyyy)"), DateTimeUtils.formatDate(date, "HH:mm (dd/MM/yyyy)"));
            managerDialog.setConfirmOrderListener(dialog);
            managerDialog.show(fragment.getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A manager request is sent only when the admin-discount permission and the remote manager
     * confirm are both on; with either off the listener runs at once. The request carries the
     * order, table, item, requested quantity, unit price, unit and reason as JSON.
     */
    private void confirmGiftFood(OrderDetail orderDetail, double mQuantity, String mReason, ConfirmCancelOrderDialog.IConfirmOrderDialog dialog) {
        try {
            if (!PermissionManager.getInstance().isAdminDiscountOrInvite() || !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                dialog.onCredentialSuccess();
                return;
            }
            RequestConfirmManagerParam.RequestConfirmGiftFood requestBody =
                    new RequestConfirmManagerParam.RequestConfirmGiftFood(orderDetail.getOrderID(),
                            order.getOrderNo(), order.getTableName(), orderDetail.getItemName(), mQuantity, orderDetail.getUnitPrice(), orderDetail.getUnitName(),
                            mReason);
            RequestManagerConfirmDialog managerDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.GIFT_FOOD, GsonHelper.getGson().toJson(requestBody));
            managerDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_give_away_food, orderDetail.getItemName(), MISACommon.formatQuantity(mQuantity), order.getOrderNo());
            managerDialog.setConfirmOrderListener(dialog);
            managerDialog.show(fragment.getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The maximum is the parent row's quantity, so a parent of 4 portions can give away at most 4.
     */
    private void showGiveawayDialog(OrderDetail detail) {
        try {
            PaymentPromotionGiveawayDialog dialog = new PaymentPromotionGiveawayDialog();
            dialog.setMaxQuantity(detail.getQuantity());
            dialog.setOnDoneListener((amount, reason) -> onGiveawayConfirmed(detail, amount, reason));
            dialog.show(fragment.getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Scales child rows by the ratio of new to old quantity for combos and items with additions,
     * recomputes the amount for OTHER_DIFFERENT rows, marks the row served when the new quantity
     * equals the served quantity, and drops any giveaway row of the parent. Nothing happens when
     * the quantity is unchanged.
     */
    final void changeQuantity(OrderDetailWrapper wrapper, double newQuantity) {
        try {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            double oldQuantity = orderDetail.getQuantity();
            if (newQuantity != oldQuantity) {
                orderDetail.setQuantity(newQuantity);
                int index;
                if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    if (wrapper.getListChild() != null) {
                        for (OrderDetail child : wrapper.getListChild()) {
                            // Example: combo quantity going from 2 to 3 turns a child of 4 into 4
                            // * 3 / 2 = 6, keeping the per-combo ratio.
                            child.setQuantity(child.getQuantity() * orderDetail.getQuantity() / oldQuantity);
                        }
                    }
                } else if (orderDetail.isHaveAddition()) { // hang dong kem
                    if (wrapper.getListChild() != null) {
                        for (OrderDetail child : wrapper.getListChild()) {
                            child.setQuantity(child.getQuantity() * orderDetail.getQuantity() / oldQuantity);
                        }
                    }
                } else if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    // Items of this type keep an explicit amount, so it is rebuilt as quantity
                    // times unit price, for example 3 * 20000 = 60000.
                    orderDetail.setAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                }
                if (orderDetail.getQuantity() == orderDetail.getServedQuantity()) {
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                // Only for weighed dish-by-material rows coming up from zero with a weigh item ID:
                // the description is split on "||" and the second part is kept trimmed, so "a ||
                // b" becomes "b"; a description without the separator is cleared to null.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && oldQuantity == 0 && orderDetail.isRequireWeighingItem() && !MISACommon.isNullOrEmpty(orderDetail.getWeighItemID())) {
                    String description = orderDetail.getDescription();
                    if (!MISACommon.isNullOrEmpty(description)) {
                        String[] descriptionArr = description.split("\\|\\|");
                        orderDetail.setDescription(descriptionArr.length >= 2 ? descriptionArr[1].trim() : null);
                    }
                }

                // A quantity change invalidates the free quantity chosen earlier, so the parent's
                // giveaway row is removed, which through removeItem also clears the parent's
                // flags.
                if (orderDetail.isFreeItemFromOrder()) {
                    index = indexOfPromotionChild(getAllDetails(), orderDetail);
                    if (index != -1) {
                        removeItem(index);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The giveaway is added only from the confirm callback, so a rejected or cancelled manager
     * request leaves the order untouched.
     */
    private void confirmGiveaway(OrderDetail detail, double amount, Reason reason) {
        confirmGiftFood(detail, amount, reason.getReasonName(), () -> addFreeItem(detail, reason, amount));
    }

    /**
     * An admin login is required only when both database options are on and the current user is
     * not an admin; in every other case the price dialog opens directly.
     */
    final void onEnterPriceClick(OrderDetailWrapper wrapper, int position) {
        if ((MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher())
                && !MISACommon.isAdminUser()) {
            showEditPriceAdminConfirm(wrapper, position);
        } else {
            showEditPriceDialog(wrapper, position);
        }
    }

    /**
     * With the admin-discount permission on and remote confirmation off, a local admin login comes
     * first; confirmGiftFood then sends no remote request. With both on, the dialog opens at once
     * and the manager is asked in confirmGiftFood. With admin-discount off, neither check happens.
     */
    final void onApplyPromotionClick(OrderDetail detail) {
        try {
            if (PermissionManager.getInstance().isAdminDiscountOrInvite() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(fragment.getOrder().getOrderID(), fragment.getOrder().getOrderNo(),
                        false, false, context.getString(R.string.concurency_dialog_title), context.getString(R.string.message_confirm_admin_when_apply_promotion));
                dialog.setConfirmListener(() -> applyPromotionGiveaway(detail));
                dialog.show(fragment.getChildFragmentManager());
            } else {
                showGiveawayDialog(detail);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Screen callbacks; showEditCombo does nothing while this is unset.
     */
    IListener listener;

    /**
     * Set to false by performRemove before an admin-confirmed removal; read through isInteractive
     * and set back through setInteractive.
     */
    private boolean interactive = true;

    /**
     * Order being edited; its edit mode, order type, number and table feed the permission checks
     * and the manager requests.
     */
    Order order;
    AddOrderFragmentMobile fragment;
    private ObservableRecyclerView recyclerView;
    /**
     * Must be set through setAdapterNotification before refreshAfterChange runs, which calls it
     * without a null check.
     */
    IAdapterNotification adapterNotification;

    /**
     * Collects rows removed from the order, such as additions deleted in the modifier dialog; it
     * is also handed to CommonBussiness.removeOrServeItem.
     */
    List<OrderDetail> deletedDetails;
    /**
     * Starts empty in the constructor; getOriginalDetails returns this same list.
     */
    private List<OrderDetail> originalDetails;

    /**
     * Position of the row last passed to splitOrderItem.
     */
    private int selectedPosition;

    FragmentActivity activity;

    /**
     * Holder for ordinary rows. bind fills text, then updateActions decides button visibility,
     * then styling, kitchen round badge, child rows and click listeners are applied; listeners are
     * recreated on every bind and capture that bind's position.
     */
    public class OrderItemViewHolder extends RecyclerView.ViewHolder {
        final AddOrderAdapterMobile owner = AddOrderAdapterMobile.this, adapter = AddOrderAdapterMobile.this;
        private View rootView, selectLayout, moreButton, separator, parentLayout, subButton, addButton, deleteButton, actionLayout;
        private ImageView noteButton, checkedImage, pausePlayButton;
        private TextView nameText, totalText, unitText, numberText, descriptionText, promotionDescriptionText, splitDescriptionText, checkInText, sendKitchenText;
        private LinearLayout childLayout, checkInLayout;
        private View unitDetailLayout;

        /**
         * Looks up all child views once so bind only changes their content.
         */
        public OrderItemViewHolder(View view) {
            super(view);
            rootView = view;
            nameText = view.findViewById(R.id.tvInventoryItemName);
            promotionDescriptionText = rootView.findViewById(R.id.tvPromotionDescription);
            checkedImage = view.findViewById(R.id.ivChecked);
            totalText = rootView.findViewById(R.id.tvTotal);
            unitText = rootView.findViewById(R.id.tvUnit);
            numberText = rootView.findViewById(R.id.tvNumber);
            selectLayout = view.findViewById(R.id.layoutSelect);
            descriptionText = rootView.findViewById(R.id.tvDescription);
            moreButton = view.findViewById(R.id.ivMore);
            separator = view.findViewById(R.id.vSeparator);
            childLayout = rootView.findViewById(R.id.layoutChildItem);
            parentLayout = rootView.findViewById(R.id.layoutParent);
            subButton = rootView.findViewById(R.id.ivSub);
            addButton = rootView.findViewById(R.id.ivAdd);
            deleteButton = rootView.findViewById(R.id.ivDelete);
            actionLayout = rootView.findViewById(R.id.layoutActionItem);
            noteButton = rootView.findViewById(R.id.imgNote);
            splitDescriptionText = rootView.findViewById(R.id.tvDescriptionSplitItem);
            pausePlayButton = rootView.findViewById(R.id.ivPausePlay);
            checkInLayout = rootView.findViewById(R.id.layoutCheckInTime);
            checkInText = rootView.findViewById(R.id.tvCheckInTime);
            unitDetailLayout = rootView.findViewById(R.id.rlUnitDetail);
            sendKitchenText = rootView.findViewById(R.id.tvTimeSendKitchenNo);
        }

        /**
         * Builds the full popup for a row and hides entries that do not apply before showing it.
         */
        private void showPopupMenu(View itemView, OrderDetailWrapper wrapper, int position) {
            try {
                PopupMenuOrderDetail popup;

                popup = new PopupMenuOrderDetail(context, moreButton, wrapper, new OrderMenuListener(this, wrapper, position));

                OrderDetail detail = wrapper.getOrderDetail();
                setCancelMenuVisibility(wrapper.getOrderDetail(), popup);
                // Split is hidden for rows under a promotion, rows converted from a booking, and
                // new rows not yet sent to the kitchen.
                if (detail.isApplyingPromotion() || detail.isConvertFromBooking() || (detail.getEEditMode() == EditMode.ADD && detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND)) {
                    popup.setMenuItemVisible(R.id.mnu_split_order, false);
                } else {
                    // Reads as (not a parent and combo or dish-by-material) or an addition row, so
                    // addition rows never get the split entry whatever their type.
                    if (!detail.isParent() && (detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || detail.getEInventoryItemType() == InventoryItemType.COMBO) || detail.isInventoryItemAddition()) {
                        popup.setMenuItemVisible(R.id.mnu_split_order, false);
                    } else {
                        popup.setMenuItemVisible(R.id.mnu_split_order, true);
                    }
                }
                /* kiem tra trang thai */
                if (detail.getEOrderDetailStatus() == OrderDetailStatus.SENT || detail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    popup.setMenuItemVisible(R.id.mnu_enter_quick_note, false);
                }
                popup.show();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Simpler menu used for combos, dish-by-material items and rows without an inventory item.
         * Its edit-combo entry survives only for a combo with at least one child where no child is
         * served, returned, cooked, delivering or processing.
         */
        private void showMenuNoAdd(OrderDetailWrapper wrapper, int position) {
            MenuOrderNoAddPopup popup;

            popup = new MenuOrderNoAddPopup(activity, moreButton, new MenuOrderItemListener(this, wrapper, position), wrapper.getOrderDetail(), wrapper);
            if (wrapper.getOrderDetail() != null && wrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.COMBO) { // neu la combo
                List<OrderDetail> listChild = wrapper.getListChild();
                if (listChild != null && !listChild.isEmpty()) {
                    boolean isShowEditCombo = true;
                    // Every child is checked; any single one with progress is enough to drop the
                    // entry.
                    for (OrderDetail detail : listChild) {
                        // khong duoc xuat hien menu nay khi co mon con da bao che, tra lai, da phuc vu
                        if (detail.getServedQuantity() > 0 || detail.getReturnQuantity() > 0
                                || detail.getCookedQuantity() > 0 || detail.getOrderDetailStatus() == OrderDetailStatus.DELIVERING.getValue()
                                || detail.getOrderDetailStatus() == OrderDetailStatus.PROCESSING.getValue()) {
                            isShowEditCombo = false;
                        }
                    }

                    if (!isShowEditCombo) {
                        popup.removeEditComboItem();
                    }
                } else {
                    popup.removeEditComboItem();
                }
            } else {
                popup.removeEditComboItem();
            }
            popup.show();
        }

        /**
         * True when no child has a served quantity above zero, including when the child list is
         * null or empty.
         */
        private boolean allChildrenNotServed(OrderDetailWrapper wrapper) {

            if (wrapper.getListChild() != null) {
                for (OrderDetail detail : wrapper.getListChild()) {
                    if (detail.getServedQuantity() > 0) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * The selection layout shows only for a selected row that is not canceled and is not a
         * served row under a promotion. Button visibility is recomputed only when the layout ends
         * up visible.
         */
        private void updateActions(OrderDetailWrapper wrapper) {
            final OrderDetail orderDetail = wrapper.getOrderDetail();

            if (!wrapper.isSelected()) {
                selectLayout.setVisibility(View.GONE);
            } else {
                selectLayout.setVisibility(View.VISIBLE);
            }

            // Khong cho phep click voi cac mon da huy
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                selectLayout.setVisibility(View.GONE);
            }

            //Khong cho phep click vao mon cua qua tang khi mon goc da duoc phuc vu
            if (wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.SERVED
                    && wrapper.getOrderDetail().isApplyingPromotion()) {
                selectLayout.setVisibility(View.GONE);
            }
            if (selectLayout.getVisibility() == View.VISIBLE) {
                updateVisibility(wrapper);
                updateActionVisibility(wrapper);
            }
        }

        /**
         * Forwards the combo edit request to the screen's listener when one is set.
         */
        final void showEditCombo(OrderDetailWrapper wrapper) {

            // kich hoat su kien cho nay
            if (listener != null) {
                listener.onShowEditCombo(wrapper);
            }
        }

        @SuppressLint({"ClickableViewAccessibility"})
        private void setButtonsEnabled(boolean enabled) {
            try {
                numberText.setEnabled(enabled);
                subButton.setEnabled(enabled);
                addButton.setEnabled(enabled);
                rootView.findViewById(R.id.layoutNumber).setClickable(enabled);
                rootView.findViewById(R.id.layoutNumber).setEnabled(enabled);
                subButton.setClickable(enabled);
                addButton.setClickable(enabled);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Fills name, promotion tag, unit line, total, description, quantity and split note for a
         * regular row.
         */
        private void bindItemInfo(OrderDetailWrapper wrapper) {
            final OrderDetail orderDetail = wrapper.getOrderDetail();

            nameText.setTypeface(null, Typeface.BOLD);
            nameText.setText(orderDetail.getItemName());
            // The promotion tag appears only on top-level rows; child rows under a promotion show
            // no tag.
            if (orderDetail.getPromotionID() != null && orderDetail.getParentID() == null) {
                promotionDescriptionText.setVisibility(View.VISIBLE);
                String promotionFlag = "(" + activity.getResources().getString(R.string.common_label_promotion) + ")";
                promotionDescriptionText.setText(promotionFlag);
            } else {
                promotionDescriptionText.setVisibility(View.GONE);
            }
            StringBuilder unitTextBuilder = new StringBuilder();
            unitTextBuilder.append(MISACommon.formatQuantity(wrapper.getOrderDetail().getQuantity()));
            // Neu co don vi ban
            if (wrapper.getOrderDetail().getUnitName() != null) {
                unitTextBuilder.append(" ");
                unitTextBuilder.append(wrapper.getOrderDetail().getUnitName());
            }
            unitTextBuilder.append(" x ");
            // Neu mon co khuyen mai thi ko hien gia
            if (wrapper.getOrderDetail().getPromotionID() != null) {
                unitTextBuilder.append(MISACommon.formatAmount(0d));
            } else {
                unitTextBuilder.append(MISACommon.formatAmount(wrapper.getOrderDetail().getPrice()));
            }
            unitText.setText(unitTextBuilder.toString());
            StringBuilder totalTextBuilder = new StringBuilder();
            // Neu mon co khuyen mai thi ko hien gia
            if (wrapper.getOrderDetail().getPromotionID() != null) {
                totalTextBuilder.append(" = ").append(MISACommon.formatAmount(0d));
                totalText.setText(totalTextBuilder.toString());
            } else {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    double quantity = orderDetail.getQuantity();
                    double unitPrice = orderDetail.getUnitPrice();

                    // If the stored amount is above quantity times unit price, the product is
                    // shown. Example: 3 at 10000 gives 30000; a stored 25000 shows 25000, a stored
                    // 35000 shows 30000.
                    double totalBeforeDiscount = PreciseNumber.multiply(quantity, unitPrice).getValue();
                    double totalAfterDiscount = orderDetail.getAmount();
                    // If the stored amount is higher than quantity times unit price, the product
                    // is shown instead.
                    if (totalAfterDiscount > totalBeforeDiscount) {
                        totalTextBuilder.append(" = ").append(MISACommon.formatAmount(totalBeforeDiscount));
                    } else {
                        totalTextBuilder.append(" = ").append(MISACommon.formatAmount(orderDetail.getAmount()));
                    }
                } else {
                    // Unit price is rounded before multiplying, so the row total matches the
                    // rounded prices shown elsewhere.
                    final double priceWithQuantity = orderDetail.getQuantity() * MISACommon.roundAmount(orderDetail.getUnitPrice());
                    totalTextBuilder.append(" = ").append(MISACommon.formatAmount(priceWithQuantity));
                }
                totalText.setText(totalTextBuilder.toString());
            }

            // Items sold by time use the check-in line instead, so their description is never
            // shown here.
            if (orderDetail.isItemByTime() || orderDetail.getDescription() == null || orderDetail.getDescription().length() == 0) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.VISIBLE);
                String description = orderDetail.getDescription();
                descriptionText.setText("(" + description + ")");
            }
            numberText.setText(MISACommon.formatQuantity(wrapper.getOrderDetail().getQuantity()));
            if (TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                this.splitDescriptionText.setVisibility(View.GONE);
            } else {
                this.splitDescriptionText.setVisibility(View.VISIBLE);
                this.splitDescriptionText.setText(orderDetail.getSplitOrderDescription());
            }
        }

        /**
         * True only when the given row is a combo and some promotion combo with children has a
         * served child that isChild reports as belonging to it. Any null or non-combo row gives
         * false.
         */
        private boolean hasServedComboChild(OrderDetail orderDetail) {
            if (orderDetail == null || orderDetail.getEInventoryItemType() != InventoryItemType.COMBO) {
                return false;
            }

            for (OrderDetailWrapper wrapper : mData) {
                OrderDetail parentDetail = wrapper.getOrderDetail();
                if (parentDetail.getEInventoryItemType() == InventoryItemType.COMBO
                        && !MISACommon.isNullOrEmpty(parentDetail.getPromotionID())
                        && wrapper.getListChild() != null && !wrapper.getListChild().isEmpty()) {
                    for (OrderDetail child : wrapper.getListChild()) {
                        if (child.isChild(orderDetail) && child.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Logs the action, loads the item's defined additions from SQLite when it has any, and
         * opens the modifier dialog; items without additions get an empty list.
         */
        private void onSelectModifiers(OrderDetailWrapper wrapper, int position, View btnEdit) {

            try {
                Bundle logParams = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectModifiers", logParams);

                List<InventoryItemDetailAddition> list;
                if (wrapper.getOrderDetail().isHaveAddition()) {
                    list = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(wrapper.getOrderDetail().getInventoryItemID());
                } else {
                    list = new ArrayList<>();
                }
                showModifierDialog(wrapper, position, list);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }


        /**
         * Clears the adapter's interactive flag before removing so the screen can tell a removal
         * is in progress; setInteractive is how it is switched back on.
         */
        private void performRemove(OrderDetailWrapper wrapper, int position) {
            try {
                interactive = false;
                CommonBussiness bussiness = new CommonBussiness();
                bussiness.removeOrServeItem(activity, null, wrapper, position, AddOrderAdapterMobile.this, deletedDetails);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Addition rows get no menu at all. Top-level rows with an inventory item ID whose type is
         * not combo or dish-by-material get the full popup; every other row gets the no-add menu.
         */
        private void onMoreClicked(OrderDetailWrapper wrapper, int position) {
            final OrderDetail orderDetail = wrapper.getOrderDetail();
            if (orderDetail.getInventoryItemAdditionID() == null) {
                if (orderDetail.getParentID() == null) { // menu cua mon cha
                    if (orderDetail.getEInventoryItemType() != null) {
                        switch (orderDetail.getEInventoryItemType()) {
                            case COMBO:
                            case DISH_BY_MATERIAL:
                                showMenuNoAdd(wrapper, position);
                                break;
                            default:
                                if (orderDetail.getInventoryItemID() != null) {
                                    showPopupMenu(moreButton, wrapper, position);
                                } else {
                                    showMenuNoAdd(wrapper, position);
                                }
                                break;
                        }
                    } else {
                        showMenuNoAdd(wrapper, position);
                    }
                } else {
                    showMenuNoAdd(wrapper, position);
                }
            }
        }

        /**
         * Sets the quantity controls and the more, note, delete and action buttons from the row's
         * status, type, promotion and served state. Later steps override earlier ones, so the
         * order of the blocks matters.
         */
        private void updateVisibility(final OrderDetailWrapper wrapper) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            boolean isCombo = CommonBussiness.hasServedItem(wrapper);

            // Trang thai ban dau moi duoc sua so luong
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND &&
                    (!(orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && isCombo) &&
                            orderDetail.getPromotionID() == null &&
                            (orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL ||
                                    (!orderDetail.isRequireWeighingItem() || !(orderDetail.getQuantity() <= 0))))) {
                setButtonsEnabled(true);
            } else {
                setButtonsEnabled(false);
            }

            moreButton.setVisibility(View.VISIBLE);
            noteButton.setVisibility(View.VISIBLE);
            // Every status except served and canceled takes the default branch; those two hide all
            // actions and delete.
            switch (orderDetail.getEOrderDetailStatus()) {
                default: {
                    switch (orderDetail.getEInventoryItemType()) {
                        case COMBO:
                            if (isCombo) {
                                setActionButtonsVisible(false, orderDetail);
                            }
                            break;
                        case DISH_BY_MATERIAL:
                            if (isCombo) {
                                setActionButtonsVisible(false, orderDetail);
                            }
                            if (orderDetail.isParent()) {
                                noteButton.setVisibility(View.GONE);
                            }
                            break;
                    }

                    // Only non-addition rows reach this; top-level rows under a promotion and
                    // regular top-level rows both keep more and note while unsent and lose all
                    // actions once sent or partly served.
                    if (orderDetail.getInventoryItemAdditionID() == null) {
                        if (orderDetail.getParentID() == null) {
                            if (wrapper.getOrderDetail().getPromotionID() == null) {
                                if (orderDetail.getEInventoryItemType() != null) {
                                    switch (orderDetail.getEInventoryItemType()) {
                                        case COMBO:
                                            deleteButton.setVisibility(View.GONE);
                                            break;
                                        case DISH_BY_MATERIAL:
                                            deleteButton.setVisibility(View.GONE);
                                            break;
                                        default:
                                            if (moreButton.getVisibility() == View.VISIBLE) {
                                                deleteButton.setVisibility(View.GONE);
                                            } else {
                                                deleteButton.setVisibility(View.GONE);
                                            }
                                            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                                moreButton.setVisibility(View.VISIBLE);
                                                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                                                    noteButton.setVisibility(View.GONE);
                                                else
                                                    noteButton.setVisibility(View.VISIBLE);
                                            } else {
                                                setActionButtonsVisible(false, orderDetail);
                                            }
                                            if (wrapper.getOrderDetail().getServedQuantity() > 0) {
                                                setActionButtonsVisible(false, orderDetail);
                                            }
                                            break;
                                    }
                                } else {
                                    deleteButton.setVisibility(View.GONE);
                                }
                            } else {
                                if (moreButton.getVisibility() == View.VISIBLE) {
                                    deleteButton.setVisibility(View.GONE);
                                } else {
                                    deleteButton.setVisibility(View.GONE);
                                }
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    moreButton.setVisibility(View.VISIBLE);
                                    if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                                        noteButton.setVisibility(View.GONE);
                                    else
                                        noteButton.setVisibility(View.VISIBLE);
                                } else {
                                    setActionButtonsVisible(false, orderDetail);
                                }
                                if (wrapper.getOrderDetail().getServedQuantity() > 0) {
                                    setActionButtonsVisible(false, orderDetail);
                                }
                            }
                        } else { // neu day la cac topping
                            deleteButton.setVisibility(View.GONE);
                        }
                    }
                    // Once the row has left the unsent state, items with additions or with no
                    // served child lose delete and all actions. Otherwise additions keep actions
                    // only while unsent with nothing served, and rows with no served child hide
                    // delete, with combos also losing their actions.
                    if (moreButton.getVisibility() == View.VISIBLE && orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                        if (orderDetail.isHaveAddition() || allChildrenNotServed(wrapper)) {
                            deleteButton.setVisibility(View.GONE);
                            setActionButtonsVisible(false, orderDetail);
                        }

                    } else {
                        // Neu la hang dong kem
                        if (orderDetail.isHaveAddition()) {
                            deleteButton.setVisibility(View.GONE);
                            if (!allChildrenNotServed(wrapper)) {
                                setActionButtonsVisible(false, orderDetail);
                            } else {
                                if (wrapper.getOrderDetail().getServedQuantity() == 0
                                        && wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    setActionButtonsVisible(true, orderDetail);
                                } else {
                                    setActionButtonsVisible(false, orderDetail);
                                }
                            }
                        } else {
                            // Neu cac mon kem chua phuc vu
                            if (allChildrenNotServed(wrapper)) {

                                deleteButton.setVisibility(View.GONE);
                                //  neu la combo, coi nhu co an bet
                                if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                                    setActionButtonsVisible(false, orderDetail);
                                }
                            }
                        }
                    }
                }
                break;
                case SERVED:
                case CANCELED: {
                    setActionButtonsVisible(false, orderDetail);
                    deleteButton.setVisibility(View.GONE);

                }
                break;
            }
        }

        /**
         * The more button is hidden for served rows converted from a booking and for promotion
         * rows with a served combo child; otherwise it shows, and the action layout is always made
         * visible here.
         */
        private void updateActionVisibility(OrderDetailWrapper wrapper) {
            try {
                if ((wrapper.getOrderDetail().isConvertFromBooking() &&
                        wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.SERVED)
                        || (!MISACommon.isNullOrEmpty(wrapper.getOrderDetail().getPromotionID()) && hasServedComboChild(wrapper.getOrderDetail()))) {
                    moreButton.setVisibility(View.GONE);
                } else {
                    moreButton.setVisibility(View.VISIBLE);
                }

                actionLayout.setVisibility(View.VISIBLE);
                if (wrapper.getOrderDetail().getEOrderDetailStatus().equals(OrderStatus.CANCELED)) {
                    moreButton.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }

        /**
         * Canceled rows are drawn in a fixed red with strike-through; others get normal colours.
         * setPaintFlags replaces all flags, so the else branch is what removes strike-through from
         * a recycled view.
         */
        private void applyStatusTextStyle(OrderDetail orderDetail) {
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                nameText.setTextColor(Color.parseColor("#fc7c7d"));
                nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                unitText.setTextColor(Color.parseColor("#fc7c7d"));
                unitText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                totalText.setTextColor(Color.parseColor("#fc7c7d"));
                totalText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                descriptionText.setTextColor(Color.parseColor("#fc7c7d"));
                promotionDescriptionText.setTextColor(Color.parseColor("#fc7c7d"));
                descriptionText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                promotionDescriptionText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                nameText.setTextColor(Color.parseColor("#585858"));
                nameText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                unitText.setTextColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_text));
                unitText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                totalText.setTextColor(ContextCompat.getColor(activity, R.color.mobile_color_dark_2));
                totalText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                descriptionText.setTextColor(ContextCompat.getColor(activity, R.color.mobile_color_note));
                promotionDescriptionText.setTextColor(ContextCompat.getColor(activity, R.color.mobile_color_note));
                descriptionText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                promotionDescriptionText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            }
        }

        /**
         * Shows the kitchen round as "N" plus the number, coloured from the shared row palette.
         * Example: with a palette of n colours, round 1 uses index 0 and round n + 1 wraps back to
         * index 0. A round of 0 or less hides the badge.
         */
        private void bindKitchenTimes(OrderDetailWrapper wrapper) {
            try {
                int timesOrString = wrapper.getOrderDetail().getTimesToSendKitchenInOrder();
                if (timesOrString > 0) {
                    int[] mColors = RecycleViewDetailBillAdapter.ROW_COLORS;
                    int index = (timesOrString - 1) % mColors.length;
                    sendKitchenText.setText("N" + timesOrString);

                    Drawable drawable = sendKitchenText.getBackground();

                    // The background may be a shape, gradient or plain colour drawable, each with
                    // its own colour setter; any other kind keeps its colour.
                    if (drawable instanceof ShapeDrawable) {
                        ((ShapeDrawable) drawable).getPaint().setColor(mColors[index]);
                    } else if (drawable instanceof GradientDrawable) {
                        ((GradientDrawable) drawable).setColor(mColors[index]);
                    } else if (drawable instanceof ColorDrawable) {
                        ((ColorDrawable) drawable).setColor(mColors[index]);
                    }
                    sendKitchenText.setVisibility(View.VISIBLE);
                } else {
                    sendKitchenText.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }

        /**
         * Passes the served quantity to the keyboard together with the current quantity. A value
         * of zero or less shows a toast and leaves the dialog open; an accepted value updates the
         * text, runs changeQuantity and refreshes the list before the dialog closes. Cancel does
         * nothing here.
         */
        final void showQuantityKeyboard(OrderDetailWrapper orderWrapper) {
            final double quantityReturn = orderWrapper.getOrderDetail().getServedQuantity();

            // Show keyboard
            new KeyboardGeneralDialog(activity, orderWrapper.getOrderDetail().getQuantity(), quantityReturn, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog mDialog, Double quantity) {
                    try {
                        if (quantity <= 0) {
                            new ToastMessageDialog(context, context.getString(R.string.common_msg_keyboard_quantity_than_0)).show();
                            return;
                        } else {
                            numberText.setText(MISACommon.formatQuantity(quantity));
                            changeQuantity(orderWrapper, quantity);
                            refreshAfterChange();
                        }
                        mDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog mDialog, Double quantity) {
                }
            }, ValueFormatType.QUANTITY).show(activity.getSupportFragmentManager(), "keyboard");
        }

        /**
         * An admin login is asked first when the row is sent, returned or processing, the
         * cancel-confirm permission is on and remote confirmation is off; the removal then goes
         * through performRemove. In every other case the row is removed or served at once.
         */
        final void onDeleteClicked(OrderDetailWrapper wrapper, int position) {
            try {
                OrderDetail orderDetail = wrapper.getOrderDetail();
                if (orderDetail != null) {
                    boolean isAdminMode = (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT ||
                            orderDetail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED ||
                            orderDetail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING) && PermissionManager.getInstance().isConfirmAdminWhenCancelOrder() &&
                            !PermissionManager.getInstance().isConfirmOnAppManagerVietnam();

                    if (isAdminMode) {
                        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(wrapper.getOrderDetail().getOrderID(), wrapper.getOrderDetail().getOrderNo(),
                                false, true, context.getString(R.string.confirm_label_title_login_to_delete_items), context.getString(R.string.confirm_label_login_to_delete_items));
                        dialog.setConfirmListener(() -> performRemove(wrapper, position));
                        dialog.show(fragment.getChildFragmentManager());
                    } else {
                        CommonBussiness bussiness = new CommonBussiness();
                        bussiness.removeOrServeItem(activity, null, wrapper, position, AddOrderAdapterMobile.this, deletedDetails);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        // menu item xuat hien khi click chi tiet mon an
        private void showModifierDialog(final OrderDetailWrapper orderWrapper, final int position, List<InventoryItemDetailAddition> list) {
            // Opens the addition picker for the row, configured with the order type, read-only
            // state and time slot, and wires its buttons back to this row's child list.
            try {
                OtherOrderItemsDialog otherOrderItemsDialog = new OtherOrderItemsDialog(activity, orderWrapper.getOrderDetail(), list, position);
                otherOrderItemsDialog.setMode(fragment.getOrder().getEOrderType());
                otherOrderItemsDialog.setFlag(fragment.isReadOnly());
                if (fragment.getOrder() != null) {
                    otherOrderItemsDialog.setLabel(fragment.getOrder().getTimeSlotID());
                }
                // This local variable shadows the adapter's fragment field, which is why the
                // dialog is shown through AddOrderAdapterMobile.this.fragment further down.
                OtherOrderItemsFragment fragment = otherOrderItemsDialog.getFragment();
                fragment.setRequestArgs(new IRequestOtherDialogArgs() {
                    @Override
                    public List<OrderDetail> getListSelectedByOrderDetail() {
                        return orderWrapper.getListChild();
                    }

                    @Override
                    public OrderDetailWrapper IGetOrderDetailWrapper() {
                        return orderWrapper;
                    }
                });
                fragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int position) {
                        try {
                            otherOrderItemsDialog.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int posPrinter, List<InventoryItemDetailAddition> listModifiers, InventoryItemDetailAddition mCurrentModifier, final OrderDetail selectedOrderDetail, List<String> deletedItems, OrderDetailWrapper orderDetailWrapper) {
                        try {
                            otherOrderItemsDialog.dismiss();
                            // A single chosen modifier is added unless an addition child already
                            // has its description as item name.
                            if (mCurrentModifier != null) {
                                boolean isExit = false;
                                try {
                                    if (orderWrapper.getListChild() != null) {
                                        for (OrderDetail child : orderWrapper.getListChild()) {
                                            if (child.getInventoryItemAdditionID() != null && child.getItemName().equals(mCurrentModifier.getDescription())) {
                                                isExit = true;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (!isExit) {
                                    addAddition(mCurrentModifier, orderDetailWrapper);
                                }

                            } else {
                                // Each deleted ID removes its child from the wrapper, marks it for
                                // deletion and records it in deletedDetails; the break after
                                // removing stops the loop over a list it has just changed.
                                for (String id : deletedItems) {
                                    for (OrderDetail child : orderDetailWrapper.getListChild()) {
                                        // Neu la item them moi
                                        if (child.getOrderDetailID().equals(id)) {
                                            // Xoa khoi danh sach moi
                                            orderDetailWrapper.getListChild().remove(child);
                                            child.setEEditMode(EditMode.DELETE);
                                            deletedDetails.add(child);
                                            break;
                                        }
                                    }
                                }
                                // Modifiers already present are skipped inside addAddition by
                                // addition ID, so reselecting existing ones does not duplicate
                                // them.
                                for (InventoryItemDetailAddition modifierItem : listModifiers) {
                                    addAddition(modifierItem, orderDetailWrapper);
                                }
                            }
                            // Refreshes even when nothing was added, so renumbering and redraw
                            // follow every confirmed change.
                            refreshAfterChange();

                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });

                otherOrderItemsDialog.show(AddOrderAdapterMobile.this.fragment.getChildFragmentManager(), RequestOtherDialog.class.getSimpleName());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Marks the parent as having additions, then adds a child priced for the order type unless
         * one with the same addition ID exists. The list is stored back on the wrapper at the end
         * so a newly created list gets attached.
         */
        public void addAddition(InventoryItemDetailAddition addition, OrderDetailWrapper orderWrapper) {
            OrderDetail parentOrderDetail = orderWrapper.getOrderDetail();
            parentOrderDetail.setHadAddition(true);
            boolean isExit = true;
            List<OrderDetail> list = orderWrapper.getListChild();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getInventoryItemAdditionID() != null && list.get(i).getInventoryItemAdditionID().equals(addition.getInventoryItemDetailAdditionID())) {
                        isExit = false;
                        break;
                    }
                }
            } else {
                list = new ArrayList<>();
            }
            if (isExit) {
                OrderDetail child = OrderFactory.createAdditionDetailWithPrice(addition, orderWrapper.getOrderDetail().getOrderID(),
                        orderWrapper.getOrderDetail(), order.getEOrderType());
                list.add(child);
                refreshAfterChange();
            }
            orderWrapper.setListChild(list);
        }

        /**
         * Binds a regular row: text and buttons first, then time-item controls, child rows and
         * listeners. The by-time and normal branches below run after updateActions and reset the
         * note button and quantity text state chosen there.
         */
        @SuppressLint({})
        public void bind(final OrderDetailWrapper orderWrapper, final int position) {
            bindItemInfo(orderWrapper);
            updateActions(orderWrapper);
            applyStatusTextStyle(orderWrapper.getOrderDetail());
            bindKitchenTimes(orderWrapper);
            // Odd positions are white and even ones tinted, giving alternating stripes; the same
            // rule is applied again to the parent layout further down.
            if (position % 2 != 0) {
                rootView.setBackgroundColor(Color.WHITE);
            } else {
                rootView.setBackgroundColor(ContextCompat.getColor(activity,R.color.mobile_color_blue_item_list) );
            }

            // Items sold by time show the check-in time instead of unit details, cannot be typed
            // into, and show pause or play depending on whether timing is stopped.
            if (orderWrapper.getOrderDetail().isItemByTime()) {
                subButton.setBackground(context.getResources().getDrawable(R.drawable.ic_mobile_sub_normal));
                addButton.setBackground(context.getResources().getDrawable(R.drawable.ic_mobile_add));

                checkInText.setText(String.format("%s: %s", context.getResources().getString(R.string.time_check_in), DateTimeUtils.formatWithConfiguredPattern(orderWrapper.getOrderDetail().getCheckIn())));
                checkInLayout.setVisibility(View.VISIBLE);
                unitDetailLayout.setVisibility(View.GONE);
                noteButton.setVisibility(View.GONE);
                numberText.setEnabled(false);

                if (orderWrapper.getOrderDetail().isStop()) {
                    pausePlayButton.setImageResource(R.drawable.ic_pause_vector);
                    pausePlayButton.setColorFilter(ContextCompat.getColor(context, R.color.my_orange), PorterDuff.Mode.SRC_IN);
                } else {
                    pausePlayButton.setImageResource(R.drawable.ic_play_vector);
                    pausePlayButton.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                }
            } else {
                numberText.setEnabled(true);
                checkInLayout.setVisibility(View.GONE);
                unitDetailLayout.setVisibility(View.VISIBLE);
                noteButton.setVisibility(View.VISIBLE);
                subButton.setBackground(context.getResources().getDrawable(R.drawable.bg_mobile_sub_selector));
                addButton.setBackground(context.getResources().getDrawable(R.drawable.bg_mobile_add_selector));
            }
            // Add cac child cua item vao order
            if (orderWrapper.getListChild() != null) {

                // Child views are rebuilt from scratch on every bind so a recycled holder never
                // keeps another row's children.
                childLayout.removeAllViews();

                for (int i = 0; i < orderWrapper.getListChild().size(); i++) {
                    OrderDetail detail = orderWrapper.getListChild().get(i);

                    // Addition children always follow the parent's quantity, for example a parent
                    // of 3 sets each such child to 3 at bind time.
                    if (detail.isHadAddition()) { // la hang dong kem
                        detail.setQuantity(orderWrapper.getOrderDetail().getQuantity());
                    }

                    // Rows without an addition ID or without a parent ID use OrderItemView; true
                    // additions use OrderDetailItemView.
                    if (MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID()) || MISACommon.isNullOrEmpty(detail.getParentID())) {
                        childLayout.addView(new OrderItemView(activity, position).bind(detail, i, orderWrapper, AddOrderAdapterMobile.this));
                    } else {
                        childLayout.addView(new OrderDetailItemView(activity, position).bind(detail, i, orderWrapper, AddOrderAdapterMobile.this));
                    }

                }
            } else {
                childLayout.removeAllViews();
            }
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreClicked(orderWrapper, position);
                }
            });

            subButton.setOnClickListener(new DecreaseQuantityClickListener(this, orderWrapper));
            addButton.setOnClickListener(new IncreaseQuantityClickListener(this, orderWrapper));
            rootView.findViewById(R.id.layoutNumber).setOnClickListener(new ChangeQuantityClickListener(this, orderWrapper));
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Canceled rows ignore taps; otherwise the tap toggles selection, which
                    // updateActions uses to show or hide the action area.
                    if (orderWrapper.getOrderDetail().getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                        if (!orderWrapper.isSelected()) {
                            orderWrapper.setSelected(true);
                        } else {
                            orderWrapper.setSelected(false);
                        }
                        // nếu là item cuối cùng
                        if (position == AddOrderAdapterMobile.this.getData().size() - 1 && position != 0) {
                            // Only the last row, and not when it is the only row, is scrolled into
                            // view so its newly shown actions are not cut off.
                            recyclerView.smoothScrollToPosition(position);
                        }
                        refreshAfterChange();
                    }
                }
            });
            checkedImage.setVisibility(View.VISIBLE);
            MobileCommonUtils.setOrderDetailStatusIcon(orderWrapper.getOrderDetail(), checkedImage);
            // Goes straight to removal after blocking a double tap, without the admin check used
            // by onDeleteClicked.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickHelper.preventDoubleClick(v);
                    CommonBussiness bussiness = new CommonBussiness();
                    bussiness.removeOrServeItem(activity, null, orderWrapper, position, AddOrderAdapterMobile.this, deletedDetails);
                }
            });
            if (position % 2 !=0) {
                parentLayout.setBackgroundColor(Color.WHITE);
            } else {
                parentLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.mobile_color_blue_item_list));
            }
            noteButton.setOnClickListener((view) -> onSelectModifiers(orderWrapper, position, view));
        }

        /**
         * Shows or hides note, more and separator together; the note button stays hidden for
         * OTHER_DIFFERENT rows even when shown.
         */
        void setActionButtonsVisible(boolean visible, OrderDetail orderDetail) {
            if (visible) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    noteButton.setVisibility(View.GONE);
                } else {
                    noteButton.setVisibility(View.VISIBLE);
                }
                moreButton.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
            } else {
                noteButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for giveaway rows. Its listeners are set once in the constructor and read
     * getBindingAdapterPosition at tap time, so they act on the row the holder currently shows.
     */
    public class PromotionDishViewHolder extends RecyclerView.ViewHolder {
        private View rootView, selectLayout, moreButton, separator, parentLayout, subButton, addButton, deleteButton, actionLayout;
        private ImageView noteButton, checkedImage, pausePlayButton;
        private TextView nameText, totalText, unitText, descriptionText, promotionDescriptionText, splitDescriptionText, checkInText, sendKitchenText;
        TextView numberText;
        private RelativeLayout numberLayout;
        private LinearLayout childLayout, checkInLayout;
        private View unitDetailLayout;

        public PromotionDishViewHolder(View view) {
            super(view);
            rootView = view;
            nameText = view.findViewById(R.id.tvInventoryItemName);
            promotionDescriptionText = rootView.findViewById(R.id.tvPromotionDescription);
            checkedImage = view.findViewById(R.id.ivChecked);
            totalText = rootView.findViewById(R.id.tvTotal);
            unitText = rootView.findViewById(R.id.tvUnit);
            numberText = rootView.findViewById(R.id.tvNumber);
            selectLayout = view.findViewById(R.id.layoutSelect);
            descriptionText = rootView.findViewById(R.id.tvDescription);
            moreButton = view.findViewById(R.id.ivMore);
            separator = view.findViewById(R.id.vSeparator);
            childLayout = rootView.findViewById(R.id.layoutChildItem);
            parentLayout = rootView.findViewById(R.id.layoutParent);
            subButton = rootView.findViewById(R.id.ivSub);
            addButton = rootView.findViewById(R.id.ivAdd);
            deleteButton = rootView.findViewById(R.id.ivDelete);
            actionLayout = rootView.findViewById(R.id.layoutActionItem);
            noteButton = rootView.findViewById(R.id.imgNote);
            splitDescriptionText = rootView.findViewById(R.id.tvDescriptionSplitItem);
            pausePlayButton = rootView.findViewById(R.id.ivPausePlay);
            checkInLayout = rootView.findViewById(R.id.layoutCheckInTime);
            checkInText = rootView.findViewById(R.id.tvCheckInTime);
            unitDetailLayout = rootView.findViewById(R.id.rlUnitDetail);
            sendKitchenText = rootView.findViewById(R.id.tvTimeSendKitchenNo);
            numberLayout = rootView.findViewById(R.id.layoutNumber);

            moreButton.setOnClickListener(v -> {
                // The more button on a giveaway row removes the giveaway and clears its parent's
                // flags.
                removeItem(getBindingAdapterPosition());
            });

            parentLayout.setOnClickListener(v -> onSelectClick(v));

            numberLayout.setOnClickListener(v -> onNoteClick(v));

            subButton.setOnClickListener(v -> onSubClick(v));

            addButton.setOnClickListener(v -> onAddClick(v));
        }

        /**
         * Toggles selection and redraws with notifyDataSetChanged only, so sort orders are not
         * renumbered and the IAdapterNotification is not called.
         */
        private void onSelectClick(View v) {
            try {
                final int index = getBindingAdapterPosition();
                OrderDetailWrapper wrapper = mData.get(index);
                if (wrapper.getOrderDetail().getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                    wrapper.setSelected(!wrapper.isSelected());

                    // nếu là item cuối cùng
                    if (index == AddOrderAdapterMobile.this.getData().size() - 1 && index != 0) {
                        recyclerView.smoothScrollToPosition(index);
                    }
                    notifyDataSetChanged();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Tapping the quantity area opens the keyboard for the giveaway row after blocking a
         * double tap.
         */
        private void onNoteClick(View v) {
            try {
                ViewClickHelper.preventDoubleClick(v);
                showQuantityKeyboard(mData.get(getBindingAdapterPosition()));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Decreasing stops at 1, so the minus button never removes the row; PreciseNumber keeps
         * decimal quantities exact.
         */
        private void onSubClick(View v) {
            try {
                OrderDetail giveawayOrderDetail = mData.get(getBindingAdapterPosition()).getOrderDetail();
                if (giveawayOrderDetail.getQuantity() > 1) {
                    changeFreeQuantity(giveawayOrderDetail, PreciseNumber.subtract(giveawayOrderDetail.getQuantity(), 1).getValue());
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Adds 1; changeFreeQuantity caps it at the parent's quantity.
         */
        private void onAddClick(View v) {
            try {
                OrderDetail giveawayOrderDetail = mData.get(getBindingAdapterPosition()).getOrderDetail();
                double quantity = PreciseNumber.add(giveawayOrderDetail.getQuantity(), 1).getValue();
                changeFreeQuantity(giveawayOrderDetail, quantity);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Caps the free quantity at the parent's quantity and refills the giveaway row. Example:
         * parent of 3, request 5, stored as 3. A result of exactly 0 removes the giveaway row
         * instead. Nothing happens when the parent row cannot be found.
         */
        private void changeFreeQuantity(OrderDetail giveawayOrderDetail, double quantity) {
            try {
                OrderDetail parentOrderDetail = findWrapperByDetailId(giveawayOrderDetail.getParentID());
                if (parentOrderDetail == null) {
                    return;
                }

                double maxQuantity = parentOrderDetail.getQuantity();
                if (quantity > maxQuantity) {
                    quantity = maxQuantity;
                }
                if (quantity == 0) {
                    removeItem(getBindingAdapterPosition());
                } else {
                    parentOrderDetail.setQuantityFreeItem(quantity);
                    fillGiveawayDetail(parentOrderDetail, giveawayOrderDetail, quantity, parentOrderDetail.getFreeItemReason());
                    notifyDataSetChanged();
                    fragment.updateTotalMoney();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * The accepted value goes straight to changeFreeQuantity, which applies the cap and
         * removes the row when the value is zero.
         */
        private void showQuantityKeyboard(OrderDetailWrapper orderWrapper) {
            final double quantityReturn = orderWrapper.getOrderDetail().getServedQuantity();

            // Show keyboard
            new KeyboardGeneralDialog(activity, orderWrapper.getOrderDetail().getQuantity(), quantityReturn, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog mDialog, Double quantity) {
                    changeFreeQuantity(orderWrapper.getOrderDetail(), quantity);
                    mDialog.dismiss();
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog mDialog, Double quantity) {
                }
            }, ValueFormatType.QUANTITY).show(activity.getSupportFragmentManager(), "keyboard");
        }

        /**
         * Draws a giveaway row in italics with its quantity, unit line and total.
         */
        public void bind(OrderDetailWrapper wrapper, int position) {
            OrderDetail giveawayOrderDetail = wrapper.getOrderDetail();
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

            nameText.setTextColor(Color.parseColor("#585858"));
            nameText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

            nameText.setText(giveawayOrderDetail.getItemName());
            StringBuilder unitTextBuilder = new StringBuilder();
            unitTextBuilder.append(MISACommon.formatQuantity(giveawayOrderDetail.getQuantity()));
            // Neu co don vi ban
            if (giveawayOrderDetail.getUnitName() != null) {
                unitTextBuilder.append(" ");
                unitTextBuilder.append(giveawayOrderDetail.getUnitName());
            }
            unitTextBuilder.append(" x ");
            // Neu mon co khuyen mai thi ko hien gia
            if (giveawayOrderDetail.getPromotionID() != null) {
                unitTextBuilder.append(MISACommon.formatAmount(0d));
            } else {
                // Giveaway prices are stored negative, so the unit line shows the absolute value.
                unitTextBuilder.append(MISACommon.formatAmount(Math.abs(giveawayOrderDetail.getPrice())));
            }
            unitText.setText(unitTextBuilder.toString());

            // Total keeps the sign of the unit price, for example 2 at -50000 shows -100000.
            final double priceWithQuantity = PreciseNumber.multiply(giveawayOrderDetail.getQuantity(), giveawayOrderDetail.getUnitPrice()).getValue();
            totalText.setText(MISACommon.formatAmount(priceWithQuantity));
            numberText.setText(MISACommon.formatQuantity(giveawayOrderDetail.getQuantity()));

            if (position % 2 != 0) {
                rootView.setBackgroundColor(Color.WHITE);
            } else {
                rootView.setBackgroundColor(ContextCompat.getColor(activity,R.color.mobile_color_blue_item_list));
            }

            selectLayout.setVisibility(wrapper.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Callbacks the screen implements for row actions; showEditCombo forwards to onShowEditCombo.
     */
    public interface IListener {
        void onRemindKitchen(OrderDetailWrapper orderWrapper);

        void onSetServiceTimes(OrderDetailWrapper orderWrapper);

        void onSetServeNow(OrderDetailWrapper orderWrapper);

        void onShowEditCombo(OrderDetailWrapper orderWrapper);
    }

    public AddOrderFragmentMobile getFragment() {
        return fragment;
    }

    /**
     * Rows that are not giveaway rows, in list order.
     */
    public List<OrderDetailWrapper> getNonPromotionWrappers() {
        List<OrderDetailWrapper> list = new ArrayList<OrderDetailWrapper>();
        for (OrderDetailWrapper wrapper: mData) {
            if (!wrapper.getOrderDetail().isPromotionDish()) {
                list.add(wrapper);
            }
        }
        return list;
    }

    /**
     * Returns the live list, not a copy, so callers see later removals.
     */
    public List<OrderDetail> getDeletedDetails() {
        return deletedDetails;
    }

    public List<OrderDetail> getOriginalDetails() {
        return originalDetails;
    }

    /**
     * Details of every row in list order, giveaway rows included; findPromotionChild relies on
     * that order to index back into the data.
     */
    public List<OrderDetail> getAllDetails() {
        List<OrderDetail> list = new ArrayList<OrderDetail>();
        for (OrderDetailWrapper wrapper: mData) {
            list.add(wrapper.getOrderDetail());
        }
        return list;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Renumbers sort orders, redraws every row and tells the IAdapterNotification, which must have
     * been set.
     */
    public void refreshAfterChange() {
        updateSortOrder();
        notifyDataSetChanged();
        adapterNotification.actionAfterDataChanged();
    }

    /**
     * Đặt dòng item vào vị trí position và chỉ vẽ lại dòng đó.
     */
    public void updateItem(OrderDetailWrapper item, int position) {
        mData.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Hands the current rows to KitchenRoundUtils.refreshRounds; exceptions are logged rather than
     * thrown.
     */
    public void persistOrderItems() {
        try {
            KitchenRoundUtils.refreshRounds(getData());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setAdapterNotification(IAdapterNotification adapterNotification) {
        this.adapterNotification = adapterNotification;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Records the position, then blocks two cases with a message before opening the move-item
     * screen with the current table name.
     */
    public void splitOrderItem(OrderDetailWrapper wrapper, int position) {
        try {
            selectedPosition = position;
            OrderDetail orderDetail = wrapper.getOrderDetail();
            int itemCount = this.getItemCount();


            // Neu la truong hop tat ca cac mon cua mon an - > nguyen con, neu duoc tach thi quantity >1, ma quantity <=1 la khong cho tach nua
            if (MISACommon.dbOptionValues.getQuantityDecimalDigits() == 0 && itemCount ==1 && orderDetail.getQuantity() ==1) {
                // With whole-number quantities, a single row of quantity 1 cannot be split, since
                // moving it would move the whole order. Separately, rows of quantity 0 or less are
                // blocked unless sold by time.
                new ToastMessageDialog(activity,
                        String.format(activity.getResources().getString(R.string.create_order_msg_can_not_move_all_item), order.getOrderNo())).show();
            } else if (orderDetail.getQuantity() <= 0 && !orderDetail.isItemByTime()) {
                new ToastMessageDialog(activity, activity.getResources().getString(R.string.create_order_msg_split_order_when_quantity_zero)).show();
            } else {
                CommonBussiness.openMoveItemFragment(order, wrapper, this, context, tableName);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Turns a detail into the giveaway of its parent: the given quantity, a label built from the
     * reason, negated unit price and price, a negative amount, the parent's ID and unit, and the
     * promotion dish type. Example: parent unit price 50000 and quantity 2 give unit price -50000
     * and amount -100000.
     */
    public void fillGiveawayDetail(OrderDetail parentDetail, OrderDetail giveawayDetail, double quantity, String reason) {
        giveawayDetail.setQuantity(quantity);
        giveawayDetail.setItemName(String.format("%s (%s)", context.getString(R.string.common_label_giveaway_by), reason));
        giveawayDetail.setUnitPrice(PreciseNumber.multiply(-1, parentDetail.getUnitPrice()).getValue());
        giveawayDetail.setAmount(PreciseNumber.multiply(quantity, parentDetail.getUnitPrice()).times(-1).getValue());
        giveawayDetail.setParentID(parentDetail.getOrderDetailID());
        giveawayDetail.setUnitName(parentDetail.getUnitName());
        giveawayDetail.setPrice(PreciseNumber.multiply(-1, parentDetail.getUnitPrice()).getValue());
        giveawayDetail.setInventoryItemType(InventoryItemType.PROMOTION_DISH.getValue());
        giveawayDetail.setEInventoryItemType(InventoryItemType.PROMOTION_DISH);
    }

    /**
     * New giveaway row filled from the parent's stored free quantity and reason, so those must be
     * set on the parent first, as addFreeItem does.
     */
    public OrderDetail createFreeItemDetail(OrderDetail parentDetail) {
        OrderDetail giveawayOrderDetail = new OrderDetail();
        fillGiveawayDetail(parentDetail, giveawayOrderDetail, parentDetail.getQuantityFreeItem(), parentDetail.getFreeItemReason());
        return giveawayOrderDetail;
    }

    /**
     * Detail of the first row with the given ID, or null; each row's detail ID must be non-null
     * since equals is called on it.
     */
    public OrderDetail findWrapperByDetailId(String orderDetailId) {
        for (OrderDetailWrapper wrapper : getData()) {
            if (wrapper.getOrderDetail().getOrderDetailID().equals(orderDetailId)) {
                return wrapper.getOrderDetail();
            }
        }
        return null;
    }

    /**
     * Index of the first giveaway row whose parent ID equals the given detail's ID, or -1 when
     * there is none.
     */
    public int indexOfPromotionChild(List<OrderDetail> list, OrderDetail orderDetail) {
        for (int i = 0; i < list.size(); i++) {
            OrderDetail childOrderDetail = list.get(i);
            if (childOrderDetail.isPromotionDish() && childOrderDetail.getParentID().equals(orderDetail.getOrderDetailID())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index is found in the given list and then read from getData(), so the list must follow
     * the adapter's order, as getAllDetails does.
     */
    public OrderDetail findPromotionChild(List<OrderDetail> list, OrderDetail orderDetail) {
        int index = indexOfPromotionChild(list, orderDetail);
        if (index == -1) {
            return null;
        } else {
            return getData().get(index).getOrderDetail();
        }
    }

    /**
     * Giveaway rows use view type 1, every other row type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getOrderDetail().isPromotionDish() ? 1 : 0;
    }

    /**
     * Numbers rows and their children in one running sequence. Example: row A with two children
     * and row B with none give A = 1, its children 2 and 3, and B = 4.
     */
    public void updateSortOrder() {
        List<OrderDetailWrapper> data = getData();
        if (data != null && data.size() > 0) {
            int sortOrder = 1;
            for (OrderDetailWrapper wrapper : data) {
                wrapper.setSortOrder(sortOrder);
                wrapper.getOrderDetail().setSortOrder(sortOrder);
                List<OrderDetail> items = wrapper.getListChild();
                if (items != null && items.size() > 0) {
                    for (OrderDetail item : items) {
                        sortOrder++;
                        item.setSortOrder(sortOrder);
                    }
                }
                sortOrder++;
            }
        }
    }

    /**
     * Dispatches to the holder matching the row's view type; each holder's bind sets everything
     * the row shows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderDetailWrapper wrapper = mData.get(position);
        OrderDetail orderDetail = wrapper.getOrderDetail();
        switch (getItemViewType(position)) {
            case 0:
                OrderItemViewHolder orderItemViewHolder = (OrderItemViewHolder) holder;
                orderItemViewHolder.bind(wrapper, position);
                break;
            case 1:
                PromotionDishViewHolder giveawayDishViewHolder = (PromotionDishViewHolder) holder;
                giveawayDishViewHolder.bind(wrapper, position);
                break;
        }
    }

    /**
     * Type 0 inflates the regular row layout; any other type inflates the giveaway layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new OrderItemViewHolder(mInflater.inflate(R.layout.item_item_order, parent, false));
            default:
                return new PromotionDishViewHolder(mInflater.inflate(R.layout.item_item_order_promotion_dish, parent, false));
        }
    }

    /**
     * Returns null, so this list offers no filtering.
     */
    @Override
    public Filter getFilter() {
        return null;
    }

}
