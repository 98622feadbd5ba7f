/*
 * Handles the choices of an order row's popup menu, keeping the row's holder, wrapper and position
 * for each action. Most entries forward to the holder, the owning adapter or its optional
 * listener, or open a dialog whose submit listener holds this object. Splitting is the multi-step
 * path. With unsaved changes it hands over to SplitOrderConfirmListener. Otherwise it registers
 * saveAfterChoice as the fragment's order-change callback, stops if SAVE_AND_EXCHANGE is blocked,
 * and splits the item.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.mobile.dialog.MenuOrderNoAddPopup;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileDishMaterialDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.NoteOrderItem;
import vn.com.cyretro.qlnhcom.mobile.dialog.OrderItemAdd;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

class MenuOrderItemListener implements MenuOrderNoAddPopup.MenuOrderListener {
    final OrderDetailWrapper wrapper;
    /**
     * Position given at construction; remove, cancel, price editing and split all pass this stored
     * value.
     */
    final int position;
    final AddOrderAdapterMobile.OrderItemViewHolder holder;

    MenuOrderItemListener(AddOrderAdapterMobile.OrderItemViewHolder holder, OrderDetailWrapper wrapper, int position) {
        this.holder = holder;
        this.wrapper = wrapper;
        this.position = position;
    }
    @Override
    public void onRemove() {
        holder.onDeleteClicked(wrapper, position);
    }

    @Override
    public void onPromotionDish() {
        holder.owner.onApplyPromotionClick(wrapper.getOrderDetail());
    }

    @Override
    public void onSetServeNow() {
        // The adapter listener may be unset, in which case serve-now, service-times and
        // remind-kitchen are silently skipped.
        if (holder.owner.listener != null)
            holder.owner.listener.onSetServeNow(wrapper);
    }

    @Override
    public void onSetServiceTimes() {
        if (holder.owner.listener != null)
            holder.owner.listener.onSetServiceTimes(wrapper);
    }

    @Override
    public void onRemindKitchenOrderDetail() {
        if (holder.owner.listener != null)
            holder.owner.listener.onRemindKitchen(wrapper);
    }

    @Override
    public void onEditPrice() {
        holder.owner.onEnterPriceClick(wrapper, position);
    }

    @Override
    public void onCancel() {
        holder.onDeleteClicked(wrapper, position);
    }

    // Unsaved changes must be confirmed before the item is split off
    @Override
    public void onSplitOrder() {
        // Without a fragment no split flow can run, so the action is dropped.
        if (holder.owner.fragment == null) return;

        if (holder.owner.fragment.hasUnsavedChanges()) {
            // SplitOrderConfirmListener handles both buttons: one path saves first, the other
            // reloads the order and splits.
            ConfirmDialog confirmDialog = new ConfirmDialog(holder.owner.context, holder.owner.context.getResources().getString(R.string.create_order_msg_navigate_order_changed), holder.owner.context.getResources().getString(R.string.common_btn_yes_1).toUpperCase(), holder.owner.context.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new SplitOrderConfirmListener(MenuOrderItemListener.this));
            confirmDialog.setTitle(holder.owner.context.getResources().getString(R.string.url_app));
            confirmDialog.show(holder.owner.fragment.getChildFragmentManager());
            // Returning leaves the split entirely to the dialog's answer.
            return;
        }

        // Set before the blocked check; a SaveType choice reported by the fragment leads to
        // saveAfterChoice.
        holder.owner.fragment.setOrderChangeListener(choice -> saveAfterChoice(choice));

        // A blocked SAVE_AND_EXCHANGE action ends here without splitOrderItem.
        if (holder.owner.fragment.isActionBlocked(SaveType.SAVE_AND_EXCHANGE))
            return;

        holder.owner.splitOrderItem(wrapper, position);
    }

    /**
     * Ignores the chosen SaveType and runs the table check. On hasDuplicate true,
     * SaveWithoutRetryListener saves with a no-op success callback, so no split follows this save.
     */
    private void saveAfterChoice(SaveType choice) {
        try {
            holder.owner.fragment.checkDuplicateTable(holder.owner.fragment.getDinningTableReferences(), new SaveWithoutRetryListener(this));

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onNote() {
        // The note dialog opens with the detail's current description.
        NoteOrderItem noteOrderItem = new NoteOrderItem(holder.owner.activity, wrapper.getOrderDetail().getDescription());
        noteOrderItem.setOnSubmit(new ItemNoteSubmitListener(this));
        noteOrderItem.show(holder.owner.fragment.getChildFragmentManager(), "NoteOrderItem");
    }

    @Override
    public void onAddInventoryItem() {
        OrderItemAdd orderItemAdd = new OrderItemAdd(holder.owner.activity);
        orderItemAdd.setOrderDetail(wrapper.getOrderDetail());
        orderItemAdd.setSelectedDetails(wrapper.getListChild());
        orderItemAdd.setOnSubmitListener(new AdditionSubmitListener(this));
        // Shown on the activity's fragment manager, while the note dialog uses the fragment's
        // child manager.
        orderItemAdd.show(holder.owner.activity.getSupportFragmentManager(), "OrderItemAdd");
    }

    @Override
    public void onProcessMaterial() {
        MobileDishMaterialDialog mobileDialog = new MobileDishMaterialDialog(holder.owner.activity);
        mobileDialog.setOrderDetail(wrapper.getOrderDetail());
        mobileDialog.setOrderDetails(wrapper.getListChild());
        mobileDialog.setOnSubmitMaterial(new MaterialSubmitListener(this));
        mobileDialog.show(holder.owner.activity.getSupportFragmentManager(), "OrderItemAdd");
    }

    @Override
    public void onEditComboGroup() {
        holder.showEditCombo(wrapper);
    }

    @Override
    public void onChange() {
        holder.owner.adapterNotification.changeItem(wrapper);
    }
}
