/*
 * Shows the stored notifications for the current role in a list and sends a tapped notification to
 * the screen for its type. Loading goes through AsyncDataLoader: loadData reads and prepares the
 * list into the notifications field, and fillData then puts that field into the adapter or shows
 * the empty message. The first load runs from onViewCreated behind a loading indicator, and each
 * OnSyncCompletedEvent delivered on the main thread runs it again. Tapping a row first marks a
 * RECEIVED or SHOWED_DROPDOWN notification as VIEWED in SQLite, then opens the target screen, if
 * that type has one.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.asyncload.AsyncDataLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.notification.NotificationDetail;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CukCukNotificationDetailActivity;
import vn.com.cyretro.qlnhcom.adapter.NotificationAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.enums.NotificationStatus;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.enums.SelfOrderStatus;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.selforder.FiveFoodSelfOrderListActivityMobile;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail.MobileBookingDeliveryDetailActivity;
import vn.com.cyretro.qlnhcom.module.selfbooking.phone.SelfBookingListMobileActivity;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnhcom.object.notification.NewOrderOnlineNotification;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

/**
 * Màn hình hiển thị thông báo
 */
public class IMacActivityMobile extends BaseActivity {

    /**
     * Assigned in initView; onViewCreated attaches the item click listener to it, so initView must
     * have run first.
     */
    private ListView notificationList;
    /**
     * Shown as loading in onViewCreated and hidden again by fillData at the end of every load.
     */
    private LoadingHolderLayout loadingHolder;
    /**
     * Backs the list view; the click listener reads rows from it by position, so its order is the
     * order of the last filled list.
     */
    private NotificationAdapter adapter;
    /**
     * Written by loadData and read by fillData, which is the only hand-off between them, so
     * fillData must run after loadData of the same load. If a read fails, it keeps the list from
     * the previous load.
     */
    private List<Notification> notifications;

    /**
     * Runs for the first load and again after each sync event; a reload does not show the loading
     * indicator again, so old rows stay visible until the new list replaces them.
     */
    private void loadNotifications() {
        AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
            @Override
            public void fillData() {
                try {
                    // Hidden before choosing a branch, so the indicator goes away whether rows or
                    // the empty message follow.
                    loadingHolder.hide();
                    // A null or empty result shows the no-data message and clears the adapter,
                    // so rows from an earlier load do not stay visible under the message.
                    if (notifications == null || notifications.isEmpty()) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        loadingHolder.showEmpty(getString(R.string.popup_notify_label_no_data), null);
                    } else {
                        // Clearing before addAll makes a reload replace the rows instead of
                        // appending the new list to the old one.
                        adapter.clear();
                        adapter.addAll(notifications);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A failure here is only logged, so the list view keeps whatever it showed
                    // before.
                    MISACommon.logException(e);
                }
            }

            @Override
            public void loadData() {
                try {
                    // If this read throws, the field keeps its earlier value and fillData shows
                    // the previous list again.
                    notifications = SQLiteNotificationBL.getInstance().
                            getAllNotification(AppController.currentRole);
                    // Out-of-stock processing and titling both run on the list before fillData
                    // sees it, so the adapter receives rows with their final titles.
                    MISACommon.processOutOfStockNotifications(notifications);
                    // Called only after getAllNotification has returned, so the list above is read
                    // before this update runs.
                    SQLiteNotificationBL.getInstance().updateNotificationOnClickNotification();
                    setNotificationTitles(notifications);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Xử lý tiêu đề của các thông báo
     */
    private void setNotificationTitles(List<Notification> notifications) {
        if (notifications == null || notifications.isEmpty()) return;
        // Titles are computed on each load, not stored, so a reload recomputes them from the
        // content JSON.
        for (Notification notification : notifications) {
            // Null entries are skipped so one missing row does not stop titling of the rest.
            if (notification == null) continue;
            // Every entry's content is parsed as a booking-delivery payload whatever its type; the
            // type checks below decide whether the result is used. If parsing throws, the
            // exception leaves this method and is logged in loadData, so later entries keep their
            // stored titles.
            NewBookingDeliveryNotification bookingDeliveryNotification = GsonHelper.getGson().
                    fromJson(notification.getContentDetail(), NewBookingDeliveryNotification.class);
            if (bookingDeliveryNotification != null) {
                // Example: type BOOKING_DELIVERY with content whose customer name is "An" gets the
                // guest-placed string formatted with "An"; any type other than the two checked
                // here keeps its stored title even though the parse returned an object.
                if (notification.getNotificationType() == NotificationEntryType.BOOKING_DELIVERY.getValue()) {
                    notification.setTitle(String.format(MyApplication.getInstance()
                                    .getResources().getString(R.string.booking_delivery_label_guest_placed_booking_delivery),
                            bookingDeliveryNotification.getCustomerName()));
                } else if (notification.getNotificationType() == NotificationEntryType.CANCEL_BOOKING_DELIVERY.getValue()) {
                    notification.setTitle(String.format(MyApplication.getInstance()
                                    .getResources().getString(R.string.booking_delivery_label_guest_cancelled_booking_delivery),
                            bookingDeliveryNotification.getCustomerName()));
                }
            }

            // The same content is parsed a second time as an online-order payload; for a
            // booking-delivery entry this second result is ignored because its type matches
            // neither branch below.
            NewOrderOnlineNotification onlineNotification = GsonHelper.getGson()
                    .fromJson(notification.getContentDetail(), NewOrderOnlineNotification.class);

            if (onlineNotification != null) {
                // Only ORDER_ONLINE_UN_CONFIRM and ORDER_ONLINE_CANCEL get a new title here,
                // formatted with the customer name from the online-order payload.
                if (notification.getNotificationType() == NotificationEntryType.ORDER_ONLINE_UN_CONFIRM.getValue()) {
                    notification.setTitle(String.format(MyApplication.getInstance()
                                    .getResources().getString(R.string.message_notification_order_online_unconfirm),
                            onlineNotification.getCustomerName()));
                } else if (notification.getNotificationType() == NotificationEntryType.ORDER_ONLINE_CANCEL.getValue()) {
                    notification.setTitle(String.format(MyApplication.getInstance()
                                    .getResources().getString(R.string.message_notification_order_online_cancel),
                            onlineNotification.getCustomerName()));
                }
            }

        }
    }

    /**
     * Mở lên màn hình Danh sách cân món đã cân
     */
    private void openConfirmWeighting() {
        // Starts the weighed-items list with no extras; nothing from the tapped notification is
        // passed on.
        final Intent intent = new Intent(IMacActivityMobile.this, ListConfirmWeightingItemActivity.class);
        startActivity(intent);
    }

    @Override
    public void initView() {
        // Every view and the adapter are looked up or built here; onViewCreated and fillData
        // dereference them, so this must run before either.
        notificationList = findViewById(R.id.lvNotification);
        ImageView btnLeft = findViewById(R.id.btnLeft);
        btnLeft.setImageResource(R.drawable.ic_previous);
        TextView txtTitle = findViewById(R.id.title_toolbar);
        // The back arrow only finishes this activity, returning to whatever screen opened it.
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setText(getString(R.string.sliding_menu_item_notification));
        ImageRenderer.render(btnLeft);
        loadingHolder = (LoadingHolderLayout) findViewById(R.id.loadingHolderLayout);
        adapter = new NotificationAdapter(this);
        notificationList.setAdapter(adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.mobile_imac_activity;
    }

    /**
     * Nothing is prepared here; loading starts from onViewCreated instead.
     */
    @Override
    public void onCreateData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and paired with the unregister in onDestroy, so the
        // default EventBus stops delivering to this activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops sync events from starting a reload while the
        // activity is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so each completed sync starts a fresh
     * load from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSyncCompletedEvent event) {
        loadNotifications();
    }

    @Override
    public void onViewCreated() {
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // The position indexes the adapter, so the row matches the list placed there
                    // by the latest fillData.
                    Notification notification = (Notification) adapter
                            .getItem(position);
                    if (notification != null) {

                        // Only RECEIVED or SHOWED_DROPDOWN rows are written back as VIEWED; a row
                        // already VIEWED causes no database write on a second tap.
                        if (notification.getENotificationStatus() == NotificationStatus.RECEIVED
                                || notification.getENotificationStatus() == NotificationStatus.SHOWED_DROPDOWN) {
                            notification.setENotificationStatus(NotificationStatus.VIEWED);
                            SQLiteNotificationBL.getInstance().update(notification);
                        }

                        // Both of these types open a detail screen with the same four extras; only
                        // the target activity differs.
                        if (notification.getENotificationType() == NotificationEntryType.ISMAC
                                || notification.getENotificationType() == NotificationEntryType.CUKCUK_ISMAC) {
                            Intent intent;
                            if (notification.getENotificationType() == NotificationEntryType.CUKCUK_ISMAC) {
                                intent = new Intent(IMacActivityMobile.this, CukCukNotificationDetailActivity.class);
                            } else {
                                intent = new Intent(IMacActivityMobile.this, NotificationDetail.class);
                            }
                            intent.putExtra("ID",
                                    notification.getISMACID());
                            intent.putExtra("TITLE",
                                    notification
                                            .getTitle());
                            intent.putExtra("DETAILURI",
                                    notification.getDetailUri());
                            intent.putExtra("ISFORCEREAD", notification.isForceRead());
                            // The content detail goes through ISMAC.SetContentDetail rather than
                            // the intent; null or whitespace-only content is passed as an empty
                            // string.
                            if (notification.getContentDetail() != null
                                    && notification.getContentDetail().trim().length() != 0)
                                    ISMAC.SetContentDetail(IMacActivityMobile.this, notification.getContentDetail());
                            else
                                ISMAC.SetContentDetail(IMacActivityMobile.this, "");
                            startActivity(intent);
                            adapter.notifyDataSetChanged();
                        } else if (notification.getENotificationType() == NotificationEntryType.IS_OUT_OF_STOCK) {
                            // More than one order passes the whole notification as JSON with the
                            // flag true; exactly one order passes just that order with the flag
                            // false, and only when it is not a booking. A null or empty order list
                            // opens nothing.
                            if (notification.getListOrder() != null) {
                                if (notification.getListOrder().size() > 1) {
                                    Intent intent = new Intent(IMacActivityMobile.this, OutOfStockNotifyListActivityMobile.class);
                                    intent.putExtra("jsonNotificationOutOfStock", GsonHelper.getGson().toJson(notification));
                                    intent.putExtra("hasListOrderOutOfStock", true);
                                    startActivity(intent);
                                } else if (notification.getListOrder().size() == 1) {
                                    Order order = notification.getListOrder().get(0);
                                    if (order != null) {
                                        if (!order.IsBooking()) {
                                            Intent intent = new Intent(IMacActivityMobile.this, OutOfStockNotifyListActivityMobile.class);
                                            intent.putExtra("jsonOrderOutOfStock", GsonHelper.getGson().toJson(order));
                                            intent.putExtra("hasListOrderOutOfStock", false);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        } else if (notification.getENotificationType() == NotificationEntryType.FIVEFOOD_CALL_ITEMS) {
                            Intent intent = new Intent(IMacActivityMobile.this, FiveFoodSelfOrderListActivityMobile.class);
                            intent.putExtra("SelfOrderMasterID", notification.getObjectID());
                            startActivity(intent);
                        } else if (notification.getENotificationType() == NotificationEntryType.FIVEFOOD_REQUEST_PAYMENT) {
                            SelfOrder selfOrder = SQLiteSelfOrderBL.getInstance().getSelfOrderBySelfOrderID(notification.getObjectID());
                            // The payment screen opens only while the self order is not PAID,
                            // CANCEL_ITEMS or CANCELLED_ORDER; for those three states the tap only
                            // marks the notification viewed.
                            if (selfOrder.getSelfOrderStatus() != SelfOrderStatus.PAID.getValue()
                                    && selfOrder.getSelfOrderStatus() != SelfOrderStatus.CANCEL_ITEMS.getValue()
                                    && selfOrder.getSelfOrderStatus() != SelfOrderStatus.CANCELLED_ORDER.getValue()) {
                                Intent intent = new Intent(IMacActivityMobile.this, PaymentActivity.class);
                                intent.putExtra("KEY_ORDER", selfOrder.getOrderID());
                                startActivity(intent);
                            }
                        } else if (notification.getENotificationType() == NotificationEntryType.WEIGHED) {
                            openConfirmWeighting();
                        } else if (notification.getENotificationType() == NotificationEntryType.BOOKING_DELIVERY) {
                            Intent intent = new Intent(IMacActivityMobile.this, MobileBookingDeliveryDetailActivity.class);
                            intent.putExtra("BOOKING_DELIVERY_ID", notification.getObjectID());
                            startActivity(intent);
                        } else if (notification.getENotificationType() == NotificationEntryType.ORDER_ONLINE_UN_CONFIRM) {
                            Intent intent = new Intent(IMacActivityMobile.this, MobileBookingDeliveryDetailActivity.class);
                            intent.putExtra("ORDER_ONLINE_DATA", notification.getObjectID());
                            startActivity(intent);
                        } else if (notification.getENotificationType() == NotificationEntryType.GRAB_ORDER) {
                            Intent intent = new Intent(IMacActivityMobile.this, GrabOrderActivityForTab.class);
                            startActivity(intent);
                        } else if (notification.getENotificationType() == NotificationEntryType.SELF_BOOKING) {
                            Intent intent = new Intent(IMacActivityMobile.this, SelfBookingListMobileActivity.class);
                            startActivity(intent);
                        }
                        // Runs after every branch, including types with no target screen, so the
                        // adapter redraws after the status change above.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception in the tap handling is logged and the tap ends without opening
                    // a screen, unless one was already started.
                    MISACommon.logException(e);
                }

            }
        });

        // The indicator is shown before the first load; fillData hides it once that load finishes.
        loadingHolder.showLoading();
        loadNotifications();
    }

}
