package vn.com.cyretro.qlnhcom;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import app.update.LiveUpdateChecker;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.business.NotificationFactory;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.EmptyHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.RingSoundController;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.NotificationHelper;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.EditWorkingShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.LoginCanceledInvoiceDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.CloseBookType;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.LoginMode;
import vn.com.cyretro.qlnhcom.enums.SoundType;
import vn.com.cyretro.qlnhcom.enums.NotificationType;
import vn.com.cyretro.qlnhcom.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnhcom.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnhcom.fragment.ServeParentFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.ReceiptContainerFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.db.NotificationDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.CloseBookActivity;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.LicenseBranchInfo;
import vn.com.cyretro.qlnhcom.object.LicenseData;
import vn.com.cyretro.qlnhcom.object.LicenseGerData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnhcom.object.event.OnEventSelfBookingListChanged;
import vn.com.cyretro.qlnhcom.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnhcom.object.notification.NewOrderOnlineNotification;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.service.VersionCheckService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

/**
 * Lớp đại diện cho view màn hình chính sau khi người dùng đăng nhập vào ứng dụng
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {

    public static CommonParam commonParam = null;
    public static List<InventoryItem> inventoryItems;

    protected boolean isLoading;
    protected boolean isLoaded;
    protected Order currentOrder;
    private DrawerLayout drawerLayout;
    private LinearLayout adminPanel;
    private TabLayout tabLayout;
    private MISAViewPager viewPager;
    private CustomTabPagerAdapter pagerAdapter;
    
    // Fragment references for each tab
    private OrderFirstFragment orderFragment;
    private MapFragment tableFragment;
    private ServeParentFragment takeAwayFragment;
    private ReceiptContainerFragment deliveryTabFragment;
    
    // Tab index tracking
    private int orderTabIndex = 0;
    private int mapTabIndex = 0;
    private int serveTabIndex = 0;
    private int receiptTabIndex = 0;

    private int currentPosition;

    private boolean isAutoSyncEnabled = false;

    private EditWorkingShiftDialog workingShiftDialog = null;

    /**
     * Handles a booking or delivery push: stores it, updates the badge and count, shows a popup
     * and plays a sound.
     */
    private void handleNewBookingDelivery(ChangedTablesResponse changedTablesResponse) {
        try {
            NewBookingDeliveryNotification notification = GsonHelper.getGson().fromJson(changedTablesResponse.getData(), NewBookingDeliveryNotification.class);
            // Only booking and booking-cancel statuses create a stored notification, a badge
            // update, a popup and a sound. Any other status, or data that does not parse, only
            // refreshes the list below.
            if (notification != null && (notification.getStatus() == EBookingDeliveryStatus.BOOKING.getType() || notification.getStatus() == EBookingDeliveryStatus.CANCEL_BOOKING.getType())) {
                NotificationBase notificationBase = NotificationFactory.buildBookingDeliveryNotification(notification);
                if (notificationBase != null) {
                    // insertWithObjectUpdate may update an existing row, so a repeated push does
                    // not add a duplicate row. The result is only logged.
                    boolean uniCodeInsertSuccess = NotificationDB.getInstance().insertWithObjectUpdate(notificationBase);
                    Log.d("MISASocket", "HAS_NEW_BOOKING_DELIVERY: " + uniCodeInsertSuccess);
                    // The badge is recounted from storage after the insert, so it already includes
                    // the new notification.
                    updateCashierBadge(NotificationHelper.syncAndCountNotifications(this));
                    showNotificationPopup(notificationBase);
                    refreshBookingDeliveryCount();
                    RingSoundController.getInstance().playSoundSequence(this, new SoundType[]{SoundType.FIVE_FOOD_SOUND, SoundType.NONE});
                }
            }
            // The list-changed event is posted even when no notification was stored, so open
            // booking lists reload on every push of this type.
            EventBus.getDefault().post(new OnEventBookingDeliveryListChanged());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mở form đổi mật khẩu khi click trên sliding menu
     */
    private void openChangePassword() {
        try {
            Bundle b = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_ChangePassword", b);
            new EmptyHelper();
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra ngày cập nhật tồn kho so với giờ chốt sổ, gọi xử lý tồn kho nếu đã sang ngày khác.
     *
     * @return luôn trả về false
     */
    private boolean checkStockUpdateDate() {
        try {
            // The inventory start time is per branch, so this reads commonParam; without a
            // configured start time the check does nothing at all.
            String dateTime = SQLiteInventoryItemBL.getInstance().GetDateTimeStart(commonParam.getBranchID());
            if (dateTime == null) return false;
            String lastUpdateInventory = CukcukCache.getInstance().getString("lastUpdateStockDate");

            Calendar curCalendar = MISACommon.getCurrentCalendar();
            Calendar closeCalendar = DateUtils2.parseCalendar(dateTime, "yyyy-MM-dd hh:mm:ss");
            Calendar closeDate = Calendar.getInstance();
            //Neu gio hien tai nho hon gio chot so thi lui lich lai mot gio
            if (curCalendar.get(Calendar.HOUR_OF_DAY) < closeCalendar.get(Calendar.HOUR_OF_DAY)) {
                // Calendar.set is lenient, so an hour of -1 at midnight rolls back to 23:00 of the
                // previous day and does not fail.
                closeDate.set(curCalendar.get(Calendar.YEAR), curCalendar.get(Calendar.MONTH), curCalendar.get(Calendar.DAY_OF_MONTH), curCalendar.get(Calendar.HOUR_OF_DAY) - 1, curCalendar.get(Calendar.MINUTE), curCalendar.get(Calendar.SECOND));
                curCalendar = closeDate;
            }
            // If no stock update date has been cached yet, stock is always cleared once. After
            // that it is cleared only when the day differs.
            if (TextUtils.isEmpty(lastUpdateInventory)) {
                clearExpiredStock(dateTime, curCalendar);

            } else {
                Calendar lastUpdateCal = DateUtils2.parseCalendar(lastUpdateInventory, "yyyy-MM-dd hh:mm:ss");

                // Only DAY_OF_YEAR is compared, not the year. A last update on the same day number
                // one year earlier counts as the same day and skips the clearing.
                if (curCalendar.get(Calendar.DAY_OF_YEAR) != lastUpdateCal.get(Calendar.DAY_OF_YEAR)) {
                    clearExpiredStock(dateTime, curCalendar);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        // Every path, including an exception, ends up here, so callers always get false.
        return false;
    }

    private void openImageOrder() {
        try {
            Intent intent = new Intent(this, ImageOrderActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra có hiển thị sơ đồ hay không
     */
    public static boolean shouldShowMap() {
        // The map is shown by default; only the cached flag set to true hides it.
        return !CukcukCache.getInstance().getBoolean("Setting_Dont_Show_Map");
    }

    private void closeCurrentPanel() {
        try {
            // Each tab index starts at 0, so until the real indexes are assigned the first branch
            // always wins.
            if (viewPager.getCurrentItem() == orderTabIndex) {
                Fragment addOrderFragment = orderFragment.findAddOrderFragment();
                Fragment addBookingFragment = orderFragment.findAddBookingFragment();
                if (addOrderFragment != null && addOrderFragment.isVisible()) {
                    orderFragment.toggleWeighItem();
                } else if (addBookingFragment != null && addBookingFragment.isVisible()) {
                    orderFragment.hideFragment(addBookingFragment);
                    orderFragment.toggleWeighItem();
                } else {
                    Fragment checkProductFragment = orderFragment.findCheckProductFragment();
                    Fragment detailFragment = orderFragment.findOrderDetailFragment();
                    if (checkProductFragment != null && checkProductFragment.isVisible()) {
                        orderFragment.toggleWeighItem();
                        // The child fragment is removed through the child fragment manager after
                        // the weigh item is toggled, so the panel returns to its base view.
                        orderFragment.getChildFragmentManager().p().p(checkProductFragment).i();
                    } else if (detailFragment != null && detailFragment.isVisible()) {
                        orderFragment.toggleWeighItem();
                        orderFragment.getChildFragmentManager().p().p(detailFragment).i();
                    } else {
                        orderFragment.toggleWeighItem();
                    }
                }
            } else if (viewPager.getCurrentItem() == mapTabIndex) {
                // tableFragment is dereferenced here before the null check further down, so that
                // later check only guards the inner branch.
                Fragment addOrderFragment = tableFragment.getAddOrderFragment();
                Fragment addBookingFragment = tableFragment.getAddBookingFragment();
                if (addOrderFragment != null && addOrderFragment.isVisible()) {
                    tableFragment.showWeighItem();
                } else if (addBookingFragment != null && addBookingFragment.isVisible()) {
                    tableFragment.showChildFragment(addBookingFragment);
                    tableFragment.showWeighItem();
                } else if (tableFragment != null && tableFragment.isVisible()) {
                    Fragment checkProductFragment = tableFragment.getCheckProductFragment();
                    Fragment detailFragment = tableFragment.getOrderDetailFragment();

                    if (checkProductFragment != null && checkProductFragment.isVisible()) {
                        tableFragment.showWeighItem();
                        tableFragment.getChildFragmentManager().p().p(checkProductFragment).i();
                    } else if (detailFragment != null && detailFragment.isVisible()) {
                        tableFragment.showWeighItem();
                        tableFragment.getChildFragmentManager().p().p(detailFragment).i();
                    } else {
                        tableFragment.showWeighItem();
                    }
                }
            } else if (viewPager.getCurrentItem() == serveTabIndex) {
                Fragment addOrderFragment = takeAwayFragment.getAddOrderFragment();
                Fragment addBookingFragment = takeAwayFragment.getAddBookingFragment();

                if (addOrderFragment != null && addOrderFragment.isVisible()) {
                    takeAwayFragment.showWeighItem();
                } else if (addBookingFragment != null && addBookingFragment.isVisible()) {
                    takeAwayFragment.removeChildFragment(addBookingFragment);
                    takeAwayFragment.showWeighItem();
                } else if (takeAwayFragment != null && takeAwayFragment.isVisible()) {
                    takeAwayFragment.showWeighItem();
                }
            } else if (viewPager.getCurrentItem() == receiptTabIndex) {
                Fragment orderFrag = deliveryTabFragment.getOrderFragment();
                Fragment bookingFrag = deliveryTabFragment.getBookingFragment();
                if (orderFrag != null && orderFrag.isVisible()) {
                    deliveryTabFragment.showWeighItem();
                } else if (bookingFrag != null && bookingFrag.isVisible()) {
                    deliveryTabFragment.removeFragment(bookingFrag);
                    deliveryTabFragment.showWeighItem();
                } else if (deliveryTabFragment != null && deliveryTabFragment.isVisible()) {
                    deliveryTabFragment.showWeighItem();
                }
            } else {
                // This fallback runs when the current page matches no known tab index. It resets
                // the order tab and then shows the current tab again.
                orderFragment.toggleWeighItem();
                showCurrentTab();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void handleNewOrderOnline(ChangedTablesResponse changedTablesResponse) {
        try {
            NewOrderOnlineNotification notification = GsonHelper.getGson().fromJson(changedTablesResponse.getData(), NewOrderOnlineNotification.class);
            // Only the unconfirmed and cancel statuses notify the user. Unlike the booking
            // handler, no popup is shown here, only the badge, the count and the sound.
            if (notification != null && (notification.getStatus() == DeliveryConfirmStatus.UnConfirm.getValue() || notification.getStatus() == DeliveryConfirmStatus.Cancel.getValue())) {
                NotificationBase notificationBase = NotificationFactory.buildOrderOnlineNotification(notification);
                if (notificationBase != null) {
                    NotificationDB.getInstance().insertWithObjectUpdate(notificationBase);
                    updateCashierBadge(NotificationHelper.syncAndCountNotifications(this));
                    refreshOnlineOrderCount();
                    RingSoundController.getInstance().playSoundSequence(this, new SoundType[]{SoundType.FIVE_FOOD_SOUND, SoundType.NONE});
                }
            }
            // Posted for every push of this type, whatever the status, so the online order list
            // stays in step with the server.
            EventBus.getDefault().post(new OnEventOrderOnlineListChanged());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mở form danh sách hóa đơn
     */
    private void openInvoiceList() {
        try {
            Bundle b = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_ListBill", b);
            Intent intentHistoryInvoice = new Intent(this, InvoiceListActivity.class);
            startActivity(intentHistoryInvoice);
        } catch (Exception e) {
            // A failure while logging is caught again so that opening the list never crashes the
            // activity.
            try {
                MISACommon.logException(e);
            } catch (Exception e1) {
                MISACommon.logException(e1);
            }
        }
    }

    /**
     * Kiểm tra xem có cho phép vào thuế mang đi hay không
     *
     * @return true nếu có tính, false nếu không tính cho thuế mang đi
     */
    public static boolean isVatForShip() {
        return MISACommon.dbOptionValues.isVATForShip();
    }

    /**
     * Mở ra dialog thông báo xung đột dữ liệu
     */
    private void showDataDeletedDialog() {
        try {
            new ConcurrencyDialog(this, PushEventType.DATA_USER_DELETED, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType eventType) {
                    try {
                        SynchronizeController.getInstance().stopSyncData();
                        SynchronizeService.getInstance().cancelAllRequestSync();
                        // Sync is stopped before the database is cleared so that no request writes
                        // into it during the wipe.
                        boolean resultClearDB = MSDBManager.getSingleton().clearDB();
                        //Xóa
                        if (resultClearDB) {
                            MSDBManager.getSingleton().deleteDataFromTable(SynchronizeController.AutoID);
                            SynchronizeController.clearCache();
                        }
                        MainActivity.this.finish();
                        //Đăng nhập lại
                        Intent intent = new Intent(MainActivity.this, LoginV2Activity.class);
                        MainActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onCancel(PushEventType eventType) {

                }
            }).showConflictDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
            //Dừng đồng bộ dừ liệu
            SynchronizeController.getInstance().stopSyncData();
            SynchronizeService.getInstance().cancelAllRequestSync();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void handleSelfBooking(ChangedTablesResponse changedTablesResponse) {
        try {
            // Self-booking pushes reuse the online order payload type. No status filter is
            // applied, so every such push stores a notification and rings.
            NewOrderOnlineNotification notification = GsonHelper.getGson().fromJson(changedTablesResponse.getData(), NewOrderOnlineNotification.class);
            NotificationBase notificationBase = NotificationFactory.buildSelfBookingNotification(notification);
            NotificationDB.getInstance().insertWithObjectUpdate(notificationBase);
            updateCashierBadge(NotificationHelper.syncAndCountNotifications(this));
            refreshSelfBookingCount();
            showNotificationPopup(notificationBase);
            RingSoundController.getInstance().playSoundSequence(this, new SoundType[]{SoundType.FIVE_FOOD_SOUND, SoundType.NONE});
            EventBus.getDefault().post(new OnEventSelfBookingListChanged());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void checkLicenseData(LicenseGerData response) {
        try {
            LicenseData licenseData = response.getLicenseData();
            if (licenseData == null) {
                handleMissingLicenseData(this, getSupportFragmentManager());
            } else {
                LicenseBranchInfo currentBranch = LicenseCacheHelper.findBranchInfo(MISACommon.getCachedBranchId(), licenseData);
                boolean check;
                // With a branch license the expiry comes from the current branch's info, and a
                // missing branch counts as not expired. Otherwise the account-level expiry is
                // used.
                if (licenseData.isLicenseBranch()) {
                    check = currentBranch != null && currentBranch.checkIsOverDay();
                } else {
                    check = response.checkIsOverDay();
                }
                if (check) {
                    if (licenseData.isLicenseBranch()) {
                        showBranchLicenseAlert(currentBranch, response);
                    } else {
                        showLicenseAlert(response, currentBranch);
                    }
                } else if (response.checkIsStarter() && !response.checkNotRequireMangeDevice()) {
                    showLicenseUpgradeDialog(licenseData.getUpgradeLink());
                } else {
                    // Both buttons log out, so dismissing the inactive-device dialog never keeps
                    // the session.
                    AcceptDialog.OnClickDialogListener outCallBack = new AcceptDialog.OnClickDialogListener() {
                        @Override
                        public void onClickAccept(AcceptDialog acceptDialog) {
                            MainActivity.this.logout();
                        }

                        @Override
                        public void onClickCancel(AcceptDialog acceptDialog) {
                            MainActivity.this.logout();
                        }
                    };
                    boolean b = MISACommon.checkDeviceLicenseInactive(response, MISACommon.getDeviceId(), this, getSupportFragmentManager(), outCallBack);
                    // The fallback license alert is shown only when the device-inactive dialog was
                    // not shown.
                    if (!b && LicenseCacheHelper.needsLicenseCheck(licenseData, currentBranch)) {
                        showLicenseAlert(response, currentBranch);
                    }
                }
            }
            // The cache is saved and the menu rebuilt on every path, including a missing license,
            // so the sliding menu reflects the latest response.
            LicenseCacheHelper.saveLicenseCache(response);
            // userInfo comes from a cache string. If that key is missing the result may be null,
            // and getListRole below then throws into the catch.
            UserInfo userInfo = GsonHelper.getGson().fromJson(CukcukCache.getInstance().getString("Cache_UserInfo"), UserInfo.class);
            ListView listViewSlide = this.findViewById(R.id.listview_navigation);
            buildSlidingMenu(listViewSlide, userInfo);
            // The admin panel can only become visible for a trial license outside Germany; every
            // other case hides it.
            if (AppController.getInstance().isTrialLicense() && PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
                // Roles are a semicolon-separated list of codes. A chain restaurant accepts codes
                // 8 or 9, a single restaurant 7 or 8, and the first match stops the loop with the
                // panel visible.
                String[] listRole = userInfo.getListRole().trim().split(";");
                if (MISACommon.dbOptionValues.isRestaurantChain()) {
                    for (String role : listRole) {
                        if (TextUtils.equals(role, "8") || TextUtils.equals(role, "9")) {
                            adminPanel.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            adminPanel.setVisibility(View.GONE);
                        }
                    }
                } else {
                    for (String role : listRole) {
                        if (TextUtils.equals(role, "7") || TextUtils.equals(role, "8")) {
                            adminPanel.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            adminPanel.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                adminPanel.setVisibility(View.GONE);
            }
            updateFloatingButtonVisibility();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    private void applySalePolicyIfNeeded() {
        // Orders are refreshed only when items are loaded and the time-slot sale policy is on,
        // since prices may then depend on the current time.
        if (inventoryItems != null && !inventoryItems.isEmpty() && MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            refreshOrderFragmentNow();
        }
    }

    private void showModeChangeDialog(LoginMode oldMode, LoginMode newMode) {
        try {
            // Only an online-to-offline or offline-to-online switch prompts. The dialog has no
            // close button, and accepting logs out, because the session cannot continue in the
            // other mode.
            if ((oldMode == LoginMode.OFFLINE && newMode == LoginMode.ONLINE) || (oldMode == LoginMode.ONLINE && newMode == LoginMode.OFFLINE)) {
                AcceptDialog dialog = new AcceptDialog(getString(newMode == LoginMode.OFFLINE ? R.string.login_message_error_change_offline : R.string.login_message_error_change_online), new AcceptDialog.OnClickDialogListener() {
                    @Override
                    public void onClickAccept(AcceptDialog dialog) {
                        try {
                            MainActivity.this.logout();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel(AcceptDialog dialog) {
                    }
                });
                dialog.setCloseVisible(false);
                dialog.show(getSupportFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showUpdateInfo() {
        try {
            LiveUpdateChecker.checkForUpdate(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mở form chốt ngày
     */
    private void openCloseDayBook() {
        try {
            Intent intent = new Intent(this, CloseBookActivity.class);
            // Day and shift closing open the same screen; only this extra tells them apart.
            intent.putExtra("KEY_CLOSE_BOOK_TYPE", CloseBookType.CLOSE_BOOK_DAY.getValue());
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The role list is cached per sub-system id as JSON, then the menu is rebuilt so it uses the
     * new mapping.
     */
    private void cacheRoleMapping(String id, UserInfo userInfo, ArrayList listRole) {
        String json = GsonHelper.getGson().toJson(listRole);
        CukcukCache.getInstance().putString("CACHED_ROLE_MAPPING_IN_SUB_SYSTEM" + id, json);
        ListView listViewSlide = this.findViewById(R.id.listview_navigation);
        buildSlidingMenu(listViewSlide, userInfo);
    }

    private void showDeviceInactiveDialog() {
        try {
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.device_inactive), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int buttonID) {
                    try {
                        logout();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int buttonID) {

                }
            });
            dialog.setTitle(getString(R.string.concurency_dialog_title));
            dialog.setHideCancelButton(true);
            dialog.setShowCloseButton(false);
            dialog.setAcceptText(getString(R.string.common_close));
            dialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * The version checks run in this order: collect data, forced version, server version conflict,
     * then latest app version.
     */
    private void callVersionService() {
        try {
            Log.d("VersionService", "callVersionService: ");
            VersionCheckService.getInstance().collectVersionData();
            VersionCheckService.getInstance().checkForceVersion(this, this);
            VersionCheckService.getInstance().checkServerVersionAndShowConcurrency(this, this);
            VersionCheckService.getInstance().checkLatestVersionApp(this, getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void openCloseShiftBook() {
        try {
            Intent intent = new Intent(this, CloseBookActivity.class);
            intent.putExtra("KEY_CLOSE_BOOK_TYPE", CloseBookType.CLOSE_BOOK_SHIFT.getValue());
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The order of the checks matters. The event-type matches come before the provider-code check,
     * so a Logistic push that carries one of those event types goes to the earlier handler.
     */
    private void handleChangedTables(ChangedTablesResponse changedTablesResponse) {
        try {
            if (changedTablesResponse.getEventType() == NotificationType.HAS_NEW_BOOKING_DELIVERY.getType()) {
                handleNewBookingDelivery(changedTablesResponse);

            } else if (changedTablesResponse.getEventType() == NotificationType.HAS_NEW_ORDER_ONLINE.getType() || changedTablesResponse.getEventType() == NotificationType.HAS_CANCEL_ORDER_ONLINE.getType()) {
                handleNewOrderOnline(changedTablesResponse);
            } else if (TextUtils.equals(changedTablesResponse.getProviderCode(), "Logistic")) {
                handleAhaMoveOrderNotification(changedTablesResponse);
            } else if (changedTablesResponse.getEventType() == NotificationType.HAS_NEW_SELF_BOOKING.getType() || changedTablesResponse.getEventType() == NotificationType.HAS_NEW_SELF_BOOKING_FOREIGN.getType()) {
                handleSelfBooking(changedTablesResponse);
            } else if (changedTablesResponse.getEventType() == NotificationType.MANAGER_PUSH_FEEDBACK.getType()) {
                EventBus.getDefault().post(new OnEventFeedBackManager(changedTablesResponse.getData()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showEditWorkingShiftDialog() {
        workingShiftDialog = new EditWorkingShiftDialog();
        workingShiftDialog.setShiftListener(new EditWorkingShiftDialog.IEditShiftOnClickListener() {
            @Override
            public void onClickAccept(EditWorkingShiftDialog dialog, boolean switchShiftState, ShiftRecord selectedShift) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(EditWorkingShiftDialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCloseShiftAndSave(EditWorkingShiftDialog dialog, boolean switchShiftState, ShiftRecord selectedShift) {
                try {
                    Intent intent = new Intent(MainActivity.this, CloseShiftsActivity.class);
                    intent.putExtra("KEY_REQUIRE_STAY_IN_APP", MISACommon.isRequireStayInApp());
                    // Request code 111 marks the close-shift result when it comes back to this
                    // activity.
                    startActivityForResult(intent, 111);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        workingShiftDialog.show(getSupportFragmentManager());
    }

    private void openCancelledInvoices() {
        try {
            // Users who are not admins are asked to log in again before they can see cancelled
            // invoices, unless manager confirmation in the app is enabled.
            if (AppController.currentRole != LoginRoleType.ADMIN && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                LoginCanceledInvoiceDialog dialog = new LoginCanceledInvoiceDialog();
                dialog.setPurpose(LoginCanceledInvoiceDialog.LoginPurpose.CANCEL_INVOICE);
                dialog.show(getSupportFragmentManager());
            } else {
                Intent intent = new Intent(this, CancelledInvoiceActivity.class);
                startActivity(intent);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Pushes can arrive off the main thread. Handling them here keeps badge, popup and sound
     * updates on the UI thread.
     */
    private void handleChangedTablesOnUiThread(ChangedTablesResponse changedTablesResponse) {
        runOnUiThread(() -> handleChangedTables(changedTablesResponse));
    }

}
