package vn.com.cyretro.qlnhcom;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.appservice.CheckStateNetworkSvc;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.NotificationFactory;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.RingSoundController;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.NotificationHelper;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderSource;
import vn.com.cyretro.qlnhcom.enums.ScreenType;
import vn.com.cyretro.qlnhcom.enums.SoundType;
import vn.com.cyretro.qlnhcom.fragment.AddBookingFragment;
import vn.com.cyretro.qlnhcom.fragment.ListWeighItemFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.fragment.ReceiptContainerFragment;
import vn.com.cyretro.qlnhcom.fragment.ServeParentFragment;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.GetLocationInput;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.GetLocationInputNoKind;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.Kind;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.db.NotificationDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnUpdateAhaMoveOrderEvent;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.module.orderonline.tablet.OrderOnlineManagementFragmentForTab;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.Feature5FoodMenuItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TabLayoutCustom;
import vn.com.cyretro.qlnhcom.object.event.OnConnectionOfflineSettingChanged;
import vn.com.cyretro.qlnhcom.object.event.OnStateNetworkChanged;
import vn.com.cyretro.qlnhcom.object.notification.AhaMoveOrderNotification;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.signalrclient.SignalRAndroid;
import vn.com.cyretro.qlnhcom.sync.MISASocket;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

/**
 * Main Activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {
    public static int sOrderCount;

    private Intent serviceIntent;

    private CheckStateNetworkSvc networkService;

    private int tabPosition;

    private SignalRAndroid signalRClient;

    private CustomTabPagerAdapter pagerAdapter;

    private MapFragment tableFragment;

    private ServeParentFragment takeAwayFragment;

    private ReceiptContainerFragment deliveryTabFragment;

    private int mapTabIndex = 0;

    private int serveTabIndex = 0;

    private int receiptTabIndex = 0;

    private int lastSelectedIndex = -1;

    private int orderTabIndex = 0;

    private int badgeCount = 0;

    private ListWeighItemFragment weighItemFragment;

    protected boolean isLoading, isLoaded;

    protected Order currentOrder;

    /**
     * Có theo dõi trạng thái mạng hay không
     */
    public static boolean networkMonitorOn = false;

    private boolean isLoggingOut = false;

    private int bookingDeliveryCount = 0;
    private int onlineOrderCount = 0;
    private int selfBookingCount = 0;
    private int pendingPageD = 0;

    private int grabOrderCount = 0;

    private MISASocket socket;

    private ImageView avatarIcon;

    private TabLayout tabLayout, bottomTabLayout;

    private MISAViewPager viewPager;

    private OrderFirstFragment orderFragment;

    private LinearLayout bottomBarLayout;

    /**
     * Cache list các print data chưa in
     *
     * @param dbPrintInfo  đã có danh sách các print info trước đó
     * @param newPrintData danh sách các print mới cần thêm
     */
    private void cachePrintData(PrintInfoList dbPrintInfo, List<PrintData> newPrintData) {
        // Works on a copy so that removing duplicates never alters the caller's newPrintData list.
        List<PrintData> addPrintTemp = new ArrayList<PrintData>();
        addPrintTemp.addAll(newPrintData);

        PrintInfoList printInfo;
        // With nothing cached yet, every new entry is stored as is, with no duplicate check among
        // the new entries themselves.
        if (dbPrintInfo == null) {
            printInfo = new PrintInfoList();
            printInfo.setPrintDatas(addPrintTemp);
        } else {
            // The cached object is reused and appended to in place, so the caller's dbPrintInfo is
            // changed as well as re-serialized.
            printInfo = dbPrintInfo;

            List<PrintData> existsPrintDatas = dbPrintInfo.getPrintDatas();
            if (existsPrintDatas != null) {
                // Walks the new list from the end so that removing index i never shifts an index
                // still to be visited.
                for (int i = addPrintTemp.size() - 1; i >= 0; i--) {
                    for (PrintData p : existsPrintDatas) {
                        // A new print entry is dropped when any cached entry has the same kitchen
                        // ID, so each kitchen keeps its first cached entry and later data for it
                        // is ignored. TextUtils.equals treats two null kitchen IDs as equal, so
                        // entries without a kitchen ID also collapse to one.
                        if (TextUtils.equals(p.getKitchenID(), addPrintTemp.get(i).getKitchenID())) {
                            addPrintTemp.remove(i);
                            break;
                        }
                    }
                }
            }
            // Skips the append when every new entry matched an existing kitchen; the cache is
            // still rewritten either way.
            if (addPrintTemp.size() > 0) {
                printInfo.addAll(addPrintTemp);
            }
        }

        // cache dữ liệu
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getInstance().toJson(printInfo));
    }

    /**
     * Biến cờ đánh dấu đã chờ kiểm tra 2 lần cho exit app trước đó
     */
    private boolean exitPending;

    /**
     * Kiểm tra exit app
     */
    private void confirmExitApp() {
        // Second back press inside the window exits; the first only arms the flag and shows a
        // hint.
        if (exitPending) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, getString(R.string.common_msg_info_when_exit), Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so two presses must fall within two seconds to exit.
            // The flag is set after posting, which is fine because the runnable cannot run before
            // this method returns on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
            exitPending = true;
        }
    }


    /**
     * ca làm việc mở
     */
    private void updateShiftState() {
        try {
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            // No current shift record marks the shift closed. A record with an empty ID changes
            // nothing, leaving the previous opened state and cached ID in place.
            if (shiftRecord == null) {
                AppController.setShiftOpened(false);
            } else {
                if (!TextUtils.isEmpty(shiftRecord.getShiftRecordID())) {
                    AppController.setShiftOpened(true);
                    // Caches the open shift's ID so other screens can read it without querying the
                    // database.
                    CukcukCache.getInstance().putString("CURRENT_SHIFT_RECORD", shiftRecord.getShiftRecordID());
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }


    /**
     * Build menu items for 5food
     *
     * @return List of Feature5FoodMenuItem
     * @throws Exception Exception
     */
    @NonNull
    private List<Feature5FoodMenuItem> buildFeatureMenuItems() throws Exception {
        // Item order here is the order shown in the menu: web delivery, self booking, booking
        // delivery, 5food self order, introduction, then Grab. Only the introduction item is
        // always present.
        List<Feature5FoodMenuItem> featureList = new ArrayList<>();
        boolean isQuickServiceType = SQLiteDBOptionBL.getInstance().isRetaurantTypeIsQuickService();

        // only show in table type
        if (!isQuickServiceType) {
            // Receptionist role never sees the web order item even when online ordering is
            // enabled.
            boolean isAllowUseFiveFoodWeb = AppController.currentRole != LoginRoleType.RECEPTIONLIST &&
                    PermissionManager.getInstance().isOrderOnlineUsed();
            if (isAllowUseFiveFoodWeb) {
                Feature5FoodMenuItem deliveryFromWeb = new Feature5FoodMenuItem(
                        R.drawable.ic_world,
                        getString(R.string.delivery_order_online_from_web_title),
                        onlineOrderCount,
                        OrderSource.DELIVERY_WEB);

                featureList.add(deliveryFromWeb);
            }
        }

        // Self booking is shown for both quick-service and table restaurants, unlike the items
        // around it.
        if (PermissionManager.getInstance().isUseSelfOrder()) {
            Feature5FoodMenuItem selfOrder = new Feature5FoodMenuItem(
                    R.drawable.ic_self_booking,
                    getString(R.string.self_booking),
                    selfBookingCount,
                    OrderSource.SELF_BOOKING);

            featureList.add(selfOrder);
        }

        // only show in table type and user is not in receptionist role
        if (!isQuickServiceType) {
            boolean isAllowUseBookingDelivery = AppController.currentRole != LoginRoleType.RECEPTIONLIST &&
                    PermissionManager.getInstance().isDelivery5FoodEnabled();
            if (isAllowUseBookingDelivery) {
                Feature5FoodMenuItem bookingDelivery = new Feature5FoodMenuItem(
                        R.drawable.ic_booking_delivery,
                        getString(R.string.booking_delivery_label_booking_delivery_title),
                        bookingDeliveryCount,
                        OrderSource.BOOKING_DELIVERY);

                featureList.add(bookingDelivery);
            }
        }

        if (!isQuickServiceType) {
            Feature5FoodMenuItem selfOrder5Food = new Feature5FoodMenuItem(
                    R.drawable.ic_logo_five_food,
                    getString(R.string.sliding_menu_item_self_order_5food),
                    pendingPageD,
                    OrderSource.SELF_ORDER);

            featureList.add(selfOrder5Food);
        }

        Feature5FoodMenuItem introduce5Food = new Feature5FoodMenuItem(
                R.drawable.ic_logo_five_food,
                getString(R.string.introduce_5food_title_introduce_5food),
                0,
                OrderSource.INVITATION);

        featureList.add(introduce5Food);

        if (PermissionManager.getInstance().isGrabConnected()) {
            Feature5FoodMenuItem grabOrder = new Feature5FoodMenuItem(
                    R.drawable.ic_grab,
                    getString(R.string.order_online_from_grab),
                    grabOrderCount,
                    OrderSource.GRAB_ORDER);

            featureList.add(grabOrder);
        }
        return featureList;
    }

    /**
     * Khởi tạo kết nối
     */
    private void initRealtimeConnection() {
        // Login type 0 with the offline-server flag uses SignalR; -1 uses the online socket. Any
        // other value, or 0 without the offline flag, opens no realtime connection.
        int typeData = CukcukCache.getInstance().getInt("Cache_LoginType");
        if (typeData == 0 && AppController.isConnectServerOffline) {
            // đăng nhập offline
            String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
            signalRClient = new SignalRAndroid.Builder()
                    .setUrl(companyCode)
                    .setHubName("CUKCUKHub")
                    .setHubHandle(this::handleChangedTablesOnUiThread)
                    .setActivity(this)
                    .build();
            signalRClient.start();
        } else if (typeData == -1) {
            // đăng nhập online
            socket = new MISASocket(this);
            socket.setDataHandler(this::handleSocketChangedTables);
            socket.initSocket(true);
        }
    }

    /**
     * Add tab item cho view pager
     */
    private void setupDefaultTabs() {

        // Each tab is added as a fragment and a matching tab item in the same order, so fragment
        // index and tab index line up. The stored indexes count up from lastSelectedIndex, which
        // starts at -1, giving 0 for the first tab. Calling this twice without resetting
        // lastSelectedIndex would shift every stored index.
        pagerAdapter = new CustomTabPagerAdapter(getSupportFragmentManager(), getBaseContext());

        if (orderFragment == null) {
            orderFragment = new OrderFirstFragment();
        }

        // With "order before order" set and the map enabled, the floor plan comes first: map 0,
        // orders 1, serve 2, receipt 3. Otherwise orders come first: orders 0, map 1 when enabled,
        // then serve and receipt follow.
        if (isMapTabEnabled() && CukcukCache.getInstance().getBoolean("Setting_Order_Before_Order")) {
            if (tableFragment == null) {
                tableFragment = new MapFragment();
            }
            pagerAdapter.fragments.add(tableFragment);
            addTabItem(getBaseContext().getString(R.string.common_tab_floor_plan), R.drawable.ic_vector_map_diagram_blue, R.drawable.ic_vector_map_diagram, ScreenType.MAP);
            mapTabIndex = ++lastSelectedIndex;

            pagerAdapter.fragments.add(orderFragment);
            addTabItem(getBaseContext().getString(R.string.common_tab_all_order), R.drawable.ic_vector_invoice_blue, R.drawable.ic_vector_invoice, ScreenType.ORDER);
            orderTabIndex = ++lastSelectedIndex;
        } else {
            // This null check is repeated; orderFragment was already created above.
            if (orderFragment == null) {
                orderFragment = new OrderFirstFragment();
            }
            pagerAdapter.fragments.add(orderFragment);
            addTabItem(getBaseContext().getString(R.string.common_tab_all_order), R.drawable.ic_vector_invoice_blue, R.drawable.ic_vector_invoice, ScreenType.ORDER);
            orderTabIndex = ++lastSelectedIndex;

            if (isMapTabEnabled()) {
                if (tableFragment == null) {
                    tableFragment = new MapFragment();
                }
                pagerAdapter.fragments.add(tableFragment);

                addTabItem(getBaseContext().getString(R.string.common_tab_floor_plan), R.drawable.ic_vector_map_diagram_blue, R.drawable.ic_vector_map_diagram, ScreenType.MAP);
                mapTabIndex = ++lastSelectedIndex;
            }
        }

        if (takeAwayFragment == null) {
            takeAwayFragment = new ServeParentFragment();
        }
        pagerAdapter.fragments.add(takeAwayFragment);
        addTabItem(getBaseContext().getString(R.string.common_tab_serve), R.drawable.ic_vector_serve_item_blue, R.drawable.ic_vector_serve_item, ScreenType.SERVE);
        serveTabIndex = ++lastSelectedIndex;

        // The receipt tab is added only for the order role, so receiptTabIndex stays 0 for other
        // roles.
        if (AppController.currentRole == LoginRoleType.ORDER) {
            if (deliveryTabFragment == null) {
                deliveryTabFragment = new ReceiptContainerFragment();
            }
            pagerAdapter.fragments.add(deliveryTabFragment);

            addTabItem(getBaseContext().getString(R.string.common_tab_rereipt), R.drawable.ic_vector_provisional_blue, R.drawable.ic_vector_provisional, ScreenType.RECEIPT);
            receiptTabIndex = ++lastSelectedIndex;

        }
    }

    /**
     * Cấu hình tab cho đơn hàng online
     */
    private void setupOrderOnlineTabs() {
        pagerAdapter = new CustomTabPagerAdapter(getSupportFragmentManager(), getBaseContext());

        if (orderFragment == null) {
            orderFragment = new OrderFirstFragment();
        }
        pagerAdapter.fragments.add(orderFragment);
        // A new online-management fragment is created on every call, while the order fragment is
        // reused when one exists.
        pagerAdapter.fragments.add(OrderOnlineManagementFragmentForTab.newInstance());

        addTabItem(getBaseContext().getString(R.string.common_tab_all_order), R.drawable.ic_vector_invoice_blue, R.drawable.ic_vector_invoice, ScreenType.ORDER);
        addTabItem(getBaseContext().getString(R.string.order_online_title), R.drawable.ic_order_online_2_blue, R.drawable.ic_order_online_2, ScreenType.ORDER_ONLINE);

        // Only one index is advanced although two tabs were added, so orderTabIndex is 0 and
        // lastSelectedIndex stays one behind the tab count.
        orderTabIndex = ++lastSelectedIndex;
    }

    /**
     * Setup tabs theo vai trò
     */
    private void setupTabsByRole() {
        // The weighing role uses the bottom tab bar; every other role uses the top one. Exactly
        // one of the two is visible.
        if (AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) {
            bottomTabLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);

            setupWeighingTabs();
        } else {
            bottomTabLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);

            // setup tabs cơ bản
            setupTabs();
        }
    }

    /**
     * Fetch location by location id
     *
     * @param locationId Location ID
     * @param kind       Kind
     */
    private void fetchLocation(String locationId, Kind kind) {
        try {
            CommonInputStarter commonInputStarter = new CommonInputStarter();
            // With a kind, the request body includes the kind value; without one, only the
            // location ID is sent. fetchLocationByKind always passes a null location ID.
            if (kind != null) {
                GetLocationInput locationInput = new GetLocationInput(locationId, kind.getValue());
                commonInputStarter.setData(GsonHelper.getInstance().toJson(locationInput));
            } else {
                GetLocationInputNoKind locationInput = new GetLocationInputNoKind(locationId);
                commonInputStarter.setData(GsonHelper.getInstance().toJson(locationInput));
            }
            // Only a successful response is handled; errors and start/finish callbacks are
            // ignored, so a failed lookup leaves no trace here.
            CommonService.getInstance().getLocationByLocationId(commonInputStarter, new CommunicateService() {

                @Override
                public String getTag() {
                    return "GetLocationByLocationID";
                }

                @Override
                public void onStartService() {
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        handleStarterLocations(response, kind);
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onErrorService(String eMsg) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Lấy trạng thái bật tắt giá theo khung giờ
     */
    public static boolean isSalePolicyByTimeSlotEnabled() {
        return MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot();
    }

    /**
     * Cấu hình tab cho chức năng cân thức ăn
     */
    private void setupWeighingTabs() {
        try {
            pagerAdapter = new CustomTabPagerAdapter(getSupportFragmentManager(), getBaseContext());

            if (weighItemFragment == null) {
                weighItemFragment = ListWeighItemFragment.newInstance();
            }
            pagerAdapter.fragments.add(weighItemFragment);
            addTabItem(getBaseContext().getString(R.string.sliding_menu_item_require_weighting), -1, -1, ScreenType.WEIGHTING_ITEM);
            // The weighing tab's index is written to badgeCount, not to a tab index field; with
            // one tab it becomes 0.
            badgeCount = ++lastSelectedIndex;
            // A limit of 10 keeps every tab's fragment alive when switching, since each layout has
            // fewer than 10 tabs.
            viewPager.setOffscreenPageLimit(10);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be set
            // after this call.
            bottomTabLayout.setupWithViewPager(viewPager);

            // thiết lập custom view cho tab
            for (int k = bottomTabLayout.getTabCount() - 1; k >= 0; k--) {
                TabLayout.Tab tab = bottomTabLayout.getTabAt(k);
                if (tab != null) {
                    if (pagerAdapter.getTabView(k) != null) {
                        tab.setCustomView(pagerAdapter.getTabView(k));
                        tab.select();

                        final View customView = tab.getCustomView();
                        if (customView != null) {
                            // Copies k into a final local so each click listener keeps its own tab
                            // index.
                            final int idx = k;

                            customView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        MISACommon.hideKeyboardFromViewAndContext(customView, MainActivity.this);
                                        handleTabSelect(idx, tab);
                                    } catch (Exception ex) {
                                        MISACommon.handleException(ex);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void fetchLocationByKind(Kind kind) {
        fetchLocation(null, kind);
    }

    /**
     * Add tab item cho view pager
     */
    private void setupTabs() {
        try {
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                setupOrderOnlineTabs();
            } else {
                setupDefaultTabs();
            }

            // Same pager setup as the weighing layout, but bound to the top tab bar.
            viewPager.setOffscreenPageLimit(10);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            tabLayout.setupWithViewPager(viewPager);

            // thiết lập custom view cho tab
            for (int k = tabLayout.getTabCount() - 1; k >= 0; k--) {
                TabLayout.Tab tab = tabLayout.getTabAt(k);
                if (tab != null) {
                    if (pagerAdapter.getTabView(k) != null) {
                        tab.setCustomView(pagerAdapter.getTabView(k));
                        tab.select();

                        final View customView = tab.getCustomView();
                        if (customView != null) {
                            final int idx = k;

                            customView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        MISACommon.hideKeyboardFromViewAndContext(customView, MainActivity.this);
                                        handleTabSelect(idx, tab);
                                    } catch (Exception ex) {
                                        MISACommon.handleException(ex);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Lấy tùy chọn nhắc chọn bàn khi đặt hộ
     */
    public static boolean isSelectTableRequiredForOnlineDelivery() {
        // Online-only shops never require choosing a table, whatever the stored option says.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            return false;
        }
        return MISACommon.dbOptionValues.isRequiredSelectTableWhenOD();
    }

    private void updateFloatingButtonVisibility() {
        try {
            // Role cân thức ăn thì không hiển thị
            if (PermissionManager.getInstance().isOnlyOrderOnline() || !MISACommon.isEnabled() ||
                    AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) {
                avatarIcon.setVisibility(View.GONE);
            } else {
                avatarIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }


    /**
     * Cập nhật lại cờ bếp bar
     */
    public static boolean updateKitchenAndBarFlag() {
        try {
            // The assignment updates the shared flag and returns the same value; on error the flag
            // keeps its old value while false is returned.
            return AppController.isKitchenAndBar = SQLiteOrderBL.getInstance().isKitchenAndBar();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return false;
    }

    /**
     * Start network service
     */
    private void startNetworkService() {
        try {
            // With network checking disabled in the build config, no monitoring service is ever
            // started.
            if (AppConfig.disableNetworkCheck) {
                return;
            }

            // The receiver is created without a handler, so results are delivered on whatever
            // thread sends them.
            NetworkResultReceiver receiver = new NetworkResultReceiver(null);
            serviceIntent = new Intent(getApplicationContext(), CheckStateNetworkSvc.class);
            serviceIntent.putExtra("ResultNetworkListener", receiver);

            // The service is started and bound only while monitoring is on; the intent is still
            // built and stored when it is off.
            if (networkMonitorOn) {
                getApplicationContext().startService(serviceIntent);
                getApplicationContext().bindService(serviceIntent, networkServiceConnection, BIND_AUTO_CREATE);
                // This flag is set whenever monitoring starts.
                isLoggingOut = true;
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Cập nhật lại trạng thai có bếp hay không
     */
    public static boolean updateHaveKitchenFlag() {
        try {
            // The assignment updates the shared flag and returns the same value; on error false is
            // returned and the flag is left unchanged.
            return AppController.isHaveKitchen = SQLiteOrderBL.getInstance().isHaveKitchen();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return false;
    }

    /**
     * Check network state service's state
     */
    private void checkNetworkServiceState() {
        try {
            if (AppConfig.disableNetworkCheck) {
                return;
            }

            // A connected service with monitoring switched off is stopped, and listeners are told
            // the network is treated as available. A missing or disconnected service is restarted
            // only when monitoring is on.
            if (networkService != null && networkService.isConnected()) {
                if (!networkMonitorOn) {
                    // dừng service lại
                    stopNetworkService();
                    EventBus.getDefault().post(new OnStateNetworkChanged(true, true, false, 0, ""));
                    EventBus.getDefault().post(new OnConnectionOfflineSettingChanged());
                }
            } else if (networkService == null || !networkService.isConnected()) {
                // kết nối service lại
                if (networkMonitorOn) {
                    startNetworkService();
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * @param tabName      tên hiển thị của tab
     * @param selectedIcon icon của tab đang chọn
     * @param enableIcon   icon của tab có thể chọn
     * @param tabType      loại tab
     */
    private void addTabItem(String tabName, int selectedIcon, int enableIcon, ScreenType tabType) {
        try {
            // Tab items are appended to the adapter in call order, so callers must add the
            // matching fragment at the same position.
            TabLayoutCustom tabName1 = new TabLayoutCustom();
            tabName1.setTitle(tabName);
            tabName1.setSelectedIcon(selectedIcon);
            tabName1.setEnableIcon(enableIcon);
            tabName1.setTabType(tabType);
            pagerAdapter.tabs.add(tabName1);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public static boolean shouldShowMap() {
        return true;
    }

    /**
     * Xử lý notification từ AhaMove
     */
    private void handleAhaMoveOrderNotification(ChangedTablesResponse changedTables) {
        try {
            // The order's delivery status is updated only when the order exists locally; the
            // notification and refresh event are still produced when it does not.
            AhaMoveOrderNotification ahaMoveOrder = GsonHelper.getInstance().fromJson(changedTables.getData(), AhaMoveOrderNotification.class);

            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(ahaMoveOrder.getOrderID());

            if (order != null) {
                order.setDeliveryProviderStatus(ahaMoveOrder.getOrderStatus());
                SQLiteOrderBL.getInstance().saveOrder(order, false);
            }

            NotificationBase ahaMoveNotification = NotificationFactory.buildAhaMoveNotification(ahaMoveOrder);


            if (ahaMoveNotification != null) {

                NotificationDB.getInstance().insertWithObjectUpdate(ahaMoveNotification);

                // The badge is recounted from stored notifications after the insert, so it
                // includes the new one.
                int unSeenCount = NotificationHelper.syncAndCountNotifications(MainActivity.this);
                updateCashierBadge(unSeenCount);
                showNotificationPopup(ahaMoveNotification);
                // The sound sequence is played only when a notification was actually built.
                RingSoundController.getInstance().playSoundSequence(MainActivity.this, new SoundType[]{SoundType.FIVE_FOOD_SOUND, SoundType.NONE});
            }

            // Posted even when no notification was built, so open screens reload AhaMove order
            // state.
            EventBus.getDefault().post(new OnUpdateAhaMoveOrderEvent());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public static boolean isOptionAllowMergeTable() {
        return MISACommon.dbOptionValues.isOptionAllowMergeTable();
    }

    /**
     * Confirm save booking
     */
    private void confirmSaveBooking(TabLayout.Tab tab, AddBookingFragment fragment, int atIndex) {
        ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this, getString(R.string.dialog_confirm_msg_confirm_save_booking),
                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int idButton) {
                        // Whichever button is chosen, the fragment is placed in the tab and the
                        // tab is selected. Only the positive button saves the booking first.
                        try {
                            fragment.saveBooking();
                            addFragmentToTab(atIndex, fragment);
                            tab.select();
                        } catch (Exception ex) {
                            MISACommon.handleException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int idButton) {
                        try {
                            addFragmentToTab(atIndex, fragment);
                            tab.select();
                        } catch (Exception ex) {
                            MISACommon.handleException(ex);
                        }
                    }
                });
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }

}
