/*
 * Builds the action menu for one order line (remove, exchange, edit price, edit combo), sets each
 * item's visibility from the line's status, type and promotion flags, and forwards choices to a
 * listener after logging a named event. setupMenu runs once from the constructor, so visibility
 * reflects the OrderDetail as it is then; setEditComboVisible can change the combo entry
 * afterwards. Icons are forced on by reaching the parent PopupMenu's MenuPopupHelper through
 * reflection.
 */
package vn.com.cyretro.qlnhcom.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class PopupMenuItem extends PopupMenu {
    /**
     * Read only during setupMenu, so later changes to the line do not update an already built
     * menu.
     */
    private final OrderDetail orderDetail;
    /**
     * Can be set after construction; until it is, taps do nothing but are still reported as
     * handled.
     */
    private OnItemMenuListener listener;

    public PopupMenuItem(Context context, View view, OrderDetail orderDetail) {
        super(context, view);
        this.orderDetail = orderDetail;
        setupMenu();
    }

    @SuppressLint("RestrictedApi")
    private void setupMenu() {
        try {
            getMenuInflater().inflate(R.menu.menu_item_function, getMenu());
            MenuItem mnuRemoveItem = getMenu().findItem(R.id.mnuRemoveItem);
            MenuItem mnuExchange = getMenu().findItem(R.id.mnuExchangeItem);
            MenuItem mnuEditePrice = getMenu().findItem(R.id.mnuEditePrice);

            // A served line cannot be removed. A parent combo or dish-by-material line cannot be
            // removed once any child is served. Everything else can. Example: an unserved combo
            // parent with one served child gets no remove item.
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                mnuRemoveItem.setVisible(false);
            } else {
                if (orderDetail.isParent() && (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                    if (orderDetail.isChildServed()) {
                        mnuRemoveItem.setVisible(false);
                    } else {
                        mnuRemoveItem.setVisible(true);
                    }
                } else {
                    mnuRemoveItem.setVisible(true);
                }
            }

            // Edit price is always hidden here.
            mnuEditePrice.setVisible(false);
            // Nếu là món ăn thuộc chương trình khuyến mại thì không được đổi món
            // Nếu là combo hoặc DISH_BY_MATERIAL mà không phải món cha thì chặn menu đổi món đi
            // Nếu là món ăn thêm vào thì chặn menu đổi món đi
            if (!orderDetail.isApplyingPromotion()
                    && orderDetail.getEEditMode() != EditMode.ADD
                    && (orderDetail.isParent() || (orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && orderDetail.getEInventoryItemType() != InventoryItemType.COMBO))
                    && !orderDetail.isInventoryItemAddition()
            ) {
                mnuExchange.setVisible(true);
            } else {
                mnuExchange.setVisible(false);
            }
            // The online-order-only permission overrides the rules above and always hides
            // exchange.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                mnuExchange.setVisible(false);
            }
            setOnMenuItemClickListener(this::onMenuItemClick);

            // Bắt menu hiển thị icon qua MenuPopupHelper của lớp cha
            try {
                // Matches the superclass's declared fields by type rather than by name. Any
                // reflection failure is logged here, and the menu still works.
                Class<?> c = getClass().getSuperclass();
                Field menuPopupHelperField;
                if (c != null) {
                    for (Field field : c.getDeclaredFields()) {
                        if (field.getType() == MenuPopupHelper.class) {
                            menuPopupHelperField = field;
                            menuPopupHelperField.setAccessible(true);
                            MenuPopupHelper mHelper = (MenuPopupHelper) menuPopupHelperField.get(this);
                            if (mHelper != null) {
                                mHelper.setForceShowIcon(true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns true for every item, so a click counts as handled even with no listener or an
     * unknown ID. Each known ID logs an event with an empty bundle before calling the listener.
     */
    private boolean onMenuItemClick(MenuItem item) {
        try {
            if (listener != null) {
                Bundle bundle = new Bundle();
                switch (item.getItemId()) {
                    case R.id.mnuRemoveItem:
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_Delete", bundle);
                        listener.onRemove();
                        break;
                    case R.id.mnuExchangeItem:
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_MoveItemToOtherOrder", bundle);
                        listener.onExchange();
                        break;
                    case R.id.mnuEditePrice:
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_AdjustPrice", bundle);
                        listener.onEditPrice();
                        break;
                    case R.id.mnuEditCombo:
                        MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_AdjustPrice", bundle);
                        listener.onEditCombo();
                        break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    public void setOnItemMenuListener(OnItemMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Meant to be called after construction to override the combo entry's visibility that the
     * inflated menu has.
     */
    public void setEditComboVisible(boolean isVisible) {
        MenuItem mnuEditCombo = getMenu().findItem(R.id.mnuEditCombo);
        mnuEditCombo.setVisible(isVisible);
    }

    public interface OnItemMenuListener {
        void onRemove();

        void onEditPrice();

        void onExchange();

        void onEditCombo();
    }
}
