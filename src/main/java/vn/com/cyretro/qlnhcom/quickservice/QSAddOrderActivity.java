/*
 * Runs the tablet quick-service screen. It keeps two reusable fragments, the order being taken and
 * the list of orders, and swaps them into one container from a side menu. Leaving the current
 * order, switching user, logging out or paying first goes through showConfirmBeforeLeave or
 * navigateAfterPayment, which call IAddOrderNavigate.onNothingChanged once the order has been
 * dealt with. Payment saves the order, shows the take-money dialog and, through savePaidInvoice,
 * marks the order paid and stores its invoice in the open shift. Depending on the cached login
 * type, it opens either a SignalR hub or a socket. Incoming changes are handed back on the UI
 * thread to the notification handlers, which store notifications, play a sound and post
 * list-changed events. The activity registers on the event bus in onViewCreated and unregisters in
 * onDestroy.
 */
package vn.com.cyretro.qlnhcom.quickservice;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CloseShiftsActivity;
import vn.com.cyretro.qlnhcom.DeliveryBookActivity;
import vn.com.cyretro.qlnhcom.InvoiceListActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.NotificationFactory;
import vn.com.cyretro.qlnhcom.business.SharedStateManager;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.RingSoundController;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.SoundType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.db.NotificationDB;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.SwitchUser;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.SwitchUserPopup;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.SwitchUserPresenter;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.MenuSlidingItem;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnhcom.object.event.OnLoadDataOrderQS;
import vn.com.cyretro.qlnhcom.object.notification.GrabOrderNotification;
import vn.com.cyretro.qlnhcom.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnhcom.object.notification.NewOrderOnlineNotification;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder.ListOrderFragment;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder.TakeMoneyDialogQS;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.order.QSAddOrderFragment;
import vn.com.cyretro.qlnhcom.signalrclient.SignalRAndroid;
import vn.com.cyretro.qlnhcom.sync.MISASocket;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.OrderTypeToggleButton;

/**
 * Main screen of a quick-service restaurant (tablet): the order being taken, with the menu on the
 * left and the bill on the right (QSAddOrderFragment), saved or paid with the main buttons; the
 * side menu opens the list of orders and the other screens. Leaving an order with unsaved changes
 * asks whether to save it first. Pushes from the server (new bookings, online and Grab orders)
 * are stored as notifications. The print fragment, out of sight, prints the kitchen tickets and
 * labels asked for on the event bus, as on the main screens.
 */
public class QSAddOrderActivity extends BaseActivity implements IQSToolbarArgs {

    /**
     * Height of the screen in pixels; dialogs size themselves from it.
     */
    public static int screenHeight;

    /**
     * Positions in the side menu built by buildSlidingMenu: the list of orders is added first and
     * the order screen second, so these values must follow that order.
     */
    private static final int MENU_LIST_ORDER = 0;
    private static final int MENU_ADD_ORDER = 1;

    /**
     * What to do once the order on screen has been dealt with (saved, paid or dropped).
     */
    public interface IAddOrderNavigate {
        /**
         * The order was saved or had nothing to save: go on.
         */
        void onNothingChanged();

        /**
         * Every implementation in this activity leaves onOK and onCancel empty; the next step is
         * carried only by onNothingChanged.
         */
        void onOK(int position);

        void onCancel(int position);
    }

    /**
     * Package-visible and created once, on the first visit to the order screen; later visits reuse
     * the same instance.
     */
    QSAddOrderFragment addOrderFragment;
    private ListOrderFragment listOrderFragment;

    private DrawerLayout drawerLayout;
    private ListView menuListView;
    private MenuSlidingAdapter menuAdapter;
    private TextView titleToolbar;
    private AutoCompleteForGrridView searchTextView;
    private ImageView clearSearchButton;
    private Spinner sortSpinner;
    private OrderTypeToggleButton orderTypeToggle;
    private LinearLayout mainButtonLayout;
    private SignalRAndroid signalRClient;
    private MISASocket socket;
    /**
     * Starts at -1, so no menu position counts as current until selectSlidingMenuPosition first
     * runs from onViewCreated.
     */
    private int selectedMenuPosition = -1;

    @Override
    public int getLayout() {
        return R.layout.activity_qs_add_order;
    }

    @Override
    public void onCreateData() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Stored in a static field, so every dialog reads the height of whichever activity of this
        // class last ran onCreateData.
        screenHeight = metrics.heightPixels;
        MISACommon.initCommonData();
    }

    @Override
    public void initView() {
        try {
            drawerLayout = findViewById(R.id.drawerLayout);
            menuListView = findViewById(R.id.listview_navigation);
            titleToolbar = findViewById(R.id.tvTitleToolbar);
            searchTextView = findViewById(R.id.frag_add_order_txtSearch);
            clearSearchButton = findViewById(R.id.frag_add_order_imgClear);
            sortSpinner = findViewById(R.id.frag_order_first_spinner);
            orderTypeToggle = findViewById(R.id.tbChangeOrderType);
            mainButtonLayout = findViewById(R.id.llQSMainButton);
            ImageView openDrawerButton = findViewById(R.id.ibnOpenDrawerNavigation);
            openDrawerButton.setImageResource(R.drawable.ic_left_menu_expand);
            openDrawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.hideKeyboardFromActivity(QSAddOrderActivity.this);
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            });
            findViewById(R.id.ivSwitchUser).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MISACommon.hideKeyboardFromActivity(QSAddOrderActivity.this);
                        new SwitchUserPresenter().showSwitchUserPopup(QSAddOrderActivity.this, v, new SwitchUserPopup.OnItemClickListener() {
                            @Override
                            public void onItemClick(ESwitchUserType userType, SwitchUser currentUser) {
                                // Switching user is treated like leaving the order: unsaved
                                // changes are offered for saving before SwitchUserNavigate goes
                                // on.
                                showConfirmBeforeLeave(new SwitchUserNavigate(QSAddOrderActivity.this, userType, currentUser));
                            }
                        });
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            findViewById(R.id.btnQSSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled for a moment so a quick second tap does not start a
                    // second save.
                    MISACommon.disableViewTemporarily(v);
                    if (addOrderFragment != null) {
                        // Saves the order on screen without taking a payment; the payment button
                        // below uses its own path.
                        addOrderFragment.saveOrder(false, null, false, true, true);
                    }
                }
            });
            findViewById(R.id.btnQSPayment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    // All three callbacks are empty, so nothing further happens here after the
                    // positive action.
                    new PaymentCheckClickListener(QSAddOrderActivity.this, new IAddOrderNavigate() {
                        @Override
                        public void onNothingChanged() {
                        }

                        @Override
                        public void onOK(int position) {
                        }

                        @Override
                        public void onCancel(int position) {
                        }
                    }).clickButtonPositive(0);
                }
            });
            buildSlidingMenu();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated() {
        // The print fragment is added once to its own container and never replaced by menu
        // changes. commitAllowingStateLoss lets the add go through even after the state has been
        // saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frPrintLayout, new PrintOrderParentFragment(), PrintOrderParentFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        // The order screen is shown first. The realtime link and the event bus registration
        // follow, so pushes and events arrive only after the views and fragments exist.
        selectSlidingMenuPosition(MENU_ADD_ORDER);
        initRealtimeConnection();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        try {
            // Both clients are shut down before unregistering; an error in either is logged and
            // does not stop the unregister or super.onDestroy.
            if (signalRClient != null) {
                signalRClient.stop();
            }
            if (socket != null) {
                socket.onDetroy();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posted after an action the user chose in the auto logout setting: logs out as this screen does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoLogoutEvent event) {
        logout();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in three steps: first it closes the open drawer, then it returns from
        // the list of orders to the order screen, and only on the order screen does it leave the
        // activity, after the unsaved-changes check.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (selectedMenuPosition != MENU_ADD_ORDER) {
            selectSlidingMenuPosition(MENU_ADD_ORDER);
            return;
        }
        showConfirmBeforeLeave(new IAddOrderNavigate() {
            @Override
            public void onNothingChanged() {
                // Calls the base back handling only once the order has been saved or needed no
                // saving; choosing not to leave is handled by the confirm dialog's listener.
                QSAddOrderActivity.super.onBackPressed();
            }

            @Override
            public void onOK(int position) {
            }

            @Override
            public void onCancel(int position) {
            }
        });
    }

    /*----------------------------- Side menu -----------------------------*/

    private MenuSlidingItem createMenuItem(int icon, int title, CommonEnum.MenuItemType type) {
        MenuSlidingItem item = new MenuSlidingItem();
        item.setIcon(icon);
        item.setMenu(getString(title));
        item.setType(type);
        item.setHasViewBottom(false);
        return item;
    }

    private void buildSlidingMenu() {
        List<MenuSlidingItem> items = new ArrayList<>();
        // The order of these adds fixes the positions used by MENU_LIST_ORDER and MENU_ADD_ORDER
        // and by onMenuItemClick.
        items.add(createMenuItem(R.drawable.ic_vector_booking_list, R.string.qs_sliding_menu_item_list_order, CommonEnum.MenuItemType.ORDER));
        items.add(createMenuItem(R.drawable.ic_vector_delivery_items, R.string.qs_sliding_menu_item_add_order, CommonEnum.MenuItemType.QUICK_SERVICE));
        items.add(createMenuItem(R.drawable.ic_vector_invoice_list, R.string.sliding_menu_item_list_bill, CommonEnum.MenuItemType.SAINVOICE));
        items.add(createMenuItem(R.drawable.ic_vector_delivery_items, R.string.sliding_menu_item_delivery_booking, CommonEnum.MenuItemType.DELIVERY_BOOK));
        items.add(createMenuItem(R.drawable.ic_shift, R.string.sliding_menu_work_shift, CommonEnum.MenuItemType.WORK_SHIFT));
        items.add(createMenuItem(R.drawable.ic_vector_invoice_list, R.string.sliding_menu_item_settings, CommonEnum.MenuItemType.SETTINGS));
        items.add(createMenuItem(R.drawable.ic_vector_invoice_list, R.string.sliding_menu_item_logout, CommonEnum.MenuItemType.LOGOUT));
        menuAdapter = new MenuSlidingAdapter(this);
        menuAdapter.addAll(items);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before handling the click, so any confirm dialog or new
                // screen opens over a closed drawer.
                drawerLayout.closeDrawer(GravityCompat.START);
                onMenuItemClick(position);
            }
        });
    }

    private void onMenuItemClick(final int position) {
        final MenuSlidingItem item = menuAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Going to the order screen, or tapping the item already shown, needs no save check and
        // switches at once. Any other item first passes through showConfirmBeforeLeave.
        if (position == MENU_ADD_ORDER || position == selectedMenuPosition) {
            selectSlidingMenuPosition(position);
            return;
        }
        showConfirmBeforeLeave(new IAddOrderNavigate() {
            @Override
            public void onNothingChanged() {
                // The list of orders has type ORDER, which has no case here, so it falls into
                // default and swaps fragments. The other types open their own activities or log
                // out, leaving the order screen in place underneath.
                switch (item.getType()) {
                    case SAINVOICE:
                        startActivity(new Intent(QSAddOrderActivity.this, InvoiceListActivity.class));
                        break;
                    case DELIVERY_BOOK:
                        startActivity(new Intent(QSAddOrderActivity.this, DeliveryBookActivity.class));
                        break;
                    case WORK_SHIFT:
                        Intent closeShift = new Intent(QSAddOrderActivity.this, CloseShiftsActivity.class);
                        // Passes the stay-in-app setting under this key to the shift closing
                        // screen.
                        closeShift.putExtra("KEY_REQUIRE_STAY_IN_APP", MISACommon.isRequireStayInApp());
                        startActivity(closeShift);
                        break;
                    case SETTINGS:
                        startActivity(new Intent(QSAddOrderActivity.this, SettingsActivity.class));
                        break;
                    case LOGOUT:
                        logout();
                        break;
                    default:
                        selectSlidingMenuPosition(position);
                        break;
                }
            }

            @Override
            public void onOK(int id) {
            }

            @Override
            public void onCancel(int id) {
            }
        });
    }

    /**
     * Shows the screen of the side menu item at this position: 0 the list of orders, 1 the order
     * being taken.
     */
    public void selectSlidingMenuPosition(int position) {
        try {
            Fragment fragment;
            // Any position other than 0 is forced to 1; for example, 3 shows the order screen and
            // checks the second menu item. Both fragments are created lazily and reused, so an
            // order in progress survives a trip to the list.
            if (position == MENU_LIST_ORDER) {
                if (listOrderFragment == null) {
                    listOrderFragment = new ListOrderFragment();
                }
                fragment = listOrderFragment;
                // The save and pay buttons, the search box, its clear button, the sort spinner and
                // the order type toggle belong to the order screen only, and are hidden on the
                // list.
                mainButtonLayout.setVisibility(View.GONE);
                titleToolbar.setText(R.string.qs_sliding_menu_item_list_order);
            } else {
                position = MENU_ADD_ORDER;
                if (addOrderFragment == null) {
                    addOrderFragment = QSAddOrderFragment.newInstance();
                    addOrderFragment.setToolbarArgs(this);
                }
                fragment = addOrderFragment;
                mainButtonLayout.setVisibility(View.VISIBLE);
            }
            boolean isAddOrder = position == MENU_ADD_ORDER;
            searchTextView.setVisibility(isAddOrder ? View.VISIBLE : View.GONE);
            clearSearchButton.setVisibility(isAddOrder ? View.VISIBLE : View.GONE);
            sortSpinner.setVisibility(isAddOrder ? View.VISIBLE : View.GONE);
            orderTypeToggle.setVisibility(isAddOrder ? View.VISIBLE : View.GONE);
            selectedMenuPosition = position;
            menuListView.setItemChecked(position, true);
            // The tag is the fragment's simple class name; findAddOrderFragment looks the order
            // fragment up by that same tag, so the two must stay in step.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frmQSMain, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /*----------------------------- Order on screen -----------------------------*/

    QSAddOrderFragment findAddOrderFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(QSAddOrderFragment.class.getSimpleName());
        // Returns null if the order fragment is not currently in the fragment manager under its
        // tag, even though addOrderFragment may still hold an instance.
        return fragment instanceof QSAddOrderFragment ? (QSAddOrderFragment) fragment : null;
    }

    /**
     * Asks whether to save the order on screen when it has unsaved changes, then goes on.
     */
    private void showConfirmBeforeLeave(IAddOrderNavigate navigate) {
        try {
            // The dialog appears only when the order screen is visible and has unsaved changes.
            // From the list of orders, or with a clean order, navigate goes on at once.
            if (addOrderFragment != null && addOrderFragment.isVisible() && addOrderFragment.hasUnsavedChanges()) {
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.dialog_confirm_msg_confirm_save_order),
                        getString(R.string.common_btn_yes_1).toUpperCase(),
                        getString(R.string.common_btn_no_1).toUpperCase(),
                        new SaveOrderClickListener(this, navigate));
                // The dialog's title is set from the app's url_app string.
                dialog.setTitle(getString(R.string.url_app));
                dialog.show(getSupportFragmentManager());
            } else {
                navigate.onNothingChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Saves the order on screen and takes its payment; once paid, a new order begins and
     * navigate goes on.
     */
    void navigateAfterPayment(final IAddOrderNavigate navigate) {
        try {
            if (addOrderFragment == null || addOrderFragment.getOrderWrapper() == null) {
                return;
            }
            // The ID is read before saving, because the dialog and savePaidInvoice both need it,
            // and after payment resetOrder replaces the order on screen.
            final String orderId = addOrderFragment.getOrderWrapper().getOrder().getOrderID();
            // A failed save ends payment here, without opening the cash box or showing the dialog.
            if (!addOrderFragment.saveOrder(false, null, true, false, true)) {
                return;
            }
            MISACommon.openCashBoxIfEnabled(this);
            TakeMoneyDialogQS takeMoneyDialog = new TakeMoneyDialogQS(orderId, new TakeMoneyDialogQS.IPaymentCallback() {
                @Override
                public boolean onSaveSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> payments,
                                               SAInvoiceCoupon coupon, Customer customer, boolean isDebt, boolean isConfirmPrintProvisional) {
                    // The customer and isDebt arguments are not passed on; a debit status is
                    // instead read from the invoice itself inside savePaidInvoice.
                    return savePaidInvoice(orderId, saInvoice, details, payments, coupon, isConfirmPrintProvisional);
                }

                @Override
                public void onFinish(TakeMoneyDialogQS dialog) {
                    try {
                        if (dialog.getProgressDialog() != null) {
                            dialog.getProgressDialog().dismiss();
                        }
                        dialog.dismiss();
                        // The order on screen starts afresh before navigate goes on, so the next
                        // screen or action never sees the paid order as unsaved.
                        if (addOrderFragment != null) {
                            addOrderFragment.resetOrder();
                        }
                        navigate.onNothingChanged();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onDismiss() {
                }
            });
            takeMoneyDialog.show(getSupportFragmentManager(), takeMoneyDialog.getTAG());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Marks the order paid (its lines not yet sent count as sent) and saves its invoice in the
     * shift now open.
     */
    private boolean savePaidInvoice(String orderId, SAInvoice saInvoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> payments,
                                    SAInvoiceCoupon coupon, boolean isConfirmPrintProvisional) {
        try {
            boolean isSave = false;
            // The order and its details are read back from the database rather than taken from the
            // screen, so what is marked paid is the version the save above wrote.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            if (order != null) {
                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
                if (orderDetails != null) {
                    for (OrderDetail detail : orderDetails) {
                        detail.setEEditMode(EditMode.EDIT);
                        // Lines still waiting to be sent count as sent once paid; lines in other
                        // states keep their status. Every line is put in edit mode so the save
                        // updates the existing rows.
                        if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        }
                    }
                    AddOrderBusiness.applyNumberOfPeople(order, orderDetails);
                }
                order.setEEditMode(EditMode.EDIT);
                order.setEOrderStatus(OrderStatus.PAID);
                // The invoice step runs only if this save succeeds; if the order is not found,
                // isSave stays false and only the failure toast is shown.
                isSave = SQLiteOrderBL.getInstance().saveOrder(order, orderDetails);
            }
            // The voucher card information is computed whether or not the order save succeeded,
            // but it is used only when saving the invoice.
            VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoice, payments, false);
            if (isSave) {
                // A debit invoice keeps its debit status; any other status becomes paid.
                if (saInvoice.getEPaymentStatus() != InvoicePaymentStatus.DEBIT) {
                    saInvoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
                }
                saInvoice.setNumberOfPeople(order.getNumberOfPeople());
                // a new invoice takes the device's next number, as the payment screens give it (the save advances the book)
                if (MISACommon.isNullOrEmpty(saInvoice.getRefNo())) {
                    saInvoice.setRefNo(SQLiteOrderBL.getInstance().getInvoiceNo());
                }
                ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
                // With no open shift record, the invoice is saved without setting a shift ID.
                if (shiftRecord != null) {
                    saInvoice.setShiftRecordID(shiftRecord.getShiftRecordID());
                }
                isSave = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, details, coupon, payments,
                        voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), isConfirmPrintProvisional);
            }
            // The success or failure toast is shown after both saves. An exception skips the toast
            // and returns false.
            new ToastMessageDialog(this, getString(isSave ? R.string.common_msg_payment_success : R.string.common_msg_failed)).show();
            if (isSave) {
                // Only a successful payment posts the reload event carrying the paid order's ID.
                EventBus.getDefault().post(new OnLoadDataOrderQS(false, orderId));
            }
            return isSave;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * The restaurant information changed: the order on screen starts again.
     */
    public void resetOrderState() {
        try {
            if (addOrderFragment != null) {
                addOrderFragment.resetOrder();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    void logout() {
        // Clears the shared options, menu buttons, cache and shared state and stops syncing before
        // finishing. The new login activity starts in a new task that clears the old one, so back
        // cannot return to this screen.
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
    }

    /*----------------------------- Pushes from the server -----------------------------*/

    private void initRealtimeConnection() {
        try {
            // Login type 0 with an offline server connection uses the SignalR hub at the cached
            // address, and type -1 uses the socket; any other value opens no realtime link. Both
            // handlers post a runnable to the UI thread, because the responses arrive off it.
            int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
            if (loginType == 0 && AppController.isConnectServerOffline) {
                signalRClient = new SignalRAndroid.Builder()
                        .setUrl(CukcukCache.getInstance().getString("Cache_CompanyCode_Offline"))
                        .setHubName("CUKCUKHub")
                        .setHubHandle(response -> runOnUiThread(new ChangedTablesEventRunnable(this, response)))
                        .setActivity(this)
                        .build();
                signalRClient.start();
            } else if (loginType == -1) {
                socket = new MISASocket(this);
                socket.setDataHandler(response -> runOnUiThread(new ChangedTablesProviderRunnable(this, response)));
                socket.initSocket(true);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void storeNotification(NotificationBase notificationBase) {
        // A null notification, for example one the factory did not build, is skipped with no
        // sound. Otherwise it is inserted or updated and the sound sequence plays.
        if (notificationBase != null) {
            NotificationDB.getInstance().insertWithObjectUpdate(notificationBase);
            RingSoundController.getInstance().playSoundSequence(this, new SoundType[]{SoundType.FIVE_FOOD_SOUND, SoundType.NONE});
        }
    }

    void onBookingDeliveryNotification(ChangedTablesResponse response) {
        try {
            NewBookingDeliveryNotification notification = GsonHelper.getGson().fromJson(response.getData(), NewBookingDeliveryNotification.class);
            // Only new and cancelled bookings become notifications, but the list-changed event is
            // posted for every response that parses without an exception, including a null
            // notification.
            if (notification != null && (notification.getStatus() == EBookingDeliveryStatus.BOOKING.getType()
                    || notification.getStatus() == EBookingDeliveryStatus.CANCEL_BOOKING.getType())) {
                storeNotification(NotificationFactory.buildBookingDeliveryNotification(notification));
            }
            EventBus.getDefault().post(new OnEventBookingDeliveryListChanged());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    void onOrderOnlineNotification(ChangedTablesResponse response) {
        try {
            NewOrderOnlineNotification notification = GsonHelper.getGson().fromJson(response.getData(), NewOrderOnlineNotification.class);
            // Only unconfirmed and cancelled online orders are stored as notifications; the
            // list-changed event still follows every parsed response.
            if (notification != null && (notification.getStatus() == DeliveryConfirmStatus.UnConfirm.getValue()
                    || notification.getStatus() == DeliveryConfirmStatus.Cancel.getValue())) {
                storeNotification(NotificationFactory.buildOrderOnlineNotification(notification));
            }
            EventBus.getDefault().post(new OnEventOrderOnlineListChanged());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    void onGrabOrderNotification(ChangedTablesResponse response) {
        try {
            GrabOrderNotification notification = GsonHelper.getGson().fromJson(response.getData(), GrabOrderNotification.class);
            if (notification == null) {
                return;
            }
            Order order = SQLiteOrderBL.getInstance().getOrderByFoodOrderDeliveryID(notification.getFoodOrderDeliveryID());
            // Only a failed or cancelled state, matched without regard to case, for an order
            // already held locally closes that order. For example, a cancelled push for an order
            // not stored here takes the else branch and is stored as a new notification.
            if (order != null && ("FAILED".equalsIgnoreCase(notification.getPartnerOrderState())
                    || "CANCELLED".equalsIgnoreCase(notification.getPartnerOrderState()))) {
                // The cancelled Grab order is closed here; its older notifications go with it.
                order.setOrderStatus(OrderStatus.CANCELED.getValue());
                SQLiteOrderBL.getInstance().saveOrder(order, true);
                // The notifications are deleted by the delivery ID, the same ID used above to find
                // the order.
                SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(notification.getFoodOrderDeliveryID());
                RingSoundController.getInstance().playSoundSequence(this, new SoundType[]{SoundType.FIVE_FOOD_SOUND, SoundType.NONE});
            } else {
                storeNotification(NotificationFactory.buildGrabOrderNotification(notification));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /*----------------------------- IQSToolbarArgs -----------------------------*/

    @Override
    public TextView getTitleToolbar() {
        return titleToolbar;
    }

    @Override
    public OrderTypeToggleButton getChangeOrderTypeToggle() {
        return orderTypeToggle;
    }

    @Override
    public AutoCompleteForGrridView getAutoCompleteForGrridViewRef() {
        return searchTextView;
    }

    @Override
    public ImageView getClearSearchButton() {
        return clearSearchButton;
    }

    @Override
    public Spinner getSpinnerSortTypeRef() {
        return sortSpinner;
    }
}
