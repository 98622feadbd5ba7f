/*
 * Builds the context menu for one order line and sends each choice to a MenuOrderListener. Both
 * constructors inflate the menu and then set each item's visibility from the line's status, price,
 * parent, promotion and time-based flags and from PermissionManager settings. The later checks in
 * buildMenu overwrite earlier ones for the same item, so their order decides the final state.
 * setMenuItemVisible lets the caller change an item after building.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

/**
 * The wrapper's order line drives most visibility rules. The separate detail, when given, is the
 * addition row that was tapped.
 */
public class PopupMenuOrderDetail extends PopupMenu {
    private OrderDetailWrapper wrapper;
    private OrderDetail detail;
    private MenuOrderListener listener;

    /**
     * Used when the tapped row may be an addition. detail is set before buildMenu, because
     * buildMenu reads it.
     */
    public PopupMenuOrderDetail(Context context, View anchor, OrderDetailWrapper wrapper, OrderDetail detail, MenuOrderListener listener) {
        super(context, anchor);
        this.wrapper = wrapper;
        this.detail = detail;
        buildMenu(context, listener);
    }

    /**
     * Leaves detail null, so change quantity stays hidden and the later addition check that hides
     * edit price is skipped.
     */
    public PopupMenuOrderDetail(Context context, View anchor, OrderDetailWrapper wrapper, MenuOrderListener listener) {
        super(context, anchor);
        this.wrapper = wrapper;
        buildMenu(context, listener);
    }

    /**
     * Shows remind-kitchen only when send times are choosable, the line can be reminded, the
     * national type is Vietnam and the device has the tablet resource flag set. If any lookup
     * throws, the exception is logged and the item keeps the visibility it had.
     */
    private void updateRemindKitchenItem() {
        try {
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            getMenu()
                    .findItem(R.id.mnu_remind_kitchen)
                    .setVisible(PermissionManager.getInstance().isSendTimeChoosable()
                            && wrapper.getOrderDetail().canRemindKitchen()
                            && PermissionManager.getNationalType() == NationalLanguage2.VIETNAM
                            && isTab);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Every findItem here assumes the inflated menu has that ID. The click listener is attached in
     * the middle, but visibility set after it still applies because the menu is not shown until
     * show().
     */
    private void buildMenu(Context context, MenuOrderListener listener) {
        this.listener = listener;

        getMenuInflater().inflate(R.menu.mobile_menu_order_detail, getMenu());
        // Quick notes are offered only for lines not yet sent to the kitchen.
        if (wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            getMenu().findItem(R.id.mnu_enter_quick_note).setVisible(true);
        } else {
            getMenu().findItem(R.id.mnu_enter_quick_note).setVisible(false);
        }
        if (detail != null) {
            if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                // Change quantity is offered for an addition row only when the main line's
                // quantity is exactly 1 and the addition has a price or is a menu. For example,
                // quantity 1 with price 5 shows it, quantity 1 with price 0 and not a menu hides
                // it, and quantity 2 hides it at any price.
                if (wrapper.getOrderDetail().getQuantity() == 1 && (this.detail.getPrice() > 0 || this.detail.isMenu())) {
                    getMenu().findItem(R.id.mnu_change_quantity).setVisible(true);
                } else {
                    getMenu().findItem(R.id.mnu_change_quantity).setVisible(false);
                }
                getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
            } else {
                getMenu().findItem(R.id.mnu_change_quantity).setVisible(false);
            }
        } else {
            getMenu().findItem(R.id.mnu_change_quantity).setVisible(false);
        }


        // With neither price permission, edit price is hidden. Otherwise it shows only for a line
        // that allows price adjustment and has no parent and no promotion, and never for the
        // OTHER_DIFFERENT item type. This can undo the hide done for addition rows above, which is
        // why the check below repeats it.
        if (!(PermissionManager.getInstance().canAdjustPriceFeature()
                || PermissionManager.getInstance().canUpdateSalePrice())) {
            getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
        } else {
            if (wrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
            } else if (wrapper.getOrderDetail().isAllowAdjustPrice()
                    && wrapper.getOrderDetail().getParentID() == null
                    && wrapper.getOrderDetail().getPromotionID() == null) {
                getMenu().findItem(R.id.mnu_edit_price).setVisible(true);
            } else {
                getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
            }
        }

        // Runs after the permission block so an addition row never ends up with edit price
        // visible.
        if (detail != null
                && !MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
            getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
        }
        // Serving-time items apply only to top-level lines not yet sent, when send times are
        // choosable. Serve now is also hidden when getTimesToSendKitchenInOrder() is -1, while
        // service time stays visible in that case.
        if (PermissionManager.getInstance().isSendTimeChoosable()
                && MISACommon.isNullOrEmpty(wrapper.getOrderDetail().getParentID())
                && wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            getMenu().findItem(R.id.mnu_serve_now).setVisible(wrapper.getOrderDetail().getTimesToSendKitchenInOrder() != -1);
            getMenu()
                    .findItem(R.id.mnu_service_time)
                    .setVisible(true);

        } else {
            getMenu().findItem(R.id.mnu_serve_now).setVisible(false);
            getMenu()
                    .findItem(R.id.mnu_service_time)
                    .setVisible(false);
        }
        // Free-item is offered only for top-level lines with no promotion. Here the parent ID must
        // be null, not merely empty.
        if (PermissionManager.getInstance().isFreeItemFromOrderEnabled()
                && wrapper.getOrderDetail().getParentID() == null
                && wrapper.getOrderDetail().getPromotionID() == null) {
            getMenu()
                    .findItem(R.id.mnu_promotion_dish)
                    .setVisible(true);
        } else {
            getMenu()
                    .findItem(R.id.mnu_promotion_dish)
                    .setVisible(false);
        }
        // The null check lets this step pass when the menu has no split item.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            MenuItem splitItem = getMenu().findItem(R.id.mnu_split_order);
            if (splitItem != null) {
                splitItem.setVisible(false);
            }
        }
        updateRemindKitchenItem();
        // Each choice except promotion and remind-kitchen first logs an analytics event with an
        // empty bundle, then calls the listener. A listener that throws is logged, and the menu
        // still treats the click as handled.
        setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    Bundle bundle = new Bundle();
                    if (item.getItemId() == R.id.mnu_select_other) {
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectModifiers", bundle);
                        listener.selectOther();
                    } else if (item.getItemId() == R.id.mnu_change_quantity) {
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_ChangeQuantity", bundle);
                        listener.onChangeQuantity();
                    } else if (item.getItemId() == R.id.mnu_cancel) {
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_Delete", bundle);
                        listener.onCancelOrder();
                    } else if (item.getItemId() == R.id.mnu_split_order) {
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_MoveItemToOtherOrder", bundle);
                        listener.onSplitOrder();
                    } else if (item.getItemId() == R.id.mnu_enter_quick_note) {
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectQuickNote", bundle);
                        listener.onNote();
                    } else if (item.getItemId() == R.id.mnu_edit_price) {
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_AdjustPrice", bundle);
                        listener.onEditPrice();
                    } else if (item.getItemId() == R.id.mnu_pause_counting_time) {
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectPauseCountingTime", bundle);
                        listener.onPauseCountingTime();
                    } else if (item.getItemId() == R.id.mnu_play_counting_time) {
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectPlayCountingTime", bundle);
                        listener.onPlayCountingTime();
                    } else if (item.getItemId() == R.id.mnu_edit_time_check_in) {
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectEditTimeCheckIn", bundle);
                        listener.onEditTimeCheckIn();
                    } else if (item.getItemId() == R.id.mnu_serve_now) {
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_ServeNow", bundle);
                        listener.onSetServeNow();
                    } else if (item.getItemId() == R.id.mnu_service_time) {
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectServingTime", bundle);
                        listener.onSetServiceTimes();
                    } else if (item.getItemId() == R.id.mnu_promotion_dish) {
                        listener.onPromotionDish();
                    } else if (item.getItemId() == R.id.mnu_remind_kitchen) {
                        listener.onRemindKitchenOrderDetail();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                // Returning true marks every click as consumed, including IDs that match no
                // branch.
                return true;
            }
        });

        // This block runs last, so for time-based lines it wins over every earlier rule. A stopped
        // line keeps play and loses pause, a running line keeps pause and loses play, and
        // select-other, edit price and quick note are hidden. Other lines lose all three time
        // items.
        if (wrapper.getOrderDetail().isItemByTime()) {
            if (wrapper.getOrderDetail().isStop()) {
                getMenu().findItem(R.id.mnu_pause_counting_time).setVisible(false);
            } else {
                getMenu().findItem(R.id.mnu_play_counting_time).setVisible(false);
            }
            getMenu().findItem(R.id.mnu_select_other).setVisible(false);
            getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
            getMenu().findItem(R.id.mnu_enter_quick_note).setVisible(false);
        } else {
            getMenu().findItem(R.id.mnu_pause_counting_time).setVisible(false);
            getMenu().findItem(R.id.mnu_play_counting_time).setVisible(false);
            getMenu().findItem(R.id.mnu_edit_time_check_in).setVisible(false);
        }
    }

    private boolean menuShown;

    @Override
    public void show() {
        menuShown = true;
        super.show();
    }

    /**
     * itemId must be an item of the inflated menu, because findItem returns null otherwise.
     */
    public void setMenuItemVisible(int itemId, boolean isVisible) {
        getMenu().findItem(itemId).setVisible(isVisible);
    }

    /**
     * Each method matches one menu item and is called with no arguments, so the implementer must
     * already know which order line the menu was opened for.
     */
    public interface MenuOrderListener {
        void onCancelOrder();

        void onNote();

        void onEditPrice();

        void onEditTimeCheckIn();

        void onPlayCountingTime();

        void onPauseCountingTime();

        void onSplitOrder();

        void onChangeQuantity();

        void selectOther();

        void onSetServiceTimes();

        void onSetServeNow();

        void onPromotionDish();

        void onRemindKitchenOrderDetail();
    }
}
