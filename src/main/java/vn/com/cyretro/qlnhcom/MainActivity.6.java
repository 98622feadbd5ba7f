package vn.com.cyretro.qlnhcom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewOutOfStockListAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.common.AppCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ServerDateChecker;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.EditWorkingShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.FeedbackDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.OutOfStockDialog;
import vn.com.cyretro.qlnhcom.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnhcom.dialog.SyncDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NotificationType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.ListWeighItemFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderActivity;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.LicenseCache;
import vn.com.cyretro.qlnhcom.object.LicenseGerResponse;
import vn.com.cyretro.qlnhcom.object.MISAServiceOutputV2;
import vn.com.cyretro.qlnhcom.object.MenuBook;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.starter.TimeZoneInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.DeviceByInvoiceResult;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class MainActivity extends BaseActivity
        implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {

    private boolean isReady;
    private int retryCount;
    private SendKitChenBarHistoryDialog sendKitChenBarHistoryDialog;
    protected boolean isLoading;
    protected boolean isLoaded;
    protected Order currentOrder;
    private DrawerLayout drawerLayout;
    private TabLayout tabLayout;
    private TabLayout bottomTabLayout;
    private LinearLayout bottomBarLayout;
    private OrderFirstFragment orderFragment;
    private MenuSlidingAdapter menuAdapter;
    private MapFragment tableFragment;
    private ListWeighItemFragment weighItemFragment;
    private int orderTabIndex = 0;

    private int onlineOrderCount = 0;
    private final g3.a_2 appSettings = new g3.a_2();
    private EditWorkingShiftDialog editWorkingShiftDialog = null;

    private void showOpenShiftDialog(Context context) {
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
                try {
                    if (isSuccess) {
                        // A successful open sets the shift flag and closes the dialog; a failure
                        // keeps the dialog open and shows an error message.
                        AppController.setFlagJ(true);
                        dialog.dismiss();
                    } else {
                        // Xử lý khi mở ca bán hàng lỗi
                        new MessageDialog2(context, context.getString(R.string.common_msg_error));
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    AppController.setFlagJ(false);
                    // Cancelling the open-shift prompt clears the shift flag; only an admin may
                    // stay signed in without an open shift.
                    if (AppController.currentRole != LoginRoleType.ADMIN) {
                        logout();
                    }

                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {

            }
        });
        openShiftDialog.show(getSupportFragmentManager());
    }

    private void openCheckServer() {
        try {
            // Logging check server event
            MyApplication.getInstance().getAppHelper().trackEvent("SlideMenu_CheckServer", new Bundle());
            Intent intent = new Intent(MainActivity.this, CheckServerActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void handleChangedTables2(ChangedTablesResponse changedTablesResponse) {
        try {
            // Routes a pushed change by event type first, then by provider code; events that match
            // none of the branches are ignored.
            if (changedTablesResponse.getEventType() == NotificationType.HAS_NEW_BOOKING_DELIVERY.getType()) {
                handleNewBookingDelivery(changedTablesResponse);
            }else if (changedTablesResponse.getEventType() == NotificationType.HAS_NEW_ORDER_ONLINE.getType() ||
                    changedTablesResponse.getEventType() == NotificationType.HAS_CANCEL_ORDER_ONLINE.getType()) {
                handleNewOrderOnline(changedTablesResponse);
            } else {
                if(changedTablesResponse.getEventType() == NotificationType.HAS_NEW_SELF_BOOKING.getType() ||
                        changedTablesResponse.getEventType() == NotificationType.HAS_NEW_SELF_BOOKING_FOREIGN.getType()){
                    handleSelfBooking(changedTablesResponse);
                } else {
                    // Provider code checks only run for event types not handled above; a Grab
                    // response returns right away, so the feedback event below is never posted for
                    // it.
                    if( TextUtils.equals(changedTablesResponse.getProviderCode(), "Logistic")){
                        handleAhaMoveOrderNotification(changedTablesResponse);
                    } else {
                        if (TextUtils.equals(changedTablesResponse.getProviderCode(), "Grab")) {
                            handleGrabOrderResponse(changedTablesResponse);
                            return;
                        }

                        // Manager feedback is forwarded over the event bus only for providers
                        // other than Logistic and Grab.
                        if (changedTablesResponse.getEventType() == NotificationType.MANAGER_PUSH_FEEDBACK.getType()) {
                            EventBus.getDefault().post(new OnEventFeedBackManager(changedTablesResponse.getData()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showOpenShiftDialogWithCallback(OpenShiftDialog.IOnClickListener callback) {
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
                try {
                    if (isSuccess) {
                        AppController.setFlagJ(true);
                        // The caller's accept callback runs before the dialog is dismissed, and
                        // only when the shift opened successfully.
                        callback.onClickAccept(dialog, isSuccess, shiftRecord);
                        dialog.dismiss();
                    } else {
                        // Xử lý khi mở ca bán hàng lỗi
                        new MessageDialog2(MainActivity.this, getString(R.string.common_msg_error));
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    AppController.setFlagJ(false);

                    // As above, non-admins are logged out; only an admin's cancel is passed on to
                    // the caller's callback.
                    if (AppController.currentRole != LoginRoleType.ADMIN)
                        logout();
                    else
                        callback.onClickCancel(dialog);

                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {

            }
        });
        openShiftDialog.show(getSupportFragmentManager());
    }

    private void checkRestaurantTypeMismatch() {
        try {
            SQLiteDBOptionBL dbOptionBL = SQLiteDBOptionBL.getInstance();
            boolean isQuickService = dbOptionBL.isRetaurantTypeIsQuickService();

            // Kiểm tra loại nhà hàng. Nếu khác loại nhà hàng càn đồng bộ chuyển sang giao diện đăng nhập.
            boolean isTypeMismatch = (MISACommon.dbOptionValues.getRestaurantType() == 3 ||
                    MISACommon.dbOptionValues.getRestaurantType() == 4)
                    != isQuickService;

            if (isTypeMismatch) {
                startActivity(new Intent(this, LoginV2Activity.class));
            }
        } catch (Exception e) {
            // A failure here is only printed, so the mismatch check is skipped and no navigation
            // happens.
            e.printStackTrace();
        }
    }

    private void onCollectDebtClicked() {
        try {
            // Nếu là admin nhưng chưa mở ca bán hàng thì
            // gọi mở ca bán hàng
            if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isFlagJSet()) {
                showOpenShiftForNotification(false, null);
            } else {
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().trackEvent("SlideMenu_CollectDebt", params);
                // mở màn hình thu nợ
                openDebtCollection();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void handleChangedTablesOnUiThread2(final ChangedTablesResponse changedTablesResponse) {
        // Push callbacks may arrive off the main thread, so the handling is posted to the UI
        // thread.
        runOnUiThread(() -> handleChangedTables2(changedTablesResponse));
    }

    private void showOpenShiftForNotification(boolean isOpenNotification,
                                              Notification notification) {
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
                // After opening the shift, either the pending notification is handled, and only
                // when it is not null, or, when not opened from a notification, debt collection
                // opens.
                if (isSuccess) {
                    AppController.setFlagJ(true);
                    dialog.dismiss();
                    if (isOpenNotification) {
                        if (notification != null)
                            handleNotificationClick(notification);
                    } else
                        openDebtCollection();
                } else
                    showToast(R.string.common_msg_error_when_save);
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                // Cancelling here only closes the dialog; unlike the other shift prompts it
                // neither clears the flag nor logs out.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {

            }
        });
        openShiftDialog.show(getSupportFragmentManager());
    }

    private void checkCurrentShiftOpen() {
        // The shift check only runs while the screen is visible; isReady is cleared first and set
        // back only on an exception or when not visible.
        if (isVisible) {
            isReady = false;
            try {
                ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
                // With no open shift the user can only log out; both the OK and the cancel buttons
                // of the dialog call logout.
                if (shiftRecord == null) {
                    MobileConcurrencyDialog mobileConcurrencyDialog =
                            new MobileConcurrencyDialog(this,
                                    PushEventType.CLOSED_SHIFT, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                                @Override
                                public void onCancel(PushEventType eventType) {
                                    logout();
                                }

                                @Override
                                public void onOK(PushEventType eventType) {
                                    logout();
                                }
                            });
                    mobileConcurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
                }
            } catch (Exception e) {
                isReady = true;
            }
        } else {
            isReady = true;
        }
    }

    private void openDeliveryBook(String orderId) {
        try {
            Intent intent = new Intent(MainActivity.this, DeliveryBookActivity.class);
            // The bill number is passed only when an order id is given and that order exists
            // locally; otherwise the delivery book opens with no extra.
            if (!TextUtils.isEmpty(orderId)) {
                SQLiteOrderBL orderBL = SQLiteOrderBL.getInstance();
                Order order = orderBL.getOrderByOrderID(orderId);
                if (order != null) {
                    intent.putExtra("content", order.getBillNo());
                }
            }

            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onSynchronizeDataClicked(View view) {
        try {
            // Logging synchronize data event
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppHelper().trackEvent("MainView_SynchronizeData", params);
            SyncDialog syncDialog = new SyncDialog(this);
            // The sync dialog shows the current badge count as the number of pending items.
            syncDialog.setPendingCount(getBadgeCount());
            syncDialog.show(getSupportFragmentManager(), SyncDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showOutOfStockNotification(Notification notification) {
        try {
            OutOfStockDialog dialog = OutOfStockDialog.newInstance();
            dialog.setNotification(notification);
            dialog.setListener(new RecycleViewOutOfStockListAdapter.IOrderOutOfStockListener() {
                @Override
                public void onOrderSelectedItem(final Order order) {
                    try {
                        // With no add-order fragment found, the selected order opens directly
                        // after the dialog closes.
                        final AddOrderFragment fragment = orderFragment.findAddOrderFragment();
                        if (fragment != null) {
                            // A prompt to save appears only when the add-order screen is visible
                            // and has unsaved changes; choosing no discards the changes by closing
                            // the fragment.
                            if (fragment.hasUnsavedChanges() && fragment.isVisible()) {
                                // hiển thị nhắc lưu đơn hàng
                                new ConfirmDialog(MainActivity.this,
                                        getString(R.string.dialog_confirm_msg_confirm_save_order),
                                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                        new OnClickDialogListener() {
                                            @Override
                                            public void clickButtonNegative(int function) {
                                                try {
                                                    dialog.dismiss();
                                                    fragment.closeFragment();
                                                    openOrderAfterDelay(order);
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }

                                            @Override
                                            public void clickButtonPositive(int function) {
                                                try {

                                                    dialog.dismiss();
                                                    fragment.saveOrder2();
                                                    openOrderAfterDelay(order);
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }
                                        }).show(getSupportFragmentManager());
                            } else {
                                dialog.dismiss();
                                openOrderAfterDelay(order);
                            }
                        } else {
                            dialog.dismiss();
                            openOrderAfterDelay(order);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), OutOfStockDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void checkDeviceTaxInfo() {
        // The progress dialog cannot be cancelled, so every callback dismisses it before doing
        // anything else.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_check_device_tax_info));
        progressDialog.show();
        CommonService.getInstance().getInvoiceAutoId(new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    progressDialog.dismiss();
                    showRetryRegisterDialog();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onErrorService(String messageErr) {
                try {
                    progressDialog.dismiss();
                    showRetryRegisterDialog();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onStartService() {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressDialog.dismiss();
                    // A null response dismisses the progress dialog and shows nothing else.
                    if (response != null) {
                        MISAServiceOutputV2 misaServiceOutputV2 = GsonHelper.getGson().fromJson(response.toString(),
                                MISAServiceOutputV2.class);

                        // A failed service result offers a retry, while an empty or unparseable
                        // payload asks the user to enter the tax info by hand.
                        if (misaServiceOutputV2 != null && misaServiceOutputV2.isSuccess()) {
                            String data = misaServiceOutputV2.getData();
                            if (!MISACommon.isNullOrEmpty(data)) {
                                DeviceByInvoiceResult deviceByInvoiceResult = GsonHelper.getGson().fromJson(data, DeviceByInvoiceResult.class);
                                if (deviceByInvoiceResult != null) {
                                    // An inactive device gets its own dialog; for an active
                                    // device, a non-null invoice auto id is cached as JSON and
                                    // otherwise the tax info dialog is shown.
                                    if (!deviceByInvoiceResult.isInactive()) {
                                        // kiểm tra xem invoice autoId có rỗng không, nếu rỗng thì hiển thị dialog cho user tự nhập thông tin về tax
                                        if (deviceByInvoiceResult.getInvoiceAutoID() != null) {
                                            // lưu cache InvoiceAutoID của thiết bị
                                            AppCache.getInstance().putString("CACHE_DEVICE_INFO_TAX_PHILIPPINES",
                                                    GsonHelper.getGson().toJson(deviceByInvoiceResult.getInvoiceAutoID()));
                                        } else {
                                            // hiển thị dialog cho user tự nhập thông tin về tax
                                            showTaxInfoDialog();
                                        }
                                    } else {
                                        showDeviceInactiveDialog();
                                    }
                                } else {
                                    showTaxInfoDialog();
                                }
                            } else {
                                showTaxInfoDialog();
                            }
                        } else {
                            showRetryRegisterDialog();
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public String getTag() {
                return null;
            }
        });
    }

    private void openFeedbackDialog() {
        try {
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppHelper().trackEvent("SlideMenu_Feedback", params);
            FeedbackDialog feedbackDialog = new FeedbackDialog(MainActivity.this, new FeedbackDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int function) {
                }

                @Override
                public void clickButtonNegative(int function) {
                }
            });
            feedbackDialog.show(getSupportFragmentManager(), FeedbackDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onShowNotificationClicked(View view) {
        try {

            // The view is disabled for a short time to stop repeated taps from opening several
            // popups.
            MISACommon.disableViewTemporarily(view);

            // Logging show notification event
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppHelper().trackEvent("MainView_ShowNotification", params);

            // The cashier badge is reset to 0 before the popup opens.
            updateCashierBadge(0);
            showNotificationPopup(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void openOrderAfterDelay(final Order order) {
        // The order opens 200 ms later, after the dialogs have been dismissed; booking orders go
        // through the save-then-switch-tab path.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order is captured by the runnable, so a null order would fail here and
                    // only be logged.
                    if(order.IsBooking()) {
                        saveOrderThenSwitchTab(order);
                    } else {
                        saveCurrentOrder(order);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }, 200);
    }

    private void checkTimeZone() {
        try {
            TimeZone currTimeZone = TimeZone.getDefault();
            String timeZoneID = TimeZone.getDefault().getID();
            String timeZoneOffset = String.valueOf(MISACommon.getTimeZoneOffsetMinutes(currTimeZone));

            String timZoneValueDB = MISACommon.dbOptionValues.getTimeZoneValue();
            String timZoneCodeDB = MISACommon.dbOptionValues.getTimeZoneCode();
            String timeZoneIdDB = MISACommon.dbOptionValues.getZoneID();

            // Nếu không có TimezoneID và Timezone Value thì bỏ qua logic này
            if (!MISACommon.isNullOrEmpty(timeZoneIdDB) && !MISACommon.isNullOrEmpty(timZoneValueDB)) {
                String formattedOffset;
                // A positive offset gets an explicit "+" sign so it can be compared as text with
                // the stored timezone value; zero and negative offsets keep their plain form, for
                // example 420 becomes "+420" and -300 stays "-300".
                if (Long.parseLong(timeZoneOffset) > 0) {
                    formattedOffset = String.valueOf("+" + Long.parseLong(timeZoneOffset));
                } else {
                    formattedOffset = String.valueOf(Long.parseLong(timeZoneOffset));
                }

                // check nếu timezone id hoặc timezone offset trùng thì bỏ qua logic này
                // và sử dụng ServerDateChecker
                if (TextUtils.equals(timeZoneID, timeZoneIdDB) || TextUtils.equals(formattedOffset, timZoneValueDB)) {
                    new ServerDateChecker(MainActivity.this).checkServerDate();
                    return;
                }

                List<TimeZoneInfo> timeZoneList = MISACommon.getTimeZoneList(this);
                // A missing or empty timezone list ends the check silently, with no warning and no
                // server date check.
                if (timeZoneList == null || timeZoneList.isEmpty())
                    return;
                TimeZoneInfo timeZoneDB = null;
                List<String> timeZoneIdListDB = new ArrayList<>();
                String timezoneDesc = null;
                // lặp qua toàn bộ các phần tử trong timezone list
                // nếu phần tử nào có mã múi giờ trùng với mã múi giờ ở trong phần tử timezone của dboption ( timeZoneCodeDB)
                // thì assign timeZoneDB = phần tử đó
                // lưu ý có trường hợp 1 mã múi giờ DB sẽ tương ứng nhiều id timezone, ví dụ GMT+07
                // thì cần có list all id đó để check thêm
                for (TimeZoneInfo item : timeZoneList) {
                    if (TextUtils.equals(item.gettZCode(), timZoneCodeDB)) {
                        timeZoneDB = item;
                        timezoneDesc = item.gettZDesc();
                        timeZoneIdListDB.add(item.gettZoneID());
                    }
                }

                // When no entry in the list carries the stored code there is nothing to compare
                // against, so no warning is shown.
                if (timeZoneDB == null && timeZoneIdListDB.isEmpty()) {
                    return;
                }

                boolean isMatchInTimeZoneList = false;
                for (String id : timeZoneIdListDB) {
                    if (TextUtils.equals(id, timeZoneID)) {
                        isMatchInTimeZoneList = true;
                        break;
                    }
                }

                // nếu mã tz que được cache trong DB không trùng với mã tz trong timezonelist client có
                // thì hiển thị cảnh báo lên
                if (!isMatchInTimeZoneList) {
                    DialogUtils.showConfirmDialog(MainActivity.this, getString(R.string.url_app), String.format(getString(R.string.check_date_time_msg_time_zone_server), timezoneDesc), new DialogUtils.IConfirmDialog() {
                        @Override
                        public void onClickAccept() {
                            try {
                                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void openHandOverOrder() {
        try {
            // Logging for event
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppHelper().trackEvent("SlideMenu_OrderHandOver", params);
            startActivity(new Intent(MainActivity.this, HandOverOrderActivity.class));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onMenuBookSelected(MenuBook currentMenu) {
        // Choosing a menu book only marks the order tabs as pending; the chosen menu itself is not
        // used here.
        markOrderTabsPending();
    }

    private void checkLicense() {
        try {
            // The flag is consumed once, so the license check is skipped right after a login start
            // but runs on every later call.
            if (AppCache.getInstance().getBooleanOrDefault("CHECK_IS_LOGIN_START", false)) {
                AppCache.getInstance().putBoolean("CHECK_IS_LOGIN_START", false);
                return;
            }

            if (MISACommon.isNetworkConnected(getBaseContext())) {
                String vendorCode = MISACommon.getCompanyCode3();
                CommonService.getInstance().getLicenseObjectInfo(
                        AppCache.getInstance().getInt("Cache_LoginType"),
                        vendorCode,
                        MISACommon.getDeviceModelName(this),
                        MISACommon.getColumnCountByDevice(this),
                        2,
                        new IRequestListener<LicenseGerResponse>() {
                            @Override
                            public void onResponse(LicenseGerResponse response) {
                                // A null response ends the check without logging anything.
                                if (response == null)
                                    return;

                                try {
                                    // When connected to the offline server, success means an error
                                    // type of 0; otherwise the response's own success flag
                                    // decides.
                                    boolean isCondition = AppController.isConnectServerOffline ?
                                            response.getErrorType() == 0 :
                                            response.isSuccess();

                                    if (isCondition && response.getData() != null) {
                                        // kiểm tra thông tin trong license
                                        checkLicenseData(response.getData());
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onError(RequestError requestError, String message) {
                                try {
                                    // A request error is only logged; the license data is not
                                    // checked on this path.
                                    MISACommon
                                            .logException(new Exception(message));
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
            } else {
                LicenseCache licenseCache = LicenseCacheHelper.getLicenseCache();
                if (licenseCache == null || licenseCache.getData() == null)
                    return;
                checkLicenseData(licenseCache.getData());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void shareApp() {
        try {
            // Logging share app event
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppHelper().trackEvent("SlideMenu_ShareApp", params);
            String shareTitle = getString(R.string.sliding_menu_share);
            String appContent = getString(R.string.sliding_menu_share_content);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            // Text is attached only when the share content string is not empty; the chooser opens
            // either way.
            if (!appContent.isEmpty())
                intent.putExtra(Intent.EXTRA_TEXT, appContent);
            startActivity(Intent.createChooser(intent, shareTitle));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
