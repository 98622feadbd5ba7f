package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * More actions of the phone's order screen: the booking information of a booked order and the
 * delivery information of a take-away or delivery order (both when the order type is not known).
 * The entry picked goes to the MenuOrderListener.
 */
public class MenuOrderMorePopup extends PopupMenu {

    public interface MenuOrderListener {
        /**
         * @param resourceId id of the order's booking, if it has one
         */
        void onReserve(String resourceId);

        void onTake();
    }

    private final MenuOrderListener listener;
    private final Order order;

    public MenuOrderMorePopup(Context context, View anchor, MenuOrderListener listener, Order order) {
        super(context, anchor);
        this.listener = listener;
        this.order = order;
        getMenuInflater().inflate(R.menu.mobile_menu_order_more, getMenu());
        buildMenu();
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onItemClick(item.getItemId());
                return true;
            }
        });
    }

    private void buildMenu() {
        try {
            OrderType type = order != null ? order.getEOrderType() : null;
            getMenu().findItem(R.id.mnu_booking_info).setVisible(type == null || type == OrderType.BOOKING);
            getMenu().findItem(R.id.mnu_delivery_info).setVisible(type == null || type == OrderType.DELIVERY
                    || type == OrderType.BRING_HOME);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onItemClick(int itemId) {
        try {
            if (listener == null) {
                return;
            }
            if (itemId == R.id.mnu_booking_info) {
                listener.onReserve(order != null ? order.getBookingID() : null);
            } else if (itemId == R.id.mnu_delivery_info) {
                listener.onTake();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
