package vn.com.cyretro.qlnhcom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;
import popup.NotificationPopup2;
import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.notification.NotificationDetail;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.AppSessionBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppPreferences;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.dialog.AvailableTimeRangeDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.AccountRole;
import vn.com.cyretro.qlnhcom.enums.NotificationType2;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.fragment.ListWeighItemFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.Branch;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.CacheShowing;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.InfoRestaurantOutput;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.Kind;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnhcom.mobile.controller.selforder.FiveFoodSelfOrderActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.BookingDeliveryManagementActivity;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.module.orderonline.tablet.OrderOnlineManagementActivity;
import vn.com.cyretro.qlnhcom.module.selfbooking.SelfBookingActivity;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.LoginSwitchUserDialog;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.Feature5FoodMenuItem;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.RestaurantType;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonParamStarter;
import vn.com.cyretro.qlnhcom.popup.Feature5FoodMenuPopup;
import vn.com.cyretro.qlnhcom.popup.NotificationPopup;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.ImageFileType;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class MainActivity extends BaseActivity implements View.OnClickListener, MainActivityView,
        MainOrderOnlineDelegate {
    protected boolean isLoading;
    protected boolean isLoaded;
    protected Order currentOrder;
    private DrawerLayout drawerLayout;
    private ImageView avatarIcon;
    private TabLayout tabLayout;
    private TabLayout bottomTabLayout;
    private CustomTabPagerAdapter pagerAdapter;
    private LinearLayout bottomBarLayout;
    private OrderFirstFragment orderFragment;
    private boolean exitPending;
    private NotificationPopup2 bottomSheetHelper;
    private ListWeighItemFragment weighItemFragment;
    private boolean autoSyncEnabled = true;
    private ImageView avatarImage;
    private int selfBookingCount = 0;

    private void onNotificationBaseClick(NotificationBase notificationPopup, View v) {
        try {
            Intent deliveryView = new Intent(this, BookingDeliveryManagementActivity.class);
            // The delivery intent is built even when it is unused; only the BOOKING_DELIVERY
            // branch starts it.
            if (notificationPopup.getNotificationType() == NotificationType2.ORDER_ONLINE_UN_CONFIRM.getValue()) {
                Intent intent = OrderOnlineManagementActivity.newIntent(this, notificationPopup.getObjectID());
                startActivity(intent);
            } else if (notificationPopup.getNotificationType() == NotificationType2.BOOKING_DELIVERY.getValue()) {
                startActivity(deliveryView);
            } else if (notificationPopup.getNotificationType() == NotificationType2.AHAMOVE_ORDER.getValue()) {
                openDeliveryBook(notificationPopup.getObjectID());
            } else if (notificationPopup.getNotificationType() == NotificationType2.GRAB_ORDER.getValue()) {
                // Phones and tablets open different Grab screens, chosen by the isTab resource.
                if (!getResources().getBoolean(R.bool.isTab)) {
                    Intent grabOrderView = new Intent(this, GrabOrderActivity.class);
                    startActivity(grabOrderView);
                } else {
                    Intent grabOrderViewTab = new Intent(this, GrabOrderActivityForTab.class);
                    startActivity(grabOrderViewTab);
                }
            } else if (notificationPopup.getNotificationType() == NotificationType2.SELF_BOOKING.getValue()) {
                openSelfBooking();
            }
            // The popup is dismissed after any type, including unmatched ones; if a start throws,
            // it stays open.
            bottomSheetHelper.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private List<RestaurantType> restaurantTypes;
    private Branch branch;
    private int tabIndex;

    /**
     * chuyển hướng đăng nhập nếu hết phiên
     *
     */
    private void redirectToAutoLogin() {
        try {
            // Passing false to the expiry check; when it reports an auto-login case, this activity
            // finishes before the login screen starts so it is not left in the back stack.
            boolean isAutoLogin = AppSessionBusiness.clearDataIfExpired(false);
            if (isAutoLogin) {
                Intent intent = new Intent(this, LoginV2Activity.class);
                intent.putExtra("IS_AUTO_LOGIN", isAutoLogin);
                finish();
                startActivity(intent);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mở liên kết trong trình duyệt
     *
     */
    private void openWebsite() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrls.getChatUrl()));
            startActivity(i);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Đăng xuất
     *
     */
    private void logoutAndDismiss(ConfirmDialog confirmDialog, ConfirmDialog ignored) {
        logout();
        confirmDialog.dismiss();
    }

    /**
     * Hiển thị màn hình feature menu của 5food
     *
     */
    private void showFeature5FoodMenu() {
        try {
            List<Feature5FoodMenuItem> lstItems = buildFeatureMenuItems();
            // The chooser appears only with two or more items; with one or none the invite dialog
            // is shown instead.
            if (lstItems.size() > 1) {
                Feature5FoodMenuPopup feature5FoodMenuPopup = new Feature5FoodMenuPopup(MainActivity.this, avatarIcon, lstItems);
                feature5FoodMenuPopup.setListener(new Feature5FoodMenuPopup.IFeature5FoodListener() {
                    @Override
                    public void onItemClick(Feature5FoodMenuItem item) {
                        Intent bookingDeliveryView = new Intent(MainActivity.this, BookingDeliveryManagementActivity.class);
                        Bundle ev = new Bundle();
                        switch (item.getMenuType()) {
                            case DELIVERY_WEB:
                                MyApplication.getInstance().getAppHelper().trackEvent("MainView_BookingDeliveryWeb", ev);
                                // DELIVERY_WEB replaces the default booking-delivery intent with
                                // the online-order screen.
                                bookingDeliveryView = OrderOnlineManagementActivity.newIntent(MainActivity.this);
                                startActivity(bookingDeliveryView);
                                break;
                            case BOOKING_DELIVERY:
                                MyApplication.getInstance().getAppHelper().trackEvent("MainView_BookingDelivery5Food", ev);
                                startActivity(bookingDeliveryView);
                                break;
                            case SELF_ORDER:
                                MyApplication.getInstance().getAppHelper().trackEvent("MainView_SelfOrder5Food", ev);
                                startActivity(new Intent(MainActivity.this, FiveFoodSelfOrderActivity.class));
                                break;
                            case GRAB_ORDER:
                                Intent grabOrderView = new Intent(MainActivity.this, GrabOrderActivityForTab.class);
                                startActivity(grabOrderView);
                                break;
                            case SELF_BOOKING:
                                Intent intent = new Intent(MainActivity.this, SelfBookingActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                showInviteFoodDialog();
                                break;
                        }
                        // The popup closes after every choice, including the default invite
                        // dialog.
                        feature5FoodMenuPopup.dismiss();
                    }
                });
                feature5FoodMenuPopup.show();
            } else {
                showInviteFoodDialog();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * kiểm tra thông tin nhà hàng
     *
     */
    private void checkRestaurantInfo() {
        try {
            CommonInputStarter commonInput = new CommonInputStarter();
            CommonParamStarter commondParam = new CommonParamStarter();
            Gson gson = GsonHelper.getGson();
            String data = gson.toJson(commondParam);
            commonInput.setData(data);

            CommonService.getInstance().checkRestaurantInfo(commonInput, new CommunicateService() {

                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject responseServer) {
                    try {
                        // A null response or a body that Gson maps to null is ignored without
                        // notice.
                        if (responseServer == null) {
                            return;
                        }
                        Gson mainGson = GsonHelper.getGson();
                        InfoRestaurantOutput result = mainGson.fromJson(responseServer.toString(), InfoRestaurantOutput.class);
                        if (result == null) {
                            return;
                        }
                        restaurantTypes = result.getRestaurantTypes();
                        // An inactive result, or one without restaurant types, stops here;
                        // restaurantTypes is still overwritten first, even with null.
                        if (!result.isActive() || restaurantTypes == null) {
                            return;
                        }
                        branch = result.getBranch();
                        if (branch == null) {
                            return;
                        }
                        // Location lookup starts at country level, only once the branch is known.
                        fetchLocationByKind(Kind.COUNTRY);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onErrorService(String exString) {
                    try {
                        Log.e("error", exString);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        error.printStackTrace();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public String getTag() {
                    return "CheckInfoRestaurant";
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * mở màn hình khóa sổ
     *
     */
    private void openLockBook() {
        try {
            Bundle push = new Bundle();
            MyApplication.getInstance().getAppHelper().trackEvent("SlideMenu_LockBook", push);
            Intent lockBook = new Intent(MainActivity.this,
                    vn.com.cyretro.qlnhcom.mobile.controller.closebook.CloseBookActivity.class);
            startActivity(lockBook);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xử ly thông báo khi click notification
     *
     */
    private void handleNotificationClick(NotificationPopup notificationPopup, Notification notification) {
        try {
            if (notification.getENotificationType() == NotificationType2.REQUEST_PAYMENT) {
                // An admin without the J flag set is sent to open a shift first; everyone else
                // handles the payment request at once.
                if (AppController.currentRole == AccountRole.ADMIN && !AppController.isFlagJSet()) {
                    showOpenShiftForNotification(true, notification);
                } else {
                    handlePaymentRequestNotification(notification);
                }
            } else if (notification.getENotificationType() == NotificationType2.IS_OUT_OF_STOCK) {
                try {
                    if (notification.getListOrder() != null) {
                        // Several orders open a list; exactly one opens that order after a delay;
                        // an empty list does nothing.
                        if (notification.getListOrder().size() > 1) {
                            showOutOfStockNotification(notification);
                        } else if (notification.getListOrder().size() == 1) {
                            Order order = notification.getListOrder().get(0);
                            if (order != null) {
                                openOrderAfterDelay(order);
                            } else {
                                // The dialog uses the application context, not this activity.
                                MessageDialog2 messageDialog = new MessageDialog2(getApplicationContext(),
                                                getString(R.string.common_msg_error_when_save));
                                messageDialog.show();
                            }
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            } else if (notification.getENotificationType() == NotificationType2.BOOKING_DELIVERY) {
                startActivity(new Intent(this, BookingDeliveryManagementActivity.class));
            } else if (notification.getENotificationType() == NotificationType2.WEIGHED) {
                closeCurrentPanel();
            } else if (notification.getENotificationType() == NotificationType2.ORDER_ONLINE_UN_CONFIRM) {
                Intent intent = OrderOnlineManagementActivity.newIntent(this, notification.getObjectID());
                startActivity(intent);
            } else if (notification.getENotificationType() == NotificationType2.FIVEFOOD_CALL_ITEMS) {
                Intent fiveFoodSelfOrder = new Intent(MainActivity.this, FiveFoodSelfOrderActivity.class);
                startActivity(fiveFoodSelfOrder);
            } else if (notification.getENotificationType() == NotificationType2.AHAMOVE_ORDER) {
                openDeliveryBook(notification.getObjectID());
            } else if (notification.getNotificationType() == NotificationType2.GRAB_ORDER.getValue()) {
                if (getResources().getBoolean(R.bool.isTab)) {
                    Intent grabOrderViewTab = new Intent(this, GrabOrderActivityForTab.class);
                    startActivity(grabOrderViewTab);
                } else {
                    Intent grabOrderView = new Intent(this, GrabOrderActivity.class);
                    startActivity(grabOrderView);
                }
            } else if (notification.getNotificationType() == NotificationType2.SELF_BOOKING.getValue()) {
                Intent intent = new Intent(this, SelfBookingActivity.class);
                startActivity(intent);
            } else {
                // Any other type opens a detail screen; CUKCUK_ISMAC uses its own activity,
                // everything else the library's NotificationDetail.
                boolean isCukCukISMAC = notification.getENotificationType() == NotificationType2.CUKCUK_ISMAC;
                Class<?> pushActivity = isCukCukISMAC ? CukCukNotificationDetailActivity.class
                        : NotificationDetail.class;
                Intent intent = new Intent(this, pushActivity);
                intent.putExtra("ID", notification.getISMACID());
                intent.putExtra("TITLE", notification.getTitle());
                intent.putExtra("DETAILURI", notification.getDetailUri());
                intent.putExtra("ISFORCEREAD", notification.isForceRead());
                // Null or blank content detail is stored as an empty string so the detail screen
                // never gets stale or whitespace-only content.
                if (notification.getContentDetail() != null) {
                    if (notification.getContentDetail().trim().length() == 0) {
                        ISMAC.SetContentDetail(this, "");
                    } else {
                        ISMAC.SetContentDetail(this, notification.getContentDetail());
                    }
                } else {
                    ISMAC.SetContentDetail(this, "");
                }
                startActivity(intent);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * dialog hướng dẫn nâng cấp bản quyền
     *
     */
    private void showLicenseUpgradeDialog(String url) {
        ConfirmDialog confirmDeleteMultiItemsDialog = new ConfirmDialog(this,
                getString(R.string.message_dialog_license_procduct_is_starter),
                getString(R.string.license_upgrade_pakage_code), getString(R.string.common_btn_close), null);
        confirmDeleteMultiItemsDialog.setTitle(getString(R.string.register_dialog_title));
        confirmDeleteMultiItemsDialog.setUseHtml(true);
        confirmDeleteMultiItemsDialog.setHideCancelButton(true);
        // Not cancelable and no cancel button: leaving the dialog means either opening the upgrade
        // link or logging out.
        confirmDeleteMultiItemsDialog.setCancelable(false);
        confirmDeleteMultiItemsDialog.setListener(new OnClickDialogListener() {

            @Override
            public void clickButtonPositive(int callerId) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(CommonService.getInstance().ensureHttps(url)));
                    startActivity(i);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int callerId) {
                try {
                    logout();
                    confirmDeleteMultiItemsDialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

        });
        // Closing the dialog also logs out, the same as the negative button, so the user cannot
        // dismiss the upgrade notice and stay in.
        confirmDeleteMultiItemsDialog.setCloseListener(confirmDialog -> logoutAndDismiss(confirmDeleteMultiItemsDialog, confirmDialog));
        confirmDeleteMultiItemsDialog.show(getSupportFragmentManager());
    }

    /**
     * kiểm tra thời gian cho phép sử dụng chương trình
     *
     */
    private void checkAccessTimeRange() {
        try {
            Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(MISACommon.getUserId());
            // An unknown employee leaves autoSyncEnabled unchanged at its default of true.
            if (employee != null) {
                // Employees without time-based access turn off auto sync; with time limits but no
                // stored unavailable range, sync is also turned off; otherwise the allowed time
                // range dialog is shown.
                if (!employee.isAllowAccessByTime()) {
                    autoSyncEnabled = false;
                } else {
                    if (SQLiteDBOptionBL.getInstance().getAccessTimeUnavailable() == null) {
                        autoSyncEnabled = false;
                    } else {
                        AvailableTimeRangeDialog dialog = new AvailableTimeRangeDialog(this);
                        dialog.showDialog(getSupportFragmentManager());
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * dialog xác nhận đăng xuất hoặc đóng ca
     *
     */
    private void confirmLogout() {
        try {
            Bundle push = new Bundle();
            MyApplication.getInstance().getAppHelper().trackEvent("SlideMenu_Logout", push);
            // Cashiers, and admins with the J flag set, are offered closing the shift; cancelling
            // clears the flag before logging out.
            if (AppController.currentRole == AccountRole.CASHIER
                    || (AppController.currentRole == AccountRole.ADMIN && AppController.isFlagJSet())) {
                DialogUtils.showConfirmDialogWithCloseOption(MainActivity.this, getString(R.string.url_app),
                        getString(R.string.sliding_menu_msg_close_shift), false, true,
                        new DialogUtils.IConfirmDialog() {
                            @Override
                            public void onClickAccept() {
                                Intent closeShift = new Intent(MainActivity.this, CloseShiftsActivity.class);
                                startActivity(closeShift);
                            }

                            @Override
                            public void onClickCancel() {
                                AppController.setFlagJ(false);
                                logout();
                            }
                        });
            } else {
                // question logout
                String msg = getString(R.string.sliding_menu_msg_logout_question);
                try {
                    // Pending unsynced rows swap in a warning message; a failing count falls back
                    // to the plain logout question.
                    if (SQLiteSynchronizeConfig.getInstance().getSyncDataCount() > 0) {
                        msg = getString(R.string.sliding_menu_msg_exist_data_not_sync);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                DialogUtils.showDialogByChoice(MainActivity.this, getString(R.string.url_app), msg, true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout();
                            }
                        });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * load avatar cho admin hoặc nhân viên
     *
     */
    private void loadEmployeeAvatar(String employeeavatar) {
        try {
            String avatar = employeeavatar;

            // Image path asks for a 108×144 employee image (FileType=3) without fitting.
            String avatarURL = "/Handler/ImageHandler.ashx?FileType=3" + "&FileResource=" + avatar
                    + "&W=108&H=144&IsFit=false";
            // An empty avatar name shows the default drawable and makes no request.
            if (!TextUtils.isEmpty(avatar)) {
                String avatarFullURL = CommonService.getInstance().getCompanyDomain() + avatarURL;
                // Login type 0 builds the domain from the cached online company code instead of
                // the company domain.
                if (AppPreferences.getInstance().getInt("Cache_LoginType") == 0) {
                    String companyCode = AppPreferences.getInstance()
                            .getString("Cache_CompanyCode_Online");
                    avatarFullURL = String.format(CommonService.DEFAULT_TAG, companyCode,
                            CommonService.sharedValue) + avatarURL;
                }

                // With the offline server connected, the image comes from the sync image service
                // by device ID, with ".jpg" appended to the resource name and a default avatar on
                // error.
                if (AppController.isConnectServerOffline) {
                    String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.IMAGE_SERVICE,
                            "SyncDownloadImageMobile", 0) + "?serverDeviceID="
                            + AppPreferences.getInstance().getString("Cache_ServiceDeviceID")
                            + "&fileResourceName=" + avatar + ".jpg&fileType="
                            + ImageFileType.Employee.getValue();
                    GlideRequestsProvider.withFragmentActivity(this).load(url).centerCrop()
                            .error(R.drawable.avatar_defaut_be).into(avatarImage);
                } else {
                    GlideRequestsProvider.withFragmentActivity(this).load(avatarFullURL).into(avatarImage);
                }
            } else {
                avatarImage.setImageResource(R.drawable.avatar_defaut_be);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * với admin, sau 10 ngày kể từ lần đăng nhập đầu tiên thì kiểm tra thông tin nhà hàng
     *
     */
    private void checkAdminTrialReminder() {
        try {
            if (AppController.currentRole == AccountRole.ADMIN && AppPreferences.getInstance().hasKey("KEY_LOGIN_FIRST_TIME")) {
                Calendar calendarCacheTime = DateUtils2.parseCalendar(AppPreferences.getInstance().getString("KEY_LOGIN_FIRST_TIME"), "yyyy-MM-dd HH:mm:ss");
                Calendar calendarCurrentTime = DateUtils2.getGmtCalendar();
                long diff = calendarCurrentTime.getTimeInMillis() - calendarCacheTime.getTimeInMillis();
                // 864000000 ms is 10 days (10 × 86,400,000); admins reach the restaurant-info
                // check only once this much time has passed since the cached first-login time,
                // stored as "yyyy-MM-dd HH:mm:ss".
                if (diff >= 864000000L) {
                    // lastClickTime here holds the elapsed span since first login, not a click
                    // time.
                    lastClickTime = diff;
                    if (AppPreferences.getInstance().hasKey("KEY_IS_SHOWED_ON_DAY")) {
                        Gson gson = GsonHelper.getGson();
                        CacheShowing infoDayShowed = gson.fromJson(AppPreferences.getInstance().getString("KEY_IS_SHOWED_ON_DAY"), CacheShowing.class);
                        // If the cached record fails to parse, or has no show time, nothing is
                        // checked today.
                        if (infoDayShowed != null) {
                            Date showDatedInCache = infoDayShowed.getShowTime();
                            if (showDatedInCache != null) {
                                Calendar calendarShowDayInCache = Calendar.getInstance();
                                calendarShowDayInCache.setTime(showDatedInCache);

                                // A same-day match needs date, month and year all equal; the
                                // cached show time goes through a default Calendar while the
                                // current time is GMT, so near midnight the two can fall on
                                // different days.
                                if (calendarShowDayInCache.get(Calendar.DATE) == calendarCurrentTime.get(Calendar.DATE)
                                        && calendarShowDayInCache.get(Calendar.MONTH) == calendarCurrentTime.get(Calendar.MONTH)
                                        && calendarShowDayInCache.get(Calendar.YEAR) == calendarCurrentTime.get(Calendar.YEAR)) {
                                    if (!infoDayShowed.isShowing()) {
                                        checkRestaurantInfo();
                                    } else {
                                        // 1,209,600,000 ms is 14 days; after that, the check runs
                                        // again even when today's cached record says the prompt
                                        // was already shown.
                                        if (diff >= 1_209_600_000L) {
                                            checkRestaurantInfo();
                                        }
                                    }
                                } else {
                                    checkRestaurantInfo();
                                }
                            }
                        }
                    } else {
                        // Without a cached show record, the restaurant info is checked right away.
                        checkRestaurantInfo();
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * mở màn hình cài đặt bản đồ
     *
     */
    private void openMapSetting() {
        try {
            Intent mapSetting = new Intent(MainActivity.this, MapSettingActivity.class);
            startActivity(mapSetting);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * xử lý khi chọn một switch user type, đăng xuất hoặc mở LoginSwitchUserDialog.
     *
     * @param type   the type selected
     * @param dialog the dialog to show when not logging out
     */
    final void onSwitchUserTypeChosen(ESwitchUserType type, LoginSwitchUserDialog dialog) {
        try {
            // LOGOUT logs out directly; every other type shows the switch-user dialog.
            if (type == ESwitchUserType.LOGOUT) {
                logout();
            } else {
                dialog.show(getSupportFragmentManager(), "LoginSwitchUserDialog");
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private long lastClickTime;
}
