package vn.com.cyretro.qlnhcom;

import android.view.View;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;
import java.util.List;
import license.LicenseAlert;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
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
 * màn hình chính của app, chứa các menu chính, các màn hìn chức năng của app
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {

    protected boolean isLoading;
    protected boolean isLoaded;

    private DrawerLayout drawerLayout;
    private TabLayout tabLayout;
    private TabLayout bottomTabLayout;
    private MISAViewPager viewPager;
    private CustomTabPagerAdapter pagerAdapter;
    private OrderFirstFragment orderFragment;
    private boolean exitPending;

    private MenuSlidingAdapter menuAdapter;

    private MapFragment tableFragment;
    private ServeParentFragment takeAwayFragment;
    private ReceiptContainerFragment deliveryTabFragment;

    private LicenseAlert licenseAlert;

    // Tab indices in the view pager
    private int orderTabIndex = 0;
    /**
     * All four tab indices start at 0, and saveCurrentOrder tests them in order: order, map,
     * serve, receipt. When two indices are equal, the earlier branch wins and the later one is
     * never reached.
     */
    private int mapTabIndex = 0;
    private int serveTabIndex = 0;
    private int receiptTabIndex = 0;

    private int badgeCount = 0;
    private int lastPosition;

    protected Order currentOrder;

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
                AddOrderFragment addOrderFragment = orderFragment.getAddOrderFragment();
                AddBookingFragment addBookingFragment = orderFragment.getAddBookingFragment();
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
                                            new MessageDialog2(MainActivity.this,
                                                    MainActivity.this.getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                                        } else if (addOrderFragment.isRestaurantWithNoTable()) {
                                            String message = MainActivity.this.getString(R.string.create_order_msg_not_select_table_when_save);
                                            new MessageDialog2(MainActivity.this, message).show();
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
                                                        new MessageDialog2(MainActivity.this, message).show();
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
                                            addBookingFragment.saveBooking3();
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
                        orderFragment.getChildFragmentManager().p().p(checkProductFragment).i();
                    } else if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                        orderFragment.openAddOrderForMap(false, order, null, FragmentType.DETAIL_ORDER_FRAGMENT);
                        orderFragment.getChildFragmentManager().p().p(orderDetailFragment).i();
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
                                            new MessageDialog2(MainActivity.this,
                                                    MainActivity.this.getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                                        } else if (addOrderFragment.isRestaurantWithNoTable()) {
                                            String message = MainActivity.this.getString(R.string.create_order_msg_not_select_table_when_save);
                                            new MessageDialog2(MainActivity.this, message).show();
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
                                                        new MessageDialog2(MainActivity.this, message).show();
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
                                            addBookingFragment.saveBooking3();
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
                        tableFragment.getChildFragmentManager().p().p(checkProductFragment).i();
                    } else if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                        tableFragment.showAddOrder(false, order, null, FragmentType.DETAIL_ORDER_FRAGMENT);
                        tableFragment.getChildFragmentManager().p().p(orderDetailFragment).i();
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
                                            new MessageDialog2(MainActivity.this,
                                                    MainActivity.this.getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                                        } else if (addOrderFragment.isRestaurantWithNoTable()) {
                                            String message = MainActivity.this.getString(R.string.create_order_msg_not_select_table_when_save);
                                            new MessageDialog2(MainActivity.this, message).show();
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
                                            addBookingFragment.saveBooking3();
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
                                            new MessageDialog2(MainActivity.this,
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
                                            addBookingFragment.saveBooking3();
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
