package vn.com.cyretro.qlnhcom;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnhcom.appservice.CheckStateNetworkSvc;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.PrintOptionManager;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.enums.AccountRole;
import vn.com.cyretro.qlnhcom.enums.ConflictType;
import vn.com.cyretro.qlnhcom.enums.LoginMode;
import vn.com.cyretro.qlnhcom.event.OnEventChangeSettingKitchen;
import vn.com.cyretro.qlnhcom.fragment.AddBookingFragment;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.CheckProductFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.fragment.ReceiptContainerFragment;
import vn.com.cyretro.qlnhcom.fragment.ServeParentFragment;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.db.MSC_UserJoinRoleDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.module.vatinvoice.ListVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.event.OnOrderCancelOrPayment;
import vn.com.cyretro.qlnhcom.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnhcom.object.event.OnReloadServingDialog;
import vn.com.cyretro.qlnhcom.object.event.OnReloadSplitOrder;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.view.IconButtonBadges;
import vn.com.cyretro.qlnhcom.view.MISAToastSync;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Main screen of the app. Applies incoming sync changes to the visible tabs and dialogs, shows the
 * dialogs for sync errors, and owns the network-state service binding.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {
    private ResultReceiver resultReceiver;
    private Intent serviceIntent;
    private MISAViewPager viewPager;
    private OrderFirstFragment orderFragment;
    private int orderTabIndex = 0;
    private int mapTabIndex = 0;
    private int serveTabIndex = 0;
    private int receiptTabIndex = 0;
    private TabLayout tabLayout;
    private MenuSlidingAdapter menuAdapter;
    private DrawerLayout drawerLayout;
    private MapFragment tableFragment;
    private ServeParentFragment takeAwayFragment;
    private ReceiptContainerFragment deliveryTabFragment;
    private CheckStateNetworkSvc networkService;
    private TextView badgeCountText;
    private IconButtonBadges orderBadges;
    private boolean isAutoSyncEnabled = false;
    private boolean autoSyncEnabled = true;
    private boolean isLoggingOut = false;
    public static MISAToastSync sSyncToast;
    public static boolean networkMonitorOn = false;

    /**
     * Opens the payment screen for one order, passing its id as the "order_id" extra.
     */
    final void openPayment(String orderID) {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("order_id", orderID);
        startActivity(intent);
    }

    /**
     * Shows the check-product child in the table tab and hides the diagram. Does nothing when the
     * table tab or that child is absent.
     */
    private void removeCheckProductFragment2() {
        if (tableFragment == null)
            return;
        CheckProductFragment checkProductFragment = tableFragment.getCheckProductFragment();
        if (checkProductFragment != null) {
            tableFragment.showChildFragment(checkProductFragment);
            tableFragment.hideDiagramFragment();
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
            if (AppController.currentRole == AccountRole.ORDER) {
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
        if (networkServiceConnection != null && networkService != null) {
            // Unbinding is guarded by isBound() so it is only tried while the service reports
            // itself bound.
            if (networkService.isBound()) {
                getApplicationContext().unbindService(networkServiceConnection);
            }
        }
        if (serviceIntent != null && networkService != null) {
            if (networkService.isBound()) {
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
                    if (CommonBussiness.handleUserRoleChanged(this))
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
                    if (AppController.currentRole == AccountRole.ADMIN && AppController.isFlagJSet() ||
                            AppController.currentRole == AccountRole.CASHIER && AppController.isFlagJSet()) {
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
                            if (AppController.currentRole == AccountRole.ORDER) {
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
            // hasPendingChanges2 set, unless out-of-stock data changed, which refreshes it at
            // once.
            if (syncedProductData || syncedProductPriceOutOfStock) {
                if (orderFragment != null && orderFragment.isAdded()) {
                    AddOrderFragment addOrderFragment = orderFragment.findAddOrderFragment();
                    if (addOrderFragment != null) {
                        if (!addOrderFragment.isVisible() && addOrderFragment.isAdded()) {
                            refreshAddOrderFragmentItems();
                        } else {
                            // The table-tab block below uses onlyRefreshOrder as set in this
                            // block.
                            if (syncedProductPriceOutOfStock) {
                                refreshAddOrderFragmentAsync(true);
                            } else {
                                addOrderFragment.hasPendingChanges2 = true;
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
                                addOrderFragment.hasPendingChanges2 = true;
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
                refreshDiagramFragment();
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
                tableFragment.hideDiagramFragment();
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
            MyApplication.getInstance().getAppHelper().trackEvent("SlideMenu_ListVATBill", bundle);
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
            new MessageDialog2(this, getString(R.string.common_msg_not_allow_no_internet)).show();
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
            new ConcurrencyDialog(MainActivity.this, ConflictType.RESET_VERSION, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(ConflictType conflictType) {
                }

                @Override
                public void onOK(ConflictType conflictType) {
                    finish();
                    Intent intent = new Intent(MainActivity.this, LoginV2Activity.class);
                    startActivity(intent);
                }
            }).showDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
        } else if (type == EnumSyncErrorType.INACTION.getValue()) {
            // stop sync, show dialog warning and logout
            SynchronizeController.getInstance().stopSyncData();
            new ConcurrencyDialog(MainActivity.this, ConflictType.INACTION, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(ConflictType conflictType) {
                }

                @Override
                public void onOK(ConflictType conflictType) {
                    finish();
                    Intent intent = new Intent(MainActivity.this, LoginV2Activity.class);
                    startActivity(intent);
                }
            }).showDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
        } else if (type == EnumSyncErrorType.ChangeServerDeviceID.getValue()) {
            MISACommon.resetLocalData();
            // logout
            new ConcurrencyDialog(MainActivity.this, ConflictType.CHANGE_SERVER_DEVICE_ID, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(ConflictType conflictType) {
                }

                @Override
                public void onOK(ConflictType conflictType) {
                    finish();
                    Intent intent = new Intent(MainActivity.this, LoginV2Activity.class);
                    startActivity(intent);
                }
            }).showDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
        } else if (type == EnumSyncErrorType.TokenInvalid.getValue()) {
            // token invalid
            SynchronizeController.getInstance().stopSyncData();
            // For TokenInvalid, sync is stopped and "Is_Login" is set to true before the dialog.
            CukcukCache.getInstance().putBoolean("Is_Login", true);
            new ConcurrencyDialog(MainActivity.this, ConflictType.TOKEN_INVALID, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(ConflictType conflictType) {
                }

                @Override
                public void onOK(ConflictType conflictType) {
                    finish();
                    Intent intent = new Intent(MainActivity.this, LoginV2Activity.class);
                    startActivity(intent);
                }
            }).showDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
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
}
