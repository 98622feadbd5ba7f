package vn.com.cyretro.qlnhcom;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import popup.NotificationPopup2;
import licensing.LicenseAlert;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnhcom.appservice.CheckStateNetworkSvc;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.ActivityWrapper;
import vn.com.cyretro.qlnhcom.common.AppCache;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.NotificationHelper;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.EditWorkingShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnhcom.dialog.SyncDialog;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.fragment.AddBookingFragment;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnhcom.fragment.CheckProductFragment;
import vn.com.cyretro.qlnhcom.fragment.DetailOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.ListWeighItemFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderListFragment;
import vn.com.cyretro.qlnhcom.fragment.ReceiptContainerFragment;
import vn.com.cyretro.qlnhcom.fragment.ServeParentFragment;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.Branch;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnLoadSAInvoice;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadEvent;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.LoginSwitchUserDialog;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.SwitchUser;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.SwitchUserPopup;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.SwitchUserPresenter;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.RestaurantType;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.object.service.starter.Location;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.signalrclient.SignalRAndroid;
import vn.com.cyretro.qlnhcom.sync.MISASocket;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.view.IconButtonBadges;
import vn.com.cyretro.qlnhcom.view.MISAToastSync;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;
import vn.com.cyretro.qlnhcom.view.RequestDraftBill5FoodToast;

public class MainActivity extends BaseActivity
        implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {
    public static int sOrderCount;
    public static int sSelectedShiftId;
    public static CommonParam commonParam;
    public static List<InventoryItem> inventoryItems;
    public static List<OrderMenuCategory> orderMenuCategories;
    public static List<InventoryItemSalePriceByTimeSlot> sSalePriceByTimeSlots;
    /**
     * toast khi có lỗi đồng bộ
     */
    public static MISAToastSync sSyncToast;
    public static RequestDraftBill5FoodToast draftBillToast;
    public static boolean sIsServiceBound;
    public static HashMap<String, List<InventoryItem>> itemsByGroup = new HashMap<>();
    public static HashMap<String, List<InventoryItem>> itemsByCategory = new HashMap<>();
    public static boolean networkMonitorOn = false;
    private final g3.a_2 disposables = new g3.a_2();
    private final View.OnClickListener menuClickListener;
    private final View.OnClickListener notificationClickListener;
    private int orderTabIndex = 0;
    private int mapTabIndex = 0;
    private int serveTabIndex = 0;
    private int receiptTabIndex = 0;
    private int selectedTabIndex = -1;
    private int weighTabIndex = 0;
    private int bookingTabIndex;
    private int bookingDeliveryCount = 0;
    private int onlineOrderCount = 0;
    private int selfBookingCount = 0;
    private int pendingPageD = 0;
    private int grabOrderCount = 0;
    private EditWorkingShiftDialog workingShiftDialog = null;
    protected boolean isLoading;
    protected boolean isLoaded;
    protected Order currentOrder;
    /**
     * Stops the network service while the screen is off and restarts it when the screen turns on,
     * unless a logout is in progress.
     */
    BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Both checks call getAction() on its own, so an intent with no action is ignored.
                if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    if (!isLoggingOut) {
                        startNetworkService();
                        Log.d("NetworkMonitor", "ACTION_SCREEN_ON");
                    }
                }
                if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    stopNetworkService();
                    isScreenOff = true;
                    Log.d("NetworkMonitor", "ACTION_SCREEN_OFF");
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    SwitchUserPopup.OnItemClickListener switchUserItemClickListener;
    private BroadcastReceiver dataChangeReceiver;
    private DrawerLayout drawerLayout;
    private ImageView avatarIcon;
    private MISAViewPager viewPager;
    private TabLayout tabLayout;
    private TabLayout bottomTabLayout;
    private LinearLayout bottomBarLayout;
    private FrameLayout contentFrame;
    private ConstraintLayout firstLoadingViLayout;
    private IconButtonBadges badgeButton;
    private NotificationPopup2 bottomSheetHelper;
    private SignalRAndroid signalRClient;
    private boolean isNetworkConnected;
    private ActivityWrapper connectionMonitor;
    private boolean isConnected;
    private TextView badgeCountText;
    private boolean autoSyncEnabled = true;
    private boolean firstResume = true;
    private ImageView menuIcon;
    private ImageView avatarImage;
    private boolean isAutoSyncEnabled = false;
    private boolean isScreenOff = false;
    private SendKitChenBarHistoryDialog kitchenBarHistoryDialog;
    private LicenseAlert licenseAlert;
    private boolean isFirstLoad = false;
    private IconButtonBadges orderBadges;
    private MenuSlidingAdapter menuAdapter;
    private OrderFirstFragment orderFragment;
    private MapFragment tableFragment;
    private ServeParentFragment takeAwayFragment;
    private ReceiptContainerFragment deliveryTabFragment;
    private boolean isLoggingOut = false;
    private ListWeighItemFragment weighItemFragment;
    private CustomTabPagerAdapter pagerAdapter;
    private MISASocket socket;
    private BookingDeliveryBusiness bookingDeliveryBusiness;
    private LinearLayout adminPanel;
    private boolean isReady;
    private boolean exitPending;
    private Intent serviceIntent;
    private CheckStateNetworkSvc networkService;
    private ResultReceiver resultReceiver;
    private ArrayList<Location> locations;
    private ArrayList<Location> locations2;
    private List<RestaurantType> restaurantTypes;
    private Branch branch;
    private long lastClickTime;
    /**
     * Refreshes a tab's data only when its fragment view already exists, and for most tabs only
     * when that fragment reports needRefresh().
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            try {
                // The tab indices start at 0, so two indices left unset would collide; the first
                // matching branch wins.
                if (position == mapTabIndex && tableFragment != null && tableFragment.isViewCreated) {
                    refreshMapData();
                } else if (position == serveTabIndex) {
                    if (takeAwayFragment != null && takeAwayFragment.isViewCreated && takeAwayFragment.needRefresh()) {
                        refreshServeData();
                    }
                } else if (position == orderTabIndex) {
                    if (orderFragment != null && orderFragment.isViewCreated && orderFragment.needRefresh()) {
                        refreshOrderData();
                    }
                } else if (position == receiptTabIndex) {
                    if (deliveryTabFragment != null && deliveryTabFragment.isViewCreated
                            && deliveryTabFragment.needRefresh()) {
                        EventBus.getDefault().post(new OnLoadSAInvoice());
                    }
                } else if (position == weighTabIndex && weighItemFragment != null) {
                    boolean isViewCreated = weighItemFragment.isViewCreated;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };
    private ServiceConnection networkServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            try {
                // The bound flag is static, so it is shared by every instance of this activity.
                sIsServiceBound = true;
                CheckStateNetworkSvc.LocalBinder binder = (CheckStateNetworkSvc.LocalBinder) service;
                networkService = binder.getService();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            sIsServiceBound = false;
        }
    };
    private long lastReloadTime = 0;
    private Handler reloadHandler = new Handler();
    /**
     * Requests a sync and then schedules itself again, so it repeats until its callbacks are
     * removed from reloadHandler.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            SynchronizeController.getInstance().syncData(2);
            reloadHandler.postDelayed(reloadRunnable, getResources().getInteger(R.integer.time_reload));
        }
    };
    /**
     * Each step has its own try block, so a failure while updating the badge or reloading the
     * serve list does not stop the handling of the sync result.
     */
    private BroadcastReceiver syncResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                updateCashierBadge(NotificationHelper.syncAndCountNotifications(MainActivity.this));
            } catch (Exception e) {
            }
            try {
                if (takeAwayFragment != null && takeAwayFragment.getServeFragment() != null) {
                    takeAwayFragment.getServeFragment().reloadData();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            try {
                // A result missing from the intent reads as -1 and falls into the error branch,
                // which shows the sync error dialog.
                int responeSyncError = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);
                if (responeSyncError == EnumSyncErrorType.Success.getValue()) { //nếu ko có lỗi đồng bộ
                    orderBadges.setNumberBadges(0);
                } else if (responeSyncError == EnumSyncErrorType.DELETE_DATA_USER.getValue()) {
                    // dữ liệu người dùng đã bị xoá
                    showDataDeletedDialog();
                } else {
                    //nếu có lỗi thì hiện cảnh cáo
                    updateSyncBadge();
                    SyncErrorDialog.getManager().showDialog(MainActivity.this);
                }
                // This runs for every result, success included, so the dialog manager can close a
                // dialog that no longer applies.
                SyncErrorDialog.getManager().checkToDimissDialog(responeSyncError);

                String toRefreshTableIds = intent.getStringExtra(SynchronizeController.ListTableChanged);
                java.lang.reflect.Type listType = new TypeToken<List<String>>() {
                }.getType();
                // The changed order IDs arrive as a JSON array of strings; when the extra is
                // absent, the parsed list can be null.
                List<String> toRefreshOrderIds = GsonHelper.getGson().fromJson(intent.getStringExtra(SynchronizeController.ListOrderIDChanged), listType);
                OnReloadEvent onReloadEvent = new OnReloadEvent(toRefreshTableIds, responeSyncError);
                handleReloadEvent(onReloadEvent, toRefreshOrderIds);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * xử lý toast khi có lỗi đồng bộ
     */
    private MISAToastSync.IClickToastTync syncToastClickListener = new MISAToastSync.IClickToastTync() {
        @Override
        public void onClickToast(MISAToastSync toast) {
            try {
                SyncDialog syncDialog = new SyncDialog(MainActivity.this);
                syncDialog.show(getSupportFragmentManager(), SyncDialog.class.getSimpleName());
                toast.cancel();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    private Handler handler = new Handler();
    /**
     * Checks every 15 seconds whether a sync-error toast should be shown. It reschedules inside
     * the try, so an exception ends the loop.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (MainActivity.canShowSyncToast() && isAutoSyncEnabled) {
                    CommonHelper.showSyncErrorToastWithClick(sSyncToast, syncToastClickListener);
                }
                handler.postDelayed(checkRunnable, 15000L);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    private final View.OnClickListener userSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Save Screen analytics
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("MainView_LoginLogout", bundle);
                // end Save Screen

                MISACommon.hideKeyboardFromActivity(MainActivity.this);
                SwitchUserPresenter switchUserPresenter = new SwitchUserPresenter();
                switchUserPresenter.showSwitchUserPopup(MainActivity.this, view, switchUserItemClickListener);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * The listeners and receivers are created here because they refer to instance methods of this
     * activity.
     */
    public MainActivity() {
        menuClickListener = view -> onSynchronizeDataClicked(view);
        notificationClickListener = view -> onShowNotificationClicked(view);
        dataChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    updateCashierBadge(NotificationHelper.syncAndCountNotifications(MainActivity.this));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        };
        switchUserItemClickListener = new SwitchUserPopup.OnItemClickListener() {
            @Override
            public void onItemClick(ESwitchUserType userType, SwitchUser currentUser) {
                try {
                    showSwitchUserDialog(userType, currentUser);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        };
    }

    private void removeCheckProductFragment() {
        if (orderFragment == null) return;

        CheckProductFragment checkProductFragment =
                orderFragment.findCheckProductFragment();

        if (checkProductFragment != null) {
            orderFragment.hideFragment(checkProductFragment);
            orderFragment.showDefaultFragment();
        }
    }

    /**
     * Makes sure commonParam is never left null after a normal return, falling back to an empty
     * CommonParam.
     */
    public static void loadCommonParam() {
        try {
            commonParam = MobileCommonUtils.getCommonParam();
            if (commonParam == null)
                commonParam = new CommonParam();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Merge the cached kitchen print data with the current list before caching it again
    private void restorePrintQueue() throws Exception {
        // The cache key is shared with cachePrintData; a missing entry reads as an empty string
        // and skips the merge below.
        String cached = AppCache.getInstance().getStringOrDefault("CACHED_LIST_PRINT_INFO", "");

        List<PrintData> currentPrintDatas = buildKitchenPrintData();
        // When there is no current kitchen print data, the cached entry is removed rather than
        // kept stale.
        if (currentPrintDatas != null && !currentPrintDatas.isEmpty()) {

            PrintInfoList cachedPrintInfo = null;

            // If nothing is cached, the current list is cached as is, with a null PrintInfoList
            // passed as the container.
            if (!TextUtils.isEmpty(cached)) {
                cachedPrintInfo = GsonHelper.getGson().fromJson(cached, PrintInfoList.class);
                List<PrintData> printDatas = cachedPrintInfo.getPrintDatas();
                // The loop walks backwards so that removing index i does not shift entries still
                // to be visited.
                for (int i = printDatas.size() - 1; i >= 0; i--) {
                    PrintData printData = printDatas.get(i);
                    // Only SEND_KITCHEN entries survive, and only when their kitchen ID still
                    // appears in the current list. For example, cached kitchens A, B and current
                    // kitchens B, C leave B here.
                    if (printData.getESendType() == ESendType.SEND_KITCHEN) {
                        boolean isExist = false;
                        for (PrintData currentPrintData :
                                currentPrintDatas
                        ) {
                            if (TextUtils.equals(printData.getKitchenID(), currentPrintData.getKitchenID())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            printDatas.remove(i);
                        }

                    } else {
                        printDatas.remove(i);
                    }
                }


                // Current entries whose kitchen ID is not already cached are collected separately
                // and appended after the kept cached ones. Continuing the example, C is added and
                // the result is B, C, with the cached B kept instead of the current one.
                List<PrintData> temp = new ArrayList<>();
                for (PrintData currentPrintData :
                        currentPrintDatas
                ) {
                    boolean isExist = false;
                    for (int i = printDatas.size() - 1; i >= 0; i--) {

                        PrintData printData = printDatas.get(i);
                        if (TextUtils.equals(currentPrintData.getKitchenID(), printData.getKitchenID())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        temp.add(currentPrintData);
                    }
                }

                printDatas.addAll(temp);

                // From here the merged cached list replaces the freshly built one when it is
                // written back.
                currentPrintDatas = printDatas;
            }
            cachePrintData(cachedPrintInfo, currentPrintDatas);

        } else {
            AppCache.getInstance().removeKey("CACHED_LIST_PRINT_INFO");
        }


    }

    private void removeCurrentTableFragment() {
        if (tableFragment == null) return;

        DetailOrderFragment detailOrderFragment =
                tableFragment.getOrderDetailFragment();

        if (detailOrderFragment != null) {
            tableFragment.showChildFragment(detailOrderFragment);
            tableFragment.hideDiagramFragment();
        }
    }

    private void loadDbOptions() {
        try {
            List<DBOption> options =
                    SQLiteDBOptionBL.getInstance().getAllDBOption();

            MainActivity activity = this;
            // The listener is registered before the options are loaded so that a change raised
            // while loading applies the sale policy.
            AppController.getInstance().setListener(() -> {

                activity.applySalePolicyIfNeeded();
            });
            AppController.getInstance().loadDBOptions(options);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void refreshAfterOptionChange(DBOption option) {
        try {
            MISACommon.loadOrderMenuButtons(MyApplication.getAppContext(), option);

            if (orderFragment != null) {
                OrderListFragment orderListFragment =
                        orderFragment.findOrderFragment();

                if (orderListFragment != null) {
                    orderListFragment.rebuildOrderAdapter();
                }

                AllOrderCashierFragment cashierFragment =
                        orderFragment.findAllOrderCashierFragment();

                if (cashierFragment != null) {
                    cashierFragment.setupCashierAdapter();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void removeOverlayAndUnlockSwipe() {
        if (orderFragment == null) return;

        DetailOrderFragment detail =
                orderFragment.findOrderDetailFragment();

        if (detail != null) {
            orderFragment.hideFragment(detail);
            orderFragment.showDefaultFragment();


            if (viewPager != null) {
                viewPager.setAllowedSwipeDirection(SideSelection.ALL);
            }
        }
    }

    private void refreshSalePolicyOnOrder() {
        try {
            // Does nothing unless the sale policy is applied by area.
            if (!MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                return;
            }
            if (orderFragment == null ||
                    !orderFragment.isAdded()) {
                return;
            }
            AddOrderFragment addOrderFragment =
                    orderFragment.findAddOrderFragment();
            if (addOrderFragment == null) {
                return;
            }
            // A visible or detached add-order fragment is only marked with hasPendingChanges2 so
            // it can reload later, not in the middle of being shown.
            if (addOrderFragment.isVisible() || !addOrderFragment.isAdded()) {
                addOrderFragment.hasPendingChanges2 = true;
                return;
            }
            addOrderFragment.reloadInventoryData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void refreshOrderFragmentNow() {
        refreshAddOrderFragmentAsync(false);
    }

    private void updateCashierBadge(int count) {
        try {
            badgeButton.setNumberBadges(count);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Before switching users, an open add-order or booking screen with unsaved changes asks
     * whether to save it first. Either answer continues the switch, and with no unsaved changes
     * the switch happens directly.
     */
    private void confirmSaveBeforeSwitchUser(ESwitchUserType userType, LoginSwitchUserDialog dialog) {
        // tableFragment is dereferenced without a check, so this path needs the table fragment to
        // exist.
        AddOrderFragment addOrderFragment = tableFragment.getAddOrderFragment();
        final AddBookingFragment bookingFragment = tableFragment.getAddBookingFragment();
        if (addOrderFragment != null && addOrderFragment.isVisible()) {
            if (addOrderFragment.hasUnsavedChanges()) {
                ConfirmDialog dlg = new ConfirmDialog(this,
                        getString(R.string.switch_user_confirm_save_order),
                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new OrderSaveClickListener(this, addOrderFragment, userType, dialog));
                dlg.setTitle(getString(R.string.url_app));
                dlg.show(getSupportFragmentManager());
            } else {
                addOrderFragment.closeFragment();
                onSwitchUserTypeChosen(userType, dialog);
            }
        } else if (bookingFragment != null && bookingFragment.isVisible()) {
            if (bookingFragment.hasUnsavedChanges()) {
                ConfirmDialog dlg = new ConfirmDialog(this,
                        getString(R.string.dialog_confirm_msg_confirm_save_booking),
                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int actionID) {
                                try {
                                    tableFragment.showChildFragment(bookingFragment);
                                    orderFragment.showDefaultFragment();
                                    onSwitchUserTypeChosen(userType, dialog);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonPositive(int actionID) {
                                try {
                                    bookingFragment.saveBooking3();
                                    tableFragment.showChildFragment(bookingFragment);
                                    orderFragment.showDefaultFragment();
                                    onSwitchUserTypeChosen(userType, dialog);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                dlg.setTitle(getString(R.string.url_app));
                dlg.show(getSupportFragmentManager());
            } else {
                tableFragment.showChildFragment(bookingFragment);
                orderFragment.showDefaultFragment();
                onSwitchUserTypeChosen(userType, dialog);
            }
        } else {
            onSwitchUserTypeChosen(userType, dialog);
        }
    }


    private void refreshAddOrderFragment() {
        try {
            if (orderFragment == null ||
                    !orderFragment.isAdded()) {
                return;
            }

            AddOrderFragment addOrderFragment =
                    orderFragment.findAddOrderFragment();

            if (addOrderFragment == null) {
                return;
            }

            // Same deferral rule as in refreshSalePolicyOnOrder: reload only a fragment that is
            // added but not visible.
            if (addOrderFragment.isVisible() || !addOrderFragment.isAdded()) {
                addOrderFragment.hasPendingChanges2 = true;
                return;
            }

            addOrderFragment.reloadInventoryData();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reloads the item and category data on the calling thread, then posts the fragment update to
     * the main looper. The fragment is looked up before posting, so a null result becomes a no-op
     * inside the runnable.
     */
    private void refreshAddOrderFragmentAsync(boolean refreshImmediately) {
        try {
            reloadInventoryItems(true);
            loadOrderMenuCategories();
            if (orderFragment == null) return;
            final AddOrderFragment addOrderFragment =
                    orderFragment.findAddOrderFragment();
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (addOrderFragment == null) {
                            return;
                        }

                        if (addOrderFragment.isVisible() || !addOrderFragment.isAdded()) {

                            // With refreshImmediately set to true, a visible fragment is reloaded
                            // right away instead of only being marked.
                            if (refreshImmediately) {
                                addOrderFragment.reloadInventoryData();
                            } else {
                                addOrderFragment.hasPendingChanges2 = true;
                            }
                        } else {
                            addOrderFragment.reloadInventoryData();
                        }

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
