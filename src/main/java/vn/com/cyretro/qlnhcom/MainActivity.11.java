package vn.com.cyretro.qlnhcom;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import popup.NotificationPopup2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.NotificationFactory;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.RingSoundController;
import vn.com.cyretro.qlnhcom.controller.NotificationHelper;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.SoundType;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.fragment.ServeParentFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.mobile.db.NotificationDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.notification.GrabOrderNotification;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetListJalbeViaParam;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnhcom.view.IconButtonBadges;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

public class MainActivity extends BaseActivity implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {

    private IconButtonBadges badgeButton;
    private BookingDeliveryBusiness bookingDeliveryBusiness;
    protected Order currentOrder;
    private OrderFirstFragment orderFragment;
    private MapFragment tableFragment;// fragment ban
    private ServeParentFragment takeAwayFragment; //fragment goi ve
    private int requestCode;
    private MISAViewPager viewPager;// main view pager
    private LinearLayout bottomBarLayout;
    private MenuSlidingAdapter menuAdapter;
    private NotificationPopup2 bottomSheetHelper;
    private TabLayout tabLayout;
    private TabLayout bottomTabLayout;

    private int orderTabIndex = 0;
    private int bookingTabIndex = 0;
    private int serveTabIndex = 0;
    private int receiptTabIndex = 0;
    private int bookingDeliveryCount = 0;
    private int onlineOrderCount = 0;
    private int selfBookingCount = 0;
    private int grabOrderCount = 0;
    private IconButtonBadges orderBadges;

    public void refreshOnlineOrderCount() {
        CommonService.getInstance().getListOrderOnline(new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onResponse(List<OrderOnline> data) {
                try {
                    // The count is reset first, so a null or empty list, or an exception, leaves
                    // 0. When the server reports no online orders, the matching local
                    // notifications are deleted. On a network error the count and the
                    // notifications stay as they were.
                    onlineOrderCount = 0;
                    if (data != null && !data.isEmpty()) {
                        onlineOrderCount = data.size();
                    }
                    if (onlineOrderCount == 0) {
                        SQLiteNotificationBL.getInstance().deleteNotificationForOrderOnline();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onError(RequestError volleyError, String response) {
            }
        });
    }

    public void reloadOrderList() {
        if (takeAwayFragment != null && takeAwayFragment.getServeFragment() != null) {
            takeAwayFragment.getServeFragment().reloadData();
            takeAwayFragment.setDetailShown(false);
        }
    }

    /**
     * Asks only for the first page of 20 rows with an empty filter. The count can therefore never
     * be higher than what that page returns, and orders past the twentieth are not counted.
     */
    public void refreshBookingDeliveryCount() {
        BookingDeliveryService.getInstance().fetchBookingDeliveryList(0, 20, "",
                bookingDeliveryBusiness.getBookingDeliveryRangeDate(), new IRequestListener<GetDeliveryFrom5FoodResult>() {
                    @Override
                    public void onResponse(GetDeliveryFrom5FoodResult result) {
                        try {
                            // The count is reset before parsing. A failed result or a parse error
                            // then leaves 0 rather than the previous value.
                            bookingDeliveryCount = 0;
                            if (result != null && result.isSuccess()) {
                                if (result.getData() != null) {
                                    // The data arrives as a JSON string. It is parsed into an
                                    // array and re-serialized so Gson can map it to
                                    // BookingDelivery[]. An empty array "[]" gives a count of 0.
                                    JSONArray array = new JSONArray(result.getData());
                                    BookingDelivery[] objects = GsonHelper.getGson().fromJson(array.toString(), BookingDelivery[].class);
                                    bookingDeliveryCount = objects.length;
                                }
                                // Stored five-food booking notifications are deleted only when a
                                // successful response reports none. After an error response the
                                // notifications are kept, although the count is still set to 0.
                                if (bookingDeliveryCount == 0) {
                                    SQLiteNotificationBL.getInstance().deleteNotificationForBookingDeliveryFiveFood();
                                }
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onError(RequestError volleyError, String response) {
                        bookingDeliveryCount = 0;
                    }
                });
    }

    public void refreshSelfBookingCount() {
        CommonService.getInstance().getListSelfOrder(new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onResponse(List<OrderOnline> data) {
                try {
                    // Works the same way as the online order count. An empty or null list clears
                    // the count and removes the self-booking notifications, while an error keeps
                    // the old values.
                    selfBookingCount = 0;
                    if (data != null && !data.isEmpty()) {
                        selfBookingCount = data.size();
                    }
                    if (selfBookingCount == 0) {
                        SQLiteNotificationBL.getInstance().deleteNotificationForSelfBooking();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onError(RequestError volleyError, String response) {
            }
        });
    }

    public void showCurrentTab() {
        viewPager.setCurrentItem(orderTabIndex);
    }

    public void refreshGrabOrderCount() {
        // The outer catch covers an exception thrown while the request is being built or queued.
        // The inner catch covers an exception thrown while handling the response.
        try {
            CommonService.getInstance().getListJalbeVia(new GetListJalbeViaParam(false), new ICommonListener<JalbeViaResponse>() {
                @Override
                public void onSuccess(JalbeViaResponse response) {
                    try {
                        // A null response or a null list counts as zero orders. Failure also
                        // resets the count to 0, which is unlike the online and self-booking
                        // counts.
                        if (response != null && response.getListFoodOrderDelivery() != null) {
                            grabOrderCount = response.getListFoodOrderDelivery().size();
                        } else {
                            grabOrderCount = 0;
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFailed() {
                    grabOrderCount = 0;
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Negative indexes are ignored. Other out-of-range values are left to the view pager.
     */
    public void selectTab(int itemIndex) {
        try {
            if (itemIndex >= 0) {
                viewPager.setCurrentItem(itemIndex);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * set đỏ số order ở nút nhận thông báo
     */
    public void setPendingOrderBadge(int count) {
        // The receipt tab has no null check, so a missing tab throws and the exception is only
        // logged. Tabs without a custom view are skipped. A count of 0 or less hides the badge.
        try {
            View view = tabLayout.getTabAt(receiptTabIndex).getCustomView();
            if (view == null) {
                return;
            }
            TextView textView = view.findViewById(R.id.tv_tablayout_notification);
            if (count > 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(String.valueOf(count));
            } else {
                textView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public int getBookingTabIndex() {
        return bookingTabIndex;
    }

    /**
     * The booking count is shown on the serve tab. A missing tab or a missing custom view leaves
     * the badge unchanged.
     */
    public void setBookingBadge(int count) {
        try {
            TabLayout.Tab serveTab = tabLayout.getTabAt(serveTabIndex);
            if (serveTab == null) {
                return;
            }
            View view = serveTab.getCustomView();
            if (view == null) {
                return;
            }
            TextView textView = view.findViewById(R.id.tv_tablayout_notification);
            if (count > 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(String.valueOf(count));
            } else {
                textView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public int getCurrentTabIndex() {
        return orderTabIndex;
    }

    /**
     * Returns true when the cached ADD_ORDER_WHEN_SEND_KITCHEN flag is false. The stored value is
     * negated.
     */
    public boolean isAddOrderWhenSendingKitchen() {
        return !CukcukCache.getInstance().getBoolean("ADD_ORDER_WHEN_SEND_KITCHEN");
    }

    public OrderFirstFragment getTableFragment() {
        return orderFragment;
    }

    /**
     * Returns 0 when there is no badge view or when reading it fails.
     */
    public int getBadgeCount() {
        int badgeCount = 0;
        try {
            if (orderBadges != null) {
                badgeCount = orderBadges.getNumberBadges();
            }
        } catch (Exception ex) {
            return 0;
        }
        return badgeCount;
    }

    public MapFragment getMenuFragment() {
        return tableFragment;
    }

    public ServeParentFragment getOrderListFragment() {
        return takeAwayFragment;
    }

    /**
     * Nothing is shown while the activity is not visible or when the notification is null. An open
     * popup is dismissed first, so only one popup is on screen at a time.
     */
    public void showNotificationPopup(NotificationBase notificationBase) {
        try {
            if (isVisible == false || notificationBase == null) {
                return;
            }
            if (bottomSheetHelper != null && bottomSheetHelper.isShowing()) {
                bottomSheetHelper.dismiss();
            }
            final MainActivity activity = this;
            bottomSheetHelper = new NotificationPopup2(this, badgeButton, notificationBase);
            // A click is routed back to the activity with the notification that built this popup.
            bottomSheetHelper.setOnClickListener(view -> {
                activity.onNotificationBaseClick(notificationBase, view);
            });
            bottomSheetHelper.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public MISAViewPager getViewPager() {
        return viewPager;
    }

    public void showCloseShiftDialog() {
        DialogUtils.showConfirmDialogWithCallback(this,
                getString(R.string.url_app),
                getString(R.string.close_shift_message_confirm_close_shift),
                getString(R.string.common_dialog_btn_ok),
                getString(R.string.common_dialog_btn_cancel),
                new DialogUtils.IConfirmDialog() {
                    @Override
                    public void onClickAccept() {
                        try {
                            CukcukCache.getInstance().putBoolean("CACHED_MUST_OPEN_SHIFT", true);
                            Intent intent = new Intent(MainActivity.this, CloseShiftsActivity.class);
                            startActivity(intent);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel() {
                        try {
                            logout();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
    }

    /**
     * Handles a Grab order push. If the partner state is FAILED or CANCELLED (matched ignoring
     * case) and a local order exists for the delivery ID, the order is saved as CANCELED and its
     * notifications are removed. The popup and sound still run afterwards. A null partner state
     * throws here, and the catch below swallows it.
     */
    public void handleGrabOrderResponse(ChangedTablesResponse response) {
        try {
            GrabOrderNotification grabOrderResponse = GsonHelper.getGson().fromJson(response.getData(), GrabOrderNotification.class);
            Order order = SQLiteOrderBL.getInstance().getOrderByFoodOrderDeliveryID(grabOrderResponse.getFoodOrderDeliveryID());
            boolean hasHandledCancelOrder = false;
            if (order != null && (grabOrderResponse.getPartnerOrderState().equalsIgnoreCase("FAILED")
                    || grabOrderResponse.getPartnerOrderState().equalsIgnoreCase("CANCELLED"))) {
                order.setOrderStatus(OrderStatus.CANCELED.getValue());
                SQLiteOrderBL.getInstance().saveOrder(order, true);
                SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(grabOrderResponse.getFoodOrderDeliveryID());
                hasHandledCancelOrder = true;
            }
            NotificationBase notificationBase = NotificationFactory.buildGrabOrderNotification(grabOrderResponse);
            if (notificationBase != null) {
                // A cancel that was already applied does not insert a fresh notification. The
                // notification rows for this delivery ID were just deleted, so inserting one would
                // bring a stale alert back. The cashier badge is recounted only when a row was
                // added.
                if (!hasHandledCancelOrder) {
                    NotificationDB.getInstance().insertWithObjectUpdate(notificationBase);
                    updateCashierBadge(NotificationHelper.syncAndCountNotifications(this));
                }
                // The popup, the count refresh and the sound run for both new and cancelled Grab
                // orders whenever the factory returns a notification. When it returns null,
                // nothing is shown.
                showNotificationPopup(notificationBase);
                refreshGrabOrderCount();
                // The NONE entry ends the sequence, so the five-food sound plays once and is not
                // followed by a second sound.
                RingSoundController.getInstance().playSoundSequence(this,
                        new SoundType[]{SoundType.FIVE_FOOD_SOUND, SoundType.NONE});
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra tính năng POC có được dùng hay không. true if enable.
     */
    public void fetchPocOption() {
        CommonService.getInstance().getAllowUsingPOCOption(new CommunicateService() {
            @Override
            public String getTag() {
                return "GetAllowUsingPOCOption";
            }

            @Override
            public void onStartService() {

            }

            @Override
            public void onFinish() {

            }

            // The option is read from the "Data" boolean. If that key is missing or not a boolean,
            // the exception is printed and the cached flag keeps its previous value.
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isAllowUsingPOC = response.getBoolean("Data");
                    CukcukCache.getInstance().putBoolean("CACHED_ENABLE_POC", isAllowUsingPOC);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onErrorService(String errorMessage) {
                Log.d("CommonService", errorMessage);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("CommonService", error.toString());
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Kiểm tra tính năng đặt hàng gợi ý có được dùng hay không. true if enable.
     */
    public void fetchSuggestInventoryOption() {
        CommonService.getInstance().getEnableSuggestionOrderOption(new CommunicateService() {
            @Override
            public String getTag() {
                return "GetEnableSuggestionOrderOption";
            }

            @Override
            public void onStartService() {

            }

            @Override
            public void onFinish() {

            }

            // Same as the POC option. The flag is cached only when "Data" parses as a boolean, and
            // errors are only logged.
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isEnable = response.getBoolean("Data");
                    CukcukCache.getInstance().putBoolean("CACHED_ENABLE_SUGGEST_INVENTORY", isEnable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onErrorService(String errorMessage) {
                Log.d("CommonService", errorMessage);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("CommonService", error.toString());
            }
        });
    }
}
