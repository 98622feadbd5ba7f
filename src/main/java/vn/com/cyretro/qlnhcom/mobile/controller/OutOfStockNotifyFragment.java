/*
 * Shows the orders attached to one out-of-stock notification and keeps that list current after
 * each sync. The caller sets the notification before the view is built. initView binds the
 * toolbar, title and list, and selecting an order from the list hands an edit page for it to the
 * hosting activity. While the fragment exists it is registered on the default EventBus, and each
 * sync-completed event reloads notifications from the local database, finds the one with the same
 * ID and refreshes the shown orders from it.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewOutOfStockListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.Order;

public class OutOfStockNotifyFragment extends BaseFragment {
    private RecyclerView outOfStockRecycler;
    private TextView titleText;
    private TextView noDataText;
    private RecycleViewOutOfStockListAdapter outOfStockAdapter;
    /**
     * Set through setNotification and replaced by the fresh copy found after a sync. A null value
     * makes the fragment show the no-data text.
     */
    private Notification notification;
    private ImageView btnLeft;

    @Override
    public void initView(View view) {
        try {
            btnLeft = view.findViewById(R.id.btnLeft);
            btnLeft.setImageResource(R.drawable.ic_previous);
            titleView = view.findViewById(R.id.title_toolbar);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((OutOfStockNotifyListActivityMobile) getActivity()).onBackPressed();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            ImageRenderer.render(btnLeft);
            titleText = view.findViewById(R.id.tvItemOutOfStockTitle);
            noDataText = view.findViewById(R.id.tvNoDataHolder);
            outOfStockRecycler = view.findViewById(R.id.recyclerOutOfStock);
            outOfStockAdapter = new RecycleViewOutOfStockListAdapter(getActivity());
            outOfStockAdapter.setListener(new RecycleViewOutOfStockListAdapter.IOrderOutOfStockListener() {
                @Override
                public void onOrderSelectedItem(Order orderSelect) {
                    try {
                        // Booking orders are ignored, so selecting one does nothing.
                        if (!orderSelect.IsBooking()) {
                            // The cast happens before any database work. A host that does not
                            // implement IPutContentToFragment throws here, and the selection is
                            // only logged.
                            IPutContentToFragment iPutContentToFragment = (IPutContentToFragment) getActivity();
                            // The order and its lines are reloaded from the local database by ID,
                            // not taken from the order object held by the notification.
                            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderSelect.getOrderID());
                            OrderPagerFragmentMobile fragment = new OrderPagerFragmentMobile();
                            // The pager gets the order in edit mode, its lines grouped by
                            // groupOrderDetails with true, its dining-table references and start
                            // page 1 before it is handed to the activity.
                            order.setEEditMode(EditMode.EDIT);
                            fragment.setOrder(order);
                            fragment.setOrderDetailWrappers(MobileCommonUtils.groupOrderDetails(
                                    SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderSelect.getOrderID()), true));
                            fragment.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderSelect.getOrderID()));
                            fragment.setStartPage(1);
                            iPutContentToFragment.putContentToFragment(fragment);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // A null notification leaves the title unset. A null or empty order list still sets
            // the title but shows the no-data text instead of the list.
            if (notification != null) {
                titleText.setText(notification.getTitle());
                if (notification.getListOrder() != null && notification.getListOrder().size() > 0) {
                    outOfStockRecycler.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    outOfStockAdapter.setOrders(notification.getListOrder());
                    // The layout manager and adapter are attached only when there are orders; the
                    // sync handler attaches them if still missing, else only swaps the adapter's data.
                    outOfStockRecycler.setHasFixedSize(true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    outOfStockRecycler.setLayoutManager(layoutManager);
                    outOfStockRecycler.setAdapter(outOfStockAdapter);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    outOfStockRecycler.setVisibility(View.GONE);
                }
            } else {
                noDataText.setVisibility(View.VISIBLE);
                outOfStockRecycler.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_out_of_stock_notify_list;
    }


    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy. The pair must stay balanced, because
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, which the view updates below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSyncCompletedEvent mss) {
        try {
            // Without a notification there is no ID to look up, so only the no-data text is shown.
            if(notification!=null){
              // Loads all notifications for AppController.currentRole, then passes that list to
              // processOutOfStockNotifications before it is searched.
              List<Notification> notificationList =   SQLiteNotificationBL.getInstance().getAllNotification(AppController.currentRole);
              MISACommon.processOutOfStockNotifications(notificationList);
              List<Order> orders = new ArrayList<>();
              // A linear search for the first out-of-stock entry whose ID matches, ignoring case.
              // The field is replaced by that fresh copy and its orders are copied. For example,
              // with three notifications where the second matches and holds two orders, orders
              // gets size two and the list is shown.
              for (int i = 0; i < notificationList.size(); i++) {
                  if (notificationList.get(i).getENotificationType() == NotificationEntryType.IS_OUT_OF_STOCK
                          && notificationList.get(i).getNotificationID().equalsIgnoreCase(notification.getNotificationID())) {
                      notification = notificationList.get(i);
                      if(notification!=null &&notification.getListOrder()!=null){
                          orders.addAll(notification.getListOrder());
                      }
                      break;
                  }
              }
                // If no entry matches, orders stays empty and the no-data text is shown, while the
                // field keeps the old notification.
                if (orders.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    outOfStockRecycler.setVisibility(View.VISIBLE);
                    outOfStockAdapter.setOrders(orders);
                    if (outOfStockRecycler.getAdapter() == null) {
                        outOfStockRecycler.setHasFixedSize(true);
                        outOfStockRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        outOfStockRecycler.setAdapter(outOfStockAdapter);
                    }
                }else{
                    noDataText.setVisibility(View.VISIBLE);
                    outOfStockRecycler.setVisibility(View.GONE);

                }

            }else {
                noDataText.setVisibility(View.VISIBLE);
                outOfStockRecycler.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
