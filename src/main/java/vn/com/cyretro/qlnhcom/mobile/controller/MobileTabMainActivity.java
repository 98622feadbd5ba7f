/*
 * The main tabbed screen shown after login. It opens a push channel that depends on the login
 * type, starts a full data sync and loads options, the sale policy and the inventory cache on a
 * background step before it builds the tab bar and its badges. Each finished sync arrives through
 * a local broadcast and goes to handleChangedTableList, which works out from the changed table
 * names which caches to reload and which EventBus events to post. License, tax, shift and
 * time-zone checks open dialogs whose buttons often end in logout(). A network-check service is
 * started and stopped by screen on/off broadcasts and by the notify setting, and static fields
 * hold inventory and option caches that other code shares.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.asyncload.AsyncDataLoader;
import base.BaseActivity;
import licensealert.LicenseAlertDialog;
import licensealert.LicenseAlertDialogBasic;
import licensealert.LicenseAlertDialogFull;
import ui.order.NotificationDialogFragment;
import rx.RxHelper;
import app.closeshift.ShiftChangedEvent;
import app.closeshift.ShiftClosedEvent;
import app.closeshift.ShiftRecordsChangedEvent;
import notification.AnalyticsTracker;
import app.update.LiveUpdateChecker;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.listener.OnReceivedNotification;
import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.appservice.CheckStateNetworkSvc;
import vn.com.cyretro.qlnhcom.appservice.LogoutResultReceiver;
import vn.com.cyretro.qlnhcom.appservice.MessageDomainChangeIService;
import vn.com.cyretro.qlnhcom.appservice.MessageServeItemService;
import vn.com.cyretro.qlnhcom.business.UserRoleHelper;
import vn.com.cyretro.qlnhcom.business.GrabOrderBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.business.NotificationFactory;
import vn.com.cyretro.qlnhcom.business.OfflineModeSuggestChecker;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SalePolicyHelper;
import vn.com.cyretro.qlnhcom.business.SharedStateManager;
import vn.com.cyretro.qlnhcom.business.SupportContactBL;
import vn.com.cyretro.qlnhcom.common.ActivityWrapper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.common.RingSoundController;
import vn.com.cyretro.qlnhcom.common.ServerDateChecker;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MenuBookHolder;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.NotificationHelper;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.dialog.AvailableTimeRangeDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.InvoiceContentSettingDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.enums.LoginMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.NotificationType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SoundType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.event.OnEmployeeInfoChangedEvent;
import vn.com.cyretro.qlnhcom.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnhcom.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnhcom.event.OrderDetailServeSyncData;
import vn.com.cyretro.qlnhcom.fragment.ReceiptContainerFragment;
import vn.com.cyretro.qlnhcom.fragment.SettingGeneralFragment;
import vn.com.cyretro.qlnhcom.fragment.printcheckitem.PrintCheckItemFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MapPageState;
import vn.com.cyretro.qlnhcom.mobile.controller.closeshift.CloseShiftActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentSupport;
import vn.com.cyretro.qlnhcom.mobile.db.MSC_UserJoinRoleDB;
import vn.com.cyretro.qlnhcom.mobile.db.NotificationDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.license.IButtonLicenseAlertListener;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.TableBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnChangedEmployee;
import vn.com.cyretro.qlnhcom.mobile.event.OnLoadSAInvoice;
import vn.com.cyretro.qlnhcom.mobile.event.OnNotificationChange;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailRerve;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailRerveCountChange;
import vn.com.cyretro.qlnhcom.mobile.event.OnProvisionalVoucherCountChangeEvent;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadDataChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnRingSound;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncListOutOfStock;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MobileMainOrderOnlineFragment;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.LicenseBranchInfo;
import vn.com.cyretro.qlnhcom.object.LicenseCache;
import vn.com.cyretro.qlnhcom.object.LicenseData;
import vn.com.cyretro.qlnhcom.object.LicenseGerData;
import vn.com.cyretro.qlnhcom.object.LicenseGerResponse;
import vn.com.cyretro.qlnhcom.object.Location;
import vn.com.cyretro.qlnhcom.object.MISAServiceOutputV2;
import vn.com.cyretro.qlnhcom.object.MenuBook;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderExtension;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.event.DBOptionChangeEvent;
import vn.com.cyretro.qlnhcom.object.event.OnConnectionOfflineSettingChanged;
import vn.com.cyretro.qlnhcom.object.event.OnDialogOpenShiftShow;
import vn.com.cyretro.qlnhcom.object.event.OnDomainChanged;
import vn.com.cyretro.qlnhcom.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnhcom.object.event.OnEventSelfBookingListChanged;
import vn.com.cyretro.qlnhcom.object.event.OnOrderCancelOrPayment;
import vn.com.cyretro.qlnhcom.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnhcom.object.event.OnReloadSplitOrder;
import vn.com.cyretro.qlnhcom.object.event.OnStateNetworkChanged;
import vn.com.cyretro.qlnhcom.object.event.OnStateNetworkNotifyChangeSetting;
import vn.com.cyretro.qlnhcom.object.event.RequestDraftBill5FoodEvent;
import vn.com.cyretro.qlnhcom.object.notification.GrabOrderNotification;
import vn.com.cyretro.qlnhcom.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnhcom.object.notification.NewOrderOnlineNotification;
import vn.com.cyretro.qlnhcom.object.service.starter.TimeZoneInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.VersionCheckService;
import vn.com.cyretro.qlnhcom.service.entites.DeviceByInvoiceResult;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.signalrclient.SignalRAndroid;
import vn.com.cyretro.qlnhcom.sync.MISASocket;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.MISAToastSync;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.RequestDraftBill5FoodToast;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Implements IPutContentToFragment through replaceFragment and putContentToFragment, which place
 * screens in the realcontentother container, and MainActivityView through getSocket.
 */
public class MobileTabMainActivity extends BaseActivity implements IPutContentToFragment, MainActivityView {
    /**
     * Badge on the receipt tab. It is created only by setupPhoneTabs, so it stays null in the
     * online-order-only layout, and updateVoucherBadge checks for that.
     */
    private TextView voucherBadge;

    /**
     * Badge on the utilities tab, created by both tab layouts. It shows the notification count,
     * plus the pending sync-data count when the caller asks for it, and hides at zero.
     */
    private TextView utilitiesBadge;

    /**
     * Badge on the serve tab, created only in the phone layout. It is driven by
     * OnOrderDetailRerveCountChange events posted from updateOrderDetailReturnedBadge.
     */
    private TextView serveBadge;
    /**
     * Shared option object whose value initAppCache sets to "1" when isKitchenAndBar() is true and
     * to "0" otherwise.
     */
    public static DBOption cachedDBOption = new DBOption();
    /**
     * Loading overlay for the non-Vietnam layout. onCreate hides whichever of the two overlays
     * does not match the national type, and the delayed runnable in fillData hides both about one
     * second after loading ends.
     */
    private FrameLayout firstLoadingFrame;
    private ConstraintLayout firstLoadingViewVi;
    /**
     * Socket push channel. It is created only when the cached login type is -1, is handed out by
     * getSocket, and is destroyed in onDestroy.
     */
    private MISASocket socket;

    /**
     * Marks a shift check that could not run now. checkCurrentShift sets it when called while
     * paused or when it fails, and onResume runs the check again.
     */
    private boolean needsShiftCheck;
    /**
     * Static switch for network-state notifications. fillData and DBOption syncs read it from the
     * stored option, and the settings event flips it. startNetworkService and
     * NetworkResultReceiver do nothing while it is false.
     */
    public static boolean isNetworkNotifyEnabled = false;
    /**
     * True from onResume until onPause or onDestroy. Dialogs, toasts and the shift check only run
     * while it is set, because fragment dialogs need a resumed host.
     */
    public boolean isResumed;
    /**
     * Set only when startNetworkService actually starts and binds the service. stopNetworkService
     * unbinds only while it is true, and the screen-on handler starts the service again only while
     * it is false.
     */
    private boolean isNetworkServiceStarted = false;

    /**
     * Per-time-slot inventory lists. loadInventoryCache empties the map, or creates it if null, at
     * the start of each pass before the preload calls run.
     */
    public static HashMap<String, List<InventoryWrapper>> inventoryByTimeSlot = new HashMap<>();
    /**
     * Per-area inventory lists, emptied the same way as inventoryByTimeSlot at the start of each
     * loadInventoryCache pass.
     */
    public static HashMap<String, List<InventoryWrapper>> inventoryByArea = new HashMap<>();
    /**
     * Set by handleSyncError for sync errors outside the reset, inaction and device-change cases
     * while resumed. Once it is set, periodicRunnable shows the sync error toast again every 15
     * seconds while the screen is resumed.
     */
    private boolean needsSyncRetry = false;
    /**
     * Read by fillData. While it is true, fillData configures the window manager and clears
     * checkAccessTime.
     */
    private boolean needsWindowSetup = true;
    // Stays true until the employee's access-time restriction has been checked
    private boolean checkAccessTime = true;
    /**
     * Static inventory list for the current sale context. The async path of reloadInventory clears
     * it in place and keeps the same list object; the sync path swaps in a new list.
     * onChangedTimeSlot refills it in place.
     */
    public static ArrayList<InventoryWrapper> inventoryWrappers;
    /**
     * Skips the license check on the first onResume, because fillData's delayed runnable already
     * calls checkLicense about one second after loading.
     */
    private boolean isFirstResume = true;

    /**
     * Result of checkTableIsDownload, refreshed on every initAppCache call.
     */
    public static List<TableBase> downloadedTables;

    /**
     * Holds the network-state subscription added on the first onResume. onDestroy clears it, which
     * disposes the subscription.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Set when the screen turns off. The next network result then posts only a successful
     * connection and clears the flag, so one failed check right after wake-up raises no offline
     * state.
     */
    private boolean isScreenOff = false;

    /**
     * Registered in onStart for the screen on/off actions, which the platform delivers only to
     * receivers registered at runtime. Screen-off stops the network service and screen-on restarts
     * it.
     */
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Restarts only when the service is not already marked as started, so repeated
                // screen-on broadcasts do not bind twice.
                if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)
                        && !isNetworkServiceStarted) {
                    startNetworkService();
                    Log.d("NetworkMonitor", "ACTION_SCREEN_ON");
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
    /**
     * False between onSaveInstanceState and the next onResumeFragments. replaceFragment and
     * putContentToFragment then use commitAllowingStateLoss instead of commit, because commit
     * throws after the state has been saved.
     */
    private boolean canCommitFragments;
    /**
     * Set by an OnDialogOpenShiftShow event. onResume shows the open-shift dialog once while in
     * online mode, and fillData resets the flag.
     */
    private boolean pendingShiftDialog;
    /**
     * Set by a PaymentSupport event. The next onResume pops one back-stack entry, if any, and
     * clears the flag.
     */
    private boolean hasPendingReload;
    /**
     * Read from the launch intent. showConnectSuccessMessage uses it once to show the connection
     * result after an offline-mode login, then clears it.
     */
    private boolean isFromLoginOfflineMode;
    /**
     * Read from the launch intent. When it is false, onCreate runs the login-state check itself.
     */
    private boolean isFromLogin;
    /**
     * Created while the activity is built on the main thread, so it uses the main looper and the
     * periodic runnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Reschedules itself every 15000 ms whether or not the screen is resumed. onCreate posts it
     * first after 2000 ms and onDestroy removes it.
     */
    private Runnable periodicRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isResumed && needsSyncRetry) {
                    CommonHelper.showSyncErrorToast(toast);
                }

                handler.postDelayed(periodicRunnable, 15000);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Receives the local sync-done broadcast registered in onStart. The result code defaults to -1
     * when the extra is missing, so a bare broadcast falls into the error branch. Every outcome
     * ends by asking the sync error dialog manager whether that code lets it close.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int syncError = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);
                // On success it applies the changed tables, refreshes any live order list, reloads
                // data when only online ordering is enabled, and recounts the returned dishes.
                if (syncError == EnumSyncErrorType.Success.getValue()) {
                    handleSyncDataDone(intent);
                    OrderMainFragment orderMainFragment = OrderMainFragment.instance;
                    if (orderMainFragment != null) {
                        orderMainFragment.refreshOrderList();
                    }

                    if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                        EventBus.getDefault().post(new OnReloadDataChanged());
                    }

                    updateOrderDetailReturnedBadge();

                } else {
                    // A user-data deletion goes to its own dialog. Every other failure passes
                    // through handleSyncError first and then opens the shared sync error dialog.
                    if (syncError == EnumSyncErrorType.DELETE_DATA_USER.getValue()) {
                        showDataDeletedDialog();
                    } else {
                        handleSyncError(syncError);
                        SyncErrorDialog.getManager().showDialog(MobileTabMainActivity.this);
                    }
                }
                SyncErrorDialog.getManager().checkToDimissDialog(syncError);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Callback for the license request in checkLicense. When the app is connected to an offline
     * server, success means error type 0; otherwise it means isSuccess(). A failed or empty
     * response changes nothing, and a request error only logs its tag.
     */
    private final IRequestListener<LicenseGerResponse> licenseListener = new IRequestListener<LicenseGerResponse>() {

        @Override
        public void onResponse(LicenseGerResponse result) {
            try {
                if (result != null && result.getData() != null && (AppController.isConnectServerOffline ? result.getErrorType() == 0 : result.isSuccess())) {
                    handleLicense(result.getData());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onError(RequestError error, String tag) {
            MISACommon.logException(new Exception(tag));
        }

    };
    /**
     * Binding to the network-check service. It keeps the service instance so stopNetworkService
     * and checkNetworkService can ask whether it is running, and it mirrors the bound state in the
     * static flag.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {

            try {
                MobileTabMainActivity.isServiceBound = true;
                CheckStateNetworkSvc.LocalBinder binder = (CheckStateNetworkSvc.LocalBinder) service;
                networkService = binder.getService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            MobileTabMainActivity.isServiceBound = false;
        }
    };

    /**
     * Static mirror of the service binding, true between onServiceConnected and
     * onServiceDisconnected.
     */
    public static boolean isServiceBound;
    /**
     * Set once the binding connects and left in place afterwards. isRunning() on it decides
     * between starting and stopping.
     */
    private CheckStateNetworkSvc networkService;
    private Intent networkServiceIntent;
    /**
     * Rebuilt on each startNetworkService call and passed to the service in the intent extra
     * "ResultNetworkListener".
     */
    private ResultReceiver networkResultReceiver;
    /**
     * Created in fillData and passed to the domain-change service. An OnDomainChanged event that
     * arrives before fillData passes null.
     */
    private ResultReceiver domainChangedReceiver;

    public static boolean isApplySalePolicyByTimeSlot() {
        return MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot();
    }

    /**
     * Loads every time-slot sale price into the static list only while the time-slot option is on.
     * When the option is off, the list keeps its earlier value here; onChangedTimeSlot handles the
     * clearing elsewhere. The app version and flag are logged on every call.
     */
    private static void loadSalePolicyByTimeSlot() {
        try {
            if (isApplySalePolicyByTimeSlot()) {
                salePriceByTimeSlots = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
            }
            MISALogger.log("Version App: " + AppConfig.versionName + "______isApplySalePolicyByTimeSlot: " + isApplySalePolicyByTimeSlot(), new StackTraceElement[0]);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Empties both inventory maps, then picks one preload strategy. If the time-slot option is on
     * and at least one slot exists, it preloads once per slot. Otherwise, under the area option,
     * it preloads once per area, or once with the fixed ID when there are no areas. Otherwise it
     * preloads once with the fixed ID as a time-slot type. For example, with the time-slot option
     * on, zero slots and the area option off, the last branch runs.
     */
    private static void loadInventoryCache() {
        try {
            List<TimeSlot> timeSlots = new SalePolicyHelper().
                    getTimeSlots(
                            CukcukCache.getInstance().getString("Cache_BranchID")
                    );

            // Recreates a map if something has set it to null, so the preload calls always find a
            // map to fill.
            if (inventoryByTimeSlot == null) {
                inventoryByTimeSlot = new HashMap<>();
            } else {
                inventoryByTimeSlot.clear();
            }

            if (inventoryByArea == null) {
                inventoryByArea = new HashMap<>();
            } else {
                inventoryByArea.clear();
            }

            if (isApplySalePolicyByTimeSlot() && timeSlots != null && !timeSlots.isEmpty()) {
                for (TimeSlot timeSlot : timeSlots) {
                    InventoryItemBusiness.preloadInventory(timeSlot.getTimeSlotID(), InventoryItemBusiness.SalePriceType.TIME_SLOT);
                }
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                List<Area> allAreas = SQLiteAreaBL.getInstance().getAllArea();
                if (allAreas != null && !allAreas.isEmpty()) {
                    for (Area area : allAreas) {
                        InventoryItemBusiness.preloadInventory(area.getAreaID(), InventoryItemBusiness.SalePriceType.AREA);
                    }
                } else {
                    InventoryItemBusiness.preloadInventory("00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.AREA);
                }
            } else {
                InventoryItemBusiness.preloadInventory("00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.TIME_SLOT);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Seeds the location table from the bundled asset "data/LocationDefault.json", but only when
     * the table is empty. An empty file or an empty parsed list inserts nothing, so the seed runs
     * again on the next load until rows exist.
     */
    private void loadDefaultLocations() {
        try {
            if (SQLiteLocationBL.getInstance().isEmpty()) {
                String data = MISACommon.readAssetFile(MyApplication.getAppContext(), "data/LocationDefault.json");
                Type listLocationType = new TypeToken<List<Location>>() {
                }.getType();

                if (!TextUtils.isEmpty(data)) {
                    List<Location> locations = GsonHelper.getGson().fromJson(data, listLocationType);
                    if (!MISACommon.isNullOrEmpty(locations)) {
                        SQLiteLocationBL.getInstance().insertListLocations(locations);
                    }
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Static cache refresh, called from loadMainData's background step and again whenever the
     * DBOption table syncs. It loads all stored options into AppController, registers the
     * time-slot listener again (onDestroy clears it), sets cachedDBOption from the kitchen-and-bar
     * check and refreshes the downloaded-table list.
     */
    public static void initAppCache() {
        try {
            SQLiteOrderBL.getInstance().getInvoiceNo();
            List<DBOption> results = SQLiteDBOptionBL.getInstance().getAllDBOption();
            AppController.getInstance().loadDBOptions(results);


            // Runs when the time-slot setting changes. When the option is now off, it drops the
            // time-slot prices kept in MapPageState and refills inventoryWrappers with the list
            // for the fixed ID. When it is on, it reloads the sale policy and rebuilds the
            // inventory cache.
            AppController.getInstance().setListener(new AppController.OnChangedAppController() {
                @Override
                public void onChangedTimeSlot() {
                    try {
                        if (!isApplySalePolicyByTimeSlot()) {
                            if (MapPageState.salePriceByTimeSlots != null) {
                                MapPageState.salePriceByTimeSlots = null;
                            }
                            // The refill only happens when both the time-slot map and the shared
                            // list already exist. It copies into the existing list, so code that
                            // holds that list sees the new items.
                            if (inventoryByTimeSlot != null) {

                                List<InventoryWrapper> result = InventoryItemBusiness.getInventoryWrappers("00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.TIME_SLOT);
                                if (inventoryWrappers != null) {
                                    inventoryWrappers.clear();
                                    inventoryWrappers.addAll(result);
                                }

                            }
                        } else {
                            reloadSalePolicy();
                            loadInventoryCache();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            // isKitchenAndBar() also stores its result in AppController.isOptionEnabledA. The
            // Kitchen table sync later compares against that stored value.
            if (MobileTabMainActivity.isKitchenAndBar()) {
                cachedDBOption.setOptionValue("1");
            } else {
                cachedDBOption.setOptionValue("0");
            }
            downloadedTables = SQLiteSynchronizeConfig.getInstance().checkTableIsDownload();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean isMergeTableAllowed() {
        return MISACommon.dbOptionValues.isOptionAllowMergeTable();
    }

    /**
     * Always returns true, so setupPhoneTabs adds the floor-plan tab whenever the map setting
     * allows it.
     */
    public static boolean isFloorPlanTabEnabled() {

        return true;
    }

    /**
     * Stores the database answer in AppController.isOptionEnabledA and returns it. On an exception
     * it returns false and leaves the stored flag unchanged.
     */
    public static boolean isKitchenAndBar() {
        try {
            return AppController.isOptionEnabledA = SQLiteOrderBL.getInstance().isKitchenAndBar();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    public static boolean isSelectTableRequired() {
        return MISACommon.dbOptionValues.isRequiredSelectTableWhenOD();
    }

    public static boolean isVATForShip() {
        return MISACommon.dbOptionValues.isVATForShip();
    }

    /**
     * Time-slot sale prices, filled only by loadSalePolicyByTimeSlot while the time-slot option is
     * on.
     */
    public static List<InventoryItemSalePriceByTimeSlot> salePriceByTimeSlots;

    private FragmentTabHost tabHost;
    private SignalRAndroid signalRClient;

    /**
     * Routes a push message by event type. New booking deliveries, new or cancelled online orders,
     * and the two self-booking types each go to their handler; a manager feedback push is posted
     * as an event with its raw data. Other event types are ignored, and parse failures are only
     * logged.
     */
    private void handleChangedTables(ChangedTablesResponse response) {
        try {
            if (response.getEventType() == NotificationType.HAS_NEW_BOOKING_DELIVERY.getType()) {
                handleNewBookingDelivery(response);
            } else if (response.getEventType() == NotificationType.HAS_NEW_ORDER_ONLINE.getType() ||
                    response.getEventType() == NotificationType.HAS_CANCEL_ORDER_ONLINE.getType()) {
                handleNewOrderOnline(response);
            } else if (response.getEventType() == NotificationType.HAS_NEW_SELF_BOOKING.getType() ||
                    response.getEventType() == NotificationType.HAS_NEW_SELF_BOOKING_FOREIGN.getType()) {
                handleSelfBooking(response);
            } else if (response.getEventType() == NotificationType.MANAGER_PUSH_FEEDBACK.getType()) {

                EventBus.getDefault().post(new OnEventFeedBackManager(response.getData()));
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The SignalR hub callback comes in off the UI thread; this moves the dispatch onto it,
     * because the handlers show dialogs and update badges.
     */
    private void handleChangedTablesOnUi(ChangedTablesResponse response) {
        MobileTabMainActivity that = this;
        runOnUiThread(() -> that.handleChangedTables(response));
    }

    /**
     * Used by the socket channel. It queues a ChangedTablesRunnable built from this activity and
     * the response on the UI thread.
     */
    private void onSocketData(ChangedTablesResponse response) {
        runOnUiThread(new ChangedTablesRunnable(this, response));
    }

    /**
     * Only the fact that the menu book changed is used, not its contents: any change reloads the
     * whole inventory cache in the background.
     */
    private void onMenuBookChanged(MenuBook menuBook) {
        reloadInventory(true);
    }

    /**
     * Builds a new result receiver and intent on each call, then starts and binds the service only
     * while notifications are enabled. When they are disabled, the intent is kept but nothing
     * starts and the started flag stays false. The config switch isNetworkCheckDisabled skips
     * everything.
     */
    private void startNetworkService() {
        try {
            if (!AppConfig.isNetworkCheckDisabled) {
                // A null handler makes onReceiveResult run on whatever thread the service sends
                // from, which is why the receiver switches to the UI thread before touching state
                // or posting.
                networkResultReceiver = new NetworkResultReceiver(null);
                networkServiceIntent = new Intent(getApplicationContext(), CheckStateNetworkSvc.class);
                networkServiceIntent.putExtra("ResultNetworkListener", networkResultReceiver);

                if (isNetworkNotifyEnabled) {
                    getApplicationContext().startService(networkServiceIntent);
                    getApplicationContext().bindService(networkServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    isNetworkServiceStarted = true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Receives ping results from the network-check service and turns each one into an
     * OnStateNetworkChanged event on the UI thread. Only result code 101 is handled, and only
     * while notifications are enabled.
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
                    if (isNetworkNotifyEnabled) {
                        final boolean isConnected = resultData.getBoolean("isConnected");
                        final boolean isUserConnectOnline = resultData.getBoolean("isUserConnectOnline");
                        final int countRequestChecked = resultData.getInt("countRequestChecked");
                        final String pingToURL = resultData.getString("pingToURL");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    Log.d("NetworkMonitor", isConnected ? "Responsed: " + pingToURL : "(" + countRequestChecked + ") Not responsed: " + pingToURL);
                                    // Stores the raw connected state in the shared cache under
                                    // "KEY_NO_CONNECTION_VIEW_ENABLE" before any event is posted.
                                    CukcukCache.getInstance().putBoolean("KEY_NO_CONNECTION_VIEW_ENABLE", isConnected);

                                    // The first result after a screen-off only reports success. If
                                    // that first check fails, nothing is posted, and the flag is
                                    // cleared either way so later results post normally.
                                    if (isScreenOff) {
                                        isScreenOff = false;
                                        if (isConnected) {
                                            EventBus.getDefault().post(new OnStateNetworkChanged(true, isUserConnectOnline, true, countRequestChecked, pingToURL));
                                        }
                                    } else {
                                        // Normal case: reports the actual connected and
                                        // user-online state, the retry count and the pinged URL.
                                        EventBus.getDefault().post(new OnStateNetworkChanged(isConnected, isUserConnectOnline, true, countRequestChecked, pingToURL));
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
     * Unbinds whenever a start has bound the service, and stops only while the bound service
     * reports it is running. The started flag is cleared even when nothing was stopped, so the
     * next screen-on can start the service again.
     */
    private void stopNetworkService() {
        if (!AppConfig.isNetworkCheckDisabled) {
            if (serviceConnection != null && isNetworkServiceStarted) {
                getApplicationContext().unbindService(serviceConnection);
            }

            if (networkServiceIntent != null && networkService != null && networkService.isRunning()) {
                getApplicationContext().stopService(networkServiceIntent);
            }

            isNetworkServiceStarted = false;
        }
    }

    /**
     * Brings the service in line with isNetworkNotifyEnabled: a running service with notifications
     * off is stopped, and a missing or stopped service with notifications on is started. The
     * else-if condition is the exact opposite of the first test, so one of the two branches always
     * runs.
     */
    private void checkNetworkService() {
        try {
            if (!AppConfig.isNetworkCheckDisabled) {
                if (networkService != null && networkService.isRunning()) {
                    if (!isNetworkNotifyEnabled) {
                        stopNetworkService();
                    }
                } else if (networkService == null || !networkService.isRunning()) {
                    if (isNetworkNotifyEnabled) {
                        startNetworkService();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Copies the shift state from the database into AppController. No current shift marks it
     * closed. A shift with an ID posts ShiftChangedEvent, marks it open and caches the ID under
     * "CURRENT_SHIFT_RECORD". A shift with an empty ID changes nothing.
     */
    private void restoreCurrentShift() {
        try {

            final ShiftRecord currentShift = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (currentShift == null) {
                AppController.setShiftOpened(false);
            } else if (!TextUtils.isEmpty(currentShift.getShiftRecordID())) {
                EventBus.getDefault().post(new ShiftChangedEvent());
                AppController.setShiftOpened(true);
                CukcukCache.getInstance().putString("CURRENT_SHIFT_RECORD", currentShift.getShiftRecordID());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shown by fillData when the closing-shift rule applies. Accept sets "CACHED_MUST_OPEN_SHIFT"
     * and opens the close-shift screen without logging out; Cancel logs out.
     */
    private void showCloseShiftDialog() {

        DialogUtils.showConfirmDialogWithCallback(this, getString(R.string.url_app), getString(R.string.close_shift_message_confirm_close_shift), getString(R.string.common_dialog_btn_ok), getString(R.string.common_dialog_btn_cancel), new DialogUtils.IConfirmDialog() {
            @Override
            public void onClickAccept() {
                try {
                    CukcukCache.getInstance().putBoolean("CACHED_MUST_OPEN_SHIFT", true);
                    Intent intent = new Intent(MobileTabMainActivity.this, CloseShiftActivity.class);
                    intent.putExtra("KEY_LOG_OUT", false);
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
     * Sync is stopped and pending requests are cancelled right after the dialog is shown, and
     * again on OK, so no sync results arrive while it waits. OK wipes the database; only if that
     * wipe succeeds does it also clear the AutoID table and the sync cache. It then returns to
     * login.
     */
    private void showDataDeletedDialog() {
        try {
            new ConcurrencyDialog(this, PushEventType.DATA_USER_DELETED, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {

                @Override
                public void onOK(PushEventType event_type) {
                    try {
                        SynchronizeController.getInstance().stopSyncData();
                        SynchronizeService.getInstance().cancelAllRequestSync();

                        if (MSDBManager.getSingleton().clearDB()) {
                            MSDBManager.getSingleton().deleteDataFromTable(SynchronizeController.AutoID);
                            SynchronizeController.clearCache();
                        }

                        finish();
                        Intent intent = new Intent(MobileTabMainActivity.this, LoginV2Activity.class);
                        startActivity(intent);


                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onCancel(PushEventType event_type) {

                }
            }).showConflictDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");


            SynchronizeController.getInstance().stopSyncData();
            SynchronizeService.getInstance().cancelAllRequestSync();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Prompts only when the login mode switched between OFFLINE and ONLINE, in either direction;
     * the message depends on the new mode. For example, previous OFFLINE and new ONLINE shows the
     * change-online message. The dialog has no close button, Accept logs out and Cancel does
     * nothing. Equal or other modes show nothing.
     */
    private void checkLoginModeChange(LoginMode prevLoginMode, LoginMode loginMode) {
        try {
            if ((prevLoginMode == LoginMode.OFFLINE && loginMode == LoginMode.ONLINE) || (prevLoginMode == LoginMode.ONLINE && loginMode == LoginMode.OFFLINE)) {
                AcceptDialog dialog = new AcceptDialog(loginMode == LoginMode.OFFLINE ? getString(R.string.login_message_error_change_offline) : getString(R.string.login_message_error_change_online), new AcceptDialog.OnClickDialogListener() {

                    @Override
                    public void onClickCancel(AcceptDialog dialog) {

                    }

                    @Override
                    public void onClickAccept(AcceptDialog dialog) {
                        try {
                            logout();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                dialog.setCloseVisible(false);
                dialog.show(getSupportFragmentManager());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only the BOOKING and CANCEL_BOOKING statuses build a notification. It is stored, counted in
     * the badge, shown and rung. The list-changed event is posted for every payload, even one that
     * parses to null, so list screens refresh anyway.
     */
    final void handleNewBookingDelivery(ChangedTablesResponse response) {
        try {
            NewBookingDeliveryNotification newBookingDeliveryNotification = GsonHelper.getGson().fromJson(
                    response.getData(), NewBookingDeliveryNotification.class);
            if (newBookingDeliveryNotification != null && (newBookingDeliveryNotification.getStatus() == EBookingDeliveryStatus.BOOKING.getType() || newBookingDeliveryNotification.getStatus() == EBookingDeliveryStatus.CANCEL_BOOKING.getType())) {

                NotificationBase notification = NotificationFactory.buildBookingDeliveryNotification(newBookingDeliveryNotification);
                if (notification != null) {
                    NotificationDB.getInstance().insertWithObjectUpdate(notification);
                    updateNotificationBadgeCount(true);
                    showNotificationDialog(notification);
                    RingSoundController.getInstance().playSoundSequence(this, new SoundType[]{SoundType.FIVE_FOOD_SOUND, SoundType.NONE});
                }
            }

            EventBus.getDefault().post(new OnEventBookingDeliveryListChanged());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showDeviceInactiveDialog() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.device_inactive), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int id) {

                    try {
                        logout();

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int id) {


                }
            });
            confirmDialog.setTitle(getString(R.string.concurency_dialog_title));
            confirmDialog.setShowCloseButton(true);
            confirmDialog.setHideCancelButton(false);
            confirmDialog.setAcceptText(getString(R.string.common_close));
            confirmDialog.show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Cancels the local order when a matching one exists and the partner state is FAILED or
     * CANCELLED, compared case-insensitively, and deletes notifications tied to that delivery ID.
     * A cancelled order's notification is still shown and rung, but is neither stored nor counted,
     * so the badge does not grow for it.
     */
    final void handleGrabOrder(ChangedTablesResponse response) {
        try {
            GrabOrderNotification grabOrderNotification = GsonHelper.getGson().fromJson(
                    response.getData(), GrabOrderNotification.class);
            boolean cancelled = false;
            Order grabOrder = SQLiteOrderBL.getInstance().getOrderByFoodOrderDeliveryID(grabOrderNotification.getFoodOrderDeliveryID());
            if (grabOrder != null && (grabOrderNotification.getPartnerOrderState().equalsIgnoreCase("FAILED") || grabOrderNotification.getPartnerOrderState().equalsIgnoreCase("CANCELLED"))) {
                grabOrder.setOrderStatus(OrderStatus.CANCELED.getValue());
                SQLiteOrderBL.getInstance().saveOrder(grabOrder, true);
                SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(grabOrderNotification.getFoodOrderDeliveryID());
                cancelled = true;
            }

            NotificationBase notification = NotificationFactory.buildGrabOrderNotification(grabOrderNotification);

            if (notification != null) {
                if (!cancelled) {
                    NotificationDB.getInstance().insertWithObjectUpdate(notification);
                    updateNotificationBadgeCount(true);
                }
                showNotificationDialog(notification);
                RingSoundController.getInstance().playSoundSequence(this, new SoundType[]{SoundType.FIVE_FOOD_SOUND, SoundType.NONE});
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Cancel marks the shift closed and dismisses the dialog. Accept with success marks it open
     * and dismisses. A failed accept shows an error toast and leaves the dialog open, so the user
     * can try again.
     */
    private void showOpenShiftDialog() {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setListener(new OpenShiftDialog.IOnClickListener() {

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    try {
                        AppController.setShiftOpened(false);
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickAccept(OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean success) {
                    try {
                        if (success) {
                            AppController.setShiftOpened(true);
                            dialog.dismiss();
                        } else {
                            new ToastMessageDialog(MobileTabMainActivity.this, getResources().getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
            dialog.show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only UnConfirm and Cancel statuses create a notification. It is stored, counted and rung,
     * but unlike bookings no dialog is shown. The list-changed event is always posted.
     */
    final void handleNewOrderOnline(ChangedTablesResponse response) {
        try {
            NewOrderOnlineNotification newnewOrderOnlineNotification = GsonHelper.getGson().fromJson(
                    response.getData(), NewOrderOnlineNotification.class);
            if (newnewOrderOnlineNotification != null && (newnewOrderOnlineNotification.getStatus() == DeliveryConfirmStatus.UnConfirm.getValue() || newnewOrderOnlineNotification.getStatus() == DeliveryConfirmStatus.Cancel.getValue())) {

                NotificationBase notification = NotificationFactory.buildOrderOnlineNotification(newnewOrderOnlineNotification);
                if (notification != null) {
                    NotificationDB.getInstance().insertWithObjectUpdate(notification);
                    updateNotificationBadgeCount(true);
                    RingSoundController.getInstance().playSoundSequence(this, new SoundType[]{SoundType.FIVE_FOOD_SOUND, SoundType.NONE});
                }
            }

            EventBus.getDefault().post(new OnEventOrderOnlineListChanged());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * When tax info is registered, it opens the invoice content settings and logs out only if
     * saving fails. Otherwise it shows a contact-admin dialog whose positive button logs out.
     */
    private void showTaxInfoDialog() {
        try {
            if (MISACommon.isTaxInfoRegistered()) {
                new InvoiceContentSettingDialog(null, new InvoiceContentSettingDialog.IResult() {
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
                }).show(getSupportFragmentManager());
            } else {
                ConfirmDialog cd = new ConfirmDialog(this, getString(R.string.contact_admin_forr_register_tax_infor), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int type) {

                        try {
                            logout();

                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int type) {


                    }
                });
                cd.setTitle(getString(R.string.concurency_dialog_title));
                cd.setShowCloseButton(true);
                cd.setHideCancelButton(false);
                cd.setAcceptText(getString(R.string.common_close));
                cd.show(getSupportFragmentManager());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * No status filter here: every self-booking payload is stored, shown, rung and followed by a
     * list-changed event.
     */
    final void handleSelfBooking(ChangedTablesResponse response) {
        try {
            NewOrderOnlineNotification newOrderSelfBookingNotification = GsonHelper.getGson().fromJson(
                    response.getData(), NewOrderOnlineNotification.class);
            NotificationBase notification = NotificationFactory.buildSelfBookingNotification(newOrderSelfBookingNotification);
            NotificationDB.getInstance().insertWithObjectUpdate(notification);
            showNotificationDialog(notification);
            RingSoundController.getInstance().playSoundSequence(this, new SoundType[]{SoundType.FIVE_FOOD_SOUND, SoundType.NONE});
            EventBus.getDefault().post(new OnEventSelfBookingListChanged());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Not cancelable and rendered as HTML. The positive button opens the upgrade link in a browser
     * after ensureHttps, and the dialog stays open. The negative button and the close button both
     * log out.
     */
    private void showLicenseUpgradeDialog(String licenseLink) {
        ConfirmDialog dialog = new ConfirmDialog(MobileTabMainActivity.this, getString(R.string.message_dialog_license_procduct_is_starter),

                getString(R.string.license_upgrade_pakage_code), getString(R.string.common_btn_close), null);

        dialog.setTitle(getString(R.string.register_dialog_title));
        dialog.setUseHtml(true);
        dialog.setShowCloseButton(true);
        dialog.setCancelable(false);
        dialog.setListener(new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonService.getInstance().ensureHttps(licenseLink)));
                    startActivity(browserIntent);

                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int id) {
                logout();
                dialog.dismiss();

            }
        });
        dialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
            @Override
            public void onClosed(ConfirmDialog sender) {
                logout();
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Starts the in-app update check. Failures are only logged.
     */
    private void initDeviceServices() {
        try {
            LiveUpdateChecker.checkForUpdate(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs on every onResume. Version data is collected first, then the forced-version,
     * server-version and latest-version checks run in that order.
     */
    private void initPaymentServices() {
        try {
            VersionCheckService.getInstance().collectVersionData();
            VersionCheckService.getInstance().checkForceVersion(this, this);

            VersionCheckService.getInstance().checkServerVersionAndShowConcurrency(this, this);
            VersionCheckService.getInstance().checkLatestVersionApp(this, getSupportFragmentManager());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Restaurant types 3 and 4 are treated as one group and compared against the stored
     * quick-service flag. On a mismatch, sync stops and the user goes back to login, because the
     * tabs were built for the other type. For example, type 4 with the flag false is a mismatch.
     */
    private void checkRestaurantTypeChange() {
        try {
            boolean isQuickType = SQLiteDBOptionBL.getInstance().isRetaurantTypeIsQuickService();
            if ((MISACommon.dbOptionValues.getRestaurantType() == 3 || MISACommon.dbOptionValues.getRestaurantType() == 4) != isQuickType) {
                SynchronizeController.getInstance().stopSyncData();
                finish();
                Intent intent = new Intent(this, LoginV2Activity.class);
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the expiry alert from branch-level remaining and overdue days. Companies that pass
     * isVietnamCompany get the full dialog, which can allow turning off the notice; others get the
     * basic one. The listener picks the target URL and then either logs out or only dismisses,
     * depending on the finish flag.
     */
    private void showLicenseExpiredBranchDialog(LicenseBranchInfo licenseBranchInfo, LicenseGerData licenseGerResponse) {
        try {
            LicenseData licenseData = licenseGerResponse.getLicenseData();
            String packName = licenseData.getProductPackCode();
            int remainDay = licenseBranchInfo.getRemainDay();
            int overDay = licenseBranchInfo.getOverDay();
            if (LicenseCacheHelper.isVietnamCompany(licenseData)) {
                licenseAlertDialog = new LicenseAlertDialogFull(this, packName, remainDay, overDay, licenseBranchInfo.isNotifyAllowTurnOff());
            } else {
                licenseAlertDialog = new LicenseAlertDialogBasic(this, packName, remainDay, overDay);
            }
            licenseAlertDialog.setListener(new IButtonLicenseAlertListener() {
                @Override
                public void onAccept(View v, boolean isCancel, boolean isFinish) {

                    try {
                        String url;
                        LinkedHashMap<String, String> mapSupport =
                                SupportContactBL.getSupportInfo();

                        if (TextUtils.equals(mapSupport.get("NATIONAL_SUPPORT"), LanguageCode.VIETNAMESE.getValue()) || TextUtils.equals(mapSupport.get("NATIONAL_SUPPORT"), LanguageCode.OTHER.getValue())) {
                            url = isCancel ? licenseData.getRegisterLink() : licenseData.getPaymentLink();
                        } else {
                            url = String.format("http://www.%s", mapSupport.get("WEBSITE_SUPPORT"));
                        }
                        if (isFinish) {
                            logout();

                        } else {
                            licenseAlertDialog.dismissAlert();
                        }
                        // The browser opens after the logout or dismiss, so even a forced logout
                        // still takes the user to the link.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onCancel(boolean isFinish) {

                    try {
                        if (isFinish) {
                            logout();

                        } else {
                            licenseAlertDialog.dismissAlert();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            licenseAlertDialog.showAlert();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Refreshes the utilities badge, counting pending sync data as well.
     */
    void updateNotificationBadge() {
        updateNotificationBadgeCount(true);
    }

    /**
     * Runs only while resumed, so the dialog has a live host. Otherwise it sets needsShiftCheck
     * and onResume runs it later. If no current shift exists, it posts ShiftClosedEvent and shows
     * the closed-shift dialog. An exception also sets the flag so the check is retried.
     */
    private void checkCurrentShift() {

        if (isResumed) {
            needsShiftCheck = false;
            try {
                ShiftRecord currentShift = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
                if (currentShift == null) {

                    EventBus.getDefault().post(new ShiftClosedEvent());


                    new MobileConcurrencyDialog(this, PushEventType.CLOSED_SHIFT, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType event_type) {

                        }

                        @Override
                        public void onCancel(PushEventType event_type) {
                        }
                    }).show(getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());

                }
            } catch (Exception e) {
                MISACommon.logException(e);
                needsShiftCheck = true;
            }
        } else {
            needsShiftCheck = true;
        }

    }

    /**
     * Same alert as the branch variant, but the days and the turn-off permission come from branch
     * info when it is present and from the license itself when it is null. For example, a null
     * branch passes the license's own remaining and overdue days.
     */
    private void showLicenseExpiredDialog(final LicenseGerData licenseGerResponse, LicenseBranchInfo licenseData) {
        try {
            LicenseData data = licenseGerResponse.getLicenseData();
            String packName = data.getProductPackCode();
            int remainDay = 0, overDay = 0;
            boolean isNotifyAllowTurnOff = false;
            if (licenseData != null) {
                remainDay = licenseData.getRemainDay();
                overDay = licenseData.getOverDay();
                isNotifyAllowTurnOff = licenseData.isNotifyAllowTurnOff();
            } else {
                remainDay = data.getRemainDay();
                overDay = data.getOverDay();
                isNotifyAllowTurnOff = data.isNotifyAllowTurnOff();
            }
            if (LicenseCacheHelper.isVietnamCompany(data)) {
                licenseAlertDialog = new LicenseAlertDialogFull(this, packName, remainDay, overDay, isNotifyAllowTurnOff);
            } else {
                licenseAlertDialog = new LicenseAlertDialogBasic(this, packName, remainDay, overDay);
            }
            licenseAlertDialog.setListener(new IButtonLicenseAlertListener() {
                @Override
                public void onAccept(View v, boolean isCancel, boolean isFinish) {

                    try {
                        String url;
                        LinkedHashMap<String, String> mapSupport =
                                SupportContactBL.getSupportInfo();

                        if (TextUtils.equals(mapSupport.get("NATIONAL_SUPPORT"), LanguageCode.VIETNAMESE.getValue()) || TextUtils.equals(mapSupport.get("NATIONAL_SUPPORT"), LanguageCode.OTHER.getValue())) {
                            url = isCancel ? data.getRegisterLink() : data.getPaymentLink();
                        } else {
                            url = String.format("http://www.%s", mapSupport.get("WEBSITE_SUPPORT"));
                        }
                        if (isFinish) {
                            logout();

                        } else {
                            licenseAlertDialog.dismissAlert();
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onCancel(boolean isFinish) {
                    try {
                        if (isFinish) {
                            logout();
                        } else {
                            licenseAlertDialog.dismissAlert();
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            licenseAlertDialog.showAlert();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * loadData runs the heavy steps first. Options are reloaded before initAppCache, and the sale
     * policy is loaded before the inventory, because loadInventoryCache reads both. The inventory
     * is built synchronously inside this step. fillData then builds the tabs, badges, services and
     * checks that need those results.
     */
    private void loadMainData() {

        try {
            AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {

                        MISACommon.reloadDBOptions();

                        MobileTabMainActivity.initAppCache();

                        AppController.employee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(MISACommon.getUserId());

                        reloadSalePolicy();
                        reloadInventory(false);

                        updateOrderDetailReturnedBadge();

                        loadDefaultLocations();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        checkTimeZone();
                        // The print host fragment goes into frMain with commitAllowingStateLoss,
                        // which does not throw if the load finishes after the state has been
                        // saved.
                        PrintOrderParentFragment printOrderParentFragment = new PrintOrderParentFragment();
                        getSupportFragmentManager().beginTransaction().add(R.id.frMain, printOrderParentFragment, PrintOrderParentFragment.class.getSimpleName()).commitAllowingStateLoss();

                        if (PermissionManager.getInstance().isNonVietnamOnline()) {
                            PrintCheckItemFragment printCheckItemFragment = new PrintCheckItemFragment();
                            getSupportFragmentManager().beginTransaction().add(R.id.frMain, printCheckItemFragment, PrintCheckItemFragment.class.getSimpleName()).commitAllowingStateLoss();
                        }

                        // The online-order-only layout gets two tabs; every other role gets the
                        // full phone layout.
                        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                            setupOnlineOrderTabs();
                        } else {
                            setupPhoneTabs();
                        }

                        // Badges are updated only after the tab setup, because the badge views are
                        // created by it.
                        updateNotificationBadge();
                        int saInvoiceCount = SQLiteSAInvoiceBL.getInstance().getCountSAInvoiceNotPayment(CukcukCache.getInstance().getString("Cache_BranchID"));
                        updateVoucherBadge(saInvoiceCount);

                        restoreCurrentShift();

                        // The notify flag is read from the stored option before the service start,
                        // which depends on it.
                        isNetworkNotifyEnabled = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
                        startNetworkService();

                        domainChangedReceiver = new LogoutResultReceiver(MobileTabMainActivity.this, null);
                        MobileTabMainActivity.this.showConnectSuccessMessage();

                        if (MISACommon.isMustCloseShiftForOrderPayment()) {
                            showCloseShiftDialog();
                        }

                        // Any open-shift request that arrived during loading is dropped here.
                        pendingShiftDialog = false;
                        // needsWindowSetup starts as true and nothing here changes it, so after
                        // the first load checkAccessTime becomes false. After that, sync
                        // completions no longer show the access-time dialog, and only an
                        // AccessTime table sync can open it.
                        if (needsWindowSetup) {
                            MISACommon.configureWindowManager(MobileTabMainActivity.this.getWindowManager());
                            MISACommon.configureWindow(MobileTabMainActivity.this, MobileTabMainActivity.this.getWindowManager());
                            checkAccessTime = false;
                        }
                        KitchenPrintBusiness.initSelectPrintOrderSetting();
                        CommonService.getInstance().startBackgroundTask();
                        NetworkLogger.getInstance().logConnectionAction(NetworkLogger.NetworkLogEvent.OnCreate);

                        SynchronizeController.checkHasOpeningShiftRecordR60();

                        try {
                            // Callback from ISMAC with new notification entities. They are
                            // converted and saved, then the badge is set from the stored
                            // notification count plus the pending sync-data count, on the UI
                            // thread. An empty or null list changes nothing.
                            ISMAC.setOnReceivedNotification(new OnReceivedNotification() {
                                @Override
                                public void onReceiced(List<NotificationEntity> list) {
                                    try {
                                        if (list != null && !list.isEmpty()) {
                                            List<Notification> notifications = new ArrayList<>();
                                            for (NotificationEntity entity : list) {
                                                notifications.add(OrderConverter.toNotification(entity));
                                            }
                                            SQLiteNotificationBL.getInstance().update(notifications);
                                            final int syncDataCount = SQLiteNotificationBL.getInstance().getNumNotification() + SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (syncDataCount > 0) {
                                                            utilitiesBadge.setVisibility(View.VISIBLE);
                                                            utilitiesBadge.setText(String.valueOf(syncDataCount));
                                                        } else {
                                                            utilitiesBadge.setVisibility(View.GONE);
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
                            });
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                        // The overlays are hidden and the license and device-tax checks start
                        // about one second after loading, so their dialogs open over the finished
                        // tab screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    firstLoadingFrame.setVisibility(View.GONE);
                                    firstLoadingViewVi.setVisibility(View.GONE);
                                    if (PermissionManager.getInstance().isPhilippinesMarket()) {
                                        MobileTabMainActivity.this.checkDeviceTaxInfo();
                                    }
                                    MobileTabMainActivity.this.checkLicense();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }

                            }
                        }, 1000);
                        if (PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                            CommonService.getInstance().shareDeliveryShortLink();
                        }
                        // Compares the login type cached at login with the login mode now in the
                        // options. A switch asks the user to log in again.
                        LoginMode prevLoginMode = LoginMode.getLoginMode(CukcukCache.getInstance().getInt("Cache_LoginType"));
                        LoginMode loginMode = LoginMode.getLoginMode(MISACommon.dbOptionValues.getLoginMode());
                        checkLoginModeChange(prevLoginMode, loginMode);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Shows a non-cancelable progress dialog while it asks the server for the device's invoice ID.
     * Transport or service errors offer a retry. An inactive device gets the inactive dialog. A
     * present invoice ID is cached as JSON under "CACHE_DEVICE_INFO_TAX_PHILIPPINES". A missing ID
     * or missing data opens the tax info dialog, and an unsuccessful result offers a retry. Null
     * data only dismisses the progress dialog.
     */
    private void checkDeviceTaxInfo() {
        final ProgressDialog progressDialog = new ProgressDialog(MobileTabMainActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_check_device_tax_info));
        progressDialog.show();
        CommonService.getInstance().getInvoiceAutoId(new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressDialog.dismiss();
                    showRetryTaxDialog();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onErrorService(String message) {
                try {
                    progressDialog.dismiss();
                    showRetryTaxDialog();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onResponse(JSONObject data) {
                try {
                    progressDialog.dismiss();
                    if (data != null) {
                        MISAServiceOutputV2 result = GsonHelper.getGson().fromJson(data.toString(), MISAServiceOutputV2.class);
                        if (result != null && result.isSuccess()) {
                            String dataRes = result.getData();
                            if (!MISACommon.isNullOrEmpty(dataRes)) {
                                DeviceByInvoiceResult deviceByInvoiceResult = GsonHelper.getGson().fromJson(dataRes, DeviceByInvoiceResult.class);
                                if (deviceByInvoiceResult != null) {
                                    if (deviceByInvoiceResult.isInactive()) {
                                        showDeviceInactiveDialog();
                                    } else {
                                        if (deviceByInvoiceResult.getInvoiceAutoID() != null) {
                                            CukcukCache.getInstance().putString("CACHE_DEVICE_INFO_TAX_PHILIPPINES", GsonHelper.getGson().toJson(deviceByInvoiceResult.getInvoiceAutoID()));
                                        } else {
                                            showTaxInfoDialog();
                                        }
                                    }
                                } else {
                                    showTaxInfoDialog();
                                }
                            } else {
                                showTaxInfoDialog();
                            }
                        } else {
                            showRetryTaxDialog();
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public String getTag() {
                return null;
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStartService() {

            }
        });


    }

    /**
     * Retry runs the whole device-tax request again with a new progress dialog; the other button
     * logs out.
     */
    private void showRetryTaxDialog() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(MobileTabMainActivity.this, getString(R.string.retry_check_device_register_tax_info), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int id) {
                    try {
                        MobileTabMainActivity.this.checkDeviceTaxInfo();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int id) {
                    try {
                        logout();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            confirmDialog.setTitle(getString(R.string.concurency_dialog_title));
            confirmDialog.show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs only when both the zone ID and the offset setting are configured. The device offset is
     * turned into a signed string: 420 becomes "+420", 0 stays "0" and -300 stays "-300". If
     * either the zone ID or that string matches, only the server date check runs. Otherwise it
     * looks for time zones with the configured code and, when the device zone is not among them,
     * offers to open the date settings.
     */
    private void checkTimeZone() {
        try {
            TimeZone tz = TimeZone.getDefault();
            String zoneID = TimeZone.getDefault().getID();
            long offset = MISACommon.getTimeZoneOffsetMinutes(tz);
            String timeZoneSetting = MISACommon.dbOptionValues.getTimeZoneValue();
            String timeZoneCode = MISACommon.dbOptionValues.getTimeZoneCode();
            String zoneIDSetting = MISACommon.dbOptionValues.getZoneID();
            if (!MISACommon.isNullOrEmpty(zoneIDSetting) && !MISACommon.isNullOrEmpty(timeZoneSetting)) {
                String offsetStr = offset > 0 ? String.valueOf("+" + offset) : String.valueOf(offset);
                if (TextUtils.equals(zoneID, zoneIDSetting) || TextUtils.equals(offsetStr, timeZoneSetting)) {
                    new ServerDateChecker(this).checkServerDate();
                } else {
                    List<TimeZoneInfo> listTimeZoneInfo = MISACommon.getTimeZoneList(this);
                    if (listTimeZoneInfo != null && !listTimeZoneInfo.isEmpty()) {
                        List<String> zoneIDs = new ArrayList<>();
                        TimeZoneInfo timeZoneSelected = null;
                        String tZDisPlay = null;
                        for (TimeZoneInfo timeZoneInfo : listTimeZoneInfo) {
                            if (TextUtils.equals(timeZoneInfo.gettZCode(), timeZoneCode)) {
                                timeZoneSelected = timeZoneInfo;
                                tZDisPlay = timeZoneInfo.gettZDesc();
                                zoneIDs.add(timeZoneInfo.gettZoneID());
                            }
                        }
                        // No list entry carries the configured code, so there is no zone to
                        // compare against and no prompt.
                        if (timeZoneSelected == null && zoneIDs.isEmpty()) {
                            return;
                        }
                        // The device zone is one of the configured code's zones, so the setting
                        // matches and no prompt is needed.
                        for (String zone : zoneIDs) {
                            if (TextUtils.equals(zone, zoneID)) {
                                return;
                            }
                        }
                        // A dialog cannot be shown on a finishing or destroyed activity.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        DialogUtils.showYesNoDialog(this, getString(R.string.url_app), String.format(getString(R.string.check_date_time_msg_time_zone_server), tZDisPlay), new DialogUtils.IConfirmDialog() {
                            @Override
                            public void onClickAccept() {
                                try {
                                    startActivity(new Intent("android.settings.DATE_SETTINGS"));
                                } catch (Exception exception) {
                                    MISACommon.logException(exception);
                                }
                            }

                            @Override
                            public void onClickCancel() {

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Records a stock-update date once per day. If the current hour is earlier than the branch
     * start hour, the date used is one hour earlier; Calendar rolls hour -1 back to 23:00 of the
     * previous day. For example, with a 06:00 start, a run at 00:15 yields 23:15 the day before. A
     * missing saved date, or a different day of year, saves the new value. A missing start time
     * skips the check.
     */
    private void checkStockUpdate() {
        try {
            String dateTimeStart = SQLiteInventoryItemBL.getInstance().GetDateTimeStart(CukcukCache.getInstance().getString("Cache_BranchID"));
            if (dateTimeStart == null) {
                return;
            }
            String lastUpdateStockDate = CukcukCache.getInstance().getString("lastUpdateStockDate");
            Calendar current = MISACommon.getCurrentCalendar();
            Calendar start = DateTimeUtils.parseCalendar(dateTimeStart, "yyyy-MM-dd hh:mm:ss");
            Calendar adjusted = Calendar.getInstance();
            if (current.get(Calendar.HOUR_OF_DAY) < start.get(Calendar.HOUR_OF_DAY)) {
                adjusted.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), current.get(Calendar.HOUR_OF_DAY) - 1, current.get(Calendar.MINUTE),
                        current.get(Calendar.SECOND));
                current = adjusted;
            }
            if (TextUtils.isEmpty(lastUpdateStockDate)) {
                saveLastUpdateStockDate(current);
            } else {
                Calendar lastUpdate = DateTimeUtils.parseCalendar(lastUpdateStockDate, "yyyy-MM-dd hh:mm:ss");
                if (current.get(Calendar.DAY_OF_YEAR) != lastUpdate.get(Calendar.DAY_OF_YEAR)) {
                    saveLastUpdateStockDate(current);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Uses the same "yyyy-MM-dd hh:mm:ss" pattern that checkStockUpdate parses the saved value
     * with.
     */
    private void saveLastUpdateStockDate(Calendar calendar) {
        try {
            CukcukCache.getInstance().putString("lastUpdateStockDate",
                    DateTimeUtils.formatDate(calendar.getTime(), "yyyy-MM-dd hh:mm:ss"));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The one-shot flag "CHECK_IS_LOGIN_START" skips a single check and then clears itself. With a
     * network connection, the license is requested from the server and licenseListener handles the
     * reply. Offline, the cached license is evaluated instead, when one exists.
     */
    private void checkLicense() {
        try {
            if (CukcukCache.getInstance().getBooleanOrDefault("CHECK_IS_LOGIN_START", false)) {
                CukcukCache.getInstance().putBoolean("CHECK_IS_LOGIN_START", false);
                return;
            }
            if (MISACommon.isNetworkConnected(getBaseContext())) {
                int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");

                String companyCode = MISACommon.getOfflineCompanyCode();
                String branchID = MISACommon.getCompanyCode2Value(this);
                int columnCount = MISACommon.getColumnCountByDevice(MobileTabMainActivity.this);
                CommonService.getInstance().getLicenseObjectInfo(loginType, companyCode, branchID, columnCount, 2, licenseListener);
            } else {
                LicenseCache licenseCache = LicenseCacheHelper.getLicenseCache();
                if (licenseCache != null && licenseCache.getData() != null) {
                    handleLicense(licenseCache.getData());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows the count of unpaid invoices on the receipt tab and hides it at zero or below. It does
     * nothing when the tab does not exist.
     */
    private void updateVoucherBadge(int totalVoucher) {
        try {
            if (voucherBadge != null) {
                if (totalVoucher > 0) {
                    voucherBadge.setVisibility(View.VISIBLE);
                    voucherBadge.setText(String.valueOf(totalVoucher));
                } else {
                    voucherBadge.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Decides whether the access-time dialog is still needed. Without a restriction on the
     * employee, or without a stored unavailable time, it clears checkAccessTime for good.
     * Otherwise it shows the dialog and the flag stays set, so the next sync completion checks
     * again. An unknown employee leaves the flag as it is.
     */
    private void showAvailableTimeRangeDialog() {
        try {
            Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(MISACommon.getUserId());
            if (employee != null) {
                if (!employee.isAllowAccessByTime()) {
                    checkAccessTime = false;
                } else if (SQLiteDBOptionBL.getInstance().getAccessTimeUnavailable() == null) {
                    checkAccessTime = false;
                } else {
                    new AvailableTimeRangeDialog(this).showDialog(getSupportFragmentManager());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Clears the cached network-notify setting, stops sync and resets shared state before going back to login.
     * Stopping sync comes first so no sync result reaches the finishing screen.
     */
    private void logout() {
        try {
            if (CukcukCache.getInstance().hasKey(SettingGeneralFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY)) {
                CukcukCache.getInstance().removeKey(SettingGeneralFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        SynchronizeController.getInstance().stopSyncData();
        SharedStateManager.getInstance().flush();
        finish();
        startActivity(new Intent(this, LoginV2Activity.class));
    }

    /**
     * Counts returned dishes for the branch: it keeps only standalone rows and groups them by
     * inventory item. For example, kept rows for items A, A and B give a count of 2. The count is
     * posted as an event, so the serve badge updates on the main thread even when this runs in the
     * background load.
     */
    private void updateOrderDetailReturnedBadge() {
        try {
            String branchID = MISACommon.getCachedBranchId();
            List<OrderDetail> lst = SQLiteOrderBL.getInstance().getOrderDetailReturned(branchID);
            ArrayList<OrderDetail> resultInsert = new ArrayList<>();
            OrderDetailMerger combiner = new OrderDetailMerger();
            InventoryItemFilterUtils.selectStandaloneOrderDetails(lst, resultInsert);
            List<OrderDetail> result = combiner.groupByInventoryItem(resultInsert);
            EventBus.getDefault().post(new OnOrderDetailRerveCountChange(result.size()));

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A null license data opens the generic expired dialog. An empty pack code returns before the
     * cache is saved. An overdue license opens the branch or the general expiry dialog, judged on
     * branch info for branch licenses and on the whole license otherwise. A starter pack that must
     * manage devices gets the upgrade prompt. Otherwise the device-inactive check runs, with
     * logout on either button, followed by the near-expiry warning. Every path except the early
     * return saves the license cache.
     */
    private void handleLicense(LicenseGerData licenseGerData) {
        try {
            LicenseData licenseData = licenseGerData.getLicenseData();
            if (licenseData == null) {
                showExpiredLicenseDialog(this, getSupportFragmentManager());
            } else {
                if (MISACommon.isNullOrEmpty(licenseData.getProductPackCode())) {
                    return;
                }

                LicenseBranchInfo branchInfo = LicenseCacheHelper.findBranchInfo(MISACommon.getCachedBranchId(), licenseData);
                // For a branch license without a matching branch entry, this evaluates to false,
                // so no overdue dialog opens.
                boolean isOverDay = licenseData.isLicenseBranch() ? (branchInfo != null && branchInfo.checkIsOverDay()) : licenseGerData.checkIsOverDay();
                if (isOverDay) {
                    if (licenseData.isLicenseBranch()) {
                        showLicenseExpiredBranchDialog(branchInfo, licenseGerData);
                    } else {
                        showLicenseExpiredDialog(licenseGerData, branchInfo);
                    }
                } else if (licenseGerData.checkIsStarter() && !licenseGerData.checkNotRequireMangeDevice()) {

                    showLicenseUpgradeDialog(licenseData.getUpgradeLink());
                } else {
                    AcceptDialog.OnClickDialogListener alertDialogListeners = new AcceptDialog.OnClickDialogListener() {
                        @Override
                        public void onClickAccept(AcceptDialog alertDialog) {
                            logout();
                        }

                        @Override
                        public void onClickCancel(AcceptDialog alertDialog) {
                            logout();
                        }
                    };

                    if (!MISACommon.checkDeviceLicenseInactive(licenseGerData, MISACommon.getCachedBranchId(), this, getSupportFragmentManager(), alertDialogListeners)) {
                        if (LicenseCacheHelper.needsLicenseCheck(licenseData, branchInfo)) {
                            showLicenseExpiredDialog(licenseGerData, branchInfo);
                        }
                    }
                }
            }
            LicenseCacheHelper.saveLicenseCache(licenseGerData);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reset-version and server-device-ID changes wipe local data before the dialog opens; inaction
     * only shows its dialog. The OK button of each one leads back to login. Any other code, while
     * resumed, sets needsSyncRetry and shows the sync error toast; while paused it does nothing.
     */
    private void handleSyncError(int errorCode) {
        if (errorCode == EnumSyncErrorType.ResetVersion.getValue()) {
            MISACommon.resetLocalData();

            new ConcurrencyDialog(this, PushEventType.RESET_VERSION, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType event_type) {
                    finish();
                    final Intent intent = new Intent(MobileTabMainActivity.this, LoginV2Activity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel(PushEventType event_type) {

                }
            }).showConflictDialog(getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());

        } else if (errorCode == EnumSyncErrorType.INACTION.getValue()) {
            new ConcurrencyDialog(this, PushEventType.INACTION, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType event_type) {

                    finish();
                    final Intent intent = new Intent(MobileTabMainActivity.this, LoginV2Activity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel(PushEventType event_type) {

                }
            }).showConflictDialog(getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
        } else if (errorCode == EnumSyncErrorType.ChangeServerDeviceID.getValue()) {
            MISACommon.resetLocalData();

            new ConcurrencyDialog(this, PushEventType.CHANGE_SERVER_DEVICE_ID, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType event_type) {
                    finish();
                    final Intent intent = new Intent(MobileTabMainActivity.this, LoginV2Activity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel(PushEventType event_type) {

                }
            }).showConflictDialog(getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());

        } else {
            try {

                if (isResumed) {
                    needsSyncRetry = true;
                    CommonHelper.showSyncErrorToast(toast);
                }

            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * The toast handed to showSyncErrorToast by the periodic runnable and by handleSyncError, and
     * cancelled in onDestroy.
     */
    private MISAToastSync toast;

    /**
     * Reloads only the option values into AppController, unlike initAppCache, so the print-setting
     * handlers read the synced values.
     */
    private void reloadDBOptionCache() {
        try {
            List<DBOption> results = SQLiteDBOptionBL.getInstance().getAllDBOption();
            AppController.getInstance().loadDBOptions(results);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The async path keeps the existing list object and clears it before the rebuild. The sync
     * path, used inside loadMainData's background step, assigns a new list.
     */
    private void reloadInventory(boolean runAsync) {
        try {
            if (runAsync) {
                AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
                    @Override
                    public void loadData() {
                        try {
                            if (inventoryWrappers == null) {
                                inventoryWrappers = new ArrayList<>();
                            }
                            inventoryWrappers.clear();
                            loadInventoryCache();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void fillData() {

                    }
                });
            } else {
                inventoryWrappers = new ArrayList<>();
                loadInventoryCache();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Checks the sync state on every onResume. Successes are ignored; error codes go through the
     * same handling as failed sync broadcasts.
     */
    public void validateSyncData() {
        try {
            SynchronizeController.getInstance().startValidateSyncDataWithoutToken(new IHandlerServiceReponse() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int err, String contentError) {
                    handleSyncError(err);
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Badge count equals the notification count from NotificationHelper, plus the pending
     * sync-data count when syncInfo is true. For example, 2 notifications with 3 unsent rows shows
     * 5. When the badge view does not exist, nothing is counted.
     */
    void updateNotificationBadgeCount(boolean syncInfo) {
        try {
            if (utilitiesBadge != null) {
                int notiCount = NotificationHelper.syncAndCountNotifications(this);


                if (syncInfo) {
                    int syncDataCount = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
                    notiCount += syncDataCount;
                }

                if (notiCount > 0) {
                    utilitiesBadge.setVisibility(View.VISIBLE);
                    utilitiesBadge.setText(String.valueOf(notiCount));
                } else {
                    utilitiesBadge.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only one notification dialog is shown at a time: a visible one is dismissed before the new
     * one opens. While paused, the notification is not shown, though the callers have already
     * stored it.
     */
    public void showNotificationDialog(NotificationBase notification) {
        try {
            if (isResumed && notification != null) {
                if (notificationDialog != null && notificationDialog.isVisible()) {
                    notificationDialog.dismiss();
                }
                notificationDialog = NotificationDialogFragment.newInstance(notification);
                notificationDialog.show(getSupportFragmentManager(), NotificationDialogFragment.class.getSimpleName());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Alert for a response without license data. Both buttons log out.
     */
    public void showExpiredLicenseDialog(Context context, FragmentManager fragmentManager) {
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

    /**
     * Shown once after an offline-mode login, and only to managers. The message depends on whether
     * the app connected to the server or to a cashier PC. The flag is cleared even for other
     * roles, so the message never repeats.
     */
    public void showConnectSuccessMessage() {
        try {
            if (isFromLoginOfflineMode) {
                if (UserRoleHelper.hasManagerRole()) {
                    if (AppController.isConnectServerOffline) {
                        UserRoleHelper.showInfoDialog(this, getSupportFragmentManager(),
                                getString(R.string.state_internet_msg_connect_to_cukcuk_server_success),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int id) {
                                    }

                                    @Override
                                    public void clickButtonPositive(int id) {
                                    }
                                });
                    } else {
                        UserRoleHelper.showInfoDialog(this, getSupportFragmentManager(),
                                getString(R.string.state_internet_msg_connect_offline_cashier_pc_success),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int id) {
                                    }

                                    @Override
                                    public void clickButtonPositive(int id) {
                                    }
                                });
                    }
                }
                isFromLoginOfflineMode = false;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The notification dialog currently shown, kept so a new one can replace it and onDestroy can
     * dismiss it.
     */
    private NotificationDialogFragment notificationDialog;

    /**
     * The license alert currently open. onResume skips a new license check while it is showing.
     */
    LicenseAlertDialog licenseAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null) {
                final boolean isStopActivity = savedInstanceState.getBoolean("KEY_STOP_ACTIVITY", false);
                if (isStopActivity) {
                    // The activity was killed and restored: restart the app from the splash screen
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // super.onCreate runs even when restarting, and isFinishing then stops the rest of the
        // setup after finish() was called above.
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        try {
            try {
                // Registered before any loading starts, so events posted during sync and load
                // reach this screen. onDestroy unregisters.
                EventBus.getDefault().register(this);
                CukcukCache.getInstance().putBoolean(AppConstants.firstTimeRunKey, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setContentView(R.layout.mobile_tab_activity);
            AppController.refreshUserRole();
            canCommitFragments = true;
            isFromLoginOfflineMode = getIntent().getBooleanExtra("isFromLoginOfflineMode", false);
            isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
            AppController.loadOfflineFlag();
            // Chooses the push channel from the cached login type before the first sync starts.
            initSignalROrSocket();
            needsShiftCheck = false;
            AppConfig.counter = MISACommon.getScreenWidth(this);
            MSDBManagerEventSourcing.getSingleton();
            MSDBManagerEventSourcing.initEventSoucing(true);
            try {
                if (AppConfig.isFirebaseConnectionLogEnabled()) {
                    MSDBManagerConnectionLog.initConnectionLog(true);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

            firstLoadingFrame = (FrameLayout) findViewById(R.id.rlFirstLoading);
            firstLoadingViewVi = (ConstraintLayout) findViewById(R.id.rlFirstLoadingVi);

            // Only the overlay that matches the national type stays visible.
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                firstLoadingFrame.setVisibility(View.GONE);
            } else {
                firstLoadingViewVi.setVisibility(View.GONE);
            }

            new ActivityWrapper(this).clear();
            // Coming straight from login skips this check, because login has just validated the
            // state.
            if (!isFromLogin) {
                CommonBussiness.checkAndHandleLoginState(this);
            }

            OfflineModeSuggestChecker.checkOfflineModeSuggestion(this, getSupportFragmentManager());


            // Starts a full sync at once; its result arrives through syncReceiver, which onStart
            // registers.
            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            VersionCheckService.getInstance().setDialogShowing(false);
            SyncErrorDialog.getManager().clear();
            RxHelper.init();

            initDeviceServices();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        try {
            checkStockUpdate();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        try {
            // Starts the 15-second sync-error reminder loop after a 2-second delay.
            handler.postDelayed(periodicRunnable, 2000);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        SharedStateManager.getInstance().init();

        try {
            // Marks the session as logged in before the background load begins.
            CukcukCache.getInstance().putBoolean("Is_Login", true);
            loadMainData();

            MyApplication.getInstance().getAppHelper().logEvent(String.format("CC_%s_%s", MISACommon.getCompanyCode(), "OAM"), new Bundle());

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        MobileTabMainActivity that = this;
        // Bound to this activity's lifecycle, so menu book changes trigger an inventory reload
        // only while the activity exists.
        MenuBookHolder.getInstance().getMenuBookLiveData().observe(this, menuBook -> that.onMenuBookChanged(menuBook));
    }

    /**
     * Flushes shared state, then unregisters the event bus and the screen receiver, stops the
     * periodic task, clears shift and listener state, tears down the socket and network service,
     * unregisters the sync receiver, dismisses the notification dialog and disposes the
     * subscriptions.
     */
    @Override
    public void onDestroy() {

        try {
            SharedStateManager.getInstance().flush();
            EventBus.getDefault().unregister(this);
            // An exception here is caught, but it also skips nothing after it, since this is the
            // last step in this block.
            unregisterReceiver(screenReceiver);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        try {
            handler.removeCallbacks(periodicRunnable);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        isResumed = false;
        if (toast != null) {
            toast.cancel();
        }
        // Marks the shift closed and drops the time-slot listener that initAppCache registered.
        AppController.setShiftOpened(false);
        AppController.getInstance().clearListener();

        try {
            if (socket != null) {
                socket.onDetroy();
            }
            stopNetworkService();
        } catch (Exception e) {
            MISACommon.logException(e);
        }


        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        if (notificationDialog != null) {
            notificationDialog.dismiss();
            notificationDialog = null;
        }

        subscriptions.clear();

        super.onDestroy();

    }

    /**
     * Runs on the posting thread and only records the request; the back-stack pop waits for the
     * next onResume.
     */
    @Subscribe
    public void onEvent(PaymentSupport payment) {
        try {
            hasPendingReload = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Handles only the restaurant name and address print options. After the options are reloaded,
     * a new non-empty value that differs from the cached server value replaces both the server
     * cache and the local cache. For example, a server name change from "A" to "B" stores "B" in
     * both. An empty new value keeps the old ones. Other option IDs are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDBOptionChanged(DBOptionChangeEvent event) {
        try {
            final List<DBOption> listResult = event.getDbOptionChangeList();
            if (listResult != null) {
                for (DBOption dbOptionGlobal : listResult) {
                    switch (dbOptionGlobal.getOptionID()) {
                        case "PrintRestaurantName": {
                            reloadDBOptionCache();
                            String currentRestaurantNameOnServer = CukcukCache.getInstance().getString("CACHE_CURRENT_RESTAURANT_NAME_ON_SERVER");
                            String changedRestaurantNameOnServer = MISACommon.dbOptionValues.getPrintRestaurantName();
                            if (!MISACommon.isNullOrEmpty(changedRestaurantNameOnServer) && !StringUtils.equals(changedRestaurantNameOnServer, currentRestaurantNameOnServer)) {
                                CukcukCache.getInstance().putString("CACHE_CURRENT_RESTAURANT_NAME_ON_SERVER", changedRestaurantNameOnServer);
                                CukcukCache.getInstance().putString("CACHE_RESTAURANT_NAME_LOCAL", changedRestaurantNameOnServer);
                            }
                            break;
                        }

                        case "PrintTitleOther": {
                            reloadDBOptionCache();
                            String currentRestaurantAddressOnServer = CukcukCache.getInstance().getString("CACHE_CURRENT_RESTAURANT_ADDRESS_ON_SERVER");
                            String changedRestaurantAddressOnServer = MISACommon.dbOptionValues.getPrintTitleOther();
                            if (!MISACommon.isNullOrEmpty(changedRestaurantAddressOnServer) && !StringUtils.equals(changedRestaurantAddressOnServer, currentRestaurantAddressOnServer)) {
                                CukcukCache.getInstance().putString("CACHE_CURRENT_RESTAURANT_ADDRESS_ON_SERVER", changedRestaurantAddressOnServer);
                                CukcukCache.getInstance().putString("CACHE_RESTAURANT_ADDRESS_LOCAL", changedRestaurantAddressOnServer);
                            }
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows the out-of-stock notice only while resumed and only for a non-empty ID list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSyncListOutOfStock event) {
        try {
            if (isResumed && event != null && event.getListID() != null && event.getListID().size() > 0) {
                MISACommon.showOutOfStockNotification(this, event.getListID());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void onPause() {
        isResumed = false;


        super.onPause();
        NetworkLogger.getInstance().logConnectionAction(NetworkLogger.NetworkLogEvent.OnPause);
    }

    /**
     * Picks the order option for the order and order-payment roles and the cashier option for all
     * others. When no global option is set yet, it adopts this one and refreshes. When one exists
     * with a different value, compared case-insensitively, it refreshes the menu buttons.
     */
    private void reloadDBOption() {
        try {
            DBOption tempDB = null;
            if (AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.ORDER_PAYMENT) {
                tempDB = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(MyApplication.getAppContext().getString(R.string.db_option_id_order));
            } else {
                tempDB = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(MyApplication.getAppContext().getString(R.string.db_option_id_casher));
            }

            if (tempDB != null) {
                if (MISACommon.dbOption != null) {
                    if (!MISACommon.dbOption.getOptionValue().equalsIgnoreCase(tempDB.getOptionValue())) {
                        saveDBOptionAndRefresh(tempDB);
                    }
                } else {
                    MISACommon.dbOption = tempDB;
                    saveDBOptionAndRefresh(tempDB);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Rebuilds the order menu buttons from the option and reloads the open order list, if one
     * exists.
     */
    private static void saveDBOptionAndRefresh(DBOption opt) {
        try {
            MISACommon.loadOrderMenuButtons(MyApplication.getAppContext(), opt);
            OrderMainFragment orderMainFragment = OrderMainFragment.instance;
            if (orderMainFragment != null) {
                orderMainFragment.reloadCurrentList();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void reloadSalePolicy() {
        try {

            loadSalePolicyByTimeSlot();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Resume order matters: isResumed is set before the checks that show dialogs. The license is
     * re-checked only from the second resume. Deferred shift checks, back-stack pops and
     * open-shift dialogs are applied next. The network subscription is added only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            initPaymentServices();
            isResumed = true;
            // Skipped while a license alert is already showing, so resuming from the browser link
            // does not stack a second alert.
            if (!isFirstResume) {
                if (licenseAlertDialog == null || !licenseAlertDialog.isShowing()) {
                    checkLicense();
                }
            }
            validateSyncData();
            MISACommon.applyWakeLockSetting(this);
            GrabOrderBusiness.syncCancelledGrabOrders();

            if (needsShiftCheck) {
                checkCurrentShift();
            }
            // The PaymentSupport event asked for one back-stack entry to be popped; the flag is
            // cleared first so it runs once.
            if (hasPendingReload) {
                hasPendingReload = false;

                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    popFragmentBackStack();
                }
            }
            MISACommon.deleteOldData(false);
            try {
                // An open-shift request is shown only in online mode and is consumed once shown.
                // In other modes it stays pending.
                if (pendingShiftDialog && PermissionManager.getInstance().isOnlineMode()) {
                    showOpenShiftDialog();
                    pendingShiftDialog = false;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            NetworkLogger.getInstance().logConnectionAction(NetworkLogger.NetworkLogEvent.OnResume);
            NotificationHelper.pullNotifications();

            isFirstResume = false;
            // One subscription, added on the first resume and released in onDestroy.
            if (subscriptions.size() == 0) {
                subscriptions.add(RxHelper.observeStateNetwork(this));
            }
            try {
                // The last argument is true outside debug builds.
                AnalyticsTracker.Companion.checkAndShow(this, "MN-3EK2K0U", !AppConfig.isDebug);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Fragment commits are safe again from here, so later transactions use a normal commit.
     */
    @Override
    protected void onResumeFragments() {
        canCommitFragments = true;
        super.onResumeFragments();
    }

    /**
     * The saved flag tells onCreate that the activity is being rebuilt after the process or
     * activity was killed, and that the app must restart from the splash screen.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        canCommitFragments = false;
        outState.putBoolean("KEY_STOP_ACTIVITY", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Unregistered first so a second onStart does not register it twice.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
            final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // Screen on/off actions reach only receivers registered at runtime, so it is
            // registered here and unregistered in onDestroy.
            registerReceiver(screenReceiver, filter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Set by the first back press on the root screen and cleared 2 seconds later, so only a second
     * press within that window exits.
     */
    private boolean backPressedOnce;

    /**
     * Pops fragment screens first. On the root screen it needs two presses within 2 seconds to
     * finish, and in kiosk mode the press is ignored.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

            popFragmentBackStack();

        } else {
            if (!CukcukCache.getInstance().getBoolean("Is_Kios_Mode")) {
                try {
                    if (backPressedOnce) {
                        finish();
                    }

                    this.backPressedOnce = true;
                    Toast.makeText(this, getString(R.string.common_msg_press_back_key_to_exit), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only when this activity's back stack has entries. It looks at fragments from last to
     * first and pops the first child back stack it finds, so nested screens close before their
     * host. If no child has entries, it pops its own stack.
     */
    public void popFragmentBackStack() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.getFragments();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (int fragmentIndex = fragments.size() - 1; fragmentIndex >= 0; fragmentIndex--) {
                FragmentManager childFragmentManager = fragments.get(fragmentIndex).getChildFragmentManager();
                if (childFragmentManager.getBackStackEntryCount() > 0) {
                    childFragmentManager.popBackStackImmediate();
                    return;
                }
            }
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Login type 0 while connected to an offline server uses a SignalR hub, with the cached
     * offline company code as the URL. Type -1 opens the socket channel. Any other type opens
     * neither, so no push messages arrive.
     */
    private void initSignalROrSocket() {
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        if (loginType == 0 && AppController.isConnectServerOffline) {
            String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
            MobileTabMainActivity that = this;
            signalRClient = new SignalRAndroid.Builder()
                    .setUrl(companyCode)
                    .setHubName("CUKCUKHub")
                    .setHubHandle(response -> that.handleChangedTablesOnUi(response))
                    .setActivity(MobileTabMainActivity.this)
                    .build();
            signalRClient.start();
        } else if (loginType == -1) {
            MobileTabMainActivity that = this;
            socket = new MISASocket(MobileTabMainActivity.this);
            socket.setDataHandler(response -> that.onSocketData(response));
            socket.initSocket(true);
        }
    }

    /**
     * Tab order depends on two settings. With the map hidden, only the order tab comes first.
     * Otherwise, when "Setting_Order_Before_Order" is true, the floor plan comes before orders;
     * when false, orders come first. Serve, receipt and utilities always follow. Whichever tab is
     * added first is the one selected when the host opens.
     */
    private void setupPhoneTabs() {
        final View tabOrderView = createTabView(R.drawable.ic_vector_tab_order, R.drawable.ic_vector_tab_order_selected, R.string.tab_order_mobile);
        final View tabMapView = createTabView(R.drawable.ic_vector_tab_map, R.drawable.ic_vector_tab_map_selected, R.string.common_tab_floor_plan);
        final View tabServeView = createTabView(R.drawable.ic_vector_tab_serve, R.drawable.ic_vector_tab_serve_selected, R.string.common_tab_serve);

        serveBadge = (TextView) tabServeView.findViewById(R.id.tvBadge);
        final View tabReceiptView = createTabView(R.drawable.ic_vector_tab_promotional_voucher_gray, R.drawable.ic_vector_tab_receipt_selected, R.string.common_tab_rereipt_mobile);
        voucherBadge = (TextView) tabReceiptView.findViewById(R.id.tvBadge);

        final View tabUtilitiesView = createTabView(R.drawable.ic_vector_tab_more, R.drawable.ic_vector_tab_more_selected, R.string.common_tab_ultis);
        utilitiesBadge = (TextView) tabUtilitiesView.findViewById(R.id.tvBadge);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        if (tabHost != null) {

            tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

            if (!CukcukCache.getInstance().getBoolean("Setting_Dont_Show_Map")) {
                if (CukcukCache.getInstance().getBoolean("Setting_Order_Before_Order")) {
                    if (isFloorPlanTabEnabled()) {
                        tabHost.addTab(tabHost.newTabSpec(MapMainFragment.class.getName()).setIndicator(tabMapView), MapMainFragment.class, null);
                    }
                    tabHost.addTab(tabHost.newTabSpec(OrderMainFragment.class.getName()).setIndicator(tabOrderView), OrderMainFragment.class, null);
                } else {
                    tabHost.addTab(tabHost.newTabSpec(OrderMainFragment.class.getName()).setIndicator(tabOrderView), OrderMainFragment.class, null);
                    if (isFloorPlanTabEnabled()) {
                        tabHost.addTab(tabHost.newTabSpec(MapMainFragment.class.getName()).setIndicator(tabMapView), MapMainFragment.class, null);
                    }
                }
            } else {
                tabHost.addTab(tabHost.newTabSpec(OrderMainFragment.class.getName()).setIndicator(tabOrderView), OrderMainFragment.class, null);
            }

            tabHost.addTab(tabHost.newTabSpec(ServeMainFragment.class.getName()).setIndicator(tabServeView), ServeMainFragment.class, null);
            tabHost.addTab(tabHost.newTabSpec(ReceiptContainerFragment.class.getName()).setIndicator(tabReceiptView), ReceiptContainerFragment.class, null);
            tabHost.addTab(tabHost.newTabSpec(UtilitiesFragment.class.getName()).setIndicator(tabUtilitiesView), UtilitiesFragment.class, null);

            // Logs an analytics event named after the selected tab. Unknown tab IDs log nothing.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    Bundle bundle = new Bundle();
                    if (tabId.equals(OrderMainFragment.class.getName())) {
                        MyApplication.getInstance().getAppHelper().logEvent("MainView_SelectOrderTab", bundle);
                    } else if (tabId.equals(MapMainFragment.class.getName())) {
                        MyApplication.getInstance().getAppHelper().logEvent("MainView_SelectLayoutTab", bundle);
                    } else if (tabId.equals(ServeMainFragment.class.getName())) {
                        MyApplication.getInstance().getAppHelper().logEvent("MainView_SelectServeTab", bundle);
                    } else if (tabId.equals(ReceiptContainerFragment.class.getName())) {
                        MyApplication.getInstance().getAppHelper().logEvent("MainView_SelectCheckTab", bundle);
                    } else if (tabId.equals(UtilitiesFragment.class.getName())) {
                        MyApplication.getInstance().getAppHelper().logEvent("MainView_SelectUtilitiesTab", bundle);
                    }

                }
            });

        }
    }

    /**
     * StateListDrawable uses the first state that matches, so listing the selected icon first lets
     * it win over the enabled fallback.
     */
    @SuppressLint("InflateParams")
    View createTabView(int iconRes, int selectedIconRes, int labelRes) {
        final View view = getLayoutInflater().inflate(R.layout.view_tab_main, null);

        final ImageView imgTabIcon = (ImageView) view.findViewById(R.id.imgTabIcon);
        final TextView tvTabName = (TextView) view.findViewById(R.id.tvTabName);

        final StateListDrawable iconDrawable = new StateListDrawable();
        iconDrawable.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(selectedIconRes));
        iconDrawable.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(iconRes));
        imgTabIcon.setImageDrawable(iconDrawable);
        tvTabName.setText(labelRes);

        return view;
    }

    /**
     * Online-order-only layout with two tabs. The voucher and serve badges are not created, so
     * their update methods skip their work.
     */
    private void setupOnlineOrderTabs() {
        final View tabOrderView = createTabView(R.drawable.ic_vector_tab_order, R.drawable.ic_vector_tab_order_selected, R.string.tab_order_mobile);
        final View tabUtilitiesView = createTabView(R.drawable.ic_vector_tab_more, R.drawable.ic_vector_tab_more_selected, R.string.common_tab_ultis);
        utilitiesBadge = (TextView) tabUtilitiesView.findViewById(R.id.tvBadge);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        if (tabHost != null) {

            tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);


            tabHost.addTab(tabHost.newTabSpec(MobileMainOrderOnlineFragment.class.getName()).setIndicator(tabOrderView), MobileMainOrderOnlineFragment.class, null);
            tabHost.addTab(tabHost.newTabSpec(UtilitiesFragment.class.getName()).setIndicator(tabUtilitiesView), UtilitiesFragment.class, null);

            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    Bundle bundle = new Bundle();
                    if (tabId.equals(MobileMainOrderOnlineFragment.class.getName())) {
                        MyApplication.getInstance().getAppHelper().logEvent("MainView_SelectOrderTab", bundle);
                    } else if (tabId.equals(UtilitiesFragment.class.getName())) {
                        MyApplication.getInstance().getAppHelper().logEvent("MainView_SelectUtilitiesTab", bundle);
                    }

                }
            });

        }
    }


    /**
     * Replaces whatever is in realcontentother and adds it to the back stack. After the state has
     * been saved, it commits with allowed state loss instead of throwing.
     */
    @Override
    public void replaceFragment(Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        if (canCommitFragments) {
            fragmentManager.beginTransaction().replace(R.id.realcontentother, fragment).addToBackStack(null).commit();

        } else {
            fragmentManager.beginTransaction().replace(R.id.realcontentother, fragment).addToBackStack(null).commitAllowingStateLoss();

        }

    }

    /**
     * Returns 0 when the tab host is missing or the height cannot be read.
     */
    public int getTabWidgetHeight() {
        try {
            return tabHost.getTabWidget().getHeight();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return 0;
        }
    }

    public FragmentTabHost getTabHost() {
        return tabHost;
    }


    /**
     * An empty container goes through replaceFragment. Otherwise the previous fragment is removed
     * and the new one added with an open transition, in a back-stack entry named after its class,
     * so back restores the previous fragment. Any failure restarts the app from the splash screen
     * with a cleared task.
     */
    @Override
    public void putContentToFragment(Fragment fragment) {
        try {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragPrevious = fragmentManager.findFragmentById(R.id.realcontentother);
            if (fragPrevious == null) {
                replaceFragment(fragment);
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragPrevious);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.add(R.id.realcontentother, fragment);
                transaction.addToBackStack(fragment.getClass().getName());

                if (canCommitFragments) {
                    transaction.commit();

                } else {
                    transaction.commitAllowingStateLoss();

                }
            }
        } catch (Exception ex) {

            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Reads the changed-table JSON list from the sync broadcast and applies it.
     */
    public void handleSyncDataDone(Intent broadcast) {
        handleChangedTableList(broadcast.getStringExtra(SynchronizeController.ListTableChanged));
    }

    /**
     * Parses the JSON list of changed table names into a set, so a name listed twice is handled
     * once. Each table triggers its own refresh or event inside the loop. The inventory reload,
     * shift restore and order event run once after the loop, however many related tables changed.
     */
    public void handleChangedTableList(String changedTables) {
        try {
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            HashSet<String> tableNames = new HashSet<>((Collection<String>) GsonHelper.getGson().fromJson(changedTables, listType));
            boolean hasInventoryChanged = false;
            boolean hasShiftRecordChanged = false;
            boolean hasOrderChanged = false;
            for (String tableName : tableNames) {
                // A role change after the access-time check has finished aborts the whole method,
                // skipping every later table and all the post-loop reloads.
                if (tableName.equalsIgnoreCase(MSC_UserJoinRoleDB.getInstance().getTB_Name()) && !checkAccessTime && CommonBussiness.checkRoleChanged(this)) {
                    return;
                }
                if (tableName.equalsIgnoreCase(SynchronizeController.Order)
                        || tableName.equalsIgnoreCase(SynchronizeController.OrderDetail)
                        || tableName.equalsIgnoreCase(SynchronizeController.Booking)
                        || tableName.equalsIgnoreCase(SynchronizeController.BookingDetail)) {
                    hasOrderChanged = true;
                }
                if (tableName.equals(SynchronizeController.InventoryItem)
                        || tableName.equals(SynchronizeController.InventoryItemDetailAddition)
                        || tableName.equals(SynchronizeController.InventoryItemOutOfStock)
                        || tableName.equals(SynchronizeController.InventoryItemCategory)
                        || tableName.equals(SynchronizeController.InventoryItemCategoryReference)
                        || tableName.equals(SynchronizeController.InventoryItemMaterial)) {
                    hasInventoryChanged = true;
                } else if (tableName.equals(SynchronizeController.DBOption)) {
                    checkRestaurantTypeChange();
                    LoginMode prevLoginMode = LoginMode.getLoginMode(MISACommon.dbOptionValues.getLoginMode());
                    MISACommon.dbOptionValues.getOrderDetailMenuSetting();
                    initAppCache();
                    checkLoginModeChange(prevLoginMode, LoginMode.getLoginMode(MISACommon.dbOptionValues.getLoginMode()));
                    reloadDBOption();
                    isNetworkNotifyEnabled = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
                    checkNetworkService();
                    KitchenPrintBusiness.initSelectPrintOrderSetting();
                } else if (tableName.equalsIgnoreCase(SynchronizeController.InventoryItemSalePriceByTimeSlot)) {
                    loadSalePolicyByTimeSlot();
                } else if (!tableName.equalsIgnoreCase(SynchronizeController.InventoryItemSalePriceByArea)) {
                    if (tableName.equalsIgnoreCase(SynchronizeController.SAInvoice)
                            || tableName.equalsIgnoreCase(SynchronizeController.SAInvoiceDetail)
                            || tableName.equalsIgnoreCase(SynchronizeController.SAInvoicePayment)) {
                        try {
                            EventBus.getDefault().post(new OnLoadSAInvoice());
                            EventBus.getDefault().post(new OnProvisionalVoucherCountChangeEvent(SQLiteSAInvoiceBL.getInstance()
                                    .getCountSAInvoiceNotPayment(CukcukCache.getInstance().getString("Cache_BranchID"))));
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    } else if (tableName.equalsIgnoreCase(SynchronizeController.Kitchen)) {
                        // Refreshes the menu only when the kitchen-and-bar answer differs from the
                        // value stored by isKitchenAndBar(). This call goes straight to the
                        // database and does not update that stored value.
                        if (SQLiteOrderBL.getInstance().isKitchenAndBar() != AppController.isOptionEnabledA) {
                            saveDBOptionAndRefresh(AppController.currentRole != LoginRoleType.ORDER && AppController.currentRole != LoginRoleType.ORDER_PAYMENT
                                    ? SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(MyApplication.getAppContext().getString(R.string.db_option_id_casher))
                                    : SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(MyApplication.getAppContext().getString(R.string.db_option_id_order)));
                        }
                        try {
                            SQLiteDBOptionBL.getInstance().setDefaultKitchenAreaIfHaveOneKitchenNone();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    } else if (tableName.equalsIgnoreCase("AccessTime")) {
                        if (!checkAccessTime) {
                            showAvailableTimeRangeDialog();
                        }
                    } else if (tableName.equalsIgnoreCase(SynchronizeController.ShiftRecord)) {
                        if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT && AppController.isShiftOpened()) {
                            checkCurrentShift();
                        }
                    } else if (tableName.equalsIgnoreCase(SynchronizeController.Employee)) {
                        try {
                            AppController.employee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(MISACommon.getUserId());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        EventBus.getDefault().post(new OnChangedEmployee());
                    }
                }
                // Table, map object, area and order changes all refresh the diagram and
                // split-order dialogs. Areas also reload the area list, and table references or
                // map objects also reload the current map.
                boolean reloadMap = tableName.equalsIgnoreCase(SynchronizeController.DinningTableReference)
                        || tableName.equalsIgnoreCase(SynchronizeController.MapObject)
                        || tableName.equalsIgnoreCase(SynchronizeController.Area)
                        || tableName.equalsIgnoreCase(SynchronizeController.Order);
                if (tableName.equalsIgnoreCase(SynchronizeController.Order)
                        || tableName.equalsIgnoreCase(SynchronizeController.Booking)) {
                    EventBus.getDefault().post(new OnOrderCancelOrPayment());
                }
                if (reloadMap) {
                    if (tableName.equalsIgnoreCase(SynchronizeController.Area)) {
                        MapMainFragment mapMainFragment = MapMainFragment.instance;
                        if (mapMainFragment != null) {
                            mapMainFragment.loadAreaData();
                        }
                    }
                    if (tableName.equalsIgnoreCase(SynchronizeController.DinningTableReference)
                            || tableName.equalsIgnoreCase(SynchronizeController.MapObject)) {
                        MapMainFragment mapMainFragment = MapMainFragment.instance;
                        if (mapMainFragment != null) {
                            mapMainFragment.reloadCurrentMap();
                        }
                    }
                    EventBus.getDefault().post(new OnReloadDialogDiagram());
                    try {
                        EventBus.getDefault().post(new OnReloadSplitOrder());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
                if (tableName.equals(SynchronizeController.ShiftRecord)) {
                    hasShiftRecordChanged = true;
                }
            }
            // One async reload covers any number of changed inventory tables.
            if (hasInventoryChanged) {
                reloadInventory(true);
            }
            if (hasShiftRecordChanged) {
                restoreCurrentShift();
                SynchronizeController.checkHasOpeningShiftRecordR60();
                EventBus.getDefault().post(new ShiftRecordsChangedEvent());
            }
            if (hasOrderChanged) {
                EventBus.getDefault().post(new OnOrderDetailRerve(null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the returned-dish count on the serve tab and hides it at zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderDetailRerveCountChange count) {
        try {
            if (serveBadge != null) {

                if (count.getTotal() > 0) {
                    serveBadge.setVisibility(View.VISIBLE);
                    serveBadge.setText(String.valueOf(count.getTotal()));
                } else {
                    serveBadge.setVisibility(View.GONE);
                }

            }
        } catch (Exception ex) {
            MISACommon.logException(ex);

        }
    }


    /**
     * Hands the cooked-detail list, serialized to JSON under "DetailCookList", to the serve-item
     * service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderDetailServeSyncData event) {
        try {
            if (event != null) {
                final Intent intent = new Intent(this, MessageServeItemService.class);
                intent.putExtra("DetailCookList", GsonHelper.getGson().toJson(event.getDetailCookedList()));
                startService(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A raw String event carries a changed-table JSON list and is applied on the posting thread.
     */
    @Subscribe
    public void onEvent(String changedTables) {
        try {
            handleChangedTableList(changedTables);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnRingSound event) {

        RingSoundController.getInstance().playSoundSequence(this, event.getRingSoundType());
    }

    /**
     * After a successful sync the badge counts notifications only; after a failed sync it also
     * counts the unsent data. While checkAccessTime is set, each completion re-runs the
     * access-time check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSyncCompletedEvent event) {
        try {
            if (event.isSuccess()) {
                updateNotificationBadgeCount(false);
            } else {
                updateNotificationBadge();
            }
            if (checkAccessTime) {
                showAvailableTimeRangeDialog();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Re-runs the login-state check whenever the employee's information changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnEmployeeInfoChangedEvent event) {
        try {
            CommonBussiness.checkAndHandleLoginState(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Shows a toast with the refusal message built from the order extension and keeps it in a
     * static field. An empty message shows nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestDraftBill5FoodEvent event) {
        try {
            OrderExtension extensionBase = event.getExtensionBase();
            if (extensionBase != null) {
                String data = NotificationFactory.getDenyDraftBillMessage(extensionBase);
                if (!MISACommon.isNullOrEmpty(data)) {
                    draftBillToast = new RequestDraftBill5FoodToast(this, data);
                    draftBillToast.show();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Null unless the socket channel was chosen in initSignalROrSocket.
     */
    @Override
    public MISASocket getSocket() {
        return socket;
    }


    public static RequestDraftBill5FoodToast draftBillToast;

    /**
     * A posted DBOption rebuilds the menu buttons and reloads the order list directly, without the
     * value comparison used in reloadDBOption.
     */
    @Subscribe
    public void onEvent(DBOption optionChanged) {
        try {
            saveDBOptionAndRefresh(optionChanged);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnProvisionalVoucherCountChangeEvent event) {
        try {
            updateVoucherBadge(event.count);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnNotificationChange event) {
        try {
            if (event != null)
                updateNotificationBadge();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Turning notifications on sets the flag and starts the service. Turning them off stops the
     * service, posts a connected state with the third argument false, and posts the
     * offline-setting event.
     */
    @Subscribe
    public void onEvent(OnStateNetworkNotifyChangeSetting state) {
        try {
            if (state != null) {
                if (state.isOn()) {
                    isNetworkNotifyEnabled = true;
                    startNetworkService();

                } else {

                    isNetworkNotifyEnabled = false;
                    stopNetworkService();
                    EventBus.getDefault().post(new OnStateNetworkChanged(true, true, false, 0, ""));
                    EventBus.getDefault().post(new OnConnectionOfflineSettingChanged());

                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Posted after an action the user chose in the auto logout setting: logs out as this screen does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoLogoutEvent event) {
        logout();
    }

    /**
     * Only records the request; onResume shows the dialog later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnDialogOpenShiftShow event) {
        try {
            pendingShiftDialog = true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Passes the receiver created in fillData to the domain-change service, which is null if the
     * event arrives earlier.
     */
    @Subscribe
    public void onEvent(OnDomainChanged event) {

        try {
            final Intent intent = new Intent(this, MessageDomainChangeIService.class);
            intent.putExtra("DomainChangedReceiver", domainChangedReceiver);
            startService(intent);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
