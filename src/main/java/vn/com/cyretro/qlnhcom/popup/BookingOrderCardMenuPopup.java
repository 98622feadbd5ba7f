/*
 * Builds the overflow menu for one order card, choosing between a Germany menu and the standard
 * menu according to PermissionManager's national type. In the standard menu the send-kitchen item
 * is hidden unless AppController.isOptionEnabledA is set. When shown, it is enabled with a blue
 * icon only if the order's send-kitchen flag is 1. A click is routed by item id to the matching
 * MenuOrderListener callback and is always reported as handled. Reflection then finds the
 * superclass's MenuPopupHelper and forces icons to appear next to the menu items.
 */
package vn.com.cyretro.qlnhcom.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.object.Order;

public class BookingOrderCardMenuPopup extends PopupMenu {

    private Order order;
    private BookingOrderCardMenuPopup.MenuOrderListener listener;
    private boolean dismissed;

    /**
     * The order is stored before setupMenu runs, because setupMenu reads its send-kitchen flag.
     */
    public BookingOrderCardMenuPopup(Context context, View anchor, Order order, BookingOrderCardMenuPopup.MenuOrderListener listener) {
        super(context, anchor);
        this.order = order;
        setupMenu(context, listener);
    }

    /**
     * RestrictedApi is suppressed because MenuPopupHelper and setForceShowIcon are restricted
     * androidx APIs.
     */
    @SuppressLint("RestrictedApi")
    private void setupMenu(final Context context, BookingOrderCardMenuPopup.MenuOrderListener listener) {
        this.listener = listener;

        // The Germany menu is inflated without any send-kitchen adjustments.
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
            getMenuInflater().inflate(R.menu.menu_booking_order_card_germany, getMenu());
        } else {
            getMenuInflater().inflate(R.menu.menu_booking_order_card, getMenu());

            // The standard menu must contain mnu_send_kitchen, because its result is used without
            // a null check.
            MenuItem sendKitchenMenuItem = getMenu().findItem(R.id.mnu_send_kitchen);
            if (AppController.isOptionEnabledA) {
                sendKitchenMenuItem.setVisible(true);
                // Only the value 1 enables the item; 0 or any other value leaves it disabled with
                // the grey icon.
                if (order.getEnableSendKitchen() == 1) {
                    sendKitchenMenuItem.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                    sendKitchenMenuItem.setEnabled(true);
                } else {
                    sendKitchenMenuItem.setIcon(R.drawable.ic_send_kitchen_bar_disable);
                    sendKitchenMenuItem.setEnabled(false);
                }
            } else {
                sendKitchenMenuItem.setVisible(false);
            }

        }

        MenuItem deleteOrderItem = getMenu().findItem(R.id.mnu_delete);

        setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    // Dispatch compares item ids. Ids not listed here do nothing, but the click is
                    // still consumed by the true returned below. Exceptions thrown by a callback
                    // are printed instead of being passed on.
                    if (item.getItemId() == R.id.mnu_send_kitchen) {
                        BookingOrderCardMenuPopup.this.listener.onSendKitchen();
                    } else if (item.getItemId() == R.id.mnu_delete) {
                        BookingOrderCardMenuPopup.this.listener.onDelete();
                    } else if (item.getItemId() == R.id.mnu_booking_item_order) {
                        BookingOrderCardMenuPopup.this.listener.onBookingItemForOrder();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return true;
            }
        });

        try {
            // For this exact class the superclass is androidx PopupMenu. Its declared fields are
            // scanned for the MenuPopupHelper that actually shows the menu.
            Class<?> popup = getClass().getSuperclass();
            if (popup != null) {
                for (Field fMenuHelper : popup.getDeclaredFields()) {
                    if (fMenuHelper.getType() == MenuPopupHelper.class) {
                        fMenuHelper.setAccessible(true);
                        MenuPopupHelper menuHelper = (MenuPopupHelper) fMenuHelper.get(this);
                        //setForceShowIcon
                        if (menuHelper != null) {
                            // Forcing icons makes the send-kitchen icon set above appear next to
                            // its item.
                            menuHelper.setForceShowIcon(true);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // If reflection fails, the error is logged and the menu still works, only without
            // icons.
            MISACommon.logException(exception);
        }
    }

    @Override
    public void show() {
        // The flag is set before the superclass show runs.
        dismissed = true;
        super.show();
    }

    /**
     * Called from the item click listener, one method for each handled menu id.
     */
    public interface MenuOrderListener {
        void onSendKitchen();

        void onDelete();

        void onBookingItemForOrder();
    }

}
