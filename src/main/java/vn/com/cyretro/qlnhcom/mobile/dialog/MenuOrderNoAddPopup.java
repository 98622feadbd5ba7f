/*
 * Popup menu for an order line on the phone's order screen. The constructor inflates the menu,
 * then buildMenu shows or hides each entry by the line's send state, item type, whether it is a
 * top-level line, its promotion and the shared PermissionManager settings. removeEditComboItem may
 * then drop the combo entry. A picked entry is mapped by id to one listener method; a null
 * listener makes picks do nothing, and exceptions there are only logged.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

/**
 * Actions of an order line on the phone's order screen: modifiers, items of a dish made of
 * materials, combo editing, note, change, free item, serving time, remind kitchen, price, move to
 * another order, and delete (not sent yet) or cancel (sent). Which entries show follows the
 * line's type and state and the permissions; the entry picked goes to the MenuOrderListener.
 */
public class MenuOrderNoAddPopup extends PopupMenu {

    public interface MenuOrderListener {
        void onRemove();

        void onPromotionDish();

        void onSetServeNow();

        void onSetServiceTimes();

        void onRemindKitchenOrderDetail();

        void onEditPrice();

        void onCancel();

        void onSplitOrder();

        void onNote();

        void onAddInventoryItem();

        void onProcessMaterial();

        void onEditComboGroup();

        void onChange();
    }

    /**
     * May be null; onItemClick then ignores every pick.
     */
    private final MenuOrderListener listener;

    public MenuOrderNoAddPopup(Context context, View anchor, MenuOrderListener listener, OrderDetail orderDetail, OrderDetailWrapper wrapper) {
        super(context, anchor);
        this.listener = listener;
        getMenuInflater().inflate(R.menu.mobile_menu_order_no_add, getMenu());
        // The given line is used when present; the wrapper's line is used only when none is given.
        buildMenu(orderDetail != null ? orderDetail : (wrapper != null ? wrapper.getOrderDetail() : null));
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onItemClick(item.getItemId());
                return true;
            }
        });
    }

    /**
     * Ids missing from the inflated menu are skipped instead of failing.
     */
    private void setVisible(int itemId, boolean visible) {
        MenuItem item = getMenu().findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    private void buildMenu(OrderDetail detail) {
        try {
            // With no line, every entry keeps the visibility it has in the menu resource.
            if (detail == null) {
                return;
            }
            PermissionManager permission = PermissionManager.getInstance();
            boolean notSent = detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND;
            // A line with an empty parent id is a top-level line, not a child of another line.
            boolean topLevel = MISACommon.isNullOrEmpty(detail.getParentID());
            InventoryItemType type = detail.getEInventoryItemType();
            // Adding items is offered only for a not-sent line that is neither a combo nor made of
            // materials; those two have their own entries below.
            setVisible(R.id.mnu_add_inventory_item, notSent && type != InventoryItemType.COMBO
                    && type != InventoryItemType.DISH_BY_MATERIAL);
            setVisible(R.id.mnu_process_material, notSent && type == InventoryItemType.DISH_BY_MATERIAL);
            setVisible(R.id.mnu_edit_combo, notSent && type == InventoryItemType.COMBO);
            setVisible(R.id.mnu_note, notSent);
            setVisible(R.id.mnu_change_item, notSent && detail.isAcceptExchange());
            // Making the line free needs the permission, a top-level line and no promotion on it
            // yet; unlike most entries it does not need the line to be unsent.
            setVisible(R.id.mnu_promotion_dish, permission.isFreeItemFromOrderEnabled() && topLevel
                    && detail.getPromotionID() == null);
            boolean timeChoosable = permission.isSendTimeChoosable() && topLevel && notSent;
            // Serve now needs the same conditions as choosing a serving time, and is also hidden
            // when the line's send time value is -1.
            setVisible(R.id.mnu_serve_now, timeChoosable && detail.getTimesToSendKitchenInOrder() != -1);
            setVisible(R.id.mnu_service_time, timeChoosable);
            // Reminding the kitchen depends only on the permission and the line's own check, not
            // on whether it is unsent.
            setVisible(R.id.mnu_remind_kitchen, permission.isSendTimeChoosable() && detail.canRemindKitchen());
            // Example: a top-level line of a normal type that allows price changes, has no
            // promotion and the user has either price permission shows the entry; any promotion on
            // it hides the entry.
            setVisible(R.id.mnu_edit_price, (permission.canAdjustPriceFeature() || permission.canUpdateSalePrice())
                    && type != InventoryItemType.OTHER_DIFFERENT && detail.isAllowAdjustPrice() && topLevel
                    && detail.getPromotionID() == null);
            // Moving to another order is only for sent lines, and not when ordering is online
            // only.
            setVisible(R.id.mnu_split_order, !notSent && !permission.isOnlyOrderOnline());
            setVisible(R.id.mnu_delete, notSent);
            // Delete and cancel never show together: delete needs an unsent line, cancel a sent
            // line that is not yet cancelled.
            setVisible(R.id.mnu_cancel, !notSent && detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hides the combo editing entry, e.g. when a dish of the combo is already cooked or served.
     */
    public void removeEditComboItem() {
        // Removes the entry instead of hiding it, so it cannot come back for this popup.
        getMenu().removeItem(R.id.mnu_edit_combo);
    }

    private void onItemClick(int itemId) {
        try {
            if (listener == null) {
                return;
            }
            // Each entry id maps to exactly one listener method; unknown ids are ignored.
            if (itemId == R.id.mnu_add_inventory_item) {
                listener.onAddInventoryItem();
            } else if (itemId == R.id.mnu_process_material) {
                listener.onProcessMaterial();
            } else if (itemId == R.id.mnu_edit_combo) {
                listener.onEditComboGroup();
            } else if (itemId == R.id.mnu_note) {
                listener.onNote();
            } else if (itemId == R.id.mnu_change_item) {
                listener.onChange();
            } else if (itemId == R.id.mnu_promotion_dish) {
                listener.onPromotionDish();
            } else if (itemId == R.id.mnu_serve_now) {
                listener.onSetServeNow();
            } else if (itemId == R.id.mnu_service_time) {
                listener.onSetServiceTimes();
            } else if (itemId == R.id.mnu_remind_kitchen) {
                listener.onRemindKitchenOrderDetail();
            } else if (itemId == R.id.mnu_edit_price) {
                listener.onEditPrice();
            } else if (itemId == R.id.mnu_split_order) {
                listener.onSplitOrder();
            } else if (itemId == R.id.mnu_delete) {
                listener.onRemove();
            } else if (itemId == R.id.mnu_cancel) {
                listener.onCancel();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
