package vn.com.cyretro.qlnhcom;

import android.content.BroadcastReceiver;
import vn.com.cyretro.qlnhcom.mobile.controller.AboutActivityMobile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import popup.AutoDismissNotificationPopup;
import licensealert.LicenseAlert;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnhcom.appservice.CheckStateNetworkSvc;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.ActivityWrapper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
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
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.widget.ListView;
import java.lang.reflect.Type;
import vn.com.cyretro.qlnhcom.business.InventorySalePriceHelper;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import android.widget.AdapterView;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PermissionAction;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.object.MenuSlidingItem;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;
import android.widget.Toast;
import androidx.annotation.NonNull;
import com.android.volley.VolleyError;
import org.json.JSONObject;
import vn.com.cyretro.qlnhcom.business.NotificationFactory;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.RingSoundController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.OrderSource;
import vn.com.cyretro.qlnhcom.enums.ScreenType;
import vn.com.cyretro.qlnhcom.enums.SoundType;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.GetLocationInput;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.GetLocationInputNoKind;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.Kind;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.db.NotificationDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnUpdateAhaMoveOrderEvent;
import vn.com.cyretro.qlnhcom.module.orderonline.tablet.OrderOnlineManagementFragmentForTab;
import vn.com.cyretro.qlnhcom.object.Feature5FoodMenuItem;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TabLayoutCustom;
import vn.com.cyretro.qlnhcom.object.event.OnConnectionOfflineSettingChanged;
import vn.com.cyretro.qlnhcom.object.event.OnStateNetworkChanged;
import vn.com.cyretro.qlnhcom.object.notification.AhaMoveOrderNotification;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.update.LiveUpdateChecker;
import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.EmptyHelper;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.dialog.LoginCanceledInvoiceDialog;
import vn.com.cyretro.qlnhcom.enums.CloseBookType;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.LoginMode;
import vn.com.cyretro.qlnhcom.enums.NotificationType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnhcom.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.CloseBookActivity;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.LicenseBranchInfo;
import vn.com.cyretro.qlnhcom.object.LicenseData;
import vn.com.cyretro.qlnhcom.object.LicenseGerData;
import vn.com.cyretro.qlnhcom.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnhcom.object.event.OnEventSelfBookingListChanged;
import vn.com.cyretro.qlnhcom.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnhcom.object.notification.NewOrderOnlineNotification;
import vn.com.cyretro.qlnhcom.service.VersionCheckService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import android.app.ProgressDialog;
import android.provider.Settings;
import java.util.TimeZone;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewOutOfStockListAdapter;
import vn.com.cyretro.qlnhcom.common.ServerDateChecker;
import vn.com.cyretro.qlnhcom.dialog.FeedbackDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.OutOfStockDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderActivity;
import vn.com.cyretro.qlnhcom.object.LicenseCache;
import vn.com.cyretro.qlnhcom.object.LicenseGerResponse;
import vn.com.cyretro.qlnhcom.object.MISAServiceOutputV2;
import vn.com.cyretro.qlnhcom.object.MenuBook;
import vn.com.cyretro.qlnhcom.controller.MenuBookHolder;
import vn.com.cyretro.qlnhcom.object.event.OnDialogOpenShiftShow;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.service.starter.TimeZoneInfo;
import vn.com.cyretro.qlnhcom.service.entites.DeviceByInvoiceResult;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import android.net.Uri;
import com.google.gson.Gson;
import java.util.Date;
import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.MISAISMACCommon;
import vn.com.cyretro.ismaclibrary.notification.NotificationDetail;
import vn.com.cyretro.qlnhcom.business.AppSessionBusiness;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.dialog.AvailableTimeRangeDialog;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.CacheShowing;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.InfoRestaurantOutput;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnhcom.mobile.controller.selforder.FiveFoodSelfOrderActivity;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.BookingDeliveryManagementActivity;
import vn.com.cyretro.qlnhcom.module.orderonline.tablet.OrderOnlineManagementActivity;
import vn.com.cyretro.qlnhcom.module.selfbooking.SelfBookingActivity;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonParamStarter;
import vn.com.cyretro.qlnhcom.popup.Feature5FoodMenuPopup;
import vn.com.cyretro.qlnhcom.popup.NotificationPopup;
import vn.com.cyretro.qlnhcom.service.entites.ImageFileType;
import java.util.LinkedHashMap;
import licensealert.ExpiredLicenseAlert;
import licensealert.TrialLicenseAlert;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.UserRoleHelper;
import vn.com.cyretro.qlnhcom.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnhcom.business.SupportContactBL;
import vn.com.cyretro.qlnhcom.dialog.Invitation5FoodDialog;
import vn.com.cyretro.qlnhcom.dialog.license.IButtonLicenseAlertListenerForTab;
import vn.com.cyretro.qlnhcom.mobile.dialog.license.IButtonLicenseAlertListener;
import licensealert.LicenseAlertDialogFull;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.module.issuevoucher.IssueVoucherDialog;
import vn.com.cyretro.qlnhcom.module.selectmenubook.SelectMenuBookDialog;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import app.asyncload.AsyncDataLoader;
import vn.com.cyretro.ismaclibrary.listener.OnReceivedNotification;
import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.qlnhcom.appservice.LogoutResultReceiver;
import vn.com.cyretro.qlnhcom.business.SharedStateManager;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnhcom.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.dialog.InvoiceContentSettingDialog;
import vn.com.cyretro.qlnhcom.dialog.ListRequireWeighItemDialog;
import vn.com.cyretro.qlnhcom.fragment.printcheckitem.PrintCheckItemFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.UpdateRestaurantInfoDialog;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterLocationOutput;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import androidx.core.view.GravityCompat;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.business.PrintOptionManager;
import vn.com.cyretro.qlnhcom.event.OnEventChangeSettingKitchen;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.db.MSC_UserJoinRoleDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.module.vatinvoice.ListVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.object.event.OnOrderCancelOrPayment;
import vn.com.cyretro.qlnhcom.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnhcom.object.event.OnReloadServingDialog;
import vn.com.cyretro.qlnhcom.object.event.OnReloadSplitOrder;
import android.view.MotionEvent;
import org.json.JSONArray;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.notification.GrabOrderNotification;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.service.entites.GetListJalbeViaParam;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.object.MapObject;
import androidx.appcompat.widget.TooltipCompat;
import vn.com.cyretro.changesetmanager.DialogChangeset;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Main screen hosting the order, map, serve and receipt tabs in a view pager. Each tab's container
 * fragment can hold an add-order and an add-booking child screen. saveOrderThenSwitchTab lets the
 * user leave those screens and open the booking screen for an order.
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {
    /**
     * This is static, so it is shared by every instance of the activity and survives the activity
     * being recreated.
     */
    public static int sOrderCount;
    public static int sSelectedShiftId;
    /**
     * This is static and shared by all instances. clearExpiredStock reads the branch ID from it,
     * so it must be set before that runs or the call throws and is only logged.
     */
    public static CommonParam commonParam;


    /**
     * Shared across instances as a static. Null means not loaded yet, which makes
     * reloadInventoryItems read the database.
     */
    public static List<InventoryItem> inventoryItems;
    /**
     * This is static and shared by all instances. loadOrderMenuCategories replaces it, and the
     * language decides which categories it holds.
     */
    public static List<OrderMenuCategory> orderMenuCategories;
    /**
     * Cache lại danh sách item sale price
     */
    public static List<InventoryItemSalePriceByTimeSlot> sSalePriceByTimeSlots;
    /**
     * toast khi có lỗi đồng bộ
     */
    public static MISAToastSync sSyncToast;
    public static RequestDraftBill5FoodToast draftBillToast;
    public static boolean sIsServiceBound;

    /**
     * Derived from inventoryItems; cleared whenever that list is reloaded.
     */
    public static HashMap<String, List<InventoryItem>> itemsByGroup = new HashMap<>();
    public static HashMap<String, List<InventoryItem>> itemsByCategory = new HashMap<>();

    /**
     * Có theo dõi trạng thái mạng hay không
     */
    public static boolean networkMonitorOn = false;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final View.OnClickListener menuClickListener;
    private final View.OnClickListener notificationClickListener;

    /**
     * Tab positions in the view pager. saveOrderThenSwitchTab compares the current item against
     * them in the order order, map, serve, receipt. The first match wins, so if two of them hold
     * the same value, only the earlier branch ever runs. All four start at 0.
     */
    private int orderTabIndex = 0;
    /**
     * All four tab indices start at 0, and saveCurrentOrder tests them in order: order, map,
     * serve, receipt. When two indices are equal, the earlier branch wins and the later one is
     * never reached.
     */
    private int mapTabIndex = 0;
    private int serveTabIndex = 0;
    private int receiptTabIndex = 0;
    private int selectedTabIndex = -1;
    private int weighTabIndex = 0;
    private int bookingTabIndex = 0;
    private int bookingDeliveryCount = 0;
    private int onlineOrderCount = 0;
    private int selfBookingCount = 0;
    /**
     * Holds the count of self-booking orders that are waiting for confirmation. It is set by
     * countSelfOrdersForConfirm.
     */
    private int pendingPageD = 0;
    private int grabOrderCount = 0;
    private EditWorkingShiftDialog workingShiftDialog = null;
    protected boolean isLoading;
    protected boolean isLoaded;


    /**
     * Biến
     */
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
    private MISAViewPager viewPager;// main view pager
    private TabLayout tabLayout;
    private TabLayout bottomTabLayout;
    private LinearLayout bottomBarLayout;
    private FrameLayout contentFrame;
    private ConstraintLayout firstLoadingViLayout;
    private IconButtonBadges badgeButton;
    private AutoDismissNotificationPopup bottomSheetHelper;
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

    /*
     * Widget
     */
    private MenuSlidingAdapter menuAdapter;

    /**
     * These four containers map one-to-one onto the tab indexes above. The one matching the
     * current tab owns the add-order and add-booking screens that saveOrderThenSwitchTab closes or
     * replaces.
     */
    private OrderFirstFragment orderFragment;
    private MapFragment tableFragment;// fragment ban
    private ServeParentFragment takeAwayFragment; //fragment goi ve
    private ReceiptContainerFragment deliveryTabFragment;
    private boolean isLoggingOut = false;
    private ListWeighItemFragment weighItemFragment;
    private CustomTabPagerAdapter pagerAdapter;
    private MISASocket socket;
    private BookingDeliveryBusiness bookingDeliveryBusiness;
    private LinearLayout adminPanel;
    private boolean isReady;

    /**
     * Biến cờ đánh dấu đã chờ kiểm tra 2 lần cho exit app trước đó
     */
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
                if (position == mapTabIndex && tableFragment != null && tableFragment.getView() != null) {
                    refreshDiagram();
                } else if (position == serveTabIndex) {
                    if (takeAwayFragment != null && takeAwayFragment.getView() != null && takeAwayFragment.needRefresh()) {
                        reloadOrderList();
                    }
                } else if (position == orderTabIndex) {
                    if (orderFragment != null && orderFragment.getView() != null && orderFragment.isLocked()) {
                        refreshAddOrderFragment();
                    }
                } else if (position == receiptTabIndex) {
                    if (deliveryTabFragment != null && deliveryTabFragment.getView() != null
                            && deliveryTabFragment.needRefresh()) {
                        EventBus.getDefault().post(new OnLoadSAInvoice());
                    }
                } else if (position == weighTabIndex && weighItemFragment != null) {
                    boolean isViewCreated = weighItemFragment.getView() != null;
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
                if (BaseActivity.isVisible && isAutoSyncEnabled) {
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
        String cached = CukcukCache.getInstance().getStringOrDefault("CACHED_LIST_PRINT_INFO", "");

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
            CukcukCache.getInstance().removeKey("CACHED_LIST_PRINT_INFO");
        }


    }

    private void removeCurrentTableFragment() {
        if (tableFragment == null) return;

        DetailOrderFragment detailOrderFragment =
                tableFragment.getOrderDetailFragment();

        if (detailOrderFragment != null) {
            tableFragment.showChildFragment(detailOrderFragment);
            tableFragment.showDiagramFragment();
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
            // A visible or detached add-order fragment is only marked with needsInventoryReload so
            // it can reload later, not in the middle of being shown.
            if (addOrderFragment.isVisible() || !addOrderFragment.isAdded()) {
                addOrderFragment.needsInventoryReload = true;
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
                        new SwitchUserConfirmListener(this, addOrderFragment, userType, dialog));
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
                                    bookingFragment.saveBooking();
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
                addOrderFragment.needsInventoryReload = true;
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
                                addOrderFragment.needsInventoryReload = true;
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

    /**
     * Tên nhân viên
     */
    private TextView mTvStaffName;

    /**
     * Logo công ty
     */
    private ImageView mImgAvatarStaff;
    private int retryCount;

    private void switchUserFromOrderTab(ESwitchUserType userType, LoginSwitchUserDialog tabDialog) {
        AddOrderFragment addOrderFragment = orderFragment.findAddOrderFragment();
        AddBookingFragment addBookingFragment = orderFragment.findAddBookingFragment();
        if (addOrderFragment != null && addOrderFragment.isVisible()) {
            // Unsaved changes open a save prompt, and the switch happens from its listener.
            // Without changes the order screen is closed first, so the next user does not inherit
            // it.
            if (addOrderFragment.hasUnsavedChanges()) {
                ConfirmDialog cfmDlg = new ConfirmDialog(this, getString(R.string.switch_user_confirm_save_order),
                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new SwitchUserConfirmListener(this, addOrderFragment, userType, tabDialog));
                cfmDlg.setTitle(getString(R.string.url_app));
                cfmDlg.show(getSupportFragmentManager());
            } else {
                addOrderFragment.closeFragment();
                onSwitchUserTypeChosen(userType, tabDialog);
            }
        } else if (addBookingFragment != null && addBookingFragment.isVisible()) {
            // On both answers the booking screen is hidden and the default screen restored before
            // switching. Yes saves first; no discards.
            if (addBookingFragment.hasUnsavedChanges()) {
                ConfirmDialog cfmDlg = new ConfirmDialog(MainActivity.this, getString(R.string.dialog_confirm_msg_confirm_save_booking),
                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int typeDialog) {
                        try {
                            orderFragment.hideFragment(addBookingFragment);
                            orderFragment.showDefaultFragment();
                            onSwitchUserTypeChosen(userType, tabDialog);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int typeDialog) {
                        try {
                            // The save runs before hiding, so the fragment still holds its data
                            // when it is written.
                            addBookingFragment.saveBooking();
                            orderFragment.hideFragment(addBookingFragment);
                            orderFragment.showDefaultFragment();
                            onSwitchUserTypeChosen(userType, tabDialog);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                cfmDlg.setTitle(getString(R.string.url_app));
                cfmDlg.show(getSupportFragmentManager());
            } else {
                orderFragment.hideFragment(addBookingFragment);
                orderFragment.showDefaultFragment();
                onSwitchUserTypeChosen(userType, tabDialog);
            }
        } else {
            // Nothing open on this tab, so the user is switched with no prompt.
            onSwitchUserTypeChosen(userType, tabDialog);
        }
    }

    private void reloadSalePrices(boolean shouldReloadAddOrder) {
        try {
            // Prices by time slot are cached only when that sale policy is on; when it is off the
            // static list keeps whatever it held before.
            if (isSalePolicyByTimeSlotEnabled()) {
                sSalePriceByTimeSlots = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
                if (orderFragment != null && orderFragment.isAdded() && shouldReloadAddOrder) {
                    AddOrderFragment addOrderFragment = orderFragment.findAddOrderFragment();
                    if (addOrderFragment != null) {
                        // Same rule as the table tab: reload directly only when the fragment is
                        // added and not visible, otherwise defer through needsInventoryReload.
                        if (!addOrderFragment.isVisible() && addOrderFragment.isAdded()) {
                            addOrderFragment.reloadInventoryData();
                        } else {
                            addOrderFragment.needsInventoryReload = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void refreshItems() {
        loadOrderMenuCategories();
    }

    private void switchUserFromDeliveryTab(ESwitchUserType userType, LoginSwitchUserDialog tabDialog) {
        // Same flow as the order tab, but for the delivery tab's own child fragments; the default
        // screen restored is still the order tab's.
        AddOrderFragment addOrderDeliveryFragment = deliveryTabFragment.getOrderFragment();
        AddBookingFragment addBookingDeliveryFragment = deliveryTabFragment.getBookingFragment();

        if (addOrderDeliveryFragment != null && addOrderDeliveryFragment.isVisible()) {
            if (addOrderDeliveryFragment.hasUnsavedChanges()) {
                ConfirmDialog cfmDlg = new ConfirmDialog(this, getString(R.string.switch_user_confirm_save_order),
                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new SwitchUserConfirmListener(this, addOrderDeliveryFragment, userType, tabDialog));
                cfmDlg.setTitle(getString(R.string.url_app));
                cfmDlg.show(getSupportFragmentManager());
            } else {
                addOrderDeliveryFragment.closeFragment();
                onSwitchUserTypeChosen(userType, tabDialog);
            }
        } else if (addBookingDeliveryFragment != null && addBookingDeliveryFragment.isVisible()) {
            if (addBookingDeliveryFragment.hasUnsavedChanges()) {
                ConfirmDialog cfmDlg = new ConfirmDialog(MainActivity.this, getString(R.string.dialog_confirm_msg_confirm_save_booking),
                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int typeDialog) {
                        try {
                            deliveryTabFragment.removeFragment(addBookingDeliveryFragment);
                            orderFragment.showDefaultFragment();
                            onSwitchUserTypeChosen(userType, tabDialog);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int typeDialog) {
                        try {
                            // Saved before removal, so the booking data is written while the
                            // fragment still exists.
                            addBookingDeliveryFragment.saveBooking();
                            deliveryTabFragment.removeFragment(addBookingDeliveryFragment);
                            orderFragment.showDefaultFragment();
                            onSwitchUserTypeChosen(userType, tabDialog);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }
                });
                cfmDlg.setTitle(getString(R.string.url_app));
                cfmDlg.show(getSupportFragmentManager());
            } else {
                deliveryTabFragment.removeFragment(addBookingDeliveryFragment);
                orderFragment.showDefaultFragment();
                onSwitchUserTypeChosen(userType, tabDialog);
            }
        } else {
            onSwitchUserTypeChosen(userType, tabDialog);
        }
    }

    private void reloadInventoryItems(boolean forceReload) {
        try {
            // Loads from the database only when forced or when the static cache has never been
            // filled, so an empty list counts as loaded and is not re-read. Both group and
            // category maps are cleared with it, because they index the old list and would
            // otherwise serve stale items.
            if (forceReload || inventoryItems == null) {
                inventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItems("1");
                itemsByGroup.clear();
                itemsByCategory.clear();
                InventorySalePriceHelper.prepareItemsForSearch(inventoryItems);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void refreshAllTabs(boolean shouldReloadInventoryData) {
        // Never forces a reload of a visible order screen; such a screen is only flagged pending.
        refreshOrderTabs(false, shouldReloadInventoryData);
    }

    private void switchUserFromBookingTab(ESwitchUserType userType, LoginSwitchUserDialog tabDialog) {
        // Same flow for the take-away tab; its child fragments are removed through
        // takeAwayFragment.
        AddOrderFragment addOrderTakeAwayFragment = takeAwayFragment.getAddOrderFragment();
        AddBookingFragment addBookingTakeAwayFragment = takeAwayFragment.getAddBookingFragment();

        if (addOrderTakeAwayFragment != null && addOrderTakeAwayFragment.isVisible()) {
            if (addOrderTakeAwayFragment.hasUnsavedChanges()) {
                ConfirmDialog cfmDlg = new ConfirmDialog(this, getString(R.string.switch_user_confirm_save_order),
                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new SwitchUserPromptListener(this, addOrderTakeAwayFragment, userType, tabDialog));
                cfmDlg.setTitle(getString(R.string.url_app));
                cfmDlg.show(getSupportFragmentManager());
            } else {
                addOrderTakeAwayFragment.closeFragment();
                onSwitchUserTypeChosen(userType, tabDialog);
            }
        } else if (addBookingTakeAwayFragment != null && addBookingTakeAwayFragment.isVisible()) {
            if (addBookingTakeAwayFragment.hasUnsavedChanges()) {
                ConfirmDialog cfmDlg = new ConfirmDialog(MainActivity.this, getString(R.string.dialog_confirm_msg_confirm_save_booking),
                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int typeDialog) {
                        try {
                            takeAwayFragment.removeChildFragment(addBookingTakeAwayFragment);
                            orderFragment.showDefaultFragment();
                            onSwitchUserTypeChosen(userType, tabDialog);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int typeDialog) {
                        try {
                            // Saved before the child fragment is removed.
                            addBookingTakeAwayFragment.saveBooking();
                            takeAwayFragment.removeChildFragment(addBookingTakeAwayFragment);
                            orderFragment.showDefaultFragment();
                            onSwitchUserTypeChosen(userType, tabDialog);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }
                });
                cfmDlg.setTitle(getString(R.string.url_app));
                cfmDlg.show(getSupportFragmentManager());
            } else {
                takeAwayFragment.removeChildFragment(addBookingTakeAwayFragment);
                orderFragment.showDefaultFragment();
                onSwitchUserTypeChosen(userType, tabDialog);
            }
        } else {
            onSwitchUserTypeChosen(userType, tabDialog);
        }
    }

    private List<PrintData> buildKitchenPrintData() throws Exception {
        List<Kitchen> allKitchens = SQLiteInventoryItemBL.getInstance()
                .getAllKitchen();
        List<PrintData> sendKitchens = null;
        // Returns null, not an empty list, when there are no kitchens, so callers must null-check.
        // When kitchens exist but none qualify, an empty list is returned.
        if (allKitchens == null || allKitchens.isEmpty()) {
            return null;
        }
        sendKitchens = new ArrayList<>();
        PrintData pData;
        PrintInfo pInfo;
        for (Kitchen kitchen : allKitchens) {
            // Only kitchens whose device value is 0 get a print job; each gets its own empty
            // PrintInfo. With two kitchens of device 0 and one of another value, the result holds
            // two entries.
            if (kitchen.getKitchenDevice() == 0) {
                pInfo = new PrintInfo();
                pData = new PrintData();
                pData.setKitchenID(kitchen.getKitchenID());
                pData.setKitchenName(kitchen.getKitchenName());
                pData.setESendType(ESendType.SEND_KITCHEN);
                pData.setPrintInfo(pInfo);
                sendKitchens.add(pData);
            }
        }
        return sendKitchens;
    }

    private void refreshOrderTabs(boolean shouldReloadItems, boolean shouldReloadInventoryData) {
        try {
            // Always runs, but only re-reads the database when shouldReloadInventoryData is true
            // or nothing is loaded yet.
            reloadInventoryItems(shouldReloadInventoryData);

            if (shouldReloadInventoryData) {
                loadOrderMenuCategories();
            }
            // Without the table tab there is no order screen to refresh, although the inventory
            // reload above has already taken effect.
            if (tableFragment == null) {
                return;
            }
            AddOrderFragment addOrderFragment = tableFragment.getAddOrderFragment();
            if (addOrderFragment != null) {
                // An order screen that is added but hidden can reload at once. A visible one is
                // reloaded only when shouldReloadItems is set; otherwise it is flagged with
                // needsInventoryReload so the data is not swapped under the user while they edit.
                if (!addOrderFragment.isVisible() && addOrderFragment.isAdded()) {
                    addOrderFragment.reloadInventoryData();
                } else if (shouldReloadItems) {
                    addOrderFragment.reloadInventoryData();
                } else {
                    addOrderFragment.needsInventoryReload = true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadDefaultLocations() {
        try {
            // Seeds locations from the bundled asset only on an empty table, so running this again
            // never duplicates rows. An empty asset or an empty parsed list inserts nothing.
            if (SQLiteLocationBL.getInstance().isEmpty()) {
                String location = MISACommon.readAssetFile(MyApplication.getAppContext(), "data/LocationDefault.json");
                Type type = new TypeToken<List<vn.com.cyretro.qlnhcom.object.Location>>() {
                }.getType();
                if (!TextUtils.isEmpty(location)) {
                    List listLoc = GsonHelper.getGson().fromJson(location, type);
                    if (!MISACommon.isNullOrEmpty(listLoc)) {
                        SQLiteLocationBL.getInstance().insertListLocations(listLoc);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Inflated with no parent because the view is then added as a list header.
     */
    @SuppressLint("InflateParams")
    private void setupNavigationMenu() {
        ListView listMenu;
        try {
            listMenu = findViewById(R.id.listview_navigation);
            // header
            LayoutInflater factory = getLayoutInflater();
            final View headerMenu = factory.inflate(R.layout.header_menu, null);
            // thông tin nhân viên
            badgeCountText = mTvStaffName = headerMenu
                    .findViewById(R.id.tvFullname);
            TextView tvRoleName = headerMenu
                    .findViewById(R.id.tvRole);
            String info = CukcukCache
                    .getInstance().getString(
                            "Cache_UserInfo");
            UserInfo user = GsonHelper.getGson().fromJson(info,
                    UserInfo.class);
            // If the cached user info is missing, user is null and this throws; the outer catch
            // then skips the header and the menu entirely.
            mTvStaffName.setText(user.getFullName());

            avatarImage = mImgAvatarStaff = headerMenu
                    .findViewById(R.id.ivLogoCompany);
            // Kept in its own try so that a failure filling the role line still lets the header be
            // added and the menu built.
            try {
                // Login type 0 shows the offline company code, or a blank when it is missing; any
                // other type shows an https address built from the online company code.
                if (CukcukCache.getInstance().getInt(
                        "Cache_LoginType") == 0) {
                    String companyCodeOffline = CukcukCache.getInstance()
                            .getString(
                                    "Cache_CompanyCode_Offline");
                    if (companyCodeOffline != null
                            && companyCodeOffline.length() > 0) {
                        tvRoleName.setText(companyCodeOffline);
                    } else {
                        // Cleared explicitly so an empty or missing offline code leaves no text
                        // from an earlier login.
                        tvRoleName.setText("");
                    }

                } else {
                    tvRoleName.setText(ServerUrls.buildHttpsUrl(
                            CukcukCache.getInstance().getString(
                                    "Cache_CompanyCode"),
                            null));
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }
            updateEmployeeInfo();
            // add header
            listMenu.addHeaderView(headerMenu);

            buildSlidingMenu(listMenu, user);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only flags order screens so they reload when next used; nothing is reloaded here. Either tab
     * may be absent.
     */
    private void markOrderTabsPending() {
        try {
            if (orderFragment != null) {
                AddOrderFragment addOrderFragment = orderFragment.findAddOrderFragment();
                if (addOrderFragment != null) addOrderFragment.needsInventoryReload = true;
            }
            if (tableFragment != null) {
                AddOrderFragment addOrderFragment = tableFragment.getAddOrderFragment();
                if (addOrderFragment != null) addOrderFragment.needsInventoryReload = true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    protected boolean isActive;
    private int pageIndex = 0;
    private int selectedPosition;
    private TabLayout secondTabLayout;

    /**
     * Builds the drawer entries in display order from the login role, license flags and national
     * language, then binds them to the list. Click positions map to entries in this order, so
     * inserting, removing or reordering a block changes which item each index points to. This must
     * run after adminPanel is assigned, because it sets the panel's listener and visibility.
     */
    private void buildSlidingMenu(ListView menuList, UserInfo user) {
        menuAdapter = new MenuSlidingAdapter(this);
        List<MenuSlidingItem> dataList = new ArrayList<>();
        if (!(AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.WEIGHTING_STAFF)) {
            MenuSlidingItem item1 = new MenuSlidingItem();
            item1.setIcon(R.drawable.ic_vector_invoice_list);
            item1.setMenu(getString(R.string.sliding_menu_item_list_bill));
            item1.setType(CommonEnum.MenuItemType.SAINVOICE);
            item1.setHasViewBottom(false);
            dataList.add(item1);
        }
        if (!PermissionManager.getInstance().isOnlyOrderOnline() && PermissionManager.getInstance().isUseVatInvoice()) {
            MenuSlidingItem vatSaInvoiceItem = new MenuSlidingItem();
            vatSaInvoiceItem.setIcon(R.drawable.ic_vector_invoice_list);
            vatSaInvoiceItem.setMenu(getString(R.string.label_title_list_vat_invoice));
            vatSaInvoiceItem.setType(CommonEnum.MenuItemType.VAT_SAINVOICE);
            vatSaInvoiceItem.setHasViewBottom(false);
            dataList.add(vatSaInvoiceItem);
        }
        if (!PermissionManager.getInstance().isOnlyOrderOnline() && PermissionManager.getInstance().isSelfBookingUsed() && AppController.currentRole != LoginRoleType.WEIGHTING_STAFF) {
            MenuSlidingItem item1 = new MenuSlidingItem();
            item1.setIcon(R.drawable.ic_vector_invoice_list);
            item1.setMenu(getString(R.string.sliding_menu_item_self_booking_list));
            item1.setType(CommonEnum.MenuItemType.SELF_BOOKING_LIST);
            item1.setHasViewBottom(true);
            dataList.add(item1);
        }
        if (AppController.currentRole == LoginRoleType.ADMIN
                || AppController.currentRole == LoginRoleType.ORDER_PAYMENT
                || AppController.currentRole == LoginRoleType.CASHIER
        ) {
            MenuSlidingItem item1 = new MenuSlidingItem();
            item1.setIcon(R.drawable.ic_vector_delivery_items);
            item1.setMenu(getString(R.string.sliding_menu_item_delivery_booking));
            item1.setType(CommonEnum.MenuItemType.DELIVERY_BOOK);
            item1.setHasViewBottom(false);
            dataList.add(item1);
        }

        // Reservations are hidden when only online ordering is used or on the Lao starter license.
        // Otherwise they show for every role except ORDER, ORDER_PAYMENT and WEIGHTING_STAFF.
        // Those three roles still see reservations when AppController.isAllowReservation() is
        // true.
        if (!PermissionManager.getInstance().isOnlyOrderOnline() && (!(AppController.currentRole == LoginRoleType.ORDER
                || AppController.currentRole == LoginRoleType.ORDER_PAYMENT
                || AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) || AppController.isReceptionOnlyRole()) && !PermissionManager.getInstance().isLaoStarterLicense()) {
            MenuSlidingItem item2 = new MenuSlidingItem();
            item2.setIcon(R.drawable.ic_vector_booking_list);
            item2.setMenu(getString(R.string.sliding_menu_item_reservation_booking));
            item2.setType(CommonEnum.MenuItemType.REVERSATION);
            item2.setHasViewBottom(false);
            dataList.add(item2);
        }

        if (!PermissionManager.getInstance().isOnlyOrderOnline() && PermissionManager.getInstance().isWeightingBalanceStaff() && AppController.currentRole != LoginRoleType.WEIGHTING_STAFF) {
            // Exactly one of the two weighting entries is added: "require weighting" when the
            // setting requires it, otherwise "confirm weighting".
            if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                MenuSlidingItem item3 = new MenuSlidingItem();
                item3.setIcon(R.drawable.ic_require_weighting);
                item3.setMenu(getString(R.string.sliding_menu_item_require_weighting));
                item3.setType(CommonEnum.MenuItemType.REQUIRE_WEIGHTING);
                item3.setHasViewBottom(false);
                dataList.add(item3);
            } else {
                MenuSlidingItem item3 = new MenuSlidingItem();
                item3.setIcon(R.drawable.ic_confirm_weighting);
                item3.setMenu(getString(R.string.sliding_menu_item_confirm_weighting));
                item3.setType(CommonEnum.MenuItemType.CONFIRM_WEIGHTING);
                item3.setHasViewBottom(false);
                dataList.add(item3);
            }
        }

        if (!PermissionManager.getInstance().isOnlyOrderOnline() && !(AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.ORDER_PAYMENT || AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) && !PermissionManager.getInstance().isLaoStarterLicense()) {
            MenuSlidingItem item4 = new MenuSlidingItem();
            item4.setIcon(R.drawable.ic_vector_debit);
            item4.setMenu(getString(R.string.sliding_menu_item_collect_debt));
            item4.setType(CommonEnum.MenuItemType.DEBIT);
            item4.setHasViewBottom(false);
            dataList.add(item4);
        }

        if (!PermissionManager.getInstance().isOnlyOrderOnline() && (AppController.currentRole == LoginRoleType.ADMIN
                || AppController.currentRole == LoginRoleType.CASHIER) && !PermissionManager.getInstance().isLaoStarterLicense()) {
            MenuSlidingItem item8 = new MenuSlidingItem();
            item8.setIcon(R.drawable.ic_chitienmat);
            item8.setMenu(getString(R.string.cash_payment));
            item8.setType(CommonEnum.MenuItemType.CASH_PAYMENT);
            item8.setHasViewBottom(true);
            dataList.add(item8);
        }
        /**
         * hien menu phieu giam gia
         */
        if (PermissionManager.getInstance().isMemberShipAllowed() && !PermissionManager.getInstance().isOnlyOrderOnline() && !(AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.ORDER_PAYMENT || AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) && !PermissionManager.getInstance().isLaoStarterLicense()) {
            MenuSlidingItem item9 = new MenuSlidingItem();
            item9.setIcon(R.drawable.ic_voucher);
            item9.setMenu(getString(R.string.issue_voucher));
            item9.setType(CommonEnum.MenuItemType.ISSUE_VOUCHER);
            item9.setHasViewBottom(true);
            dataList.add(item9);
        }

        if (AppController.currentRole != LoginRoleType.ORDER) {
            MenuSlidingItem item6 = new MenuSlidingItem();
            item6.setIcon(R.drawable.ic_shift);
            item6.setMenu(getString(R.string.sliding_menu_work_shift));
            item6.setType(CommonEnum.MenuItemType.WORK_SHIFT);
            item6.setHasViewBottom(true);
            dataList.add(item6);
        }


        if (!PermissionManager.getInstance().isOnlyOrderOnline() && !(AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.ORDER_PAYMENT || AppController.currentRole == LoginRoleType.WEIGHTING_STAFF)) {
            if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                MenuSlidingItem item6 = new MenuSlidingItem();
                item6.setIcon(R.drawable.ic_vector_report_sumary);
                item6.setMenu(getString(R.string.sliding_menu_item_shift_report));
                item6.setType(CommonEnum.MenuItemType.REPORTINCOME);
                item6.setHasViewBottom(true);
                dataList.add(item6);
            }

            if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && (!PermissionManager.getInstance().isPhilippinesMarket())) {
                boolean isHasRoleQL = false;
                String listRoles = user.getListRole();
                // Roles are a ';'-separated string of numeric role values, for example "1;5".
                // trim() only removes whitespace at the ends, so a value like "1; 5" yields " 5"
                // and fails the exact TextUtils.equals match. A null role string throws here,
                // because this path has no empty check like the one in loadRoleMapping.
                String[] listRoleArray = listRoles.trim().split(";");
                for (String listRoleArray1 : listRoleArray) {
                    if (TextUtils.equals(listRoleArray1, String.valueOf(UserRole.ADMIN.getValue())) || TextUtils.equals(listRoleArray1, String.valueOf(UserRole.QLCHUOI.getValue()))) {
                        isHasRoleQL = true;
                        break;
                    }
                }

                // Outside Vietnam the cancelled-invoice list is shown whenever the outer checks
                // pass. In Vietnam it also needs either the "cancel-invoice" use permission or an
                // admin/chain-manager role.
                if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM || PermissionManager.getInstance().hasPermissionInSubSystem(PermissionAction.Use, "cancel-invoice") || isHasRoleQL) {
                    MenuSlidingItem item7 = new MenuSlidingItem();
                    item7.setIcon(R.drawable.ic_vector_cancel_invoice_list);
                    item7.setMenu(getString(R.string.sliding_menu_item_delete_bill));
                    item7.setType(CommonEnum.MenuItemType.CANCEL_INVOICE);
                    item7.setHasViewBottom(true);
                    dataList.add(item7);
                }
            }

        }

        // The lock-book entry is offered only outside Vietnam and Germany, and needs both
        // close-by-day to be allowed and the CLOSE_BOOK feature.
        if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM && PermissionManager.getNationalType() != NationalLanguage2.GERMANY && MISACommon.isCloseBookDayAllowed()) {
            boolean hasLockBook = PermissionManager.getInstance().hasFeature(FeatureSetting.CLOSE_BOOK);
            if (hasLockBook) {
                MenuSlidingItem item15 = new MenuSlidingItem();
                item15.setIcon(R.drawable.ic_lock);
                item15.setMenu(getString(R.string.sliding_menu_lock_book));
                item15.setType(CommonEnum.MenuItemType.LOCK_BOOK);
                item15.setHasViewBottom(true);
                dataList.add(item15);
            }
        }

        // Send-to-kitchen history is shown only on non-tablet devices with at most one kitchen
        // device, and only if the restaurant stores order history.
        if (MISACommon.checkConfigHasKitchenZero() && !AppController.isTabletMode && !PermissionManager.getInstance().isOnlyOrderOnline()) {
            if (MISACommon.dbOptionValues.isHasOrderHistoryStorage() && !(AppController.currentRole == LoginRoleType.WEIGHTING_STAFF)) {
                MenuSlidingItem item8 = new MenuSlidingItem();
                item8.setIcon(R.drawable.ic_vector_kitchen_bar_history);
                item8.setMenu(getString(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM ? R.string.title_send_and_remind_kitchen_bar_history : R.string.sliding_menu_item_history_send_kitchenbar));
                item8.setType(CommonEnum.MenuItemType.SEND_KITCHEN_BAR_HISTORY);
                item8.setHasViewBottom(true);
                dataList.add(item8);
            }
        }

        if (!PermissionManager.getInstance().isOnlyOrderOnline() && PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE) && !(AppController.currentRole == LoginRoleType.WEIGHTING_STAFF)) {
            MenuSlidingItem item9 = new MenuSlidingItem();
            item9.setIcon(R.drawable.ic_vector_hand_over_order_2);
            item9.setMenu(getString(R.string.handover_order_title));
            item9.setType(CommonEnum.MenuItemType.HANDOVER_ORDER);
            item9.setHasViewBottom(true);
            dataList.add(item9);
        }


        // close book on shift
        if (!PermissionManager.getInstance().isOnlyOrderOnline() && PermissionManager.getInstance().isPhilippinesMarket() && !(AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) && AppController.currentRole != LoginRoleType.ORDER) {
            MenuSlidingItem item14 = new MenuSlidingItem();
            item14.setIcon(R.drawable.ic_khoaso);
            item14.setMenu(getString(R.string.close_book_on_shift));
            item14.setType(CommonEnum.MenuItemType.CLOSE_BOOK_SHIFT);
            item14.setHasViewBottom(true);
            dataList.add(item14);
            if (MISACommon.isCloseBookDayAllowed()) {
                MenuSlidingItem item13 = new MenuSlidingItem();
                item13.setIcon(R.drawable.ic_khoaso);
                item13.setMenu(getString(R.string.close_book_on_day));
                item13.setType(CommonEnum.MenuItemType.CLOSE_BOOK_DAY);
                item13.setHasViewBottom(true);
                dataList.add(item13);
            }

        }

        // sliding menu menu book
        if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
            MenuSlidingItem item16 = new MenuSlidingItem();
            item16.setType(CommonEnum.MenuItemType.MENU_BOOK);
            item16.setIcon(R.drawable.ic_notebook);
            item16.setMenu(getString(R.string.menu_book_title_setting));
            dataList.add(item16);
        }


        if (AppController.currentRole == LoginRoleType.ADMIN) {
            MenuSlidingItem mapSetting = new MenuSlidingItem();
            mapSetting.setType(CommonEnum.MenuItemType.MAP_SETTING);
            mapSetting.setIcon(R.drawable.ic_vector_map_diagram);
            mapSetting.setMenu(getString(R.string.sliding_menu_item_map_setting));
            dataList.add(mapSetting);
        }

        MenuSlidingItem item10 = new MenuSlidingItem();
        item10.setType(CommonEnum.MenuItemType.SETTINGS);
        item10.setIcon(R.drawable.ic_vector_settings);
        item10.setMenu(getString(R.string.sliding_menu_item_settings));
        dataList.add(item10);


        MenuSlidingItem menuServer10 = new MenuSlidingItem();
        menuServer10.setType(CommonEnum.MenuItemType.CHECK_SERVER);
        menuServer10.setIcon(R.drawable.ic_vector_ip);
        menuServer10.setMenu(getString(R.string.check_server));
        dataList.add(menuServer10);

        adminPanel.setOnClickListener(this);
        // neu la trial license -> hien menu qtri so theo role cua tai khoan
        if (CukcukCache.getInstance().getInt("Cache_LoginType") == -1 && AppController.getInstance().isTrialLicense() && PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
            String listRoles = user.getListRole();
            String[] listRoleArray = listRoles.trim().split(";");
            if (MISACommon.dbOptionValues.isRestaurantChain()) {
                boolean isHasRoleQL = false;
                for (String listRoleArray1 : listRoleArray) {
                    if (TextUtils.equals(listRoleArray1, String.valueOf(UserRole.ADMIN.getValue())) || TextUtils.equals(listRoleArray1, String.valueOf(UserRole.QLCHUOI.getValue()))) {
                        isHasRoleQL = true;
                        break;
                    }
                }
                if (isHasRoleQL) {
                    adminPanel.setVisibility(View.VISIBLE);
                } else {
                    adminPanel.setVisibility(View.GONE);
                }
            } else {
                /* Quản lý + supervisor + admin được xem
                 *  --> Các user còn lại đều bị ẩn
                 */
                boolean isHasRoleQL = false;
                for (String listRoleArray1 : listRoleArray) {
                    if (TextUtils.equals(listRoleArray1, String.valueOf(UserRole.QL.getValue())) || TextUtils.equals(listRoleArray1, String.valueOf(UserRole.SUPERVISOR.getValue())) || TextUtils.equals(listRoleArray1, String.valueOf(UserRole.ADMIN.getValue()))) {
                        isHasRoleQL = true;
                        break;
                    }
                }
                if (isHasRoleQL) {
                    adminPanel.setVisibility(View.VISIBLE);
                } else {
                    adminPanel.setVisibility(View.GONE);
                }
            }
        } else {
            adminPanel.setVisibility(View.GONE);
        }
        //----------- Chia se ban be --------------
        MenuSlidingItem menuSlidingItem12 = new MenuSlidingItem();
        menuSlidingItem12.setType(CommonEnum.MenuItemType.INVITE_FRIEND);
        menuSlidingItem12.setIcon(R.drawable.ic_vector_share);
        menuSlidingItem12.setMenu(getString(R.string.sliding_menu_item_share_to_friend));
        dataList.add(menuSlidingItem12);

        //----------- Danh gia ung dung --------------
        MenuSlidingItem menuSlidingItem13 = new MenuSlidingItem();
        menuSlidingItem13.setType(CommonEnum.MenuItemType.RATING_APP);
        menuSlidingItem13.setIcon(R.drawable.ic_vector_rate_app);
        menuSlidingItem13.setMenu(getString(R.string.sliding_menu_item_review));
        dataList.add(menuSlidingItem13);

        // ----------- gop y & bao loi ----------------
        MenuSlidingItem menuSlidingItem = new MenuSlidingItem();
        menuSlidingItem.setIcon(R.drawable.ic_vector_chat);
        menuSlidingItem.setMenu(getString(R.string.sliding_menu_item_feedback));
        menuSlidingItem.setType(CommonEnum.MenuItemType.FEED_BACK);
        dataList.add(menuSlidingItem);
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
            MenuSlidingItem deviceSuggest = new MenuSlidingItem();
            deviceSuggest.setIcon(R.drawable.ic_device_phone);
            deviceSuggest.setMenu(getString(R.string.device_suggest));
            deviceSuggest.setType(CommonEnum.MenuItemType.DEVICE_SUGGEST);
            dataList.add(deviceSuggest);
        }

        // trung tam tro giup (not added to the menu)
        MenuSlidingItem menuFAQ = new MenuSlidingItem();
        menuFAQ.setIcon(R.drawable.ic_help_docs);
        menuFAQ.setMenu(getString(R.string.sliding_menu_item_help));
        menuFAQ.setType(CommonEnum.MenuItemType.HELP);
        // Policy
        MenuSlidingItem policy = new MenuSlidingItem();
        policy.setIcon(R.drawable.ic_policy_privacy);
        policy.setMenu(getString(R.string.policy_privacy));
        policy.setType(CommonEnum.MenuItemType.POLICY_PRIVACY);
        dataList.add(policy);

        // --------- live chat ----------
        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            MenuSlidingItem liveChat = new MenuSlidingItem();
            liveChat.setIcon(R.drawable.ic_live_chat);
            liveChat.setMenu(getString(R.string.sliding_menu_item_misa_live_chat));
            liveChat.setType(CommonEnum.MenuItemType.LIVE_CHAT);
            dataList.add(liveChat);
        }
        // --------- thoat app ------------------
        MenuSlidingItem item11 = new MenuSlidingItem();
        item11.setType(CommonEnum.MenuItemType.LOGOUT);
        item11.setIcon(R.drawable.ic_vector_exit_app);
        item11.setMenu(getString(R.string.sliding_menu_item_logout));
        dataList.add(item11);
        // Items are added before the adapter is attached, so the list is populated in one pass.
        menuAdapter.addAll(dataList);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // An exception from a click handler is printed and swallowed, so a failing menu
                // action leaves the activity running instead of crashing it.
                try {
                    onSlideMenuItemSelected(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        menuList.setAdapter(menuAdapter);
    }

    /**
     * Always returns false, whether the delete and the date write succeed or throw. Callers cannot
     * use the result to tell whether stale stock was removed.
     */
    private boolean clearExpiredStock(String clearDateUnixTimeStamp, Calendar c2) {
        try {
            SQLiteInventoryItemBL.getInstance().DeleteInventoryItemOutOfStockExpired(commonParam.getBranchID(), clearDateUnixTimeStamp);
            // The date is written only after the delete returns without throwing, so a failed
            // delete leaves the previous date in place. The pattern uses "hh" (12-hour clock with
            // no AM/PM marker), so 14:05 and 02:05 on the same day are stored as the same string.
            CukcukCache.getInstance().putString("lastUpdateStockDate", DateTimeUtils.formatDate(c2.getTime(), "yyyy-MM-dd hh:mm:ss"));
        } catch (Exception e2) {
            MISACommon.logException(e2);
        }
        return false;
    }

    /**
     * đếm số đơn đặt bàn cá nhân cần xác nhận
     */
    private void countSelfOrdersForConfirm() {
        try {
            // A null result leaves pendingPageD at its previous value rather than resetting it to
            // zero. A thrown exception also leaves it unchanged.
            List<SelfOrderMaster> selfOrderMasterList = SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm();
            if (selfOrderMasterList != null) {
                pendingPageD = selfOrderMasterList.size();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Load list official & unofficial OrderMenuCategory
     */
    private void loadOrderMenuCategories() {
        try {
            // Germany and Vietnam load all categories with the plain query. Other languages use
            // the query that also returns child and inactive categories.
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                orderMenuCategories = SQLiteOrderMenuCategoryBL.getInstance().getAllOrderMenuCategory();
            } else {
                orderMenuCategories = SQLiteOrderMenuCategoryBL.getInstance().getAllOrderMenuCategoryWithChildCategoryAndInActive();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * load role mapping
     *
     */
    private void loadRoleMapping() {
        try {
            UserInfo user = GsonHelper.getGson().fromJson(CukcukCache.getInstance().getString("Cache_UserInfo"), UserInfo.class);
            // A missing cached user or an empty role string skips the fetch entirely, so any
            // cached mapping is left untouched.
            if (user != null && !MISACommon.isNullOrEmpty(user.getListRole())) {
                // Nếu là admin hoặc quản lý chuỗi -> bỏ qua
                String[] listRoleArray = user.getListRole().split(";");
                for (String listRoleArray1 : listRoleArray) {
                    if (TextUtils.equals(listRoleArray1, String.valueOf(UserRole.ADMIN.getValue())) || TextUtils.equals(listRoleArray1, String.valueOf(UserRole.QLCHUOI.getValue()))) {
                        // Admins and chain managers return before the cached mapping is cleared,
                        // so their cached entry is kept and no fetch is made.
                        return;
                    }
                }
                // The cached mapping is cleared before fetching, so a failed fetch leaves no stale
                // "cancel-invoice" mapping behind. The key is the fixed prefix plus the sub-system
                // code.
                CukcukCache.getInstance().removeKey("CACHED_ROLE_MAPPING_IN_SUB_SYSTEM" + "cancel-invoice");
                Iterator roleCodes = Arrays.asList(listRoleArray).iterator();
                // Every role code in the split list is passed on, including blank ones from a
                // trailing ';'. The result is handled asynchronously in onRoleMappingLoaded.
                PermissionManager.getInstance().initRoleMappings(roleCodes, "cancel-invoice", list -> cacheRoleMapping("cancel-invoice", user, list));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private int tabPosition;

    private int lastSelectedIndex = -1;

    private int badgeCount = 0;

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

    @Override
    public void onBackPressed() {
        confirmExitApp();
    }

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
            MISACommon.logException(ex);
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
            socket.setDataHandler(this::handleChangedTablesOnUiThread2);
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
        if (shouldShowMap() && CukcukCache.getInstance().getBoolean("Setting_Order_Before_Order")) {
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

            if (shouldShowMap()) {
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
                        MISACommon.logException(ex);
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
            MISACommon.logException(e);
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
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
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
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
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
            MISACommon.logException(ex);
        }
    }


    /**
     * Cập nhật lại cờ bếp bar
     */
    public static boolean updateKitchenAndBarFlag() {
        try {
            // The assignment updates the shared flag and returns the same value; on error the flag
            // keeps its old value while false is returned.
            return AppController.isOptionEnabledA = SQLiteOrderBL.getInstance().isKitchenAndBar();
        } catch (Exception ex) {
            MISACommon.logException(ex);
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
            MISACommon.logException(ex);
        }
    }

    /**
     * Nhận kết quả kiểm tra mạng từ CheckStateNetworkSvc (mã 101): lưu trạng thái kết nối và báo
     * qua EventBus
     */
    public class NetworkResultReceiver extends ResultReceiver {
        public NetworkResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == 101) {
                try {
                    if (networkMonitorOn) {
                        final boolean connected = resultData.getBoolean("isConnected");
                        final boolean isUserConnectOnline = resultData.getBoolean("isUserConnectOnline");
                        final int countRequestChecked = resultData.getInt("countRequestChecked");
                        final String pingToURL = resultData.getString("pingToURL");
                        // Được tạo với handler null nên kết quả đến trên luồng gửi; cập nhật
                        // trên main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.d("NetworkMonitor", connected ? "Responsed: " + pingToURL : "(" + countRequestChecked + ") Not responsed: " + pingToURL);
                                    isNetworkConnected = connected;
                                    CukcukCache.getInstance().putBoolean("KEY_NO_CONNECTION_VIEW_ENABLE", connected);
                                    // Kết quả đầu tiên sau khi bật lại màn hình chỉ báo khi đã có kết nối
                                    if (isScreenOff) {
                                        isScreenOff = false;
                                        if (connected) {
                                            EventBus.getDefault().post(new OnStateNetworkChanged(true, isUserConnectOnline, true, countRequestChecked, pingToURL));
                                        }
                                    } else {
                                        EventBus.getDefault().post(new OnStateNetworkChanged(connected, isUserConnectOnline, true, countRequestChecked, pingToURL));
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }
    }

    /**
     * Cập nhật lại trạng thai có bếp hay không
     */
    public static boolean updateHaveKitchenFlag() {
        try {
            // The assignment updates the shared flag and returns the same value; on error false is
            // returned and the flag is left unchanged.
            return AppController.isOptionEnabledB = SQLiteOrderBL.getInstance().isHaveKitchen();
        } catch (Exception ex) {
            MISACommon.logException(ex);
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
            if (networkService != null && networkService.isRunning()) {
                if (!networkMonitorOn) {
                    // dừng service lại
                    stopNetworkService();
                    EventBus.getDefault().post(new OnStateNetworkChanged(true, true, false, 0, ""));
                    EventBus.getDefault().post(new OnConnectionOfflineSettingChanged());
                }
            } else if (networkService == null || !networkService.isRunning()) {
                // kết nối service lại
                if (networkMonitorOn) {
                    startNetworkService();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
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
            MISACommon.logException(e);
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
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int idButton) {
                        try {
                            addFragmentToTab(atIndex, fragment);
                            tab.select();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }

    private int currentPosition;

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
            Calendar closeCalendar = DateTimeUtils.parseCalendar(dateTime, "yyyy-MM-dd hh:mm:ss");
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
                Calendar lastUpdateCal = DateTimeUtils.parseCalendar(lastUpdateInventory, "yyyy-MM-dd hh:mm:ss");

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
                        orderFragment.getChildFragmentManager().beginTransaction().hide(checkProductFragment).commit();
                    } else if (detailFragment != null && detailFragment.isVisible()) {
                        orderFragment.toggleWeighItem();
                        orderFragment.getChildFragmentManager().beginTransaction().hide(detailFragment).commit();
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
                        tableFragment.getChildFragmentManager().beginTransaction().hide(checkProductFragment).commit();
                    } else if (detailFragment != null && detailFragment.isVisible()) {
                        tableFragment.showWeighItem();
                        tableFragment.getChildFragmentManager().beginTransaction().hide(detailFragment).commit();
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

    /**
     * No license data: an expired-license alert whose only way out is logging out.
     */
    private void handleMissingLicenseData(Context context, FragmentManager fragmentManager) {
        try {
            String title = context.getString(R.string.license_title_case_over_day_30_day);
            String message = context.getString(R.string.license_alert_msg_content_expried_20_day_alert);
            LicenseAlertDialogFull dialog = new LicenseAlertDialogFull(context, title, message, false);
            dialog.setListener(new IButtonLicenseAlertListener() {
                @Override
                public void onAccept(View v, boolean isCancel, boolean isFinish) {
                    try {
                        logout();
                        dialog.dismissAlert();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onCancel(boolean isFinish) {
                    try {
                        logout();
                        dialog.dismissAlert();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialog.showAlert();
        } catch (Exception e) {
            MISACommon.logException(e);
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
                        showLicenseAlert(currentBranch, response);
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
                    boolean b = MISACommon.checkDeviceLicenseInactive(response, MISACommon.getDeviceID(), this, getSupportFragmentManager(), outCallBack);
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
    private SendKitChenBarHistoryDialog sendKitChenBarHistoryDialog;
    private final CompositeDisposable appSettings = new CompositeDisposable();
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
                        AppController.setShiftOpened(true);
                        dialog.dismiss();
                    } else {
                        // Xử lý khi mở ca bán hàng lỗi
                        new ToastMessageDialog(context, context.getString(R.string.common_msg_error)).show();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    AppController.setShiftOpened(false);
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
            MyApplication.getInstance().getAppHelper().logEvent("SlideMenu_CheckServer", new Bundle());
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
                        AppController.setShiftOpened(true);
                        // The caller's accept callback runs before the dialog is dismissed, and
                        // only when the shift opened successfully.
                        callback.onClickAccept(dialog, isSuccess, shiftRecord);
                        dialog.dismiss();
                    } else {
                        // Xử lý khi mở ca bán hàng lỗi
                        new ToastMessageDialog(MainActivity.this, getString(R.string.common_msg_error)).show();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    AppController.setShiftOpened(false);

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
                SynchronizeController.getInstance().stopSyncData();
                finish();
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
            if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                showOpenShiftForNotification(false, null);
            } else {
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("SlideMenu_CollectDebt", params);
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
                    AppController.setShiftOpened(true);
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
            MyApplication.getInstance().getAppHelper().logEvent("MainView_SynchronizeData", params);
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
                                            CukcukCache.getInstance().putString("CACHE_DEVICE_INFO_TAX_PHILIPPINES",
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
            MyApplication.getInstance().getAppHelper().logEvent("SlideMenu_Feedback", params);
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
            MyApplication.getInstance().getAppHelper().logEvent("MainView_ShowNotification", params);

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
                    DialogUtils.showYesNoDialog(MainActivity.this, getString(R.string.url_app), String.format(getString(R.string.check_date_time_msg_time_zone_server), timezoneDesc), new DialogUtils.IConfirmDialog() {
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
            MyApplication.getInstance().getAppHelper().logEvent("SlideMenu_OrderHandOver", params);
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
            if (CukcukCache.getInstance().getBooleanOrDefault("CHECK_IS_LOGIN_START", false)) {
                CukcukCache.getInstance().putBoolean("CHECK_IS_LOGIN_START", false);
                return;
            }

            if (MISACommon.isNetworkConnected(getBaseContext())) {
                String vendorCode = MISACommon.getCompanyCode3();
                CommonService.getInstance().getLicenseObjectInfo(
                        CukcukCache.getInstance().getInt("Cache_LoginType"),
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
            MyApplication.getInstance().getAppHelper().logEvent("SlideMenu_ShareApp", params);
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

    private void onNotificationBaseClick(NotificationBase notificationPopup, View v) {
        try {
            Intent deliveryView = new Intent(this, BookingDeliveryManagementActivity.class);
            // The delivery intent is built even when it is unused; only the BOOKING_DELIVERY
            // branch starts it.
            if (notificationPopup.getNotificationType() == NotificationEntryType.ORDER_ONLINE_UN_CONFIRM.getValue()) {
                Intent intent = OrderOnlineManagementActivity.newIntent(this, notificationPopup.getObjectID());
                startActivity(intent);
            } else if (notificationPopup.getNotificationType() == NotificationEntryType.BOOKING_DELIVERY.getValue()) {
                startActivity(deliveryView);
            } else if (notificationPopup.getNotificationType() == NotificationEntryType.AHAMOVE_ORDER.getValue()) {
                openDeliveryBook(notificationPopup.getObjectID());
            } else if (notificationPopup.getNotificationType() == NotificationEntryType.GRAB_ORDER.getValue()) {
                // Phones and tablets open different Grab screens, chosen by the isTab resource.
                if (!getResources().getBoolean(R.bool.isTab)) {
                    Intent grabOrderView = new Intent(this, GrabOrderActivityForTab.class);
                    startActivity(grabOrderView);
                } else {
                    Intent grabOrderViewTab = new Intent(this, GrabOrderActivityForTab.class);
                    startActivity(grabOrderViewTab);
                }
            } else if (notificationPopup.getNotificationType() == NotificationEntryType.SELF_BOOKING.getValue()) {
                openSelfBooking();
            }
            // The popup is dismissed after any type, including unmatched ones; if a start throws,
            // it stays open.
            bottomSheetHelper.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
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
                                MyApplication.getInstance().getAppHelper().logEvent("MainView_BookingDeliveryWeb", ev);
                                // DELIVERY_WEB replaces the default booking-delivery intent with
                                // the online-order screen.
                                bookingDeliveryView = OrderOnlineManagementActivity.newIntent(MainActivity.this);
                                startActivity(bookingDeliveryView);
                                break;
                            case BOOKING_DELIVERY:
                                MyApplication.getInstance().getAppHelper().logEvent("MainView_BookingDelivery5Food", ev);
                                startActivity(bookingDeliveryView);
                                break;
                            case SELF_ORDER:
                                MyApplication.getInstance().getAppHelper().logEvent("MainView_SelfOrder5Food", ev);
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
     * Bỏ chi nhánh đã lấy cho màn hình cập nhật thông tin nhà hàng khi màn hình đó đóng; lần kiểm
     * tra sau lấy lại từ checkRestaurantInfo
     */
    public void clearSelectedBranch() {
        branch = null;
    }

    /**
     * mở màn hình khóa sổ
     *
     */
    private void openLockBook() {
        try {
            Bundle push = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("SlideMenu_LockBook", push);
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
            if (notification.getENotificationType() == NotificationEntryType.REQUEST_PAYMENT) {
                // An admin without the J flag set is sent to open a shift first; everyone else
                // handles the payment request at once.
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    showOpenShiftForNotification(true, notification);
                } else {
                    handleNotificationClick(notification);
                }
            } else if (notification.getENotificationType() == NotificationEntryType.IS_OUT_OF_STOCK) {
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
                                ToastMessageDialog messageDialog = new ToastMessageDialog(getApplicationContext(),
                                                getString(R.string.common_msg_error_when_save));
                                messageDialog.show();
                            }
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            } else if (notification.getENotificationType() == NotificationEntryType.BOOKING_DELIVERY) {
                startActivity(new Intent(this, BookingDeliveryManagementActivity.class));
            } else if (notification.getENotificationType() == NotificationEntryType.WEIGHED) {
                closeCurrentPanel();
            } else if (notification.getENotificationType() == NotificationEntryType.ORDER_ONLINE_UN_CONFIRM) {
                Intent intent = OrderOnlineManagementActivity.newIntent(this, notification.getObjectID());
                startActivity(intent);
            } else if (notification.getENotificationType() == NotificationEntryType.FIVEFOOD_CALL_ITEMS) {
                Intent fiveFoodSelfOrder = new Intent(MainActivity.this, FiveFoodSelfOrderActivity.class);
                startActivity(fiveFoodSelfOrder);
            } else if (notification.getENotificationType() == NotificationEntryType.AHAMOVE_ORDER) {
                openDeliveryBook(notification.getObjectID());
            } else if (notification.getNotificationType() == NotificationEntryType.GRAB_ORDER.getValue()) {
                if (getResources().getBoolean(R.bool.isTab)) {
                    Intent grabOrderViewTab = new Intent(this, GrabOrderActivityForTab.class);
                    startActivity(grabOrderViewTab);
                } else {
                    Intent grabOrderView = new Intent(this, GrabOrderActivityForTab.class);
                    startActivity(grabOrderView);
                }
            } else if (notification.getNotificationType() == NotificationEntryType.SELF_BOOKING.getValue()) {
                Intent intent = new Intent(this, SelfBookingActivity.class);
                startActivity(intent);
            } else {
                // Any other type opens a detail screen; CUKCUK_ISMAC uses its own activity,
                // everything else the library's NotificationDetail.
                boolean isCukCukISMAC = notification.getENotificationType() == NotificationEntryType.CUKCUK_ISMAC;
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
            MyApplication.getInstance().getAppHelper().logEvent("SlideMenu_Logout", push);
            // Cashiers, and admins with the J flag set, are offered closing the shift; cancelling
            // clears the flag before logging out.
            if (AppController.currentRole == LoginRoleType.CASHIER
                    || (AppController.currentRole == LoginRoleType.ADMIN && AppController.isShiftOpened())) {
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
                                AppController.setShiftOpened(false);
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
                if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
                    String companyCode = CukcukCache.getInstance()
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
                            + CukcukCache.getInstance().getString("Cache_ServiceDeviceID")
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
            if (AppController.currentRole == LoginRoleType.ADMIN && CukcukCache.getInstance().hasKey("KEY_LOGIN_FIRST_TIME")) {
                Calendar calendarCacheTime = DateTimeUtils.parseCalendar(CukcukCache.getInstance().getString("KEY_LOGIN_FIRST_TIME"), "yyyy-MM-dd HH:mm:ss");
                Calendar calendarCurrentTime = DateTimeUtils.getGmtCalendar();
                long diff = calendarCurrentTime.getTimeInMillis() - calendarCacheTime.getTimeInMillis();
                // 864000000 ms is 10 days (10 × 86,400,000); admins reach the restaurant-info
                // check only once this much time has passed since the cached first-login time,
                // stored as "yyyy-MM-dd HH:mm:ss".
                if (diff >= 864000000L) {
                    // lastClickTime here holds the elapsed span since first login, not a click
                    // time.
                    lastClickTime = diff;
                    if (CukcukCache.getInstance().hasKey("KEY_IS_SHOWED_ON_DAY")) {
                        Gson gson = GsonHelper.getGson();
                        CacheShowing infoDayShowed = gson.fromJson(CukcukCache.getInstance().getString("KEY_IS_SHOWED_ON_DAY"), CacheShowing.class);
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
    private int previousTabIndex;

    /**
     * Returns true when the current tab shows a visible AddBookingFragment and the tab change has
     * been taken over here, either deferred to a save prompt or done after closing the booking
     * form. Returns false when no booking form is open, so the caller goes on with its own
     * order-form handling.
     */
    private boolean handlePendingBookingTab(TabLayout.Tab via) {
        // The tab index fields all start at 0, so while they are unset several can match the
        // current item. Only the first matching branch runs, so the order of these checks decides
        // which tab fragment is examined.
        if (viewPager.getCurrentItem() == orderTabIndex) {
            AddBookingFragment addBookingFragment = orderFragment.findAddBookingFragment();
            if (addBookingFragment != null && addBookingFragment.isVisible()) {
                if (addBookingFragment.hasUnsavedChanges()) {
                    // Unsaved booking data: the switch to the tapped tab waits on the save
                    // confirmation, which also receives the current pager position.
                    confirmSaveBooking(via, addBookingFragment, viewPager.getCurrentItem());
                } else {
                    // No changes, so the booking form is dropped without asking. On this tab the
                    // child is removed before the tapped tab is selected.
                    orderFragment.hideFragment(addBookingFragment);
                    orderFragment.showDefaultFragment();
                    via.select();
                }
                return true;
            }
        } else if (viewPager.getCurrentItem() == mapTabIndex) {
            AddBookingFragment addBookingFragment = tableFragment.getAddBookingFragment();
            if (addBookingFragment != null && addBookingFragment.isVisible()) {
                if (addBookingFragment.hasUnsavedChanges()) {
                    confirmSaveBooking(via, addBookingFragment, viewPager.getCurrentItem());
                } else {
                    // Here the tapped tab is selected before the booking form is removed, which is
                    // the reverse of the order tab's order.
                    via.select();
                    tableFragment.showChildFragment(addBookingFragment);
                    tableFragment.showDiagramFragment();
                }
                return true;
            }
        } else if (viewPager.getCurrentItem() == serveTabIndex) {
            AddBookingFragment addBookingFragment = takeAwayFragment.getAddBookingFragment();
            if (addBookingFragment != null && addBookingFragment.isVisible()) {
                if (addBookingFragment.hasUnsavedChanges()) {
                    confirmSaveBooking(via, addBookingFragment, viewPager.getCurrentItem());
                } else {
                    via.select();
                    // Unlike the order and map tabs, the serve and receipt tabs do not call
                    // showMainContent after removing the booking form.
                    takeAwayFragment.removeChildFragment(addBookingFragment);
                }
                return true;
            }
        } else if (viewPager.getCurrentItem() == receiptTabIndex) {
            AddBookingFragment addBookingFragment = deliveryTabFragment.getBookingFragment();
            if (addBookingFragment != null && addBookingFragment.isVisible()) {
                if (addBookingFragment.hasUnsavedChanges()) {
                    confirmSaveBooking(via, addBookingFragment, viewPager.getCurrentItem());
                } else {
                    via.select();
                    deliveryTabFragment.removeFragment(addBookingFragment);
                }
                return true;
            }
        }
        return false;
    }

    private void showMenuBookDialog() {
        try {
            SelectMenuBookDialog dialog = new SelectMenuBookDialog();
            dialog.show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Position 0 of the sliding menu is not an adapter item, so it is ignored and the adapter is
     * read at position - 1. For example, a tap on row 3 reads adapter item 2. The drawer is closed
     * after every handled tap, including taps on items with a null type.
     */
    private void onSlideMenuItemSelected(int position) {
        if (position == 0) return;
        MenuSlidingItem item = (MenuSlidingItem) menuAdapter.getItem(position - 1);
        if (item != null && item.getType() != null) {
            switch (item.getType()) {
                case SEND_KITCHEN_BAR_HISTORY: {
                    showKitchenBarHistory();
                    break;
                }
                case SAINVOICE: {
                    openInvoiceList();
                    break;
                }
                case VAT_SAINVOICE: {
                    openVatInvoiceList();
                    break;
                }
                case IMAGE_ORDER: {
                    openImageOrder();
                    break;
                }
                case MAP_SETTING: {
                    openMapSetting();
                    break;
                }
                case SETTINGS: {
                    openSettings();
                    break;
                }
                case CHECK_SERVER: {
                    openCheckServer();
                    break;
                }
                case POLICY_PRIVACY: {
                    openPrivacyPolicy();
                    break;
                }
                case LIVE_CHAT: {
                    openWebsite();
                    break;
                }
                case LOGOUT: {
                    confirmLogout();
                    break;
                }
                case INVITE_FRIEND: {
                    shareApp();
                    break;
                }
                case RATING_APP: {
                    rateApp();
                    break;
                }
                case HELP: {
                    MISACommon.openHelpPage(this);
                    break;
                }
                case ABOUT: {
                    Intent i = new Intent(this, AboutActivityMobile.class);
                    startActivity(i);
                    break;
                }
                case CHANGE_PASS: {
                    openChangePassword();
                    break;
                }
                case FEED_BACK: {
                    openFeedbackDialog();
                    break;
                }
                case DEVICE_SUGGEST: {
                    try {
                        String url = MISACommon.getDeviceSuggestUrl();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));

                        startActivity(i);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                }
                case CANCEL_INVOICE: {
                    openCancelledInvoices();
                    break;
                }
                case INVENTORY_ITEM: {
                    Intent intent = new Intent(this, InventoryItemActivity.class);
                    startActivity(intent);
                    break;
                }
                case INVENTORY_ITEM_CATEGORY: {
                    Intent intent = new Intent(this, InventoryItemCategoryActivity.class);
                    startActivity(intent);
                    break;
                }
                case DEBIT: {
                    onCollectDebtClicked();
                    break;
                }
                case REPORTINCOME: {
                    openShiftReport();
                    break;
                }
                case REVERSATION: {
                    openReversation();
                    break;
                }
                case HANDOVER_ORDER: {
                    openHandOverOrder();
                    break;
                }
                case CASH_PAYMENT: {
                    try {
                        Intent intent = new Intent(this, CashPaymentActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                }
                case ISSUE_VOUCHER: {
                    openIssueVoucher();
                    break;
                }
                case REQUIRE_WEIGHTING: {
                    showWeighItemList();
                    break;
                }
                case CONFIRM_WEIGHTING: {
                    closeCurrentPanel();
                    break;
                }
                case DELIVERY_BOOK: {
                    // An empty string is passed, so the delivery book opens with no preset value.
                    openDeliveryBook("");
                    break;
                }
                case CLOSE_BOOK_DAY: {
                    openCloseDayBook();
                    break;
                }
                case CLOSE_BOOK_SHIFT: {
                    openCloseShiftBook();
                    break;
                }
                case LOCK_BOOK: {
                    openLockBook();
                    break;
                }
                case MENU_BOOK: {
                    showMenuBookDialog();
                    break;
                }
                case WORK_SHIFT: {
                    openWorkShift();
                    break;
                }
                // Any menu type without its own case opens EmptyActivity. The item's menu text is
                // passed as "TITLE" inside a Bundle stored under the "BUNDLE" extra, so the
                // receiving screen must read it by those two keys.
                default: {
                    // Chuyển qua màn hình trống
                    final Intent it = new Intent(this, EmptyActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putString("TITLE", item.getMenu());
                    it.putExtra("BUNDLE", bundle);
                    startActivity(it);
                    break;
                }
            }
        }
        closeDrawer();
    }

    private void showInviteFoodDialog() {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAnalytics().logEvent("MainView_Invite5Food", bundle);
        Invitation5FoodDialog invitation5FoodDialog = Invitation5FoodDialog.newInstance();
        invitation5FoodDialog.show(getSupportFragmentManager());
    }

    private void openPrivacyPolicy() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://register.cukcuk.com/Html/en-US/PrivacyPolicy/PrivacyPolicy.htm"));
            startActivity(i);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A notification tied to an order that is being split equally shows a warning and stops here,
     * before any tab is touched. If loading that order throws, the error is handled and the method
     * carries on to open payment.
     */
    private void handleNotificationClick(Notification notification) {
        try {
            if (!TextUtils.isEmpty(notification.getObjectID())) {
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(notification.getObjectID());
                if (order.isEditSplitEqually()) {
                    DialogUtils.showSplitPaidDialog(this, getSupportFragmentManager());
                    return;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // On each tab, an AddOrderFragment that is visible and has changes gets a save prompt. The
        // listener holds the notification so that payment can open after the user answers.
        // Otherwise any visible form is removed and payment opens straight away. The receipt tab
        // is not handled, so a notification tapped there does nothing after the split check.
        boolean isDataChanged;
        if (viewPager.getCurrentItem() == orderTabIndex) {
            AddOrderFragment addOrderFragment = orderFragment.findAddOrderFragment();
            if (addOrderFragment != null) {
                isDataChanged = addOrderFragment.hasUnsavedChanges();
                if (isDataChanged && addOrderFragment.isVisible()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,
                            getString(R.string.dialog_confirm_msg_confirm_save_order),
                            getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new SaveOrderConfirmListener(this, addOrderFragment, notification));
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getSupportFragmentManager());
                } else {
                    if (addOrderFragment.isVisible()) {
                        orderFragment.hideFragment(addOrderFragment);
                    }
                    // showMainContent runs even when the order form was present but not visible.
                    orderFragment.showDefaultFragment();
                    openPayment(notification.getObjectID());
                }
            } else {
                openPayment(notification.getObjectID());
            }
        } else if (viewPager.getCurrentItem() == mapTabIndex) {
            AddOrderFragment addOrderFragment = tableFragment.getAddOrderFragment();
            if (addOrderFragment != null) {
                isDataChanged = addOrderFragment.hasUnsavedChanges();
                if (isDataChanged && addOrderFragment.isVisible()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,
                            getString(R.string.dialog_confirm_msg_confirm_save_order),
                            getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new SaveOrderNoticeListener(this, addOrderFragment, notification));
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getSupportFragmentManager());
                } else {
                    if (addOrderFragment.isVisible()) {
                        tableFragment.showChildFragment(addOrderFragment);
                    }
                    tableFragment.showDiagramFragment();
                    openPayment(notification.getObjectID());
                }
            } else {
                openPayment(notification.getObjectID());
            }
        } else if (viewPager.getCurrentItem() == serveTabIndex) {
            AddOrderFragment addOrderFragment = takeAwayFragment.getAddOrderFragment();
            if (addOrderFragment != null) {
                isDataChanged = addOrderFragment.hasUnsavedChanges();
                if (isDataChanged && addOrderFragment.isVisible()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,
                            getString(R.string.dialog_confirm_msg_confirm_save_order),
                            getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new SaveOrderPromptListener(this, addOrderFragment, notification));
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getSupportFragmentManager());
                } else {
                    if (addOrderFragment.isVisible()) {
                        takeAwayFragment.removeChildFragment(addOrderFragment);
                    }
                    // The serve tab does not call showMainContent, unlike the order and map tabs.
                    openPayment(notification.getObjectID());
                }
            } else {
                openPayment(notification.getObjectID());
            }
        }
    }

    private void openIssueVoucher() {
        try {
            // The print permission check runs before the shift check, so a user without permission
            // never sees the open-shift prompt.
            if (!PrintCommon.isPrinterUnavailable(true)) {
                SAInvoicePrintHelper.showPrintSettingsConfirm(this, getSupportFragmentManager());
                return;
            }
            if (AppController.isShiftOpened()) {
                IssueVoucherDialog issueVoucherDialog = new IssueVoucherDialog();
                issueVoucherDialog.show(getSupportFragmentManager(), issueVoucherDialog.getTAG());
            } else {
                // With no open shift, the voucher dialog appears only after the user accepts the
                // open-shift dialog and isOpenWorkingDayDialog is true. Cancelling or
                // force-finishing shows nothing.
                showOpenShiftDialogWithCallback(new OpenShiftDialog.IOnClickListener() {
                    @Override
                    public void onClickCancel(OpenShiftDialog dialog) {

                    }

                    @Override
                    public void onClickAccept(OpenShiftDialog dialog, boolean isOpenWorkingDayDialog, ShiftRecord shiftRecord) {
                        if (isOpenWorkingDayDialog) {
                            IssueVoucherDialog issueVoucherDialog = new IssueVoucherDialog();
                            issueVoucherDialog.show(getSupportFragmentManager(), issueVoucherDialog.getTAG());
                        }
                    }

                    @Override
                    public void onForceFinish(OpenShiftDialog dialog) {

                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The diagram reloads at once only when the map tab is current and the diagram is visible.
     * Otherwise it is only flagged so it reloads later, which avoids work on a hidden view.
     */
    private void toggleDiagram() {
        DiagramFragment diagramFragment;
        if (tableFragment != null && (diagramFragment = tableFragment.getDiagramFragment()) != null) {
            if (viewPager.getCurrentItem() == mapTabIndex && diagramFragment.isVisible()) {
                diagramFragment.loadAreas(false);
            } else {
                diagramFragment.setNeedsReload(true);
            }
        }
    }

    private void rateApp() {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_RateApp", bundle);
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Exception anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            MISACommon.logException(anfe);
        }
    }

    private void showSwitchUserDialog(ESwitchUserType type, SwitchUser user) {
        LoginSwitchUserDialog dialog = LoginSwitchUserDialog.newInstance(type, user.getEmployeeID());
        // Weighting staff skip every per-tab save check and go straight to the switch-user step.
        if (AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) {
            onSwitchUserTypeChosen(type, dialog);
            return;
        }
        if (viewPager.getCurrentItem() == orderTabIndex) {
            switchUserFromOrderTab(type, dialog);
        } else if (viewPager.getCurrentItem() == mapTabIndex) {
            confirmSaveBeforeSwitchUser(type, dialog);
        } else if (viewPager.getCurrentItem() == serveTabIndex) {
            switchUserFromBookingTab(type, dialog);
        } else if (viewPager.getCurrentItem() == receiptTabIndex) {
            switchUserFromDeliveryTab(type, dialog);
        } else {
            onSwitchUserTypeChosen(type, dialog);
        }
    }

    /**
     * Reload lại màn hình hiện tại
     */
    private void reloadCurrentFragment() {
        // When the order tab is current, that screen is toggled. From any other tab, the order
        // fragment, if it exists, is reloaded in the background instead.
        if (viewPager.getCurrentItem() == orderTabIndex) {
            toggleCurrentFragment();
        } else if (orderFragment != null) {
            orderFragment.reload(true);
        }
    }

    /**
     * Danh sách order của tab order: đang hiển thị thì tải lại ngay, đang bị màn hình khác che thì
     * chỉ đánh dấu để danh sách tự tải lại khi hiện lại
     */
    private void toggleCurrentFragment() {
        if (orderFragment == null || !orderFragment.isAdded()) {
            return;
        }
        // Cùng cách chia role như OrderFirstFragment.showDefaultFragment
        Fragment listFragment = AppController.currentRole == LoginRoleType.ORDER
                ? orderFragment.findOrderFragment() : orderFragment.findAllOrderCashierFragment();
        if (listFragment != null && listFragment.isVisible()) {
            orderFragment.reload(false);
        } else {
            orderFragment.setLocked(true);
        }
    }

    private void openShiftReport() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_ShiftReport", bundle);
            Intent intent = new Intent(this, DetailIncomeActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Logs an analytics event for the tapped tab. Before selecting the tapped tab, it closes any
     * open booking or order form on the current tab. Every path ends with tab.select() unless
     * handlePendingBookingTab took over the switch.
     */
    private void handleTabSelect(int position, TabLayout.Tab tab) {
        try {
            // Đẩy sự kiện tab bấm
            if (pagerAdapter.tabs.get(position).getTabType() == ScreenType.ORDER) {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectOrderTab", bundle);
            } else if (pagerAdapter.tabs.get(position).getTabType() == ScreenType.MAP) {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectLayoutTab", bundle);
            } else if (pagerAdapter.tabs.get(position).getTabType() == ScreenType.SERVE) {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectServeTab", bundle);
            }
            // Both conditions test the same tab type for ORDER and for MAP, so this branch can
            // never be taken.
            if (pagerAdapter.tabs.get(position).getTabType() == ScreenType.ORDER && pagerAdapter.tabs.get(position).getTabType() == ScreenType.MAP) {
                tab.select();
            } else if (viewPager.getCurrentItem() == orderTabIndex) {
                // Nếu đang ở màn hình đặt chỗ và chạm  qua tab khác, cần xêm xem có thay đổi dữ liệu k
                if (handlePendingBookingTab(tab)) {
                    return;
                }
                AddOrderFragment addOrderFragment = orderFragment.findAddOrderFragment();
                if (addOrderFragment != null) {
                    if (addOrderFragment.isVisible()) {
                        orderFragment.showAddOrderFragment();
                        orderFragment.showDefaultFragment();
                        if (viewPager != null) {
                            // Swiping was limited while the order form was open, so it is allowed
                            // in all directions again once the form is closed.
                            viewPager.setAllowedSwipeDirection(SideSelection.ALL);
                        }
                    }
                    // tab.select() is called again after the cleanup below. Calling it twice is
                    // harmless because selecting an already selected tab changes nothing.
                    tab.select();
                }
                removeCheckProductFragment();
                removeOverlayAndUnlockSwipe();
                tab.select();
            } else if (viewPager.getCurrentItem() == mapTabIndex) {
                if (handlePendingBookingTab(tab)) {
                    return;
                }
                AddOrderFragment addOrderFragment = tableFragment.getAddOrderFragment();
                if (addOrderFragment != null) {
                    if (addOrderFragment.isVisible()) {
                        tableFragment.removeAddOrderFragment();
                        tableFragment.showDiagramFragment();
                        if (viewPager != null) {
                            viewPager.setAllowedSwipeDirection(SideSelection.ALL);
                        }
                    }
                    tab.select();
                }
                removeCheckProductFragment2();
                removeCurrentTableFragment();
                tab.select();
            } else if (viewPager.getCurrentItem() == receiptTabIndex) {
                if (handlePendingBookingTab(tab)) {
                    return;
                }
                AddOrderFragment addOrderFragment = deliveryTabFragment.getOrderFragment();
                if (addOrderFragment != null) {
                    if (addOrderFragment.isVisible()) {
                        deliveryTabFragment.removeOrderFragment();
                        if (viewPager != null) {
                            viewPager.setAllowedSwipeDirection(SideSelection.ALL);
                        }
                    }
                    tab.select();
                }
                tab.select();
            } else if (viewPager.getCurrentItem() == serveTabIndex) {
                if (handlePendingBookingTab(tab)) {
                    return;
                }
                AddOrderFragment addOrderFragment = takeAwayFragment.getAddOrderFragment();
                if (addOrderFragment != null) {
                    if (addOrderFragment.isVisible()) {
                        takeAwayFragment.removeAddOrderFragment();
                        if (viewPager != null) {
                            viewPager.setAllowedSwipeDirection(SideSelection.ALL);
                        }
                    }
                    tab.select();
                }
                tab.select();

            } else {
                tab.select();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The day count shown is the remaining days while that value is 0 or more, and the overdue
     * days once it goes negative. For example, remain=-3 and over=5 shows 5. A negative remaining
     * count means the "limited" message and that closing the alert logs the user out. The number
     * 30 is filled into the content text in every branch.
     */
    private void showLicenseAlert(LicenseBranchInfo licenseBranchInfo, LicenseGerData licenseGerData) {
        try {
            LicenseData licenseData = licenseGerData.getLicenseData();
            String licenseReminderTitle = getString(R.string.license_label_license);
            int tempRemainDay;
            int licenseOverDay = licenseBranchInfo.getOverDay();
            int licenseRemainDay = licenseBranchInfo.getRemainDay();
            if (licenseRemainDay >= 0) {
                tempRemainDay = licenseRemainDay;
            } else {
                tempRemainDay = licenseOverDay;
            }

            String licenseReminder;
            String licenseReminderContent;
            boolean canLogout;
            // The "CUKCUK.TRL" pack differs only in the content text used while the licence has
            // not yet expired. The limited branch is the same for both packs.
            if (TextUtils.equals(licenseData.getProductPackCode(), "CUKCUK.TRL")) {
                if (licenseRemainDay < 0) {
                    licenseReminder = String.format(getString(R.string.license_label_notify_limited), String.valueOf(tempRemainDay));
                    licenseReminderContent = String.format(getString(R.string.license_label_notify_content_limited_delete_data), String.valueOf(30));
                    canLogout = true;
                } else {
                    licenseReminder = String.format(getString(R.string.license_label_notify_expired), String.valueOf(tempRemainDay));
                    licenseReminderContent = String.format(getString(R.string.license_label_trial_notify_content_expired), String.valueOf(30));
                    canLogout = false;
                }
            } else {
                if (licenseRemainDay < 0) {
                    licenseReminder = String.format(getString(R.string.license_label_notify_limited), String.valueOf(tempRemainDay));
                    licenseReminderContent = String.format(getString(R.string.license_label_notify_content_limited_delete_data), String.valueOf(30));
                    canLogout = true;
                } else {
                    licenseReminder = String.format(getString(R.string.license_label_notify_expired), String.valueOf(tempRemainDay));
                    licenseReminderContent = String.format(getString(R.string.license_label_notify_content_expired1), String.valueOf(30));
                    canLogout = false;
                }
            }

            // The alert type is chosen by LicenseCacheHelper.isTrialLicense, not by the pack code
            // check above. The trial alert is flagged as over-limit only when the remaining days
            // are negative and the overdue days are positive.
            if (LicenseCacheHelper.isTrialLicense(licenseData)) {  //loaị bản dùng thử
                licenseAlert = new TrialLicenseAlert(licenseData.getProductPackCode(), licenseRemainDay < 0 && licenseOverDay > 0, licenseReminderTitle, licenseReminder, licenseReminderContent);
            } else { // loại bản thường
                licenseAlert = new ExpiredLicenseAlert(licenseData.getProductPackCode(), licenseRemainDay, licenseOverDay);
            }
            licenseAlert.setListener(new IButtonLicenseAlertListenerForTab() {

                @Override
                public void onAccept() {
                    try {
                        // Logout runs before the browser opens, so the browser still starts after
                        // the session ends.
                        if (canLogout) {
                            logout();
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        LinkedHashMap<String, String> supportContactModel = SupportContactBL.getSupportInfo();
                        if (!TextUtils.equals(supportContactModel.get("NATIONAL_SUPPORT"), LanguageCode.VIETNAMESE.getValue())
                                && !TextUtils.equals(supportContactModel.get("NATIONAL_SUPPORT"), LanguageCode.OTHER.getValue())) {
                            browserIntent.setData(Uri.parse(String.format("http://www.%s", supportContactModel.get("WEBSITE_SUPPORT"))));
                        } else {
                            if (licenseData.getProductPackCode().equals("CUKCUK.TRL")) {
                                browserIntent.setData(Uri.parse(licenseData.getRegisterLink()));
                            } else {
                                browserIntent.setData(Uri.parse(licenseData.getPaymentLink()));
                            }
                        }
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onCancel() {
                    if (canLogout) {
                        logout();
                    }
                }
            });
            // The trial alert's class name is used as the fragment tag even when the alert shown
            // is an ExpiredLicenseAlert.
            licenseAlert.show(getSupportFragmentManager(), TrialLicenseAlert.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Other screens pick up invoice reloads through this EventBus post. They must be registered
     * subscribers to receive it.
     */
    private void postLoadSAInvoice() {
        EventBus.getDefault().post(new OnLoadSAInvoice());
    }

    private void openReversation() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_Booking", bundle);
            Intent intent = new Intent(this, ReversationActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Passes null as the second argument, so this path has nothing extra for the reload handler to
     * use.
     */
    private void reloadFromEvent(OnReloadEvent eventInstance) {
        handleReloadEvent(eventInstance, null);
    }
	private int countryIndex;
	protected boolean isOrderEditing;
	protected boolean isOrderChanged;


	/**
	 * Builds and shows the license alert. Branch-level figures take priority over the license-wide
	 * ones when a branch info is given.
	 */
	private void showLicenseAlert(LicenseGerData licenseGerData, LicenseBranchInfo licenseBranchInfo) {
		try {
			LicenseData licenseData = licenseGerData.getLicenseData();
			String label = getString(R.string.license_label_license);
			int days;
			int missed;
			if (licenseBranchInfo != null) {
				days = licenseBranchInfo.getRemainDay();
				missed = licenseBranchInfo.getOverDay();
			} else {
				days = licenseData.getRemainDay();
				missed = licenseData.getOverDay();
			}
			// Count shown in the message: remaining days while not yet expired, otherwise days
			// past expiry. For example, remainDay 5 gives 5, and remainDay -1 with overDay 3 gives
			// 3.
			int noti_days = days >= 0 ? days : missed;
			String content;
			String content2;
			boolean forceLogout = false;
			// Trial pack and paid pack differ only in the second line for a still valid license.
			// Once expired, both force logout and show the same data-deletion text.
			if (TextUtils.equals(licenseData.getProductPackCode(), "CUKCUK.TRL")) {
				if (days >= 0) {
					content = String.format(getString(R.string.license_label_notify_expired), String.valueOf(noti_days));
					content2 = String.format(getString(R.string.license_label_trial_notify_content_expired), String.valueOf(30));
				} else {
					forceLogout = true;
					content = String.format(getString(R.string.license_label_notify_limited), String.valueOf(noti_days));
					content2 = String.format(getString(R.string.license_label_notify_content_limited_delete_data), String.valueOf(30));
				}
			} else { //Authorized
				if (days >= 0) {
					content = String.format(getString(R.string.license_label_notify_expired), String.valueOf(noti_days));
					content2 = String.format(getString(R.string.license_label_notify_content_expired1), String.valueOf(30));
				} else {
					forceLogout = true;
					content = String.format(getString(R.string.license_label_notify_limited), String.valueOf(noti_days));
					content2 = String.format(getString(R.string.license_label_notify_content_limited_delete_data), String.valueOf(30));
				}
			}
			// Effectively final copy so the listener below can read it.
			boolean finalForceLogout = forceLogout;
			// Vietnam-company licenses get the text-based alert. Others get the alert built from
			// the raw day counts and compute their own text.
			if (LicenseCacheHelper.isVietnamCompany(licenseData)) {
				// Expired flag is set only when remaining days are negative and days past expiry
				// are positive.
				TrialLicenseAlert licenseAlert = new TrialLicenseAlert(licenseData.getProductPackCode(), days < 0 && missed > 0, label, content, content2);
				this.licenseAlert = licenseAlert;
			} else {
				ExpiredLicenseAlert expiredLicenseAlert = new ExpiredLicenseAlert(licenseData.getProductPackCode(), days, missed);
				this.licenseAlert = expiredLicenseAlert;
			}
			licenseAlert.setListener(new IButtonLicenseAlertListenerForTab() {
				@Override
				public void onAccept() {
					try {
						// Logout finishes this activity first, but the link below still opens in
						// its own activity.
						if (finalForceLogout) {
							logout();
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						LinkedHashMap<String, String> supportInfos = SupportContactBL.getSupportInfo();
						// Vietnamese or OTHER support region opens the license's own register link
						// (trial) or payment link. Any other region opens the support website.
						if (TextUtils.equals(supportInfos.get("NATIONAL_SUPPORT"), LanguageCode.VIETNAMESE.getValue())
								|| TextUtils.equals(supportInfos.get("NATIONAL_SUPPORT"), LanguageCode.OTHER.getValue())) {
							if (licenseData.getProductPackCode().equals("CUKCUK.TRL")) {
								intent.setData(Uri.parse(licenseData.getRegisterLink()));
							} else {
								intent.setData(Uri.parse(licenseData.getPaymentLink()));
							}
						} else {
							intent.setData(Uri.parse(String.format("http://www.%s", supportInfos.get("WEBSITE_SUPPORT"))));
						}
						startActivity(intent);
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}

				}

				@Override
				public void onCancel() {
					if (finalForceLogout) {
						logout();
					}
				}

			});
			licenseAlert.show(getSupportFragmentManager(), TrialLicenseAlert.class.getSimpleName());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Runs loadData off the UI thread, then fillData. The common data, db options and menus from
	 * loadData must be ready before fillData builds the menu and tabs.
	 */
	private void loadMainScreen() {
		try {
			// still logged in: the launcher opens this screen again (SplashActivity), as on the phone
			CukcukCache.getInstance().putBoolean("Is_Login", true);
			AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
				@Override
				public void fillData() {
					try {
						refreshSalePolicyOnOrder();

						//add fragment printOrder
						PrintOrderParentFragment printOrderParentFragment = new PrintOrderParentFragment();
						// Print-order fragment is added with a tag so it can be found again by
						// class name.
						getSupportFragmentManager().beginTransaction()
								.add(R.id.frMain, printOrderParentFragment,
										PrintOrderParentFragment.class.getSimpleName())
								.commitAllowingStateLoss();
						//la Non Vn thi add check item
						if (PermissionManager.getInstance().isNonVietnamOnline()) {
							PrintCheckItemFragment printCheckItemFragment = new PrintCheckItemFragment();
							getSupportFragmentManager().beginTransaction()
									.add(R.id.frMain, printCheckItemFragment,
											PrintCheckItemFragment.class.getSimpleName())
									.commitAllowingStateLoss();
						}

						setupNavigationMenu();
						setupTabsByRole();
						SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
						checkTimeZone();
						// Notification count failure is caught here so the rest of startup still
						// runs.
						try {
							updateCashierBadge(NotificationHelper.syncAndCountNotifications(MainActivity.this));
							NotificationHelper.pullNotifications();
						} catch (Exception ex) {
							MISACommon.logException(ex);
						}
						ISMAC.setOnReceivedNotification(new OnReceivedNotification() {
							@Override
							public void onReceiced(List<NotificationEntity> notificationEntities) {
								// Empty or null batches are ignored. Otherwise notifications are
								// stored, recounted, and the badge is updated on the UI thread
								// because this callback may not come on it.
								try {
									if (notificationEntities != null && !notificationEntities.isEmpty()) {
										List<Notification> notifications = new ArrayList<>();
										for (NotificationEntity entity : notificationEntities) {
											notifications.add(OrderConverter.toNotification(entity));
										}
										SQLiteNotificationBL.getInstance().update(notifications);
										int number = SQLiteNotificationBL.getInstance().getNumNotification();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												updateCashierBadge(number);
											}
										});

									}
								} catch (Exception ex) {
									MISACommon.logException(ex);
								}
							}
						});
						// checkRunnable runs 2 seconds after startup.
						handler.postDelayed(checkRunnable, 2000);
						MSDBManagerEventSourcing.initEventSoucing(true);
						try {
							if (AppConfig.isFirebaseConnectionLogEnabled()) {
								MSDBManagerConnectionLog.initConnectionLog(true);
							}
						} catch (Exception ex) {
							MISACommon.logException(ex);
						}
						networkMonitorOn = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
						startNetworkService();
						resultReceiver = new LogoutResultReceiver(MainActivity.this, null);
						checkAdminTrialReminder();
						fetchPocOption();
						fetchSuggestInventoryOption();
						VersionCheckService.getInstance().setDialogShowing(false);
						SyncErrorDialog.getManager().clear();
						// Screen size and info are measured only on the first resume.
						if (firstResume) {
							MISACommon.configureWindowManager(getWindowManager());
							MISACommon.configureWindow(MainActivity.this, getWindowManager());
						}
						KitchenPrintBusiness.initSelectPrintOrderSetting();

						// Loading overlay is hidden after 1 second. Tax and license checks come
						// after it, so their dialogs show over the finished screen.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									// ẩn loading
									contentFrame.setVisibility(View.GONE);
									firstLoadingViLayout.setVisibility(View.GONE);
									if (PermissionManager.getInstance().isPhilippinesMarket()) {
										checkDeviceTaxInfo();
									}
									checkLicense();
								} catch (Exception ex) {
									MISACommon.logException(ex);
								}
							}
						}, 1000);
						if (PermissionManager.getInstance().isDefaultAllowed()) {
							CommonService.getInstance().startBackgroundTask();
						}
						if(AppController.isReceptionistRole()){
							avatarIcon.setImageResource(R.drawable.ic_booking);
						}else {
							avatarIcon.setImageResource(R.drawable.ic_vector_5food);
						}

						// Compares the cached login type with the one in db options. The dialog
						// decides whether they differ.
						LoginMode cacheLoginMode = LoginMode.getLoginMode(CukcukCache.getInstance().getInt("Cache_LoginType"));
						LoginMode loginModePref = LoginMode.getLoginMode(MISACommon.dbOptionValues.getLoginMode());
						showModeChangeDialog(cacheLoginMode, loginModePref);

					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}

				@Override
				public void loadData() {
					try {

						MISACommon.initCommonData();

						loadDbOptions();
						loadCommonParam();
						checkStockUpdateDate();
						reloadInventoryItems(true);
						reloadSalePrices(false);
						loadOrderMenuCategories();

						MSDBManager.getSingleton().checkDataBaseVersion();

						NetworkLogger.getInstance().logConnectionAction(NetworkLogger.NetworkLogEvent.OnCreate);
						loadDefaultLocations();
						loadRoleMapping();
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}
			});
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	private void refreshScreen() {
		reloadOrderList();
	}

	private void showKitchenBarHistory() {
		try {
			Bundle bundle = new Bundle();
			MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_KitchenBarSendingLog", bundle);
			kitchenBarHistoryDialog = new SendKitChenBarHistoryDialog();
			kitchenBarHistoryDialog.show(getSupportFragmentManager());
		} catch (Exception ex) {
			try {
				MISACommon.logException(ex);
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	}


	/**
	 * Success events apply synced data. Other types go to the error handler. An open sync dialog
	 * is told the result in both cases.
	 */
	private void handleReloadEvent(OnReloadEvent event, List<String> errorItems) {
		try {
			if (event != null) {
				int type = event.getType();
				if (type == EnumSyncErrorType.Success.getValue()) {
					handleSyncData(event.getContent(), errorItems);
				} else {
					// xử lý lỗi
					handleSyncError(type);
				}
				// gọi nếu dialog đớng mở
				SyncDialog syncDialog = SyncDialog.instance;
				if (syncDialog != null) {
					syncDialog.notifiAfterSync(type);
				}
			} else {
				handleSyncData(event.getContent(), errorItems);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Admins can enter the tax info themselves, and a failed save logs out. Non-admins only get a
	 * notice, and closing it logs out.
	 */
	private void showTaxInfoDialog() {
		if (MISACommon.isAdminUser()) {
			try {
				InvoiceContentSettingDialog dialog = new InvoiceContentSettingDialog(null, new InvoiceContentSettingDialog.IResult() {
					@Override
					public void saveSuccess() {
					}

					@Override
					public void saveFailed() {
						try {
							logout();
						} catch (Exception ex) {
							MISACommon.logException(ex);
						}
					}
				});
				dialog.show(getSupportFragmentManager());
			} catch (Exception ex) {
				MISACommon.logException(ex);
			}

		} else {
			ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.contact_admin_forr_register_tax_infor), new OnClickDialogListener() {
				@Override
				public void clickButtonNegative(int payType) {
				}

				@Override
				public void clickButtonPositive(int payType) {
					try {
						logout();
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}
			});
			dialog.setTitle(getString(R.string.concurency_dialog_title));
			dialog.setHideCancelButton(true);
			dialog.setShowCloseButton(false);
			dialog.setAcceptText(getString(R.string.common_close));
			dialog.show(getSupportFragmentManager());
		}
	}

	private void openSettings() {
		try {
			Bundle bundle = new Bundle();
			MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_Setting", bundle);
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivityForResult(intent, REQUEST_SETTINGS);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Handles two location responses. With a kind of COUNTRY it stores the country list and looks
	 * up the branch's country. A null kind is the follow-up level list and opens the restaurant
	 * info dialog.
	 */
	private void handleStarterLocations(JSONObject response, Kind kind) {
		if (response != null) {
			try {
				StarterLocationOutput locationOutput = GsonHelper.getGson().fromJson(response.toString(), StarterLocationOutput.class);
				if (locationOutput != null && locationOutput.getData() != null) {
					ArrayList<Location> locationArrayList = locationOutput.getData();

					// Null or empty data is ignored and keeps any list loaded earlier.
					if (locationArrayList != null && !locationArrayList.isEmpty()) {
						if (kind != null) {
							switch (kind) {
								case COUNTRY:
									this.locations = locationArrayList;
									if (branch == null) {
										return;
									}
									// Defaults to the first country when no name matches the
									// branch. In that case no second-level fetch starts.
									countryIndex = 0;
									for (int i = 0; i < locations.size(); i++) {
										Location location = locations.get(i);
										// Country is matched by exact name against the branch
										// name.
										if (TextUtils.equals(location.getLocationName(), branch.getBranchName())) {
											countryIndex = i;
											fetchLocation(location.getLocationID(), null);
											break;
										}
									}
									break;
							}
						} else {
							this.locations2 = locationArrayList;
							if (locations2.isEmpty()) {
								return;
							}
							// Dialog needs the country list, the second-level list and the branch,
							// and it opens only while the network is connected.
							if (locations == null || locations.isEmpty()) {
								return;
							}

							if (branch == null) {
								return;
							}
							try {
								if (isNetworkConnected) {
									UpdateRestaurantInfoDialog editRestaurantInfoDialog = new UpdateRestaurantInfoDialog(restaurantTypes, branch, locations, locations2, countryIndex, lastClickTime);
									editRestaurantInfoDialog.show(getSupportFragmentManager());
								}
							} catch (Exception ex) {
								MISACommon.logException(ex);
							}
						}

					}
				}
			} catch (Exception ex) {
				MISACommon.logException(ex);
			}
		}
	}

	private void showNotificationPopup(View view) {
		NotificationPopup notificationPopup = new NotificationPopup(this);

		notificationPopup.setOnItemClickListener((popup, noti) -> handleNotificationClick(popup, noti));
		notificationPopup.showAsDropDown(view);
	}

	private void openWorkShift() {
		try {
			Bundle bundle = new Bundle();
			MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_WorkShift", bundle);
			// Shift already open: edit it. Otherwise open a new one, and only a successful save
			// marks the shift opened.
			if (AppController.isShiftOpened()) {
				showEditWorkingShiftDialog();
			} else {
				OpenShiftDialog openShiftDialog = new OpenShiftDialog();
				openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
					@Override
					public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
						if (isSuccess) {
							AppController.setShiftOpened(true);
							dialog.dismiss();
						} else {
							showToast(R.string.common_msg_error_when_save);
						}
					}

					@Override
					public void onClickCancel(OpenShiftDialog dialog) {
						try {
							dialog.dismiss();
						} catch (Exception ex) {
							MISACommon.logException(ex);
						}
					}

					@Override
					public void onForceFinish(OpenShiftDialog dialog) {
					}
				});
				openShiftDialog.show(getSupportFragmentManager());
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	private void showAbout() {
		MISACommon.callHotline(this);
	}

	private void showWeighItemList() {
		try {
			new ListRequireWeighItemDialog().show(getSupportFragmentManager(),
					ListRequireWeighItemDialog.class.getSimpleName());
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Clears cached options, menu buttons and shared state, and stops sync before going back to
	 * login. NEW_TASK with CLEAR_TASK removes every activity in the task, so back does not return
	 * here.
	 */
	private void logout() {
		// Null check is for readability only, since assigning null is harmless either way.
		if (MISACommon.dbOption != null) {
			MISACommon.dbOption = null;
		}
		if (MISACommon.orderMenuButtons != null) {
			MISACommon.orderMenuButtons.clear();
		}
		MISACommon.clearCache();
		SharedStateManager.getInstance().release();
		SynchronizeController.getInstance().stopSyncData();
		finish();
		Intent intent = new Intent(this, LoginV2Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		MyApplication.getInstance().getAnalytics().setCurrentScreen(this, "Màn hình đăng xuất", "Màn hình đăng xuất");
	}

	private void openSelfBooking() {
		Intent intent = new Intent(this, SelfBookingActivity.class);
		startActivity(intent);
	}

	private static final int REQUEST_SETTINGS = 112;

	/**
	 * The settings screen answers RESULT_OK when its map or tab order setting changed: the tabs
	 * are rebuilt to follow it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK) {
			resetMainTabs();
		}
	}

	/**
	 * Index fields go back to their starting values before tabs are rebuilt. lastSelectedIndex of
	 * -1 means no tab is selected yet.
	 */
	private void resetMainTabs() {
		try {
			orderTabIndex = 0;
			mapTabIndex = 0;
			serveTabIndex = 0;
			receiptTabIndex = 0;
			lastSelectedIndex = -1;

			// Old listeners, tabs and pages are removed first so setupTabsByRole does not add
			// duplicates.
			viewPager.clearOnPageChangeListeners();
			tabLayout.removeAllTabs();
			bottomTabLayout.removeAllTabs();
			viewPager.removeAllViews();

			setupTabsByRole();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Negative button logs out and positive button retries the device tax check, so the user
	 * cannot stay without a registered device.
	 */
	private void showRetryRegisterDialog() {
		try {
			ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.retry_check_device_register_tax_info), new OnClickDialogListener() {
				@Override
				public void clickButtonNegative(int payType) {
					try {
						logout();
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}

				@Override
				public void clickButtonPositive(int payType) {
					try {
						checkDeviceTaxInfo();
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}
			});
			dialog.setTitle(getString(R.string.concurency_dialog_title));
			dialog.show(getSupportFragmentManager());
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

    /**
     * Opens the payment screen for one order, passing its id as the "order_id" extra.
     */
    final void openPayment(String orderID) {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("order_id", orderID);
        startActivity(intent);
    }

    /**
     * Closes the check-product child in the table tab and shows the diagram again. Does nothing
     * when the table tab or that child is absent.
     */
    private void removeCheckProductFragment2() {
        if (tableFragment == null)
            return;
        CheckProductFragment checkProductFragment = tableFragment.getCheckProductFragment();
        if (checkProductFragment != null) {
            tableFragment.showChildFragment(checkProductFragment);
            tableFragment.showDiagramFragment();
        }
    }

    /**
     * Reloads the option that matches the role: ORDER uses the order option id, every other role
     * uses the cashier id. The screen is refreshed only when no option was cached or the value
     * changed, ignoring case. A cached value is not replaced here when it differs.
     */
    private void reloadDBOption() {
        try {
            DBOption dbOption = null;
            if (AppController.currentRole == LoginRoleType.ORDER) {
                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(
                        MyApplication.getAppContext().getString(R.string.db_option_id_order));
            } else {
                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(
                        MyApplication.getAppContext().getString(R.string.db_option_id_casher));
            }
            if (dbOption != null) {
                if (MISACommon.dbOption != null) {
                    if (!dbOption.getOptionValue().equalsIgnoreCase(MISACommon.dbOption.getOptionValue())) {
                        refreshAfterOptionChange(dbOption);
                    }
                } else {
                    MISACommon.dbOption = dbOption;
                    refreshAfterOptionChange(dbOption);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * When AppConfig.secondFlagEnabled is set, nothing is unbound or stopped and isLoggingOut
     * keeps its value.
     */
    private void stopNetworkService() {
        if (AppConfig.secondFlagEnabled)
            return;
        // isLoggingOut is set when a start binds the service, so that binding is always released.
        if (networkServiceConnection != null && isLoggingOut) {
            getApplicationContext().unbindService(networkServiceConnection);
        }
        if (serviceIntent != null && networkService != null) {
            if (networkService.isRunning()) {
                getApplicationContext().stopService(serviceIntent);
            }
        }
        isLoggingOut = false;
    }

    /**
     * Reloads the diagram only when a reload is pending and the diagram is visible. A hidden
     * diagram keeps its pending flag.
     */
    public void refreshDiagram() {
        try {
            if (tableFragment == null)
                return;
            DiagramFragment diagramFragment = tableFragment.getDiagramFragment();
            if (diagramFragment != null) {
                if (diagramFragment.isReloadPending() && diagramFragment.isVisible()) {
                    diagramFragment.reload();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The employee is not null-checked, so an unknown user id ends in an exception here.
     */
    public void updateEmployeeInfo() {
        EmployeeBase employee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(MISACommon.getUserId());
        badgeCountText.setText(employee.getFullName());
        loadEmployeeAvatar(employee.getFileResourceID());
    }

    /**
     * Called with the names of the tables that sync changed, as a JSON array of strings. Null,
     * empty or unparsable input changes nothing; parse errors go to the outer catch and are only
     * logged.
     */
    protected void handleSyncData(String listTableUpdate, List<String> listOrderAutoRefresh) {
        try {
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> tbUpdates = GsonHelper.getGson().fromJson(listTableUpdate, listType);
            if (tbUpdates == null || tbUpdates.isEmpty())
                return;
            // First collect which tables changed, then refresh the affected screens once
            boolean syncedProductData = false;
            boolean syncedProductPriceOutOfStock = false;
            boolean tableOrBookingSynced = false;
            boolean toTableOrBookingSynced = false;
            boolean mapObjectSynced = false;
            boolean needIntanceOrderDetailFragment = false;
            boolean needRefreshSAInvoice = false;
            boolean onlyRefreshOrder = false;
            boolean areaSynced = false;
            // Table names are compared ignoring case. A name that matches no branch is skipped,
            // and a repeated name runs its branch again.
            for (String tbName : tbUpdates) {
                // If a change to user roles is handled here, the method returns at once. Tables
                // later in the list and all the refreshes after the loop are then skipped.
                if (tbName.equalsIgnoreCase(MSC_UserJoinRoleDB.getInstance().getTB_Name())) {
                    if (CommonBussiness.checkRoleChanged(this))
                        return;
                }
                if (tbName.equalsIgnoreCase(SynchronizeController.Order)
                        || tbName.equalsIgnoreCase(SynchronizeController.Booking)) {
                    tableOrBookingSynced = true;
                }
                if (tbName.equalsIgnoreCase(SynchronizeController.Order)
                        || tbName.equalsIgnoreCase(SynchronizeController.OrderDetail)
                        || tbName.equalsIgnoreCase(SynchronizeController.Booking)
                        || tbName.equalsIgnoreCase(SynchronizeController.BookingDetail)) {
                    needIntanceOrderDetailFragment = true;
                }
                if (tbName.equalsIgnoreCase(SynchronizeController.SAInvoice)) {
                    needRefreshSAInvoice = true;
                }
                if (tbName.equalsIgnoreCase(SynchronizeController.DinningTableReference)
                        || tbName.equalsIgnoreCase(SynchronizeController.Order)
                        || tbName.equalsIgnoreCase(SynchronizeController.Booking)) {
                    toTableOrBookingSynced = true;
                }
                if (tbName.equalsIgnoreCase(SynchronizeController.MapObject)
                        || tbName.equalsIgnoreCase(SynchronizeController.Area)) {
                    mapObjectSynced = true;
                }
                // This else-if chain takes at most one branch per name. Order and Booking land on
                // the area branch, so they also set areaSynced; they set their earlier flags
                // because those checks are separate ifs.
                if (tbName.equalsIgnoreCase(SynchronizeController.InventoryItem)) {
                    syncedProductData = true;
                } else if (tbName.equalsIgnoreCase(SynchronizeController.InventoryItemOutOfStock)) {
                    syncedProductPriceOutOfStock = true;
                } else if (tbName.equalsIgnoreCase(SynchronizeController.InventoryItemCategory)) {
                    refreshItems();
                } else if (tbName.equalsIgnoreCase(SynchronizeController.DinningTableReference)
                        || tbName.equalsIgnoreCase(SynchronizeController.MapObject)
                        || tbName.equalsIgnoreCase(SynchronizeController.Area)
                        || tbName.equalsIgnoreCase(SynchronizeController.Order)
                        || tbName.equalsIgnoreCase(SynchronizeController.Booking)) {
                    areaSynced = true;
                } else if (tbName.equalsIgnoreCase(SynchronizeController.DBOption)) {
                    // Login mode and menu settings are read before loadDbOptions(), so the old
                    // values can be compared with the reloaded ones afterwards.
                    checkRestaurantTypeMismatch();
                    LoginMode oldLoginMode = LoginMode.getLoginMode(MISACommon.dbOptionValues.getLoginMode());
                    List<String> oldMenus = MISACommon.dbOptionValues.getOrderDetailMenuSetting();
                    loadDbOptions();
                    showModeChangeDialog(oldLoginMode, LoginMode.getLoginMode(MISACommon.dbOptionValues.getLoginMode()));
                    reloadDBOption();
                    refreshOrderDetailMenu(oldMenus);
                    networkMonitorOn = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
                    checkNetworkServiceState();
                } else if (tbName.equalsIgnoreCase(SynchronizeController.InventoryItemSalePriceByTimeSlot)
                        || tbName.equalsIgnoreCase(SynchronizeController.TimeSlot)) {
                    reloadSalePrices(true);
                } else if (tbName.equalsIgnoreCase(SynchronizeController.InventoryItemSalePriceByArea)) {
                    refreshSalePolicyOnOrder();
                } else if (tbName.equalsIgnoreCase(SynchronizeController.InventoryItemSalePriceByDeliveryPartner)) {
                    refreshAddOrderFragment();
                } else if (tbName.equalsIgnoreCase(SynchronizeController.ShiftRecord)) {
                    // && binds tighter than ||, so this reads as (ADMIN and flag J set) or
                    // (CASHIER and flag J set). updateShiftState() runs for every role.
                    if (AppController.currentRole == LoginRoleType.ADMIN && AppController.isShiftOpened() ||
                            AppController.currentRole == LoginRoleType.CASHIER && AppController.isShiftOpened()) {
                        checkCurrentShiftOpen();
                    }
                    updateShiftState();
                    SynchronizeController.checkHasOpeningShiftRecordR60();
                } else if (tbName.equalsIgnoreCase(SynchronizeController.PrintOptionDetail)) {
                    PrintOptionManager.getInstance().applyPrintOptions();
                } else if (tbName.equalsIgnoreCase(SynchronizeController.Kitchen)) {
                    // Each kitchen step has its own try, so a failure in one is logged and the
                    // rest still run.
                    try {
                        boolean isHaveNonRestrictedKitchen = SQLiteOrderBL.getInstance().isKitchenAndBar();
                        // The option change is applied only when the kitchen state differs from
                        // the cached flag. Repeated syncs with no real change do nothing.
                        if (isHaveNonRestrictedKitchen != AppController.isOptionEnabledA) {
                            AppController.isOptionEnabledA = isHaveNonRestrictedKitchen;
                            DBOption dbOption = null;
                            if (AppController.currentRole == LoginRoleType.ORDER) {
                                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(
                                        MyApplication.getAppContext().getString(R.string.db_option_id_order));
                            } else {
                                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(
                                        MyApplication.getAppContext().getString(R.string.db_option_id_casher));
                            }
                            // The DB option here is not null-checked before the call, unlike in
                            // reloadDBOption().
                            refreshAfterOptionChange(dbOption);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    try {
                        boolean isHaveKitchen = SQLiteOrderBL.getInstance().isHaveKitchen();
                        if (isHaveKitchen != AppController.isOptionEnabledB) {
                            AppController.isOptionEnabledB = isHaveKitchen;
                            if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                                EventBus.getDefault().post(new OnEventChangeSettingKitchen());
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    try {
                        restorePrintQueue();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    try {
                        SQLiteDBOptionBL.getInstance().setDefaultKitchenAreaIfHaveOneKitchenNone();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                } else if (tbName.equalsIgnoreCase(SynchronizeController.AccessTime)) {
                    if (!autoSyncEnabled && MISACommon.isLoginTypeUnset()) {
                        checkAccessTimeRange();
                    }
                } else if (tbName.equalsIgnoreCase(SynchronizeController.Employee)) {
                    try {
                        updateEmployeeInfo();
                        AppController.employee = SQLiteDBOptionBL.getInstance()
                                .getEmployeeByEmployeeID(MISACommon.getUserId());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                } else if (tbName.equalsIgnoreCase(SynchronizeController.Customer)) {

                }
            }
            // Refreshes the add-order screen in both the order tab and the table tab. A screen
            // that is added but hidden is refreshed now. A visible screen only gets
            // needsInventoryReload set, unless out-of-stock data changed, which refreshes it at
            // once.
            if (syncedProductData || syncedProductPriceOutOfStock) {
                if (orderFragment != null && orderFragment.isAdded()) {
                    AddOrderFragment addOrderFragment = orderFragment.findAddOrderFragment();
                    if (addOrderFragment != null) {
                        if (!addOrderFragment.isVisible() && addOrderFragment.isAdded()) {
                            refreshOrderFragmentNow();
                        } else {
                            // The table-tab block below uses onlyRefreshOrder as set in this
                            // block.
                            if (syncedProductPriceOutOfStock) {
                                refreshAddOrderFragmentAsync(true);
                            } else {
                                addOrderFragment.needsInventoryReload = true;
                                onlyRefreshOrder = true;
                            }
                        }
                    } else {
                        onlyRefreshOrder = true;
                    }
                } else {
                    onlyRefreshOrder = true;
                }
                if (tableFragment != null && tableFragment.isAdded()) {
                    AddOrderFragment addOrderFragment = tableFragment.getAddOrderFragment();
                    if (addOrderFragment != null) {
                        if (!addOrderFragment.isVisible() && addOrderFragment.isAdded()) {
                            refreshAllTabs(onlyRefreshOrder);
                        } else {
                            if (syncedProductPriceOutOfStock) {
                                refreshOrderTabs(true, onlyRefreshOrder);
                            } else {
                                addOrderFragment.needsInventoryReload = true;
                            }
                        }
                    }
                }
            }
            if (tableOrBookingSynced) {
                EventBus.getDefault().post(new OnOrderCancelOrPayment());
                reloadCurrentFragment();
            }
            if (needIntanceOrderDetailFragment) {
                refreshScreen();
            }
            if (needRefreshSAInvoice) {
                postLoadSAInvoice();
            }
            // mapObjectSynced takes priority: when it is set, the toTableOrBookingSynced branch
            // does not run, so OnReloadDialogDiagram is not posted.
            if (mapObjectSynced) {
                toggleDiagram();
                EventBus.getDefault().post(new OnReloadServingDialog(listOrderAutoRefresh));
            } else if (toTableOrBookingSynced) {
                toggleDiagram();
                EventBus.getDefault().post(new OnReloadServingDialog(listOrderAutoRefresh));
                EventBus.getDefault().post(new OnReloadDialogDiagram());
            }
            try {
                if (areaSynced) {
                    EventBus.getDefault().post(new OnReloadSplitOrder());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows the count of sync data on the order badge, if the badge exists. Read errors are only
     * logged.
     */
    public void updateSyncBadge() {
        try {
            int pendingDataCount = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
            if (orderBadges != null) {
                orderBadges.setNumberBadges(pendingDataCount);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The tab index selects the container. All four indexes start at 0, so until they are assigned
     * differently the first branch catches every index.
     */
    private void addFragmentToTab(int index, AddBookingFragment fragment) {
        try {
            if (index == orderTabIndex) {
                orderFragment.hideFragment(fragment);
                orderFragment.showDefaultFragment();
            } else if (index == mapTabIndex) {
                tableFragment.showChildFragment(fragment);
                tableFragment.showDiagramFragment();
            } else if (index == serveTabIndex) {
                takeAwayFragment.removeChildFragment(fragment);
            } else if (index == receiptTabIndex) {
                deliveryTabFragment.removeFragment(fragment);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void openVatInvoiceList() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("SlideMenu_ListVATBill", bundle);
            startActivity(new Intent(this, ListVATInvoiceActivity.class));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Debt collection needs a network connection. Without one a message is shown instead of
     * opening the screen.
     */
    private void openDebtCollection() {
        if (MISACommon.isNetworkConnected(this))
            startActivity(new Intent(this, DebtCollectionActivity.class));
        else
            new ToastMessageDialog(this, getString(R.string.common_msg_not_allow_no_internet)).show();
    }

    /**
     * Closes the drawer only when the start-side drawer is open.
     */
    private void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Each known error type shows a ConcurrencyDialog whose OK finishes this screen and opens
     * login. Cancel does nothing.
     */
    private void handleSyncError(int type) {
        if (type == EnumSyncErrorType.ResetVersion.getValue()) {
            // For ResetVersion and ChangeServerDeviceID, local data is cleared before the dialog,
            // even if the user never presses OK.
            MISACommon.resetLocalData();
            // logout
            new ConcurrencyDialog(MainActivity.this, PushEventType.RESET_VERSION, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(PushEventType conflictType) {
                }

                @Override
                public void onOK(PushEventType conflictType) {
                    finish();
                    Intent intent = new Intent(MainActivity.this, LoginV2Activity.class);
                    startActivity(intent);
                }
            }).showConflictDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
        } else if (type == EnumSyncErrorType.INACTION.getValue()) {
            // stop sync, show dialog warning and logout
            SynchronizeController.getInstance().stopSyncData();
            new ConcurrencyDialog(MainActivity.this, PushEventType.INACTION, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(PushEventType conflictType) {
                }

                @Override
                public void onOK(PushEventType conflictType) {
                    finish();
                    Intent intent = new Intent(MainActivity.this, LoginV2Activity.class);
                    startActivity(intent);
                }
            }).showConflictDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
        } else if (type == EnumSyncErrorType.ChangeServerDeviceID.getValue()) {
            MISACommon.resetLocalData();
            // logout
            new ConcurrencyDialog(MainActivity.this, PushEventType.CHANGE_SERVER_DEVICE_ID, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(PushEventType conflictType) {
                }

                @Override
                public void onOK(PushEventType conflictType) {
                    finish();
                    Intent intent = new Intent(MainActivity.this, LoginV2Activity.class);
                    startActivity(intent);
                }
            }).showConflictDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
        } else if (type == EnumSyncErrorType.TokenInvalid.getValue()) {
            // token invalid
            SynchronizeController.getInstance().stopSyncData();
            // For TokenInvalid, sync is stopped and "Is_Login" is set to true before the dialog.
            CukcukCache.getInstance().putBoolean("Is_Login", true);
            new ConcurrencyDialog(MainActivity.this, PushEventType.TOKEN_INVALID, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(PushEventType conflictType) {
                }

                @Override
                public void onOK(PushEventType conflictType) {
                    finish();
                    Intent intent = new Intent(MainActivity.this, LoginV2Activity.class);
                    startActivity(intent);
                }
            }).showConflictDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
        } else {
            try {
                // Any other error type shows the clickable sync-error toast, but only while an
                // activity is visible.
                if (BaseActivity.isVisible) {
                    isAutoSyncEnabled = true;
                    CommonHelper.showSyncErrorToastWithClick(sSyncToast, syncToastClickListener);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Compares the old and new menu settings by joining their entries with no separator. So
     * ["ab","c"] equals ["a","bc"], and null equals empty.
     */
    private void refreshOrderDetailMenu(List<String> oldMenu) {
        try {
            StringBuilder oldBuilder = new StringBuilder();
            if (oldMenu != null && !oldMenu.isEmpty()) {
                for (String s : oldMenu) {
                    oldBuilder.append(s);
                }
            }
            StringBuilder curBuilder = new StringBuilder();
            List<String> curMenu = MISACommon.dbOptionValues.getOrderDetailMenuSetting();
            if (curMenu != null && !curMenu.isEmpty()) {
                for (String s : curMenu) {
                    curBuilder.append(s);
                }
            }
            if (!StringUtils.equals(oldBuilder.toString(), curBuilder.toString())) {
                // orderFragment is not null-checked here; an exception from it is logged by the
                // catch.
                AddOrderFragment addOrderFragment = orderFragment.findAddOrderFragment();
                if (addOrderFragment != null) {
                    // A visible or not-added screen is only marked editable. An added but hidden
                    // one updates its buttons now.
                    if (addOrderFragment.isVisible() || !addOrderFragment.isAdded()) {
                        addOrderFragment.isEditable = true;
                    } else {
                        addOrderFragment.updateButtonVisibility();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private int requestCode;

    /**
     * The online order screens report their unconfirmed count here; it is the count the 5food
     * menu shows.
     */
    @Override
    public void updateOrderOnlineBadge(int count) {
        onlineOrderCount = count;
    }

    /**
     * Danh sách order thay đổi sau khi xác nhận đơn online hoặc đơn đặt giao hàng: lấy lại số
     * đơn chờ xác nhận hiển thị trên menu 5food
     */
    public void updateOrderCount() {
        refreshOnlineOrderCount();
        refreshBookingDeliveryCount();
    }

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
            bottomSheetHelper = new AutoDismissNotificationPopup(this, badgeButton, notificationBase);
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
     * Sau khi đăng nhập ở chế độ offline (LoginV2Activity gửi isFromLoginOfflineMode), báo cho
     * người quản lý đã kết nối thành công; chỉ hiển thị một lần
     */
    public void showConnectionSuccessDialog() {
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getBooleanExtra("isFromLoginOfflineMode", false)) {
                if (UserRoleHelper.hasManagerRole()) {
                    String message = AppController.isConnectServerOffline
                            ? getString(R.string.state_internet_msg_connect_to_cukcuk_server_success)
                            : getString(R.string.state_internet_msg_connect_offline_cashier_pc_success);
                    UserRoleHelper.showInfoDialog(this, getSupportFragmentManager(), message,
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonNegative(int id) {
                                }

                                @Override
                                public void clickButtonPositive(int id) {
                                }
                            });
                }
                intent.removeExtra("isFromLoginOfflineMode");
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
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
    private int reservedIndex;

    /**
     * Opens the booking screen for the given order in the current tab. Any visible add-order or
     * add-booking screen in that tab is dealt with first, by saving, discarding or closing it. A
     * ConfirmDialog asks first when the screen has unsaved changes. The booking screen is always
     * created with the order's ID, the current pager position and true. The whole synchronous part
     * is wrapped in one try/catch, so a failure is only logged and the tab is left as it was. Code
     * that runs later from dialog buttons or save callbacks is outside that try. Only some of
     * those callbacks have their own try/catch.
     */
    public void saveOrderThenSwitchTab(Order order) {
        try {
            //lưu đơn hàng trước khi chuyển qua tạo đặt chỗ
            if (AppController.currentRole != LoginRoleType.ORDER) {
                // This branch uses orderFragment, and closes an old booking screen with
                // hideFragment. The other tabs use different containers and different close calls,
                // so the branches are not interchangeable.
                if (viewPager.getCurrentItem() == orderTabIndex) {
                    AddOrderFragment addOrderFragment = orderFragment.findAddOrderFragment();
                    AddBookingFragment addBookingFragment = orderFragment.findAddBookingFragment();
                    // An open add-order screen takes priority over an add-booking screen. The
                    // booking-screen checks below only run when no add-order screen is visible.
                    if (addOrderFragment != null && addOrderFragment.isVisible()) {
                        // With no unsaved changes, the order screen is closed straight away
                        // without asking (see the else below).
                        if (addOrderFragment.hasUnsavedChanges()) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(this,
                                    getString(R.string.dialog_confirm_msg_confirm_save_order), getResources()
                                    .getString(R.string.dialog_confirm_btn_yes).toUpperCase(), getResources()
                                    .getString(R.string.common_btn_no_1).toUpperCase(),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int index) {
                                            // Stopping here leaves the add-order screen open, so
                                            // the user can complete the delivery info and try
                                            // again.
                                            if ((addOrderFragment != null && !addOrderFragment.isDeliveryInfoValid())) {
                                                new ToastMessageDialog(MainActivity.this,
                                                        getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                                            } else if (addOrderFragment.isRestaurantWithNoTable()) {
                                                // The order needs a table before it can be saved.
                                                // The picker starts from the tables already
                                                // referenced by the order.
                                                showToast(R.string.create_order_msg_not_select_table_when_save);
                                                SelectTableDialog tableDialog = new SelectTableDialog(
                                                        OrderConverter.toMapObjects(addOrderFragment.getDinningTableReferences()));
                                                tableDialog.setClickDialogListener(new OnClickDialogListener() {
                                                    @Override
                                                    public void clickButtonPositive(int index) {
                                                        List<MapObject> selectedTables = tableDialog.getSelectedTables();
                                                        // An empty selection is rejected with a message, and
                                                        // the picker stays open.
                                                        if (selectedTables.size() > 0) {
                                                            //save order
                                                            addOrderFragment.reloadTables(selectedTables);
                                                            addOrderFragment.checkTableDuplicate(addOrderFragment.getDinningTableReferences(), new AddOrderFragment.ICheckTableAvailable() {
                                                                @Override
                                                                public void onCheckDuplicateTableResponse(boolean isValidAvailableTable) {
                                                                    if (isValidAvailableTable) {
                                                                        // With multi-dish serving allowed, the save is
                                                                        // asynchronous. The picker is dismissed and the
                                                                        // booking screen opened only from
                                                                        // onSaveOrderSuccess. If the save never reports
                                                                        // success, the picker stays up.
                                                                        if (PermissionManager.getInstance().canServeMultiDishes()) {
                                                                            addOrderFragment.saveOrder10(new ISaveOrder() {
                                                                                @Override
                                                                                public void onSaveOrderSuccess() {
                                                                                    try {
                                                                                        tableDialog.dismiss();
                                                                                        // The current item is read when the save succeeds,
                                                                                        // not when the method was called.
                                                                                        orderFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                                                                    } catch (Exception ex) {
                                                                                        MISACommon.logException(ex);
                                                                                    }
                                                                                }
                                                                            });
                                                                        } else if (addOrderFragment.validateOrderForSave()) {
                                                                            tableDialog.dismiss();
                                                                            orderFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            new ToastMessageDialog(MainActivity.this, getString(R.string.create_order_msg_not_select_table)).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void clickButtonNegative(int index) {

                                                    }
                                                });
                                                // The picker is shown on the activity's fragment
                                                // manager, not the tab container's.
                                                tableDialog.show(MainActivity.this.getSupportFragmentManager());
                                            } else {
                                                // The booking screen opens right after saveOrder2 is
                                                // called. Nothing here waits for, or checks, the
                                                // result of that save.
                                                addOrderFragment.saveOrder2();
                                                orderFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int index) {
                                            try {
                                                addOrderFragment.closeFragment();
                                                orderFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                            } catch (Exception ex) {
                                                MISACommon.logException(ex);
                                            }

                                        }

                                    });
                            // Every confirm dialog in this method uses the url_app string as its
                            // title.
                            confirmDialog.setTitle(getString(R.string.url_app));
                            confirmDialog.show(getSupportFragmentManager());
                        } else {
                            addOrderFragment.closeFragment();
                            orderFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                        }
                    } else {
                        // No add-order screen is visible here. If a booking screen is visible, it
                        // is only replaced when it belongs to a different booking.
                        if (addBookingFragment != null && addBookingFragment.isVisible()) {
                            // The visible booking's booking ID is compared with the incoming
                            // order's ID. When they are equal, the method does nothing, because
                            // that booking is already on screen. The booking screen's order must
                            // not be null here, or the outer catch swallows the exception.
                            if (!TextUtils.equals(addBookingFragment.getOrder().getBookingID(), order.getOrderID())) {
                                if (addBookingFragment.hasUnsavedChanges()) {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(this,
                                            getString(R.string.dialog_confirm_msg_confirm_save_booking),
                                            getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                            new OnClickDialogListener() {
                                                @Override
                                                public void clickButtonPositive(int index) {
                                                    // "Yes" saves the current booking with saveBooking3,
                                                    // then hides it and opens the new booking screen.
                                                    // The booking screen opens regardless of how the
                                                    // save turns out.
                                                    try {
                                                        addBookingFragment.saveBooking();
                                                        orderFragment.hideFragment(addBookingFragment);
                                                        orderFragment.showAddBooking(AddBookingFragment
                                                                .newInstanceFromNotify(order.getOrderID(), viewPager
                                                                        .getCurrentItem(), true));
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }

                                                @Override
                                                public void clickButtonNegative(int index) {
                                                    // "No" drops the unsaved booking by hiding its
                                                    // screen before opening the new one.
                                                    try {
                                                        orderFragment.hideFragment(addBookingFragment);
                                                        orderFragment.showAddBooking(AddBookingFragment
                                                                .newInstanceFromNotify(order.getOrderID(), viewPager
                                                                        .getCurrentItem(), true));
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }
                                            });
                                    confirmDialog.setTitle(getString(R.string.url_app));
                                    confirmDialog.show(getSupportFragmentManager());
                                } else {
                                    orderFragment.hideFragment(addBookingFragment);
                                    orderFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                }
                            }
                        } else {
                            // No add-order or add-booking screen is visible, so the booking screen
                            // opens directly.
                            orderFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                        }
                    }
                } else if (viewPager.getCurrentItem() == mapTabIndex) {
                    AddOrderFragment addOrderFragment = tableFragment.getAddOrderFragment();
                    AddBookingFragment addBookingFragment = tableFragment.getAddBookingFragment();
                    if (addOrderFragment != null && addOrderFragment.isVisible()) {
                        if (addOrderFragment.hasUnsavedChanges()) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(this,
                                    getString(R.string.dialog_confirm_msg_confirm_save_order), getResources()
                                    .getString(R.string.dialog_confirm_btn_yes).toUpperCase(), getResources()
                                    .getString(R.string.common_btn_no_1).toUpperCase(),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int index) {

                                            // Unlike the order tab, there is no null guard on
                                            // addOrderFragment here. It was already checked as
                                            // non-null before the dialog was built.
                                            if (!addOrderFragment.isDeliveryInfoValid()) {
                                                new ToastMessageDialog(MainActivity.this,
                                                        getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                                            } else if (addOrderFragment.isRestaurantWithNoTable()) {
                                                showToast(R.string.create_order_msg_not_select_table_when_save);
                                                SelectTableDialog tableDialog = new SelectTableDialog(
                                                        OrderConverter.toMapObjects(addOrderFragment.getDinningTableReferences()));
                                                tableDialog.setClickDialogListener(new OnClickDialogListener() {
                                                    @Override
                                                    public void clickButtonPositive(int index) {
                                                        List<MapObject> selectedTables = tableDialog.getSelectedTables();
                                                        if (selectedTables.size() > 0) {
                                                            //save order
                                                            addOrderFragment.reloadTables(selectedTables);
                                                            addOrderFragment.checkTableDuplicate(addOrderFragment.getDinningTableReferences(), new AddOrderFragment.ICheckTableAvailable() {
                                                                @Override
                                                                public void onCheckDuplicateTableResponse(boolean isValidAvailableTable) {
                                                                    // On this tab, a valid table check goes straight to
                                                                    // validateOrderForSave. There is no multi-dish path
                                                                    // and no asynchronous save callback, so the picker
                                                                    // closes only when validation passes.
                                                                    if (isValidAvailableTable) {
                                                                        if (addOrderFragment.validateOrderForSave()) {
                                                                            tableDialog.dismiss();
                                                                            tableFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            new ToastMessageDialog(MainActivity.this, getString(R.string.create_order_msg_not_select_table)).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void clickButtonNegative(int index) {

                                                    }
                                                });
                                                tableDialog.show(MainActivity.this.getSupportFragmentManager());
                                            } else {
                                                // As in the order tab, the booking screen opens
                                                // right after saveOrder2 without waiting for its
                                                // result.
                                                addOrderFragment.saveOrder2();
                                                tableFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                            }

                                        }

                                        @Override
                                        public void clickButtonNegative(int index) {
                                            try {
                                                addOrderFragment.closeFragment();
                                                tableFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                            } catch (Exception ex) {
                                                MISACommon.logException(ex);
                                            }

                                        }
                                    });
                            confirmDialog.setTitle(getString(R.string.url_app));
                            confirmDialog.show(getSupportFragmentManager());
                        } else {
                            addOrderFragment.closeFragment();
                            tableFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                        }
                    } else {
                        if (addBookingFragment != null && addBookingFragment.isVisible()) {
                            // Same rule as the order tab: nothing happens when the visible booking
                            // already has this order's ID.
                            if (!TextUtils.equals(addBookingFragment.getOrder().getBookingID(), order.getOrderID())) {
                                if (addBookingFragment.hasUnsavedChanges()) {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(this,
                                            getString(R.string.dialog_confirm_msg_confirm_save_booking),
                                            getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                            new OnClickDialogListener() {
                                                @Override
                                                public void clickButtonPositive(int index) {
                                                    try {
                                                        addBookingFragment.saveBooking();
                                                        // The old booking screen is handed to
                                                        // showChildFragment before the new one is shown. The
                                                        // order of these two calls matters for what ends up
                                                        // on top.
                                                        tableFragment.showChildFragment(addBookingFragment);
                                                        tableFragment.showAddBooking(AddBookingFragment
                                                                .newInstanceFromNotify(order.getOrderID(), viewPager
                                                                        .getCurrentItem(), true));
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }

                                                @Override
                                                public void clickButtonNegative(int index) {
                                                    try {
                                                        tableFragment.showChildFragment(addBookingFragment);
                                                        tableFragment.showAddBooking(AddBookingFragment
                                                                .newInstanceFromNotify(order.getOrderID(), viewPager
                                                                        .getCurrentItem(), true));
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }
                                            });
                                    confirmDialog.setTitle(getString(R.string.url_app));
                                    confirmDialog.show(getSupportFragmentManager());
                                } else {
                                    tableFragment.showChildFragment(addBookingFragment);
                                    tableFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                }
                            }
                        } else {
                            tableFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                        }
                    }
                } else if (viewPager.getCurrentItem() == serveTabIndex) {
                    AddOrderFragment addOrderFragment = takeAwayFragment.getAddOrderFragment();
                    AddBookingFragment addBookingFragment = takeAwayFragment.getAddBookingFragment();
                    if (addOrderFragment != null && addOrderFragment.isVisible()) {
                        if (addOrderFragment.hasUnsavedChanges()) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(this,
                                    getString(R.string.dialog_confirm_msg_confirm_save_order), getResources()
                                    .getString(R.string.dialog_confirm_btn_yes).toUpperCase(), getResources()
                                    .getString(R.string.common_btn_no_1).toUpperCase(),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int index) {

                                            if (!addOrderFragment.isDeliveryInfoValid()) {
                                                new ToastMessageDialog(MainActivity.this,
                                                        getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                                            } else if (addOrderFragment.isRestaurantWithNoTable()) {
                                                showToast(R.string.create_order_msg_not_select_table_when_save);
                                                SelectTableDialog tableDialog = new SelectTableDialog(
                                                        OrderConverter.toMapObjects(addOrderFragment.getDinningTableReferences()));
                                                tableDialog.setClickDialogListener(new OnClickDialogListener() {
                                                    @Override
                                                    public void clickButtonPositive(int index) {
                                                        List<MapObject> selectedTables = tableDialog.getSelectedTables();
                                                        if (selectedTables.size() > 0) {
                                                            //save order
                                                            addOrderFragment.reloadTables(selectedTables);
                                                            addOrderFragment.checkTableDuplicate(addOrderFragment.getDinningTableReferences(), new AddOrderFragment.ICheckTableAvailable() {
                                                                @Override
                                                                public void onCheckDuplicateTableResponse(boolean isValidAvailableTable) {
                                                                    if (isValidAvailableTable) {
                                                                        // Like the order tab, this tab takes the
                                                                        // asynchronous saveOrder10 path when multi-dish
                                                                        // serving is allowed. The picker closes only on
                                                                        // success.
                                                                        if (PermissionManager.getInstance().canServeMultiDishes()) {
                                                                            addOrderFragment.saveOrder10(new ISaveOrder() {
                                                                                @Override
                                                                                public void onSaveOrderSuccess() {
                                                                                    try {
                                                                                        tableDialog.dismiss();
                                                                                        takeAwayFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                                                                    } catch (Exception ex) {
                                                                                        MISACommon.logException(ex);
                                                                                    }
                                                                                }
                                                                            });
                                                                        } else if (addOrderFragment.validateOrderForSave()) {
                                                                            tableDialog.dismiss();
                                                                            takeAwayFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            new ToastMessageDialog(MainActivity.this, getString(R.string.create_order_msg_not_select_table)).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void clickButtonNegative(int index) {

                                                    }
                                                });
                                                tableDialog.show(MainActivity.this.getSupportFragmentManager());
                                            } else {
                                                addOrderFragment.saveOrder2();
                                                takeAwayFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int index) {
                                            try {
                                                addOrderFragment.closeFragment();
                                                takeAwayFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                            } catch (Exception ex) {
                                                MISACommon.logException(ex);
                                            }

                                        }
                                    });
                            confirmDialog.setTitle(getString(R.string.url_app));
                            confirmDialog.show(getSupportFragmentManager());
                        } else {
                            addOrderFragment.closeFragment();
                            takeAwayFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                        }
                    } else {
                        if (addBookingFragment != null && addBookingFragment.isVisible()) {
                            // Same rule as the other tabs: an already-visible booking with this ID
                            // is left alone.
                            if (!TextUtils.equals(addBookingFragment.getOrder().getBookingID(), order.getOrderID())) {
                                if (addBookingFragment.hasUnsavedChanges()) {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(this,
                                            getString(R.string.dialog_confirm_msg_confirm_save_booking),
                                            getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                            new OnClickDialogListener() {
                                                @Override
                                                public void clickButtonPositive(int index) {
                                                    try {
                                                        addBookingFragment.saveBooking();
                                                        // The old booking screen is removed before the new
                                                        // one is shown. After saveBooking3, this happens
                                                        // whether or not the save took effect.
                                                        takeAwayFragment.removeChildFragment(addBookingFragment);
                                                        takeAwayFragment.showAddBooking(AddBookingFragment
                                                                .newInstanceFromNotify(order.getOrderID(), viewPager
                                                                        .getCurrentItem(), true));
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }

                                                @Override
                                                public void clickButtonNegative(int index) {
                                                    try {
                                                        takeAwayFragment.removeChildFragment(addBookingFragment);
                                                        takeAwayFragment.showAddBooking(AddBookingFragment
                                                                .newInstanceFromNotify(order.getOrderID(), viewPager
                                                                        .getCurrentItem(), true));
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }
                                            });
                                    confirmDialog.setTitle(getString(R.string.url_app));
                                    confirmDialog.show(getSupportFragmentManager());
                                } else {
                                    takeAwayFragment.removeChildFragment(addBookingFragment);
                                    takeAwayFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));

                                }
                            }
                        } else {
                            takeAwayFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                        }
                    }
                } else if (viewPager.getCurrentItem() == receiptTabIndex) {
                    AddOrderFragment addOrderFragment = deliveryTabFragment.getOrderFragment();
                    AddBookingFragment addBookingFragment = deliveryTabFragment.getBookingFragment();
                    if (addOrderFragment != null && addOrderFragment.isVisible()) {
                        if (addOrderFragment.hasUnsavedChanges()) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(this,
                                    getString(R.string.dialog_confirm_msg_confirm_save_order), getResources()
                                    .getString(R.string.dialog_confirm_btn_yes).toUpperCase(), getResources()
                                    .getString(R.string.common_btn_no_1).toUpperCase(),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int index) {

                                            if (!addOrderFragment.isDeliveryInfoValid()) {
                                                new ToastMessageDialog(MainActivity.this,
                                                        getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                                            } else if (addOrderFragment.isRestaurantWithNoTable()) {
                                                showToast(R.string.create_order_msg_not_select_table_when_save);
                                                SelectTableDialog tableDialog = new SelectTableDialog(
                                                        OrderConverter.toMapObjects(addOrderFragment.getDinningTableReferences()));
                                                tableDialog.setClickDialogListener(new OnClickDialogListener() {
                                                    @Override
                                                    public void clickButtonPositive(int index) {
                                                        List<MapObject> selectedTables = tableDialog.getSelectedTables();
                                                        if (selectedTables.size() > 0) {
                                                            //save order
                                                            addOrderFragment.reloadTables(selectedTables);
                                                            addOrderFragment.checkTableDuplicate(addOrderFragment.getDinningTableReferences(), new AddOrderFragment.ICheckTableAvailable() {
                                                                @Override
                                                                public void onCheckDuplicateTableResponse(boolean isValidAvailableTable) {
                                                                    // Like the map tab, there is no multi-dish path
                                                                    // here. Only validateOrderForSave decides whether
                                                                    // the picker closes and the booking screen opens.
                                                                    if (isValidAvailableTable) {
                                                                        if (addOrderFragment.validateOrderForSave()) {
                                                                            tableDialog.dismiss();
                                                                            deliveryTabFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            new ToastMessageDialog(MainActivity.this, getString(R.string.create_order_msg_not_select_table)).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void clickButtonNegative(int index) {

                                                    }
                                                });
                                                tableDialog.show(MainActivity.this.getSupportFragmentManager());
                                            } else {
                                                addOrderFragment.saveOrder2();
                                                deliveryTabFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int index) {
                                            try {
                                                addOrderFragment.closeFragment();
                                                deliveryTabFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                            } catch (Exception ex) {
                                                MISACommon.logException(ex);
                                            }

                                        }
                                    });
                            confirmDialog.setTitle(getString(R.string.url_app));
                            confirmDialog.show(getSupportFragmentManager());
                        } else {
                            addOrderFragment.closeFragment();
                            deliveryTabFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                        }
                    } else {
                        if (addBookingFragment != null && addBookingFragment.isVisible()) {
                            // Same rule as the other tabs: nothing happens when the visible
                            // booking already has this order's ID.
                            if (!TextUtils.equals(addBookingFragment.getOrder().getBookingID(), order.getOrderID())) {
                                if (addBookingFragment.hasUnsavedChanges()) {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(this,
                                            getString(R.string.dialog_confirm_msg_confirm_save_booking),
                                            getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                            new OnClickDialogListener() {
                                                @Override
                                                public void clickButtonPositive(int index) {
                                                    try {
                                                        addBookingFragment.saveBooking();
                                                        // The old booking screen is removed with
                                                        // removeFragment before the new booking screen is
                                                        // shown.
                                                        deliveryTabFragment.removeFragment(addBookingFragment);
                                                        deliveryTabFragment.showAddBooking(AddBookingFragment
                                                                .newInstanceFromNotify(order.getOrderID(), viewPager
                                                                        .getCurrentItem(), true));
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }

                                                @Override
                                                public void clickButtonNegative(int index) {
                                                    try {
                                                        deliveryTabFragment.removeFragment(addBookingFragment);
                                                        deliveryTabFragment.showAddBooking(AddBookingFragment
                                                                .newInstanceFromNotify(order.getOrderID(), viewPager
                                                                        .getCurrentItem(), true));
                                                    } catch (Exception ex) {
                                                        MISACommon.logException(ex);
                                                    }
                                                }
                                            });
                                    confirmDialog.setTitle(getString(R.string.url_app));
                                    confirmDialog.show(getSupportFragmentManager());
                                } else {
                                    deliveryTabFragment.removeFragment(addBookingFragment);
                                    deliveryTabFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                                }
                            }
                        } else {
                            deliveryTabFragment.showAddBooking(AddBookingFragment.newInstanceFromNotify(order.getOrderID(), viewPager.getCurrentItem(), true));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Only exceptions thrown before a dialog is shown land here. Failures inside later
            // button or save callbacks are not caught by this block.
            MISACommon.logException(ex);
        }
    }
    private ImageView imgEmployee, imgFood;
    private LinearLayout lnBuyNow;
    private IconButtonBadges ibbSyncBadgesButton;
    private int pendingCount;
    private FrameLayout rlFirstLoading;
    private ConstraintLayout rlFirstLoadingVi;
    /**
     * layout header
     */
    private LinearLayout layoutHeader;

    private IconButtonBadges ibbNotificationBadgesButton;
    private TabLayout tabLayoutForWeighStaff;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    /**
     * Starts the screen once the views exist: an expired session goes back to login first, then
     * the data and tabs load, and the realtime connection and the version checks follow.
     */
    @Override
    public void onViewCreated() {
        AppController.refreshUserRole();
        registerReceivers();
        redirectToAutoLogin();
        loadMainScreen();
        initRealtimeConnection();
        countSelfOrdersForConfirm();
        showUpdateInfo();
        callVersionService();
        MenuBookHolder.getInstance().getMenuBookLiveData().observe(this, this::onMenuBookSelected);
    }

    /**
     * Registered once, as the screen is created, and unregistered in onDestroy: the sync result
     * and the notification count as local broadcasts, screen on/off in code (the manifest cannot
     * receive them), and the event bus.
     */
    private void registerReceivers() {
        try {
            EventBus.getDefault().register(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(syncResultReceiver, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
            LocalBroadcastManager.getInstance(this).registerReceiver(dataChangeReceiver, new IntentFilter(MISAISMACCommon.LocalBroadcast_CountNotifycationChanged));
            final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenStateReceiver, filter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(screenStateReceiver);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncResultReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataChangeReceiver);
        EventBus.getDefault().unregister(this);
        if (signalRClient != null) {
            signalRClient.stop();
        }
        if (socket != null) {
            socket.onDetroy();
        }
        super.onDestroy();
    }

    /**
     * Posted after an action the user chose in the auto logout setting: logs out as this screen does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoLogoutEvent event) {
        logout();
    }

    private boolean pendingShiftDialog;

    /**
     * Posted by the close-shift screen after a forced close: the new shift is asked for once this
     * screen is in front again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnDialogOpenShiftShow event) {
        pendingShiftDialog = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingShiftDialog) {
            pendingShiftDialog = false;
            showOpenShiftDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.act_main_imgHome) {
                drawerLayout.openDrawer(GravityCompat.START);
            } else if (id == R.id.imgIntroduce5Food) {
                showFeature5FoodMenu();
            } else if (id == R.id.imgMisaSupport) {
                showAbout();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public MISASocket getSocket() {
        return socket;
    }

    /**
     * Shows the tab bar of the current role again: the bottom bar for weighing staff, the top bar
     * for every other role, as the tab setup does.
     */
    public void showBottomLayout() {
        if (AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) {
            bottomTabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomLayout() {
        tabLayout.setVisibility(View.GONE);
        bottomTabLayout.setVisibility(View.GONE);
    }

    /**
     * Đưa trợ lý giọng nói của màn hình thêm món ở tab order về trạng thái chờ: dừng nói, dừng
     * ghi âm và ẩn phần hội thoại
     */
    public void hideSpeechView() {
        try {
            if (orderFragment == null || !orderFragment.isAdded()) {
                return;
            }
            AddOrderFragment addOrderFragment = orderFragment.findAddOrderFragment();
            if (addOrderFragment == null || !addOrderFragment.isAdded()) {
                return;
            }
            Fragment assistantFragment = addOrderFragment.getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
            if (assistantFragment instanceof AssistantFragment && assistantFragment.getView() != null) {
                ((AssistantFragment) assistantFragment).setViewDefault();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static boolean isKitchenAndBar() {
        return updateKitchenAndBarFlag();
    }

    /**
     * Finds and wires the header views once; any exception is logged and swallowed, so views after
     * the failing step may stay unwired.
     */
    @Override
    public void initView() {
        try {
            // Lấy thông tin Nhân Viên
            AppController.employee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(MISACommon.getUserId());

            // The first and only statement that reads employee data; the employee is stored in the
            // shared AppController field before any view is touched.
            viewPager = (MISAViewPager) findViewById(R.id.viewpager);


            // Home, switch-user, notification, sync and help buttons are null-checked because a
            // layout may omit them; imgEmployee, imgFood and both loading layouts are used without
            // checks and must exist.
            View imgHome = (ImageView) findViewById(R.id.act_main_imgHome);
            if (imgHome != null) {
                imgHome.setOnClickListener(this);
            }
            adminPanel = lnBuyNow = (LinearLayout) findViewById(R.id.lnBuyNow);
            orderBadges = ibbSyncBadgesButton = (IconButtonBadges) findViewById(R.id.ibbSyncBadgesButton);
            contentFrame = rlFirstLoading = (FrameLayout) findViewById(R.id.rlFirstLoading);
            firstLoadingViLayout = rlFirstLoadingVi = (ConstraintLayout) findViewById(R.id.rlFirstLoadingVi);

            badgeButton = ibbNotificationBadgesButton = (IconButtonBadges) findViewById(R.id.ibbNotificationBadgesButton);
            IconButtonBadges ibbHelpBadgesButton = (IconButtonBadges) findViewById(R.id.ibbHelpBadgesButton);
            IconButtonBadges ibbSwitchUser = (IconButtonBadges) findViewById(R.id.ibbSwitchUser);

            avatarIcon = imgEmployee = (ImageView) findViewById(R.id.imgIntroduce5Food);
            imgFood = (ImageView) findViewById(R.id.imgMisaSupport);

            if (ibbSwitchUser != null) {
                ibbSwitchUser.setOnClickListener(userSwitchClickListener);
                ibbSwitchUser.setTitle(getString(R.string.main_button_switch_user));
            }

            if (ibbNotificationBadgesButton != null) {
                ibbNotificationBadgesButton.setOnClickListener(notificationClickListener);
                ibbNotificationBadgesButton.setTitle(getString(R.string.main_button_notification));
            }

            if (ibbSyncBadgesButton != null) {
                ibbSyncBadgesButton.setOnClickListener(menuClickListener);
                ibbSyncBadgesButton.setTitle(getString(R.string.main_button_sync));
            }

            imgEmployee.setOnClickListener(this);

            // Vietnam shows the support icon and hides the generic first-loading view; other
            // markets hide the icon and the Vietnamese loading view, so exactly one loading layout
            // stays eligible to show.
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                imgFood.setVisibility(View.VISIBLE);
                imgFood.setOnClickListener(this);
                TooltipCompat.setTooltipText(imgFood, getString(R.string.misa_support_center));
                rlFirstLoading.setVisibility(View.GONE);
            } else {
                imgFood.setVisibility(View.GONE);
                rlFirstLoadingVi.setVisibility(View.GONE);
            }
            layoutHeader = (LinearLayout) findViewById(R.id.layout_header);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            if (tabLayout != null) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                // The check is a strict "greater than", so API 21 itself gets no elevation even
                // though setElevation exists there.
                if (android.os.Build.VERSION.SDK_INT > 21) {
                    tabLayout.setElevation(5);
                }
            }
            // The weigh-staff tab bar gets the same fill gravity, scrollable mode and elevation as
            // the main bar, so both look alike whichever one a layout uses.
            bottomTabLayout = tabLayoutForWeighStaff = (TabLayout) findViewById(R.id.tabLayoutForWeighStaff);
            if (tabLayoutForWeighStaff != null) {
                tabLayoutForWeighStaff.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayoutForWeighStaff.setTabMode(TabLayout.MODE_SCROLLABLE);
                if (android.os.Build.VERSION.SDK_INT > 21) {
                    tabLayoutForWeighStaff.setElevation(5);
                }
            }
            // Refreshes the sync badge after the sync button has been found, since the badge is
            // drawn on that view.
            updateSyncBadge();
            if (ibbHelpBadgesButton != null) {
                ibbHelpBadgesButton.setTitle(getString(R.string.sliding_menu_item_help));
                ibbHelpBadgesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The view is disabled twice, before and after logging, so a repeated
                            // tap cannot open the page or dialog a second time.
                            MISACommon.disableViewTemporarily(view);
                            // Build your bundle
                            Bundle params = new Bundle();

                            // Log an event
                            MyApplication.getInstance().getAppHelper().logEvent("MainView_Help", params);

                            MISACommon.disableViewTemporarily(view);
                            // When the flag is set, the help page opens; otherwise the changeset
                            // dialog is shown from the main asset file.
                            if (AppConfig.isFirstEnabled) {
                                MISACommon.openHelpPage(MainActivity.this);
                            } else {
                                new EmptyHelper();
                                new DialogChangeset(MainActivity.this, new DialogChangeset.Config() {
                                    @Override
                                    public int viewID() {
                                        // A value of -1 means no anchor view ID is given to the
                                        // dialog.
                                        return -1;
                                    }

                                    @Override
                                    public String fileUrl() {
                                        return AppConfig.BUILD_CHANGE_MAIN_ASSET;
                                    }
                                }).show();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private int lastPosition;

    /**
     * Hỏi lưu order/đặt chỗ đang nhập dở (nếu có) rồi mở order trên tab hiện tại
     * @param order order cần mở
     */
    public void saveCurrentOrder(Order order) {
        // Every failure in this method, including a null fragment field, is caught and logged at
        // the bottom, so the user simply stays on the current screen.
        try {
            // The current pager page decides which container's add-order and booking screens are
            // checked. Each tab reopens the order through its own container method.
            if (viewPager.getCurrentItem() == orderTabIndex) {
                AddOrderFragment addOrderFragment = orderFragment.findAddOrderFragment();
                AddBookingFragment addBookingFragment = orderFragment.findAddBookingFragment();
                if (addOrderFragment != null && addOrderFragment.isVisible()) {
                    if (addOrderFragment.hasUnsavedChanges()) {
                        ConfirmDialog dialog = new ConfirmDialog(this,
                                getString(R.string.dialog_confirm_msg_confirm_save_order),
                                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int which) {
                                        // The delivery check comes before the table check. An
                                        // order with invalid delivery info only shows a message
                                        // and is neither saved nor replaced.
                                        if (addOrderFragment != null && !addOrderFragment.isDeliveryInfoValid()) {
                                            new ToastMessageDialog(MainActivity.this,
                                                    MainActivity.this.getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                                        } else if (addOrderFragment.isRestaurantWithNoTable()) {
                                            String message = MainActivity.this.getString(R.string.create_order_msg_not_select_table_when_save);
                                            new ToastMessageDialog(MainActivity.this, message).show();
                                            // The picker is seeded with the tables already
                                            // referenced by the order, converted to map objects.
                                            SelectTableDialog dialog = new SelectTableDialog(OrderConverter.toMapObjects(addOrderFragment.getDinningTableReferences()));
                                            dialog.setClickDialogListener(new OnClickDialogListener() {
                                                @Override
                                                public void clickButtonPositive(int which) {
                                                    List<MapObject> list = dialog.getSelectedTables();
                                                    // An empty selection keeps the picker open and only
                                                    // shows a message, so nothing is saved.
                                                    if (list.size() > 0) {
                                                        // Tables are reloaded before the duplicate check,
                                                        // because the check reads getDinningTableReferences
                                                        // after the reload.
                                                        addOrderFragment.reloadTables(list);
                                                        addOrderFragment.checkTableDuplicate(addOrderFragment.getDinningTableReferences(), new AddOrderFragment.ICheckTableAvailable() {
                                                            @Override
                                                            public void onCheckDuplicateTableResponse(boolean isDuplicate) {
                                                                // The picker is dismissed and the save continues
                                                                // only when this callback reports true. On false the
                                                                // picker stays open and nothing happens.
                                                                if (isDuplicate) {
                                                                    dialog.dismiss();
                                                                    // If the customer-number check fails, the order is
                                                                    // not saved and the requested order is not opened.
                                                                    if (addOrderFragment.checkCustomerNumber()) {
                                                                        // With the multi-dish permission, saveOrder10 is
                                                                        // used and the requested order opens only in its
                                                                        // success callback. Without it, the order opens once
                                                                        // validateOrderForSave passes.
                                                                        if (PermissionManager.getInstance().canServeMultiDishes()) {
                                                                            addOrderFragment.saveOrder10(new ISaveOrder() {
                                                                                @Override
                                                                                public void onSaveOrderSuccess() {
                                                                                    try {
                                                                                        orderFragment.openAddOrder(false, order, null);
                                                                                    } catch (Exception e) {
                                                                                        MISACommon.logException(e);
                                                                                    }
                                                                                }
                                                                            });
                                                                        } else if (addOrderFragment.validateOrderForSave()) {
                                                                            orderFragment.openAddOrder(false, order, null);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        String message = MainActivity.this.getString(R.string.create_order_msg_not_select_table);
                                                        new ToastMessageDialog(MainActivity.this, message).show();
                                                    }
                                                }

                                                // Cancelling the picker leaves the unsaved order on
                                                // screen and opens nothing.
                                                @Override
                                                public void clickButtonNegative(int which) {

                                                }
                                            });
                                            dialog.show(MainActivity.this.getSupportFragmentManager());
                                        } else {
                                            // Here saveOrder2 runs and the requested order opens
                                            // right after it, in the same call, without waiting
                                            // for a result.
                                            if (addOrderFragment.checkCustomerNumber()) {
                                                addOrderFragment.saveOrder2();
                                                orderFragment.openAddOrder(false, order, null);
                                            }
                                        }
                                    }

                                    // Answering no discards nothing explicitly. The requested
                                    // order is simply opened over the unsaved one.
                                    @Override
                                    public void clickButtonNegative(int which) {
                                        try {
                                            orderFragment.openAddOrder(false, order, null);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }

                                    }
                                });
                        // The title is set before show so the dialog appears with it.
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getSupportFragmentManager());
                    } else {
                        // With no unsaved changes, the requested order opens directly without
                        // asking.
                        orderFragment.openAddOrder(false, order, null);
                    }
                } else if (addBookingFragment != null && addBookingFragment.isVisible()) {
                    if (addBookingFragment.hasUnsavedChanges()) {
                        ConfirmDialog dialog = new ConfirmDialog(this,
                                getString(R.string.dialog_confirm_msg_confirm_save_booking),
                                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int which) {
                                        try {
                                            // The booking screen is handed to hideFragment before
                                            // the order opens, on both the yes and no paths.
                                            orderFragment.hideFragment(addBookingFragment);
                                            orderFragment.openAddOrder(false, order, null);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void clickButtonPositive(int which) {
                                        try {
                                            // The booking is saved first, and only then is the
                                            // booking screen hidden. An exception at any step is
                                            // logged, and the order is not opened.
                                            addBookingFragment.saveBooking();
                                            orderFragment.hideFragment(addBookingFragment);
                                            orderFragment.openAddOrder(false, order, null);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getSupportFragmentManager());
                    } else {
                        orderFragment.hideFragment(addBookingFragment);
                        orderFragment.openAddOrder(false, order, null);
                    }
                } else {
                    // Neither editor is visible, so the child screen that is showing picks the
                    // FragmentType passed to openAddOrderForMap. The fallback is
                    // ALL_ORDER_FRAGMENT.
                    Fragment  checkProductFragment = orderFragment.findCheckProductFragment();
                    Fragment  orderDetailFragment = orderFragment.findOrderDetailFragment();
                    if (checkProductFragment != null && checkProductFragment.isVisible()) {
                        orderFragment.openAddOrderForMap(false, order, null, FragmentType.CHECK_PRODUCT_FRAGMENT);
                        // This runs after openAddOrderForMap, and only for the child fragment that
                        // was visible.
                        orderFragment.getChildFragmentManager().beginTransaction().hide(checkProductFragment).commit();
                    } else if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                        orderFragment.openAddOrderForMap(false, order, null, FragmentType.DETAIL_ORDER_FRAGMENT);
                        orderFragment.getChildFragmentManager().beginTransaction().hide(orderDetailFragment).commit();
                    } else {
                        orderFragment.openAddOrderForMap(false, order, null, FragmentType.ALL_ORDER_FRAGMENT);
                    }
                }
            } else if (viewPager.getCurrentItem() == mapTabIndex) {
                AddOrderFragment addOrderFragment = tableFragment.getAddOrderFragment();
                AddBookingFragment addBookingFragment = tableFragment.getAddBookingFragment();
                if (addOrderFragment != null && addOrderFragment.isVisible()) {
                    if (addOrderFragment.hasUnsavedChanges()) {

                        ConfirmDialog dialog = new ConfirmDialog(this,
                                getString(R.string.dialog_confirm_msg_confirm_save_order),
                                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int which) {
                                        // Same order of checks as the order tab: delivery info
                                        // first, then tables, then customer number.
                                        if (addOrderFragment != null && !addOrderFragment.isDeliveryInfoValid()) {
                                            new ToastMessageDialog(MainActivity.this,
                                                    MainActivity.this.getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                                        } else if (addOrderFragment.isRestaurantWithNoTable()) {
                                            String message = MainActivity.this.getString(R.string.create_order_msg_not_select_table_when_save);
                                            new ToastMessageDialog(MainActivity.this, message).show();
                                            SelectTableDialog dialog = new SelectTableDialog(OrderConverter.toMapObjects(addOrderFragment.getDinningTableReferences()));
                                            dialog.setClickDialogListener(new OnClickDialogListener() {
                                                @Override
                                                public void clickButtonPositive(int which) {
                                                    List<MapObject> list = dialog.getSelectedTables();
                                                    // An empty table selection shows a message and keeps
                                                    // the picker open.
                                                    if (list.size() > 0) {
                                                        addOrderFragment.reloadTables(list);
                                                        addOrderFragment.checkTableDuplicate(addOrderFragment.getDinningTableReferences(), new AddOrderFragment.ICheckTableAvailable() {
                                                            @Override
                                                            public void onCheckDuplicateTableResponse(boolean isDuplicate) {
                                                                // The save goes on only when the duplicate check
                                                                // reports true.
                                                                if (isDuplicate) {
                                                                    dialog.dismiss();
                                                                    if (addOrderFragment.checkCustomerNumber()) {
                                                                        // saveOrder10 path: the diagram screen opens only
                                                                        // after the save succeeds.
                                                                        if (PermissionManager.getInstance().canServeMultiDishes()) {
                                                                            addOrderFragment.saveOrder10(new ISaveOrder() {
                                                                                @Override
                                                                                public void onSaveOrderSuccess() {
                                                                                    try {
                                                                                        tableFragment.showAddOrder(false, order, null, FragmentType.DIAGRAM_FRAGMENT);
                                                                                    } catch (Exception e) {
                                                                                        MISACommon.logException(e);
                                                                                    }
                                                                                }
                                                                            });
                                                                        } else if (addOrderFragment.validateOrderForSave()) {
                                                                            tableFragment.showAddOrder(false, order, null, FragmentType.DIAGRAM_FRAGMENT);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        String message = MainActivity.this.getString(R.string.create_order_msg_not_select_table);
                                                        new ToastMessageDialog(MainActivity.this, message).show();
                                                    }
                                                }

                                                @Override
                                                public void clickButtonNegative(int which) {

                                                }
                                            });
                                            dialog.show(MainActivity.this.getSupportFragmentManager());
                                        } else {
                                            // saveOrder2 is followed immediately by opening the
                                            // requested order.
                                            if (addOrderFragment.checkCustomerNumber()) {
                                                addOrderFragment.saveOrder2();
                                                tableFragment.showAddOrder(false, order, null, FragmentType.DIAGRAM_FRAGMENT);
                                            }
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int which) {
                                        try {
                                            tableFragment.showAddOrder(false, order, null, FragmentType.DIAGRAM_FRAGMENT);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getSupportFragmentManager());
                    } else {
                        tableFragment.showAddOrder(false, order, null, FragmentType.DIAGRAM_FRAGMENT);
                    }
                } else if (addBookingFragment != null && addBookingFragment.isVisible()) {
                    if (addBookingFragment.hasUnsavedChanges()) {
                        ConfirmDialog dialog = new ConfirmDialog(this,
                                getString(R.string.dialog_confirm_msg_confirm_save_booking),
                                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int which) {
                                        try {
                                            // On the map tab the booking screen goes to
                                            // showChildFragment, unlike the other tabs, before the
                                            // order opens.
                                            tableFragment.showChildFragment(addBookingFragment);
                                            tableFragment.showAddOrder(false, order, null, FragmentType.DIAGRAM_FRAGMENT);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void clickButtonPositive(int which) {
                                        try {
                                            // The booking is saved first. An exception skips the
                                            // rest and is only logged.
                                            addBookingFragment.saveBooking();
                                            tableFragment.showChildFragment(addBookingFragment);
                                            tableFragment.showAddOrder(false, order, null, FragmentType.DIAGRAM_FRAGMENT);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getSupportFragmentManager());
                    } else {
                        tableFragment.showChildFragment(addBookingFragment);
                        tableFragment.showAddOrder(false, order, null, FragmentType.DIAGRAM_FRAGMENT);
                    }
                } else if (tableFragment != null && tableFragment.isVisible()) {
                    Fragment checkProductFragment = tableFragment.getCheckProductFragment();
                    Fragment orderDetailFragment = tableFragment.getOrderDetailFragment();
                    if (checkProductFragment != null && checkProductFragment.isVisible()) {
                        tableFragment.showAddOrder(false, order, null, FragmentType.CHECK_PRODUCT_FRAGMENT);
                        tableFragment.getChildFragmentManager().beginTransaction().hide(checkProductFragment).commit();
                    } else if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                        tableFragment.showAddOrder(false, order, null, FragmentType.DETAIL_ORDER_FRAGMENT);
                        tableFragment.getChildFragmentManager().beginTransaction().hide(orderDetailFragment).commit();
                    } else {
                        // With no check-product or detail screen showing, the map tab opens the
                        // order's payment screen instead of the add-order screen.
                        tableFragment.showOrderPayment(order);
                    }
                }
            } else if (viewPager.getCurrentItem() == serveTabIndex) {
                AddOrderFragment addOrderFragment = takeAwayFragment.getAddOrderFragment();
                AddBookingFragment addBookingFragment = takeAwayFragment.getAddBookingFragment();
                if (addOrderFragment != null && addOrderFragment.isVisible()) {
                    if (addOrderFragment.hasUnsavedChanges()) {
                        ConfirmDialog dialog = new ConfirmDialog(this,
                                getString(R.string.dialog_confirm_msg_confirm_save_order),
                                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int which) {
                                        if (addOrderFragment != null && !addOrderFragment.isDeliveryInfoValid()) {
                                            new ToastMessageDialog(MainActivity.this,
                                                    MainActivity.this.getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                                        } else if (addOrderFragment.isRestaurantWithNoTable()) {
                                            String message = MainActivity.this.getString(R.string.create_order_msg_not_select_table_when_save);
                                            new ToastMessageDialog(MainActivity.this, message).show();
                                            SelectTableDialog dialog = new SelectTableDialog(OrderConverter.toMapObjects(addOrderFragment.getDinningTableReferences()));
                                            dialog.setClickDialogListener(new OnClickDialogListener() {
                                                @Override
                                                public void clickButtonPositive(int which) {
                                                    List<MapObject> list = dialog.getSelectedTables();
                                                    if (list.size() > 0) {
                                                        addOrderFragment.reloadTables(list);
                                                        addOrderFragment.checkTableDuplicate(addOrderFragment.getDinningTableReferences(), new AddOrderFragment.ICheckTableAvailable() {
                                                            @Override
                                                            public void onCheckDuplicateTableResponse(boolean isDuplicate) {
                                                                if (isDuplicate) {
                                                                    dialog.dismiss();
                                                                    if (addOrderFragment.checkCustomerNumber()) {
                                                                        if (PermissionManager.getInstance().canServeMultiDishes()) {
                                                                            addOrderFragment.saveOrder10(new ISaveOrder() {
                                                                                @Override
                                                                                public void onSaveOrderSuccess() {
                                                                                    try {
                                                                                        takeAwayFragment.showAddOrder(order);
                                                                                    } catch (Exception e) {
                                                                                        MISACommon.logException(e);
                                                                                    }
                                                                                }
                                                                            });
                                                                        } else if (addOrderFragment.validateOrderForSave()) {
                                                                            takeAwayFragment.showAddOrder(order);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // This tab reports an empty table selection with a
                                                        // toast instead of a message dialog.
                                                        showToast(R.string.create_order_msg_not_select_table);
                                                    }
                                                }

                                                @Override
                                                public void clickButtonNegative(int which) {
                                                }
                                            });
                                            dialog.show(MainActivity.this.getSupportFragmentManager());
                                        } else {
                                            // The order opens only when the customer-number check
                                            // passes.
                                            if (addOrderFragment.checkCustomerNumber()) {
                                                addOrderFragment.saveOrder2();
                                                takeAwayFragment.showAddOrder(order);
                                            }
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int which) {
                                        try {
                                            takeAwayFragment.showAddOrder(order);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getSupportFragmentManager());
                    } else {
                        takeAwayFragment.showAddOrder(order);
                    }
                } else if (addBookingFragment != null && addBookingFragment.isVisible()) {
                    if (addBookingFragment.hasUnsavedChanges()) {
                        ConfirmDialog dialog = new ConfirmDialog(this,
                                getString(R.string.dialog_confirm_msg_confirm_save_booking),
                                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int which) {
                                        try {
                                            // On the serve tab the booking screen is removed as a
                                            // child fragment before the order opens.
                                            takeAwayFragment.removeChildFragment(addBookingFragment);
                                            takeAwayFragment.showAddOrder(order);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void clickButtonPositive(int which) {
                                        try {
                                            // The booking is saved before removeChildFragment. On
                                            // an exception the order is not opened.
                                            addBookingFragment.saveBooking();
                                            takeAwayFragment.removeChildFragment(addBookingFragment);
                                            takeAwayFragment.showAddOrder(order);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getSupportFragmentManager());
                    } else {
                        takeAwayFragment.removeChildFragment(addBookingFragment);
                        takeAwayFragment.showAddOrder(order);
                    }
                } else if (takeAwayFragment != null && takeAwayFragment.isVisible()) {
                    takeAwayFragment.showAddOrder(order);
                }
            } else if (viewPager.getCurrentItem() == receiptTabIndex) {
                AddOrderFragment addOrderFragment = deliveryTabFragment.getOrderFragment();
                AddBookingFragment addBookingFragment = deliveryTabFragment.getBookingFragment();
                if (addOrderFragment != null && addOrderFragment.isVisible()) {
                    if (addOrderFragment.hasUnsavedChanges()) {
                        ConfirmDialog dialog = new ConfirmDialog(this,
                                getString(R.string.dialog_confirm_msg_confirm_save_order),
                                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int which) {
                                        if (addOrderFragment != null && !addOrderFragment.isDeliveryInfoValid()) {
                                            new ToastMessageDialog(MainActivity.this,
                                                    MainActivity.this.getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                                        } else if (addOrderFragment.isRestaurantWithNoTable()) {
                                            // Here the warning is a toast, shown as the table
                                            // picker opens.
                                            showToast(R.string.create_order_msg_not_select_table_when_save);
                                            SelectTableDialog dialog = new SelectTableDialog(OrderConverter.toMapObjects(addOrderFragment.getDinningTableReferences()));
                                            dialog.setClickDialogListener(new OnClickDialogListener() {
                                                @Override
                                                public void clickButtonPositive(int which) {
                                                    List<MapObject> list = dialog.getSelectedTables();
                                                    if (list.size() > 0) {
                                                        addOrderFragment.reloadTables(list);
                                                        addOrderFragment.checkTableDuplicate(addOrderFragment.getDinningTableReferences(), new AddOrderFragment.ICheckTableAvailable() {
                                                            @Override
                                                            public void onCheckDuplicateTableResponse(boolean isDuplicate) {
                                                                // Continues only when the duplicate check reports
                                                                // true, as on the other tabs.
                                                                if (isDuplicate) {
                                                                    dialog.dismiss();
                                                                    if (addOrderFragment.checkCustomerNumber()) {
                                                                        if (PermissionManager.getInstance().canServeMultiDishes()) {
                                                                            addOrderFragment.saveOrder10(new ISaveOrder() {
                                                                                @Override
                                                                                public void onSaveOrderSuccess() {
                                                                                    try {
                                                                                        deliveryTabFragment.showAddOrder(order);
                                                                                    } catch (Exception e) {
                                                                                        MISACommon.logException(e);
                                                                                    }
                                                                                }
                                                                            });
                                                                        } else if (addOrderFragment.validateOrderForSave()) {
                                                                            deliveryTabFragment.showAddOrder(order);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        showToast(R.string.create_order_msg_not_select_table);
                                                    }
                                                }

                                                @Override
                                                public void clickButtonNegative(int which) {
                                                }
                                            });
                                            dialog.show(MainActivity.this.getSupportFragmentManager());
                                        } else {
                                            if (addOrderFragment.checkCustomerNumber()) {
                                                // The order is saved, then the requested order opens
                                                // in the same call.
                                                addOrderFragment.saveOrder2();
                                                deliveryTabFragment.showAddOrder(order);
                                            }
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int which) {
                                        try {
                                            deliveryTabFragment.showAddOrder(order);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getSupportFragmentManager());
                    } else {
                        deliveryTabFragment.showAddOrder(order);
                    }
                } else if (addBookingFragment != null && addBookingFragment.isVisible()) {
                    if (addBookingFragment.hasUnsavedChanges()) {
                        ConfirmDialog dialog = new ConfirmDialog(this,
                                getString(R.string.dialog_confirm_msg_confirm_save_booking),
                                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int which) {
                                        try {
                                            // The receipt tab removes the booking screen with
                                            // removeFragment before the order opens.
                                            deliveryTabFragment.removeFragment(addBookingFragment);
                                            deliveryTabFragment.showAddOrder(order);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void clickButtonPositive(int which) {
                                        try {
                                            // The booking is saved first. An exception is logged,
                                            // and the order is not opened.
                                            addBookingFragment.saveBooking();
                                            deliveryTabFragment.removeFragment(addBookingFragment);
                                            deliveryTabFragment.showAddOrder(order);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getSupportFragmentManager());
                    } else {
                        deliveryTabFragment.removeFragment(addBookingFragment);
                        deliveryTabFragment.showAddOrder(order);
                    }
                } else if (deliveryTabFragment != null && deliveryTabFragment.isVisible()) {
                    deliveryTabFragment.showAddOrder(order);
                }
            } else {
                orderFragment.openAddOrder(false, order, null);
                showCurrentTab();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
