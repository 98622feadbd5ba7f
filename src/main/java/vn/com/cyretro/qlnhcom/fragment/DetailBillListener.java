/*
 * Routes clicks and quantity edits from the order-detail list to the order fragment, keeping no
 * state beyond that fragment reference. Each callback looks up the OrderDetail at the adapter
 * position and updates it or its linked promotion or parent line. It then refreshes the adapter
 * and the totals. Row menus get MenuItemListener or ByTimeMenuListener instances that hold this
 * listener and the position. Exceptions are logged and swallowed.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.popup.PopupMenuItem;
import vn.com.cyretro.qlnhcom.popup.PopupMenuItemByTime;

class DetailBillListener implements RecycleViewDetailBillAdapter.OnClickItemDetailBillListener {
    final AddOrderFragment addOrderFragment;

    DetailBillListener(AddOrderFragment fragment) {
        addOrderFragment = fragment;
    }

    @Override
    public void onChangedQuantity(int position, Double previousQuantity, Double newQuantity) {
        try {
            OrderDetail detail = (OrderDetail) addOrderFragment.detailBillAdapter.getItem(position);
            if (detail.isPromotionDish()) {
                OrderDetail parentDetail = addOrderFragment.findOrderDetailByID(detail.getParentID());
                // If the parent line can't be found, the free line is left unchanged.
                if (parentDetail != null) {
                    // A free line can't exceed its parent's quantity: with a parent of 3, a
                    // request of 5 becomes 3. Zero deletes the free line; any other value becomes
                    // the parent's free quantity, and the giveaway is re-applied with the parent's
                    // reason.
                    if (newQuantity.doubleValue() > parentDetail.getQuantity()) {
                        newQuantity = parentDetail.getQuantity();
                    }
                    if (newQuantity.doubleValue() == 0.0d) {
                        onDeletePromotionDish(position);
                    } else {
                        parentDetail.setQuantityFreeItem(newQuantity);
                        addOrderFragment.applyGiveaway(
                                parentDetail, detail, newQuantity, parentDetail.getFreeItemReason());
                        addOrderFragment.detailBillAdapter.notifyDataSetChanged();
                        addOrderFragment.updateTotalAmount();
                    }
                }
            } else if (newQuantity.doubleValue() >= detail.getServedQuantity()) {
                int freeIndex;
                // A line carrying a free item from the order loses that promotion line when its
                // quantity changes; an index of -1 means none was found.
                if (detail.isFreeItemFromOrder()) {
                    freeIndex = addOrderFragment.findPromotionDishIndex(
                            addOrderFragment.detailBillAdapter.getData(), detail);
                    if (freeIndex != -1) {
                        onDeletePromotionDish(freeIndex);
                    }
                }
                // Applies to weighed material dishes for weighing-balance staff. A missing weigh
                // ID clears the weighing requirement. When the previous quantity was zero, the
                // description becomes null if the split yields fewer than two parts.
                if (detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                        && PermissionManager.getInstance().isWeightingBalanceStaff()
                        && detail.isRequireWeighingItem()) {
                    if (MISACommon.isNullOrEmpty(detail.getWeighItemID())) {
                        detail.setRequireWeighingItem(false);
                    } else if (previousQuantity.doubleValue() == 0.0d) {
                        // Keep only the part after the "||" separator
                        String oldDescription = detail.getDescription();
                        if (!MISACommon.isNullOrEmpty(oldDescription)) {
                            String[] parts = oldDescription.split("\\|\\|");
                            detail.setDescription(parts.length >= 2 ? parts[1].trim() : null);
                        }
                    }
                }
                // Newly added lines keep ADD; every other line is marked EDIT.
                if (detail.getEEditMode() != EditMode.ADD) {
                    detail.setEEditMode(EditMode.EDIT);
                }
                detail.setQuantity(newQuantity);
                if (detail.getQuantity() == detail.getServedQuantity()) {
                    detail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                // Combos pass the new and previous quantities to updateComboQuantity so their
                // components follow.
                if (detail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    addOrderFragment.updateComboQuantity(detail, newQuantity, previousQuantity);
                    addOrderFragment.updateView();
                }
                if (detail.isHaveAddition()) {
                    addOrderFragment.handleIndependenceRatioChange(detail, previousQuantity);
                }
                // OTHER_DIFFERENT lines get their amount recomputed: quantity 2 at unit price 15
                // gives 30.
                if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    detail.setAmount(detail.getQuantity() * detail.getUnitPrice());
                }
                addOrderFragment.detailBillAdapter.notifyItemChanged(position);
                addOrderFragment.updateView();
            } else {
                addOrderFragment.showToast(R.string.create_order_msg_condition_quantity_served);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClickEditPrice(int position) {
        addOrderFragment.confirmEditPrice(position);
    }

    @Override
    public void onClickMenuItemByTime(View anchor, int position) {
        try {
            OrderDetail orderDetail = (OrderDetail)
                    addOrderFragment.detailBillAdapter.getData().get(position);
            new PopupMenuItemByTime(addOrderFragment.getContext(), anchor, orderDetail,
                    new ByTimeMenuListener(this, orderDetail, position)).show();
        } catch (Exception e) {
            try {
                MISACommon.logException(e);
            } catch (Exception e2) {
                MISACommon.logException(e2);
            }
        }
    }

    @Override
    public void onClickMenuMore(View anchor, int position) {
        try {
            PopupMenuItem menuItem = new PopupMenuItem(addOrderFragment.getContext(), anchor,
                    (OrderDetail) addOrderFragment.detailBillAdapter.getItem(position));
            menuItem.setOnItemMenuListener(new MenuItemListener(this, position));
            menuItem.setEditComboVisible(false);
            menuItem.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClickView(View view, int position) {
        try {
            OrderDetail item = (OrderDetail) addOrderFragment.detailBillAdapter.getItem(position);
            // Suggestions load for every item type except COMBO and OTHER_DIFFERENT, using the IDs
            // of the non-promotion lines. Promotion lines never open the detail view.
            if (!(item.getEInventoryItemType() == InventoryItemType.COMBO
                    || item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)) {
                addOrderFragment.loadSuggestInventory(
                        addOrderFragment.joinInventoryItemIds(
                                addOrderFragment.detailBillAdapter.getNonPromotionDetails()),
                        item.getInventoryItemID(),
                        item.getItemName());
            }
            if (!item.isPromotionDish()) {
                addOrderFragment.onDetailClick(view, item, position);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDeletePromotionDish(int position) {
        try {
            // The detail is fetched and its free-item reason cleared before the row is deleted,
            // since after delete the position no longer points at this line.
            OrderDetail detail = (OrderDetail) addOrderFragment.detailBillAdapter.getData().get(position);
            addOrderFragment.clearFreeItemReason(detail);
            addOrderFragment.detailBillAdapter.delete(position);
            addOrderFragment.detailBillAdapter.notifyDataSetChanged();
            addOrderFragment.updateTotalAmount();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDeleted(int position) {
        try {
            // After removal, onBottomButtonClick runs, as MenuItemListener.onRemove also does.
            addOrderFragment.removeOrderDetail(
                    (OrderDetail) addOrderFragment.detailBillAdapter.getItem(position), position);
            addOrderFragment.onBottomButtonClick();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
