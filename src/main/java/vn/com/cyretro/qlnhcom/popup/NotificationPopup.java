/*
 * Shows a popup list of the stored notifications for the current role, reloads it each time a
 * sync-completed event arrives, and passes chosen items to a listener the caller sets. onCreate
 * registers with the default EventBus and builds the adapter, initView finds the views and starts
 * the first load, and onViewCreated sizes the window and wires item clicks. Each load reads,
 * enriches and retitles the notifications in loadData, then fillData fills the adapter and resizes
 * the popup. The dismiss listener unregisters from the bus and disposes the running load.
 */
package vn.com.cyretro.qlnhcom.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.asyncload.AsyncDataLoader;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.NotificationAdapter;
import vn.com.cyretro.qlnhcom.base.BasePopupWindow;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.enums.NotificationStatus;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnhcom.object.notification.NewOrderOnlineNotification;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

public class NotificationPopup extends BasePopupWindow {
    private ListView listView;
    /**
     * Kept from the constructor so fillData can look up the empty-list message string.
     */
    private Context hostContext;
    private LoadingHolderLayout loadingLayout;
    private NotificationAdapter adapter;
    /**
     * Written by loadData and read by fillData of the same load; each load replaces it with a new
     * list.
     */
    private List<Notification> notifications;
    /**
     * Tracks only the most recent load: loadNotifications replaces it, and dismissing the popup
     * disposes it.
     */
    private CompositeDisposable disposable;
    /**
     * May stay null; a click then only updates the notification's status and may dismiss the
     * popup.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Called with the clicked notification just before the popup dismisses itself, for the
     * navigable types and for payment requests whose order is still open.
     */
    public interface OnItemClickListener {
        void onItemClick(NotificationPopup sender, Notification data);
    }

    public NotificationPopup(Context context) {
        super(context);
        this.hostContext = context;
    }


    @Override
    protected void onCreate() {
        try {
            // This registration is undone in the dismiss listener below, so the bus stops
            // delivering sync events once the popup is closed.
            EventBus.getDefault().register(this);
            adapter = new NotificationAdapter(context);
            MyApplication.getInstance().getAppHelper().setCurrentScreen(null, "Màn hình thông báo", "Màn hình thông báo");
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    EventBus.getDefault().unregister(NotificationPopup.this);
                    if (disposable != null) disposable.dispose();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    private void showLoading() {
        loadingLayout.showLoading();
    }

    private void hideLoading() {
        loadingLayout.hide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSyncCompletedEvent event) {
        try {
            this.loadNotifications();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayout() {
        return R.layout.popup_notifycation;
    }

    @Override
    protected void initView(View contentView) {
        try {
            listView = contentView.findViewById(R.id.lvNotification);
            loadingLayout = contentView.findViewById(R.id.loadingHolderLayout);
            setBackgroundDrawable(ContextCompat.getDrawable(context, 2131232370));
            // The loading indicator stays up until fillData either hides it or replaces it with
            // the empty message.
            showLoading();
            loadNotifications();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadNotifications() {
        // Disposes the previous load before starting a new one, so the field only ever holds the
        // newest load.
        if (disposable != null) disposable.dispose();
        disposable = new CompositeDisposable();
        AsyncDataLoader.runAsyncLoad(disposable, new ILoadDataAsync() {
            @Override
            public void fillData() {
                try {
                    if (NotificationPopup.this.notifications == null || NotificationPopup.this.notifications.isEmpty()) {
                        // Rows of an earlier load do not stay under the message.
                        adapter.clear();
                        loadingLayout.showEmpty(hostContext.getString(R.string.popup_notify_label_no_data), null);
                    } else {
                        hideLoading();
                        adapter.clear();
                        adapter.addAll(NotificationPopup.this.notifications);
                    }

                    updatePopupHeight();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void loadData() {
                try {
                    NotificationPopup.this.notifications = SQLiteNotificationBL.getInstance().getAllNotification(AppController.currentRole);
                    if (AppController.isTabletMode)
                        MISACommon.attachOrdersToNotifications(notifications, true);
                    else
                        MISACommon.processOutOfStockNotifications(notifications);
                    SQLiteNotificationBL.getInstance().updateNotificationOnClickNotification();
                    translateNotificationTitles(NotificationPopup.this.notifications);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * More than five rows caps the height at the fixed popup dimension; five or fewer wrap the
     * content. Example: 6 rows gives the fixed height, 5 rows gives WRAP_CONTENT. A null adapter
     * leaves the height unchanged.
     */
    private void updatePopupHeight() {
        if (adapter != null) {
            if (adapter.getCount() > 5) {
                setHeight(context.getResources().getDimensionPixelSize(R.dimen.height_notification_popup));
            } else {
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Every non-null entry's content detail is parsed twice, once as a booking-delivery payload
     * and once as an online-order payload. The title is replaced only when the notification type
     * matches one of four cases, using the customer name from the matching payload; all other
     * entries keep their stored title.
     */
    private void translateNotificationTitles(List<Notification> notifications) {
        if (notifications != null && !notifications.isEmpty()) {
            for (Notification notification : notifications) {
                if (notification != null) {
                    // The null check skips content that yields no object, so such entries keep
                    // their stored title.
                    NewBookingDeliveryNotification newBookingDeliveryNotification = GsonHelper.getGson().fromJson(notification.getContentDetail(), NewBookingDeliveryNotification.class);
                    if (newBookingDeliveryNotification != null) {
                        if (notification.getNotificationType() == NotificationEntryType.BOOKING_DELIVERY.getValue()) {
                            String content = String.format(MyApplication.getInstance().getResources().getString(R.string.booking_delivery_label_guest_placed_booking_delivery), newBookingDeliveryNotification.getCustomerName());
                            notification.setTitle(content);
                        } else if (notification.getNotificationType() == NotificationEntryType.CANCEL_BOOKING_DELIVERY.getValue()) {
                            String content = String.format(MyApplication.getInstance().getResources().getString(R.string.booking_delivery_label_guest_cancelled_booking_delivery), newBookingDeliveryNotification.getCustomerName());
                            notification.setTitle(content);
                        }
                    }
                    NewOrderOnlineNotification newOrderOnlineNotification = GsonHelper.getGson().fromJson(notification.getContentDetail(), NewOrderOnlineNotification.class);
                    if (newOrderOnlineNotification != null) {
                        if (notification.getNotificationType() == NotificationEntryType.ORDER_ONLINE_UN_CONFIRM.getValue()) {
                            String content = String.format(MyApplication.getInstance().getResources().getString(R.string.message_notification_order_online_unconfirm), newOrderOnlineNotification.getCustomerName());
                            notification.setTitle(content);
                        } else if (notification.getNotificationType() == NotificationEntryType.ORDER_ONLINE_CANCEL.getValue()) {
                            String content = String.format(MyApplication.getInstance().getResources().getString(R.string.message_notification_order_online_cancel), newOrderOnlineNotification.getCustomerName());
                            notification.setTitle(content);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onViewCreated(View contentView) {
        try {
            // Starts at the fixed height; updatePopupHeight later switches to wrap-content when
            // five or fewer rows load.
            setHeight(context.getResources().getDimensionPixelSize(R.dimen.height_notification_popup));
            setWidth(context.getResources().getDimensionPixelSize(R.dimen.width_notification_popup));
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Notification data = adapter.getItem(position);
                        // Only unread items (RECEIVED or SHOWED_DROPDOWN) are marked VIEWED, saved
                        // and redrawn; items already viewed are not written again.
                        if (data.getENotificationStatus() == NotificationStatus.RECEIVED
                                || data.getENotificationStatus() == NotificationStatus.SHOWED_DROPDOWN) {
                            data.setENotificationStatus(NotificationStatus.VIEWED);
                            SQLiteNotificationBL.getInstance().update(data);
                            adapter.notifyDataSetChanged();
                        }

                        // For these types the listener gets the item and the popup closes. Any
                        // type that is neither listed here nor REQUEST_PAYMENT only gets the
                        // status update above, and the popup stays open.
                        if (data.getENotificationType() == NotificationEntryType.ISMAC
                                || data.getENotificationType() == NotificationEntryType.CUKCUK_ISMAC
                                || data.getENotificationType() == NotificationEntryType.IS_OUT_OF_STOCK
                                || data.getENotificationType() == NotificationEntryType.REQUIRE_WEIGHING
                                || data.getENotificationType() == NotificationEntryType.CONFIRM_WEIGHING
                                || data.getENotificationType() == NotificationEntryType.REWEIGH
                                || data.getENotificationType() == NotificationEntryType.WEIGHED
                                || data.getENotificationType() == NotificationEntryType.BOOKING_DELIVERY
                                || data.getENotificationType() == NotificationEntryType.AHAMOVE_ORDER
                                || data.getENotificationType() == NotificationEntryType.FIVEFOOD_CALL_ITEMS
                                || data.getENotificationType() == NotificationEntryType.ORDER_ONLINE_UN_CONFIRM
                                || data.getENotificationType() == NotificationEntryType.OUT_OF_STOCK_WHEN_WEIGHING
                                || data.getENotificationType() == NotificationEntryType.GRAB_ORDER
                                || data.getENotificationType() == NotificationEntryType.SELF_BOOKING) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(NotificationPopup.this, data);
                            }
                            dismiss();
                        } else if (data.getENotificationType() == NotificationEntryType.REQUEST_PAYMENT) {
                            // A payment request looks up its order by the notification's object
                            // ID. If the order is missing, PAID or CANCELED, a toast is shown and
                            // the listener is not called. Only the first returned row is checked,
                            // and the popup closes in all three cases.
                            OrderDB orderDB = OrderDB.getInstance();
                            // Escape dấu nháy đơn để tránh SQL injection
                            List<OrderBase> orderBases = orderDB.getAll("SELECT EditVersion, OrderStatus, OrderNo FROM [Order] WHERE OrderID = '" + String.valueOf(data.getObjectID()).replace("'", "''") + "'");
                            if (orderBases == null || orderBases.size() == 0) {
                                Toast.makeText(context, context.getText(R.string.common_order_paid_or_deleted), Toast.LENGTH_SHORT).show();
                            } else if (orderBases.get(0).getOrderStatus() == OrderStatus.PAID.getValue() || orderBases.get(0).getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                Toast.makeText(context, context.getText(R.string.common_order_paid_or_deleted).toString(), Toast.LENGTH_SHORT).show();
                            } else {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(NotificationPopup.this, data);
                                }
                            }
                            dismiss();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
