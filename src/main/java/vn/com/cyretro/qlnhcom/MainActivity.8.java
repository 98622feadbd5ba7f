package vn.com.cyretro.qlnhcom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import com.google.android.material.tabs.TabLayout;
import java.util.LinkedHashMap;
import licensealert.ExpiredLicenseAlert;
import licensealert.LicenseAlert;
import licensealert.TrialLicenseAlert;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.SupportContactBL;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.Invitation5FoodDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.license.IButtonLicenseAlertListenerForTab;
import vn.com.cyretro.qlnhcom.enums.AccountRole;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.enums.ScreenType;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.fragment.AddBookingFragment;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.fragment.ReceiptContainerFragment;
import vn.com.cyretro.qlnhcom.fragment.ServeParentFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnLoadSAInvoice;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadEvent;
import vn.com.cyretro.qlnhcom.module.issuevoucher.IssueVoucherDialog;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.module.selectmenubook.SelectMenuBookDialog;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.LoginSwitchUserDialog;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.SwitchUser;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.LicenseBranchInfo;
import vn.com.cyretro.qlnhcom.object.LicenseData;
import vn.com.cyretro.qlnhcom.object.LicenseGerData;
import vn.com.cyretro.qlnhcom.object.MenuSlidingItem;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

/**
 * Activity chính của app
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {

    /**
     * Biến
     */
    protected Order currentOrder;
    private TabLayout bottomTabLayout;
    private MISAViewPager viewPager;
    private CustomTabPagerAdapter pagerAdapter;
    private OrderFirstFragment orderFragment;

    private MapFragment tableFragment;

    private ServeParentFragment takeAwayFragment;

    private ReceiptContainerFragment deliveryTabFragment;
    protected boolean isLoading;
    protected boolean isLoaded;
    private int orderTabIndex = 0;
    private int mapTabIndex = 0;
    private int serveTabIndex = 0;
    private int receiptTabIndex = 0;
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
            AddBookingFragment addBookingFragment = orderFragment.getAddBookingFragment();
            if (addBookingFragment != null && addBookingFragment.isVisible()) {
                if (addBookingFragment.hasChangedData()) {
                    // Unsaved booking data: the switch to the tapped tab waits on the save
                    // confirmation, which also receives the current pager position.
                    confirmSaveBooking(via, addBookingFragment, viewPager.getCurrentItem());
                } else {
                    // No changes, so the booking form is dropped without asking. On this tab the
                    // child is removed before the tapped tab is selected.
                    orderFragment.removeChildFragment(addBookingFragment);
                    orderFragment.showMainContent();
                    via.select();
                }
                return true;
            }
        } else if (viewPager.getCurrentItem() == mapTabIndex) {
            AddBookingFragment addBookingFragment = tableFragment.getAddBookingFragment();
            if (addBookingFragment != null && addBookingFragment.isVisible()) {
                if (addBookingFragment.hasChangedData()) {
                    confirmSaveBooking(via, addBookingFragment, viewPager.getCurrentItem());
                } else {
                    // Here the tapped tab is selected before the booking form is removed, which is
                    // the reverse of the order tab's order.
                    via.select();
                    tableFragment.removeChildFragment(addBookingFragment);
                    tableFragment.showMainContent();
                }
                return true;
            }
        } else if (viewPager.getCurrentItem() == serveTabIndex) {
            AddBookingFragment addBookingFragment = takeAwayFragment.getAddBookingFragment();
            if (addBookingFragment != null && addBookingFragment.isVisible()) {
                if (addBookingFragment.hasChangedData()) {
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
            AddBookingFragment addBookingFragment = deliveryTabFragment.getAddBookingFragment();
            if (addBookingFragment != null && addBookingFragment.isVisible()) {
                if (addBookingFragment.hasChangedData()) {
                    confirmSaveBooking(via, addBookingFragment, viewPager.getCurrentItem());
                } else {
                    via.select();
                    deliveryTabFragment.removeChildFragment(addBookingFragment);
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
            MISACommon.handleException(ex);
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
                    MISACommon.showHelp(this);
                    break;
                }
                case ABOUT: {
                    Intent i = new Intent(this, AboutActivity.class);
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
                        MISACommon.handleException(ex);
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
                        MISACommon.handleException(ex);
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
            MISACommon.handleException(ex);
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
                    DialogUtils.showSplitEquallyEditingDialog(this, getSupportFragmentManager());
                    return;
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        // On each tab, an AddOrderFragment that is visible and has changes gets a save prompt. The
        // listener holds the notification so that payment can open after the user answers.
        // Otherwise any visible form is removed and payment opens straight away. The receipt tab
        // is not handled, so a notification tapped there does nothing after the split check.
        boolean isDataChanged;
        if (viewPager.getCurrentItem() == orderTabIndex) {
            AddOrderFragment addOrderFragment = orderFragment.getAddOrderFragment();
            if (addOrderFragment != null) {
                isDataChanged = addOrderFragment.hasChangedData();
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
                        orderFragment.removeChildFragment(addOrderFragment);
                    }
                    // showMainContent runs even when the order form was present but not visible.
                    orderFragment.showMainContent();
                    openPayment(notification.getObjectID());
                }
            } else {
                openPayment(notification.getObjectID());
            }
        } else if (viewPager.getCurrentItem() == mapTabIndex) {
            AddOrderFragment addOrderFragment = tableFragment.getAddOrderFragment();
            if (addOrderFragment != null) {
                isDataChanged = addOrderFragment.hasChangedData();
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
                        tableFragment.removeChildFragment(addOrderFragment);
                    }
                    tableFragment.showMainContent();
                    openPayment(notification.getObjectID());
                }
            } else {
                openPayment(notification.getObjectID());
            }
        } else if (viewPager.getCurrentItem() == serveTabIndex) {
            AddOrderFragment addOrderFragment = takeAwayFragment.getAddOrderFragment();
            if (addOrderFragment != null) {
                isDataChanged = addOrderFragment.hasChangedData();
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
            if (!PrintCommon.hasPermission(true)) {
                SAInvoicePrintHelper.showPermissionDenied(this, getSupportFragmentManager());
                return;
            }
            if (AppController.hasOpenShift()) {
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
            MISACommon.handleException(ex);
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
                diagramFragment.reloadData(false);
            } else {
                diagramFragment.setNeedReload(true);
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
            MISACommon.handleException(anfe);
        }
    }

    private void showSwitchUserDialog(ESwitchUserType type, SwitchUser user) {
        LoginSwitchUserDialog dialog = LoginSwitchUserDialog.newInstance(type, user.getEmployeeID());
        // Weighting staff skip every per-tab save check and go straight to the switch-user step.
        if (AppController.accountRole == AccountRole.WEIGHTING_STAFF) {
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

    private void openShiftReport() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_ShiftReport", bundle);
            Intent intent = new Intent(this, DetailIncomeActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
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
            if (pagerAdapter.tabItems.get(position).getTabType() == ScreenType.ORDER) {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectOrderTab", bundle);
            } else if (pagerAdapter.tabItems.get(position).getTabType() == ScreenType.MAP) {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectLayoutTab", bundle);
            } else if (pagerAdapter.tabItems.get(position).getTabType() == ScreenType.SERVE) {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAnalytics().logEvent("MainView_SelectServeTab", bundle);
            }
            // Both conditions test the same tab type for ORDER and for MAP, so this branch can
            // never be taken.
            if (pagerAdapter.tabItems.get(position).getTabType() == ScreenType.ORDER && pagerAdapter.tabItems.get(position).getTabType() == ScreenType.MAP) {
                tab.select();
            } else if (viewPager.getCurrentItem() == orderTabIndex) {
                // Nếu đang ở màn hình đặt chỗ và chạm  qua tab khác, cần xêm xem có thay đổi dữ liệu k
                if (handlePendingBookingTab(tab)) {
                    return;
                }
                AddOrderFragment addOrderFragment = orderFragment.getAddOrderFragment();
                if (addOrderFragment != null) {
                    if (addOrderFragment.isVisible()) {
                        orderFragment.closeAddOrderFragment();
                        orderFragment.showMainContent();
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
                        tableFragment.closeAddOrderFragment();
                        tableFragment.showMainContent();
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
                AddOrderFragment addOrderFragment = deliveryTabFragment.getAddOrderFragment();
                if (addOrderFragment != null) {
                    if (addOrderFragment.isVisible()) {
                        deliveryTabFragment.closeAddOrderFragment();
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
                        takeAwayFragment.closeAddOrderFragment();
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
            MISACommon.handleException(e);
        }
    }

    /*
     * Widget
     */
    private MenuSlidingAdapter menuAdapter;
    private LicenseAlert licenseAlert;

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
                        LinkedHashMap<String, String> supportContactModel = SupportContactBL.getSupportContact();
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
                        MISACommon.handleException(e);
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
            MISACommon.handleException(ex);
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
            MISACommon.handleException(ex);
        }
    }

    /**
     * Passes null as the second argument, so this path has nothing extra for the reload handler to
     * use.
     */
    private void reloadFromEvent(OnReloadEvent eventInstance) {
        handleReloadEvent(eventInstance, null);
    }
}
