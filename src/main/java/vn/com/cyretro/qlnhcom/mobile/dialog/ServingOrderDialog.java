/*
 * Wraps a plain Dialog that lists one table's orders through the mobile order adapter. The
 * constructor builds the whole window, wires both listeners into the adapter and draws the first
 * list. Later, callers replace the orders or the table with the setters and then call
 * refreshOrders to redraw. The isBooking flag is only stored and returned here.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.adapter.RecycleViewOrderByMapObjectDynamicMobileAdapter;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.OrderButtonViewLayout;

/**
 * The orders (or bookings) of one table of the phone's table map, shown when the table is
 * tapped. A tap on an order or on "add order" goes to the item listener; the order buttons go to
 * the button listener. It is shown through dialog.
 */
public class ServingOrderDialog {

    /**
     * Public so callers show and dismiss it directly. It exists even when building its content
     * failed, because it is created before the try block.
     */
    public Dialog dialog;
    private final Activity activity;
    /**
     * Never null: a null list passed to the constructor or to setOrders becomes an empty one.
     */
    private List<Order> orders;
    private MapObjectWrapper mapObjectWrapper;
    /**
     * Fixed at construction, and this class only reports it back through isBooking().
     */
    private final boolean isBooking;
    private final RecycleViewOrderByMapObjectDynamicMobileAdapter adapter;
    /**
     * Stays null if building the content failed. refreshOrders would then log an exception when a
     * table name is available.
     */
    private TextView tvTitle;

    public ServingOrderDialog(Activity activity, List<Order> orders, MapObjectWrapper mapObjectWrapper, boolean isBooking,
                              RecycleViewOrderByMapObjectDynamicMobileAdapter.IOrderItemMapListener itemListener,
                              OrderButtonViewLayout.IOrderButtonListener buttonListener) {
        this.activity = activity;
        this.orders = orders != null ? orders : new ArrayList<>();
        this.mapObjectWrapper = mapObjectWrapper;
        this.isBooking = isBooking;
        adapter = new RecycleViewOrderByMapObjectDynamicMobileAdapter(activity);
        adapter.setOrderItemMapListener(itemListener);
        adapter.setButtonListener(buttonListener);
        dialog = new Dialog(activity);
        try {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_serving_order, null, false);
            // The title feature has to be dropped before setContentView, because Android rejects
            // window feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(contentView);
            tvTitle = contentView.findViewById(R.id.tv_dialog_title);
            RecyclerView rcvOrder = contentView.findViewById(R.id.dialog_serving_order_rcvOrder);
            rcvOrder.setLayoutManager(new LinearLayoutManager(activity));
            rcvOrder.setAdapter(adapter);
            contentView.findViewById(R.id.btn_title_dialog_close).setOnClickListener(v -> dialog.dismiss());
            View btnAddOrder = contentView.findViewById(R.id.dialog_serving_order_btnAddOrder);
            // Dismisses first, then asks the item listener for a new order. With no listener, the
            // tap only closes the dialog.
            btnAddOrder.setOnClickListener(v -> {
                try {
                    dialog.dismiss();
                    if (itemListener != null) {
                        itemListener.onAddNewClick();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            });
            // Full width, with height wrapped to the list. The window can be null, so it is
            // checked first.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // Draws the initial title and list from the constructor's arguments.
            refreshOrders();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public boolean isBooking() {
        return isBooking;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        // Only stores the list, and nothing changes on screen until refreshOrders runs.
        this.orders = orders != null ? orders : new ArrayList<>();
    }

    public MapObjectWrapper getMapObjectWrapper() {
        return mapObjectWrapper;
    }

    public void setMapObjectWrapper(MapObjectWrapper mapObjectWrapper) {
        // Like setOrders, this takes effect on screen only at the next refreshOrders.
        this.mapObjectWrapper = mapObjectWrapper;
    }

    /**
     * Redraws the title and the list from the table and orders set last.
     */
    public void refreshOrders() {
        try {
            // With no table or map object, the previous title stays.
            if (mapObjectWrapper != null && mapObjectWrapper.getMapObject() != null) {
                tvTitle.setText(mapObjectWrapper.getMapObject().getMapObjectName());
            }
            // The adapter gets a new list, so adding or removing entries in the stored orders list
            // does not reach it before the next refresh.
            adapter.setData(new ArrayList<>(orders));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
