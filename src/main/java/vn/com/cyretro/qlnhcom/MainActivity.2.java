package vn.com.cyretro.qlnhcom;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.InventorySalePriceHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.fragment.AddBookingFragment;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.fragment.ReceiptContainerFragment;
import vn.com.cyretro.qlnhcom.fragment.ServeParentFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.LoginSwitchUserDialog;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

/**
 * Activity chính
 */
public class MainActivity extends BaseActivity implements
        View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {

    /**
     * Shared across instances as a static. Null means not loaded yet, which makes
     * reloadInventoryItems read the database.
     */
    public static List<InventoryItem> inventoryItems;
    /**
     * Cache lại danh sách item sale price
     */
    public static List<InventoryItemSalePriceByTimeSlot> sSalePriceByTimeSlots;

    /**
     * Derived from inventoryItems; cleared whenever that list is reloaded.
     */
    public static HashMap<String, List<InventoryItem>> itemsByGroup = new HashMap<>();

    public static HashMap<String, List<InventoryItem>> itemsByCategory = new HashMap<>();

    /**
     * Tên nhân viên
     */
    private TextView mTvStaffName;

    /**
     * Logo công ty
     */
    private ImageView mImgAvatarStaff;

    protected boolean isLoaded;

    protected Order currentOrder;
    private boolean isReady;
    private int retryCount;
    private MISAViewPager viewPager;
    private CustomTabPagerAdapter pagerAdapter;

    private OrderFirstFragment orderFragment;
    private MapFragment tableFragment;
    private ServeParentFragment takeAwayFragment;
    private ReceiptContainerFragment deliveryTabFragment;

    private license.LicenseAlert licenseAlert;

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
                        new OrderSaveFallbackClickListener(this, addOrderFragment, userType, tabDialog));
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
                            addBookingFragment.saveBookingData();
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
                        // added and not visible, otherwise defer through pendingReload.
                        if (!addOrderFragment.isVisible() && addOrderFragment.isAdded()) {
                            addOrderFragment.reloadInventoryData();
                        } else {
                            addOrderFragment.pendingReload = true;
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
                            addBookingDeliveryFragment.saveBookingData();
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
                            addBookingTakeAwayFragment.saveBookingData();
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
                // pendingReload so the data is not swapped under the user while they edit.
                if (!addOrderFragment.isVisible() && addOrderFragment.isAdded()) {
                    addOrderFragment.reloadInventoryData();
                } else if (shouldReloadItems) {
                    addOrderFragment.reloadInventoryData();
                } else {
                    addOrderFragment.pendingReload = true;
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
                    if (!MISACommon.isListEmpty(listLoc)) {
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
            mTvStaffName = headerMenu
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

            mImgAvatarStaff = headerMenu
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
                if (addOrderFragment != null) addOrderFragment.pendingReload = true;
            }
            if (tableFragment != null) {
                AddOrderFragment addOrderFragment = tableFragment.getAddOrderFragment();
                if (addOrderFragment != null) addOrderFragment.pendingReload = true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
