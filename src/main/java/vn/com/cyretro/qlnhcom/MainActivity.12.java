package vn.com.cyretro.qlnhcom;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import java.util.List;
import licensing.LicenseAlert;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.fragment.AddBookingFragment;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.fragment.ReceiptContainerFragment;
import vn.com.cyretro.qlnhcom.fragment.ServeParentFragment;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Main screen hosting the order, map, serve and receipt tabs in a view pager. Each tab's container
 * fragment can hold an add-order and an add-booking child screen. saveOrderThenSwitchTab lets the
 * user leave those screens and open the booking screen for an order.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {

    private DrawerLayout drawerLayout;
    private LinearLayout adminPanel;
    private MISAViewPager viewPager;

    /**
     * Tab positions in the view pager. saveOrderThenSwitchTab compares the current item against
     * them in the order order, map, serve, receipt. The first match wins, so if two of them hold
     * the same value, only the earlier branch ever runs. All four start at 0.
     */
    private int orderTabIndex = 0;
    private int mapTabIndex = 0;
    private int serveTabIndex = 0;
    private int receiptTabIndex = 0;

    private CustomTabPagerAdapter pagerAdapter;
    private MenuSlidingAdapter menuAdapter;

    /**
     * These four containers map one-to-one onto the tab indexes above. The one matching the
     * current tab owns the add-order and add-booking screens that saveOrderThenSwitchTab closes or
     * replaces.
     */
    private OrderFirstFragment orderFragment;
    private MapFragment tableFragment;
    private ServeParentFragment takeAwayFragment;
    private ReceiptContainerFragment deliveryTabFragment;

    private int badgeCount = 0;

    private LicenseAlert licenseAlert;
    private boolean exitPending;
    private int reservedIndex;
    protected boolean isLoading;
    protected boolean isLoaded;

    protected Order currentOrder;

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
                                                new MessageDialog2(MainActivity.this,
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
                                                            new MessageDialog2(MainActivity.this, getString(R.string.create_order_msg_not_select_table)).show();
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
                                                        addBookingFragment.saveBooking3();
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
                                                new MessageDialog2(MainActivity.this,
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
                                                            new MessageDialog2(MainActivity.this, getString(R.string.create_order_msg_not_select_table)).show();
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
                                                        addBookingFragment.saveBooking3();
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
                                                new MessageDialog2(MainActivity.this,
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
                                                            new MessageDialog2(MainActivity.this, getString(R.string.create_order_msg_not_select_table)).show();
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
                                                        addBookingFragment.saveBooking3();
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
                                                new MessageDialog2(MainActivity.this,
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
                                                            new MessageDialog2(MainActivity.this, getString(R.string.create_order_msg_not_select_table)).show();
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
                                                        addBookingFragment.saveBooking3();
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

}
