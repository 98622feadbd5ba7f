package vn.com.cyretro.qlnhcom;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnhcom.appservice.CheckStateNetworkSvc;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.AppPreferences;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.LocaleUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PermissionAction;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.fragment.ServeParentFragment;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.MenuSlidingItem;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.RestaurantType;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.object.service.starter.Location;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import vn.com.cyretro.qlnhcom.view.IconButtonBadges;

public class MainActivity extends BaseActivity
        implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {
    /**
     * This is static, so it is shared by every instance of the activity and survives the activity
     * being recreated.
     */
    public static int sOrderCount;
    protected boolean isLoaded;
    protected boolean isActive;
    /**
     * This is static and shared by all instances. clearExpiredStock reads the branch ID from it,
     * so it must be set before that runs or the call throws and is only logged.
     */
    public static CommonParam commonParam;
    /**
     * This is static and shared by all instances. loadOrderMenuCategories replaces it, and the
     * language decides which categories it holds.
     */
    public static List<OrderMenuCategory> orderMenuCategories;
    private IconButtonBadges badgeButton;
    /**
     * Holds the count of self-booking orders that are waiting for confirmation. It is set by
     * countSelfOrdersForConfirm.
     */
    private int pendingPageD = 0;
    private int pageIndex = 0;
    private int selectedPosition;
    private DrawerLayout drawerLayout;
    private TabLayout tabLayout;
    private TabLayout secondTabLayout;
    private OrderFirstFragment orderFragment;
    private ServeParentFragment takeAwayFragment;
    private LinearLayout adminPanel;
    private CheckStateNetworkSvc networkService;
    private boolean isAutoSyncEnabled = false;
    private boolean isLoggingOut = false;
    private MenuSlidingAdapter menuAdapter;
    private List<RestaurantType> restaurantTypes;
    private ArrayList<Location> locations;

    /**
     * Builds the drawer entries in display order from the login role, license flags and national
     * language, then binds them to the list. Click positions map to entries in this order, so
     * inserting, removing or reordering a block changes which item each index points to. This must
     * run after adminPanel is assigned, because it sets the panel's listener and visibility.
     */
    private void buildSlidingMenu(ListView menuList, UserInfo user) {
        menuAdapter = new MenuSlidingAdapter(this);
        List<MenuSlidingItem> dataList = new ArrayList<>();
        if (!(AppController.loginRoleType == LoginRoleType.ORDER || AppController.loginRoleType == LoginRoleType.WEIGHTING_STAFF)) {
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
        if (!PermissionManager.getInstance().isOnlyOrderOnline() && PermissionManager.getInstance().isUseSelfBooking() && AppController.loginRoleType != LoginRoleType.WEIGHTING_STAFF) {
            MenuSlidingItem item1 = new MenuSlidingItem();
            item1.setIcon(R.drawable.ic_vector_invoice_list);
            item1.setMenu(getString(R.string.sliding_menu_item_self_booking_list));
            item1.setType(CommonEnum.MenuItemType.SELF_BOOKING_LIST);
            item1.setHasViewBottom(true);
            dataList.add(item1);
        }
        if (AppController.loginRoleType == LoginRoleType.ADMIN
                || AppController.loginRoleType == LoginRoleType.ORDER_PAYMENT
                || AppController.loginRoleType == LoginRoleType.CASHIER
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
        if (!PermissionManager.getInstance().isOnlyOrderOnline() && (!(AppController.loginRoleType == LoginRoleType.ORDER
                || AppController.loginRoleType == LoginRoleType.ORDER_PAYMENT
                || AppController.loginRoleType == LoginRoleType.WEIGHTING_STAFF) || AppController.isAllowReservation()) && !PermissionManager.getInstance().isLaoStarterLicense()) {
            MenuSlidingItem item2 = new MenuSlidingItem();
            item2.setIcon(R.drawable.ic_vector_booking_list);
            item2.setMenu(getString(R.string.sliding_menu_item_reservation_booking));
            item2.setType(CommonEnum.MenuItemType.REVERSATION);
            item2.setHasViewBottom(false);
            dataList.add(item2);
        }

        if (!PermissionManager.getInstance().isOnlyOrderOnline() && PermissionManager.getInstance().isUseWeighting() && AppController.loginRoleType != LoginRoleType.WEIGHTING_STAFF) {
            // Exactly one of the two weighting entries is added: "require weighting" when the
            // setting requires it, otherwise "confirm weighting".
            if (AppController.isRequireWeighting()) {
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

        if (!PermissionManager.getInstance().isOnlyOrderOnline() && !(AppController.loginRoleType == LoginRoleType.ORDER || AppController.loginRoleType == LoginRoleType.ORDER_PAYMENT || AppController.loginRoleType == LoginRoleType.WEIGHTING_STAFF) && !PermissionManager.getInstance().isLaoStarterLicense()) {
            MenuSlidingItem item4 = new MenuSlidingItem();
            item4.setIcon(R.drawable.ic_vector_debit);
            item4.setMenu(getString(R.string.sliding_menu_item_collect_debt));
            item4.setType(CommonEnum.MenuItemType.DEBIT);
            item4.setHasViewBottom(false);
            dataList.add(item4);
        }

        if (!PermissionManager.getInstance().isOnlyOrderOnline() && (AppController.loginRoleType == LoginRoleType.ADMIN
                || AppController.loginRoleType == LoginRoleType.CASHIER) && !PermissionManager.getInstance().isLaoStarterLicense()) {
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
        if (PermissionManager.getInstance().isUseVoucher() && !PermissionManager.getInstance().isOnlyOrderOnline() && !(AppController.loginRoleType == LoginRoleType.ORDER || AppController.loginRoleType == LoginRoleType.ORDER_PAYMENT || AppController.loginRoleType == LoginRoleType.WEIGHTING_STAFF) && !PermissionManager.getInstance().isLaoStarterLicense()) {
            MenuSlidingItem item9 = new MenuSlidingItem();
            item9.setIcon(R.drawable.ic_voucher);
            item9.setMenu(getString(R.string.issue_voucher));
            item9.setType(CommonEnum.MenuItemType.ISSUE_VOUCHER);
            item9.setHasViewBottom(true);
            dataList.add(item9);
        }

        if (AppController.loginRoleType != LoginRoleType.ORDER) {
            MenuSlidingItem item6 = new MenuSlidingItem();
            item6.setIcon(R.drawable.ic_shift);
            item6.setMenu(getString(R.string.sliding_menu_work_shift));
            item6.setType(CommonEnum.MenuItemType.WORK_SHIFT);
            item6.setHasViewBottom(true);
            dataList.add(item6);
        }


        if (!PermissionManager.getInstance().isOnlyOrderOnline() && !(AppController.loginRoleType == LoginRoleType.ORDER || AppController.loginRoleType == LoginRoleType.ORDER_PAYMENT || AppController.loginRoleType == LoginRoleType.WEIGHTING_STAFF)) {
            if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                MenuSlidingItem item6 = new MenuSlidingItem();
                item6.setIcon(R.drawable.ic_vector_report_sumary);
                item6.setMenu(getString(R.string.sliding_menu_item_shift_report));
                item6.setType(CommonEnum.MenuItemType.REPORTINCOME);
                item6.setHasViewBottom(true);
                dataList.add(item6);
            }

            if (PermissionManager.getNationalLanguage() != NationalLanguage2.GERMANY && (!PermissionManager.getInstance().isLoyaltyDisabled())) {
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
                if (PermissionManager.getNationalLanguage() != NationalLanguage2.VIETNAM || PermissionManager.getInstance().hasPermission(PermissionAction.Use, "cancel-invoice") || isHasRoleQL) {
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
        if (PermissionManager.getNationalLanguage() != NationalLanguage2.VIETNAM && PermissionManager.getNationalLanguage() != NationalLanguage2.GERMANY && MISACommon.isCloseBookDayAllowed()) {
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
        if (MISACommon.hasKitchenDeviceZeroOrOne() && !AppController.isTabletMode && !PermissionManager.getInstance().isOnlyOrderOnline()) {
            if (MISACommon.restaurantSetting.isHasOrderHistoryStorage() && !(AppController.loginRoleType == LoginRoleType.WEIGHTING_STAFF)) {
                MenuSlidingItem item8 = new MenuSlidingItem();
                item8.setIcon(R.drawable.ic_vector_kitchen_bar_history);
                item8.setMenu(getString(PermissionManager.getNationalLanguage() == NationalLanguage2.VIETNAM ? R.string.title_send_and_remind_kitchen_bar_history : R.string.sliding_menu_item_history_send_kitchenbar));
                item8.setType(CommonEnum.MenuItemType.SEND_KITCHEN_BAR_HISTORY);
                item8.setHasViewBottom(true);
                dataList.add(item8);
            }
        }

        if (!PermissionManager.getInstance().isOnlyOrderOnline() && PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE) && !(AppController.loginRoleType == LoginRoleType.WEIGHTING_STAFF)) {
            MenuSlidingItem item9 = new MenuSlidingItem();
            item9.setIcon(R.drawable.ic_vector_hand_over_order_2);
            item9.setMenu(getString(R.string.handover_order_title));
            item9.setType(CommonEnum.MenuItemType.HANDOVER_ORDER);
            item9.setHasViewBottom(true);
            dataList.add(item9);
        }


        // close book on shift
        if (!PermissionManager.getInstance().isOnlyOrderOnline() && PermissionManager.getInstance().isLoyaltyDisabled() && !(AppController.loginRoleType == LoginRoleType.WEIGHTING_STAFF) && AppController.loginRoleType != LoginRoleType.ORDER) {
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
        if (PermissionManager.getNationalLanguage() != NationalLanguage2.VIETNAM) {
            MenuSlidingItem item16 = new MenuSlidingItem();
            item16.setType(CommonEnum.MenuItemType.MENU_BOOK);
            item16.setIcon(R.drawable.ic_notebook);
            item16.setMenu(getString(R.string.menu_book_title_setting));
            dataList.add(item16);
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
        if (AppPreferences.getInstance().getInt("Cache_LoginType") == -1 && AppController.getInstance().isTrialLicense() && PermissionManager.getNationalLanguage() != NationalLanguage2.GERMANY) {
            String listRoles = user.getListRole();
            String[] listRoleArray = listRoles.trim().split(";");
            if (MISACommon.restaurantSetting.isRestaurantChain()) {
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
        if (PermissionManager.getNationalLanguage() != NationalLanguage2.GERMANY) {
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
        if (PermissionManager.getNationalLanguage() == NationalLanguage2.VIETNAM) {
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
                    handleSlidingMenuClick(i);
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
            AppPreferences.getInstance().putString("lastUpdateStockDate", LocaleUtils.formatDate(c2.getTime(), "yyyy-MM-dd hh:mm:ss"));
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
            if (PermissionManager.getNationalLanguage() == NationalLanguage2.GERMANY || PermissionManager.getNationalLanguage() == NationalLanguage2.VIETNAM) {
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
            UserInfo user = GsonHelper.getGson().fromJson(AppPreferences.getInstance().getString("Cache_UserInfo"), UserInfo.class);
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
                AppPreferences.getInstance().removeKey("CACHED_ROLE_MAPPING_IN_SUB_SYSTEM" + "cancel-invoice");
                Iterator roleCodes = Arrays.asList(listRoleArray).iterator();
                // Every role code in the split list is passed on, including blank ones from a
                // trailing ';'. The result is handled asynchronously in onRoleMappingLoaded.
                PermissionManager.getInstance().fetchRoleMapping(roleCodes, "cancel-invoice", list -> onRoleMappingLoaded("cancel-invoice", user, list));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
