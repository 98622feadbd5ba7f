/*
 * Handles taps in the list of orders shown for one map object, given by the wrapper. Adding
 * creates an order for that object. Tapping an order opens it as a new booking order if it is a
 * BOOKING, and edits it otherwise. Both paths then dismiss the table panel dialog, which is not
 * null-checked here, so tablePanel must be set whenever these callbacks run.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.view.View;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.object.Order;

class OrderItemMapListener
implements RecycleViewOrderByMapObjectDynamicMobileAdapter.IOrderItemMapListener {
    final MapAdapterMobile.MapObjectViewHolder viewHolder;
    /**
     * This wrapper identifies the table that a new order is created for.
     */
    final MapObjectWrapper wrapper;

    OrderItemMapListener(MapAdapterMobile.MapObjectViewHolder viewHolder, MapObjectWrapper wrapper) {
        this.viewHolder = viewHolder;
        this.wrapper = wrapper;
    }

    void openBookingOrder(Order order) {
        try {
            // Exceptions here are logged inside this method, so the caller's dismissal still runs.
            this.viewHolder.mapAdapter.openBookingAsNewOrder(order);
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onAddNewClick() {
        this.viewHolder.mapAdapter.createOrderForTable(this.wrapper);
        // The order is created before the panel is dismissed. An exception from either call leaves
        // this method, because it has no catch.
        this.viewHolder.mapAdapter.tablePanel.dialog.dismiss();
    }

    @Override
    public void onOrderItemClicker(View view, Order order) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            if (order.getEOrderType() == OrderType.BOOKING) {
                this.openBookingOrder(order);
            } else {
                this.viewHolder.mapAdapter.editOrder(order);
            }
            // This runs after either branch. If editOrder throws, the dismissal is skipped and the
            // panel stays open.
            this.viewHolder.mapAdapter.tablePanel.dialog.dismiss();
        }
        catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }
}
