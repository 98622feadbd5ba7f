/*
 * Carries out the choices from one order item's popup menu on that item's wrapper and row
 * position, working through the holder's adapter and its fragment. Editing check-in time may first
 * need a cancel-order confirmation. It then opens a time dialog, and the chosen time passes the
 * adapter's by-time confirmation before it is stored. Splitting either asks about unsaved changes
 * through SplitOrderDialogListener, or registers a change listener that runs a table check whose
 * callbacks save and then split, and also splits straight away unless the exchange action is
 * blocked.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.EditCheckInTimeDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.mobile.dialog.NoteOrderItem;
import vn.com.cyretro.qlnhcom.mobile.dialog.PopupMenuOrderDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

/**
 * Handles the actions of the popup menu of an order item.
 */
class OrderMenuListener implements PopupMenuOrderDetail.MenuOrderListener {

    /**
     * Row holder that gives access to the adapter and, through it, to the order, activity,
     * context, fragment and listener.
     */
    final AddOrderAdapterMobile.OrderItemViewHolder holder;
    final OrderDetailWrapper wrapper;
    /**
     * Adapter position of the row, passed to notifyItemChanged and splitOrderItem.
     */
    final int position;

    OrderMenuListener(AddOrderAdapterMobile.OrderItemViewHolder holder, OrderDetailWrapper wrapper, int position) {
        this.holder = holder;
        this.wrapper = wrapper;
        this.position = position;
    }

    @Override
    public void selectOther() {
    }

    @Override
    public void onCancelOrder() {
        holder.onDeleteClicked(wrapper, position);
    }

    @Override
    public void onChangeQuantity() {
    }

    @Override
    public void onEditPrice() {
        holder.adapter.onEnterPriceClick(wrapper, position);
    }

    @Override
    public void onEditTimeCheckIn() {
        try {
            // The confirmation is asked only for an order not in ADD mode, with the cost-by-time
            // confirmation setting on and the app-manager confirmation flag off. In every other
            // case the time dialog opens at once.
            if (holder.adapter.order.getEEditMode() != EditMode.ADD
                    && PermissionManager.getInstance().isConfirmWhenChangeCostByTime()
                    && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                // Opening the time dialog is left to the confirm listener, and returning here
                // keeps it from also opening now.
                showConfirmCancelDialog(holder.adapter.order, () -> checkInFromWrapper(wrapper, position));
                return;
            }
            showCheckInTimeDialog(wrapper.getOrderDetail(), position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void checkInFromWrapper(OrderDetailWrapper item, int position) {
        try {
            showCheckInTimeDialog(item.getOrderDetail(), position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onNote() {
        try {
            // The dialog starts with the current description, and NoteSubmitListener overwrites
            // the description with whatever is submitted.
            NoteOrderItem noteOrderItem = new NoteOrderItem(holder.adapter.activity, wrapper.getOrderDetail().getDescription());
            noteOrderItem.setOnSubmit(new NoteSubmitListener(this));
            noteOrderItem.show(holder.adapter.fragment.getChildFragmentManager(), "NoteOrderItem");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPauseCountingTime() {
        try {
            // Pausing marks the item stopped and sets check-out to now with seconds truncated.
            // Only this row is redrawn.
            wrapper.getOrderDetail().setStop(true);
            wrapper.getOrderDetail().setCheckOut(MISACommon.truncateSeconds(MISACommon.getCurrentDate()));
            holder.adapter.notifyItemChanged(position);
        } catch (Exception e) {
            MISACommon.logMessage(e.getMessage());
        }
    }

    @Override
    public void onPlayCountingTime() {
        try {
            wrapper.getOrderDetail().setStop(false);
            // Resuming keeps an existing check-in and sets it to now only when it is null, so a
            // paused-then-resumed item keeps its first check-in.
            if (wrapper.getOrderDetail().getCheckIn() == null) {
                wrapper.getOrderDetail().setCheckIn(MISACommon.truncateSeconds(MISACommon.getCurrentDate()));
            }
            holder.adapter.notifyItemChanged(position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPromotionDish() {
        holder.adapter.onApplyPromotionClick(wrapper.getOrderDetail());
    }

    @Override
    public void onRemindKitchenOrderDetail() {
        // The adapter listener may be null, and each action that delegates to it then does
        // nothing.
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onRemindKitchen(wrapper);
        }
    }

    @Override
    public void onSetServeNow() {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onSetServeNow(wrapper);
        }
    }

    @Override
    public void onSetServiceTimes() {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onSetServiceTimes(wrapper);
        }
    }

    @Override
    public void onSplitOrder() {
        // Without a fragment there is nothing to check, save or split with, so the action is
        // ignored.
        if (holder.adapter.fragment == null)
            return;

        // With unsaved changes the user is asked first, and the answer is handled by
        // SplitOrderDialogListener.
        if (holder.adapter.fragment.hasUnsavedChanges()) {
            ConfirmDialog d = new ConfirmDialog(holder.adapter.context,
                    holder.adapter.context.getResources().getString(R.string.create_order_msg_navigate_order_changed),
                    holder.adapter.context.getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                    holder.adapter.context.getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    new SplitOrderDialogListener(this));
            d.setTitle(holder.adapter.context.getResources().getString(R.string.url_app));
            d.show(holder.adapter.fragment.getChildFragmentManager());
        } else {
            // When the fragment invokes this listener, it runs the table check for this item and
            // position. The split below does not wait for it.
            holder.adapter.fragment.setOrderChangeListener(saveType -> saveOrderAfterAction(wrapper, position, saveType));
            // The blocked-action check applies only when the app-manager confirmation flag is off.
            if (!PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                if (holder.adapter.fragment.isActionBlocked(SaveType.SAVE_AND_EXCHANGE))
                    return;
            }

            holder.adapter.splitOrderItem(wrapper, position);
        }
    }

    private void saveOrderAfterAction(OrderDetailWrapper item, int position, SaveType saveType) {
        try {
            // TableCheckCallback saves the order on a true response, and its save callback then
            // splits this item.
            holder.adapter.fragment.checkDuplicateTable(holder.adapter.fragment.getDinningTableReferences(),
                    new TableCheckCallback(this, item, position));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showConfirmCancelDialog(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        try {
            // The dialog is built from the order's ID and number, with the concurrency title and
            // the message for changing a by-time item.
            ConfirmCancelOrderDialog fragment = ConfirmCancelOrderDialog.newInstance(
                    order.getOrderID(),
                    order.getOrderNo(),
                    false,
                    false,
                    holder.adapter.context.getString(R.string.concurency_dialog_title),
                    holder.adapter.context.getString(R.string.confirm_admin_when_change_item_by_time)
            );
            fragment.setConfirmListener(confirmListener);
            // Shown with the fragment's own manager, while the time and note dialogs use its child
            // manager.
            fragment.show(holder.adapter.getFragment().getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void applyCheckInTime(OrderDetail detail, Date dateSelected, int position) {
        try {
            // Seconds are truncated as in the pause and play actions, and only this row is
            // redrawn.
            detail.setCheckIn(MISACommon.truncateSeconds(dateSelected));
            holder.adapter.notifyItemChanged(position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onCheckInTimeChosen(OrderDetail detail, int position, Date dateSelected) {
        // The adapter decides on any confirmation for the new time, and the time is stored only
        // when it runs the callback it is given.
        holder.adapter.confirmEditItemByTime(detail, dateSelected, () -> applyCheckInTime(detail, dateSelected, position));
    }

    private void showCheckInTimeDialog(OrderDetail detail, int position) {
        // The dialog starts from the current check-in, which can still be null if counting has
        // never been started.
        EditCheckInTimeDialog dialog = new EditCheckInTimeDialog(detail.getCheckIn(), dateSelected -> onCheckInTimeChosen(detail, position, dateSelected));
        dialog.show(holder.adapter.getFragment().getChildFragmentManager());
    }
}
