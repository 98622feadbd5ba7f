/*
 * Hosts an order-editing screen as a swipeable pager. Page 0 picks items from inventory, page 1
 * edits the order, and page 2 shows its summary; a booking page is appended for at-restaurant
 * orders without a self-order ID. The caller sets the order, details, start page and flags through
 * setters before initView runs. initView either builds the pages from that state or first fetches
 * the order's latest status from the server and rebuilds from the local database. When the
 * fragment starts and when the server replies, the order is checked for conflicts with other
 * edits, and a conflict dialog is shown or held back until the activity resumes.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import base.MapPagerAdapter;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnCloseOnConflicEvent;
import vn.com.cyretro.qlnhcom.mobile.interfaces.ICheckOrderChange;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnhcom.module.splitorder.model.event.OnSplitOrderEvent;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.object.event.OnCloseSplitOrderMobile;
import vn.com.cyretro.qlnhcom.object.event.OnSplitOrder;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

public class OrderPagerFragmentMobile extends BaseFragment {
    /**
     * Points to the instance that last resumed and is cleared in onDestroy. The page listener
     * reaches the pager through it, so a page change while it is null throws inside the listener's
     * catch and is only logged.
     */
    public static OrderPagerFragmentMobile currentInstance;
    /**
     * Replays a conflict that showConcurrencyDialog stored while the tab activity was not resumed.
     * concurrencyError is cleared first because showConcurrencyDialog already recorded this same
     * type before deferring, and its duplicate check would otherwise drop it. pendingConcurrency
     * is cleared only after the delayed call has run.
     */
    private void showPendingConcurrency() {
        try {
            if (pendingConcurrency != null) {
                concurrencyError = null;
                PushEventType type = pendingConcurrency.first;
                List<OrderBase> list = pendingConcurrency.second;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showConcurrencyDialog(type,list);
                            pendingConcurrency = null;
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }

    private MISAViewPager viewPager;
    private MapPagerAdapter adapter;
    private AddOrderFragmentMobile addOrderFragment;
    private MobileAddOrderInventoryFragment inventoryFragment;
    private CheckProductFragmentMobile checkProductFragment;
    private MobileConcurrencyDialog concurrencyDialog;
    private List<OrderDetailWrapper> orderDetailWrappers;
    private Order order;
    private Booking booking;
    /**
     * Pager position opened first. initView's server-load path sets it to 1 after the first build,
     * and reloadOrder does the same.
     */
    private int startPage;
    /**
     * When true, the inventory page's back action returns to the add-order page instead of leaving
     * the screen; it is reset to false after each back action.
     */
    private boolean backToAddOrder;
    private EditMode editMode;
    private EnumEventType.EnumOrderEventType eventType;
    private List<OrderDetail> orderDetails;
    private ProgressDialog progressDialog;
    private List<DinningTableReference> dinningTableReferences;
    private String orderId;
    /**
     * Defaults to true. For staff who can serve multiple dishes and an order that is not new, true
     * makes initView fetch the latest order from the server before building the final pages.
     */
    private boolean shouldLoadFromServer = true;
    /**
     * Conflict type most recently shown, or a type preset by the caller. showConcurrencyDialog
     * ignores a request equal to it, and the dialog buttons reset it to null so a later conflict
     * of the same type can show again.
     */
    private PushEventType concurrencyError;
    /**
     * Conflict held back while the tab activity was not resumed; onResume replays it through
     * showPendingConcurrency.
     */
    private Pair<PushEventType, List<OrderBase>> pendingConcurrency;
    /**
     * selected Self order
     */
    private SelfOrder selfOrder;
    /**
     * Gates checkConcurrency in onStart. Set in initView when pages are built straight from the
     * given order, and on the server path only after a successful reply that is neither paid nor
     * cancelled, so it stays false while the server load is pending.
     */
    private boolean needsReload = false;
    /**
     * Weighed quantity queued for one order detail; it is applied only when its order ID matches
     * the current order.
     */
    private WeighItem weighItem;
    /**
     * @return có order đang là queue weight không, và weight đó phải thuộc order hiện tại không
     */
    public boolean isWeighItemForOrder() {
        // A null order throws inside the try and yields false, as does a missing weigh item or a
        // different order ID.
        try {
            if (weighItem != null && StringUtils.equals(weighItem.getOrderID(), order.getOrderID())) {
                return true;
            }
        } catch (Exception e) {
          MISACommon.logException(e);

        }
        return false;
    }

    /**
     * Adjusts swipe rules and refreshes the page that comes into view. Position 1 is dispatched on
     * the fragment's type; other positions act only for pages implementing ICheckOrderChange.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            try {
                Fragment item = adapter.getItem(position);
                // At index 1 only the inventory and add-order types act; any other type there only
                // gets the keyboard hidden.
                if (position == 1) {
                    if (item instanceof MobileAddOrderInventoryFragment) {
                        currentInstance.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
                    } else if (item instanceof AddOrderFragmentMobile) {
                        currentInstance.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
                        ((AddOrderFragmentMobile) item).updateViewVisibility();
                        // Returning to the add-order page clears the inventory selection and flags
                        // the inventory page as changed.
                        if (inventoryFragment != null) {
                            inventoryFragment.getAdapter().setSelectedWrapper(null);
                            inventoryFragment.setHasChanges(true);
                        }
                    }
                } else if (item instanceof ICheckOrderChange) {
                    try {
                        ICheckOrderChange orderChange = (ICheckOrderChange) adapter.getItem(position);
                        // If this page holds a different order number than the add-order page, it
                        // is given the add-order page's order so both show the same order. A page
                        // order without a number makes equals throw, which the inner catch only
                        // prints.
                        if (orderChange.getOrder() != null && addOrderFragment.getOrder() != null && !orderChange.getOrder().getOrderNo().equals(addOrderFragment.getOrder().getOrderNo())) {
                            orderChange.setOrder(addOrderFragment.getOrder());
                        }
                        orderChange.updateView();
                    } catch (Exception e) {
                       e.printStackTrace();
                    }
                    if (item instanceof DeliveryInfoFragmentMobile) {
                        ((DeliveryInfoFragmentMobile) item).refreshViewFromOrder();
                        // Returning here skips the keyboard hiding below and leaves the swipe
                        // direction unchanged for the summary page.
                        return;
                    } else if (item instanceof MobileAddOrderInventoryFragment) {
                        currentInstance.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
                    } else {
                        currentInstance.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
                    }
                }
                KeyboardUtils.hideKeyboardDelayed(getActivity());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Builds the pages once from the current fields and opens startPage. An offscreen limit of 10
     * exceeds the three or four pages initAdapter creates, so every page stays created while
     * swiping. Swipe is locked on page 0, limited to RIGHT on page 1 and free elsewhere. This
     * replaces whatever initView set before the call.
     */
    private void setupViewPager() {
        try {
            adapter = new MapPagerAdapter(getChildFragmentManager());
            viewPager.setOffscreenPageLimit(10);
            initAdapter();
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(startPage);
            viewPager.addOnPageChangeListener(pageChangeListener);
            if (startPage == 0) {
                viewPager.setAllowedSwipeDirection(SideSelection.NONE);
            } else if (startPage == 1) {
                viewPager.setAllowedSwipeDirection(SideSelection.RIGHT);
            } else {
                viewPager.setAllowedSwipeDirection(SideSelection.ALL);
            }

        } catch (Exception e) {
           MISACommon.logException(e);
        }
    }
    /**
     * Fetches the order's latest state for editing. Offline, only the retry dialog appears;
     * online, the progress dialog stays up until a reply is handled. Retry calls this method
     * again, so the user can repeat until the server answers or Cancel backs out of the screen.
     */
    private void loadOrderFromServer() {
        if (MISACommon.isNetworkConnected(getContext())) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            SaveOrderDataBussines.getInstance().getOrderLatestFromServer(orderId, DataScope.ALL, OrderEditAction.EDIT_ORDER, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                @Override
                public void error() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showConnectionErrorDialog(new OnClickDialogListener() {
                                @Override
                                public void clickButtonNegative(int enumDialogButton) {
                                    try {
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }

                                    } catch (Exception e) {
                                       MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonPositive(int enumDialogButton) {
                                    try {
                                        loadOrderFromServer();
                                    } catch (Exception e) {
                                      MISACommon.logException(e);
                                    }
                                }
                            });
                            // progressDialog is created in initView only on the server-load path,
                            // which is the only caller here.
                            progressDialog.dismiss();
                        }
                    }, 1000);

                }

                @Override
                public void getOrderDataFailedWithErrorType(int errorType) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // Error codes that map to a conflict type open the conflict dialog
                            // instead of the retry dialog; any other code falls through to retry.
                            PushEventType concurrencyError = MISACommon.getOrderDetailErrorType(errorType);
                            if (concurrencyError != null) {
                                showConcurrencyError(concurrencyError);
                                return;
                            }

                            showConnectionErrorDialog(new OnClickDialogListener() {
                                @Override
                                public void clickButtonNegative(int enumDialogButton) {
                                    try {
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }
                                    } catch (Exception e) {
                                       MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonPositive(int enumDialogButton) {
                                    try {
                                        loadOrderFromServer();
                                    } catch (Exception e) {
                                       MISACommon.logException(e);
                                    }
                                }
                            });

                        }
                    }, 1000);

                }

                @Override
                public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponses) {
                    try {
                        // Only the first response is read; an empty list throws and is caught
                        // below, where the progress dialog is dismissed.
                        Order order = orderDataLatestResponses.get(0).getLatestOrder();
                        // A paid or cancelled order is not opened for editing. The conflict dialog
                        // reports it, and its OK marks the local copy with that status.
                        if (order.getOrderStatus() == OrderStatus.PAID.getValue()) {
                            progressDialog.dismiss();
                            showConcurrencyError(PushEventType.ORDER_IS_PAID);
                        } else if (order.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                            progressDialog.dismiss();
                            showConcurrencyError(PushEventType.ORDER_IS_CANCEL);
                        } else {
                            // Otherwise the server order serves only as a status check. The pages
                            // are rebuilt from the order, details and table references stored
                            // locally, and needsReload is set so onStart runs the conflict check.
                            needsReload = true;
                            Order storedOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
                            List<DinningTableReference> dinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);
                            storedOrder.setEEditMode(EditMode.EDIT);
                            setOrder(storedOrder);
                            // Each detail's price is reset to its unit price before the details
                            // are grouped into wrappers.
                            if(orderDetails != null && !orderDetails.isEmpty()){
                                for(OrderDetail orderDetail : orderDetails){
                                    orderDetail.setPrice(orderDetail.getUnitPrice());
                                }
                            }
                            List<OrderDetailWrapper> orderDetailWrappers = MobileCommonUtils.groupOrderDetails(orderDetails, true);
                            setOrderDetailWrappers(orderDetailWrappers);
                            setDinningTableReferences(dinningTableReferences);
                            // The rebuild runs 350 ms later and reuses startPage, which initView
                            // set to 1 just before this load.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        adapter = new MapPagerAdapter(getChildFragmentManager());
                                        viewPager.setOffscreenPageLimit(10);
                                        initAdapter();
                                        viewPager.setAdapter(adapter);
                                        viewPager.setCurrentItem(startPage);
                                        // setupViewPager already registered the listener; removing
                                        // it before adding keeps a single registration.
                                        viewPager.removeOnPageChangeListener(pageChangeListener);
                                        viewPager.addOnPageChangeListener(pageChangeListener);
                                        // Edits, in place, the detail objects held by
                                        // orderDetailWrappers.
                                        applyWeighItemQuantity();
                                        progressDialog.dismiss();
                                    } catch (Exception e) {
                                       MISACommon.logException(e);
                                    }
                                }
                            }, 350);
                        }
                    } catch (Exception e) {
                      MISACommon.logException(e);
                      progressDialog.dismiss();
                    }

                }
            });
        } else {
            // Offline, no request is made: Retry runs this connectivity check again and Cancel
            // leaves the screen.
            showConnectionErrorDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int enumDialogButton) {
                    try {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    } catch (Exception e) {
                      MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonPositive(int enumDialogButton) {
                    try {
                        loadOrderFromServer();
                    } catch (Exception e) {
                       MISACommon.logException(e);
                    }
                }
            });
        }

    }

    /**
     * Shows a retry/cancel dialog whose button actions come from the listener. It is shown in
     * getFragmentManager, the manager that holds this fragment.
     */
    private void showConnectionErrorDialog(OnClickDialogListener onClickDialogListener) {
        try {

            ConfirmDialog connectionErrorDialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), onClickDialogListener);
            connectionErrorDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            connectionErrorDialog.show(getFragmentManager());
        } catch (Exception e) {
         MISACommon.logException(e);
        }

    }

    /**
     * Copies the weighed quantity into the matching order detail, only for weighing-balance staff
     * and only when the weigh item belongs to this order. The description is then cut to the text
     * after the first "||". For example, "a || b" becomes "b", "a||b||c" becomes "b", and text
     * without "||" becomes null. An empty description is left as it is.
     */
    private void applyWeighItemQuantity() {
        try {
            if (!PermissionManager.getInstance().isWeightingBalanceStaff() || weighItem == null || order == null || !StringUtils.equals(order.getOrderID(), weighItem.getOrderID())) {
                return;
            }
            if (orderDetailWrappers == null || orderDetailWrappers.size() <= 0) {
                return;
            }

            OrderDetail orderDetail = null;
            for (OrderDetailWrapper wrapper : orderDetailWrappers) {
                OrderDetail detail = wrapper.getOrderDetail();
                // The first detail whose ID matches wins. A weigh item whose detail is not in the
                // list changes nothing.
                if (StringUtils.equals(weighItem.getOrderDetailID(), detail.getOrderDetailID())) {
                    orderDetail = detail;
                    break;
                }
            }
            if (orderDetail == null) {
                return;
            }
            orderDetail.setQuantity(weighItem.getQuantity());
            String description = orderDetail.getDescription();
            if (MISACommon.isNullOrEmpty(description)) {
                return;
            }

            String[] split = description.split("\\|\\|");
            if (split.length >= 2) {
                description = split[1].trim();
            } else {
                description = null;
            }

            orderDetail.setDescription(description);
        } catch (Exception e) {
           MISACommon.logException(e);
        }
    }

    /**
     * Creates fresh page fragments and appends them in fixed order: inventory, add-order, summary,
     * then booking. It reads order, orderDetailWrappers, booking, selfOrder and
     * dinningTableReferences, so those must be set before each call. It replaces inventoryFragment
     * and addOrderFragment, which other methods use afterwards, and expects a new empty adapter.
     */
    private void initAdapter() {
        inventoryFragment = new MobileAddOrderInventoryFragment();
        inventoryFragment.setAddOrderHost(this);
        inventoryFragment.setCallBack(new IInventoryCallBack() {
            @Override
            public void choisedList(List<OrderDetailWrapper> orderDetailWrappers) {
                // swith trở lại AddOrder
                addOrderFragment.addOrderDetails(orderDetailWrappers);
                viewPager.setCurrentItem(1);
                addOrderFragment.goToCustomerTab();
            }

            @Override
            public void onBackPress() {
                // Back from inventory goes to the add-order page only when the host asked for it
                // through setBackToAddOrder; otherwise the activity handles back.
                if (backToAddOrder) {
                    selectFragmentByClass(AddOrderFragmentMobile.class);
                } else {
                    getActivity().onBackPressed();
                }
                backToAddOrder = false;
            }

            @Override
            public int leftRightType() {
                return 1;
            }
        });
        // Four titles with the same string are added, while three or four fragments are added
        // below.
        adapter.titles.add(getString(R.string.common_label_floor));
        adapter.titles.add(getString(R.string.common_label_floor));
        adapter.titles.add(getString(R.string.common_label_floor));
        adapter.titles.add(getString(R.string.common_label_floor));
        inventoryFragment.setOrder(order);
        adapter.fragments.add(inventoryFragment);

        addOrderFragment = new AddOrderFragmentMobile();
        addOrderFragment.setOrderDetailWrappers(orderDetailWrappers);
        addOrderFragment.setMainController(this);
        addOrderFragment.setOrder(order);
        addOrderFragment.setBooking(booking);
        addOrderFragment.setSelfOrder(selfOrder);
        addOrderFragment.setDinningTableReferences(dinningTableReferences);
        adapter.fragments.add(addOrderFragment);
        adapter.fragments.add(createOrderSummaryFragment());
        // The booking page is added only for an at-restaurant order that has no self-order ID.
        if(order!= null){
            if(order.getEOrderType() == OrderType.AT_RESTAURANT){
                if(order != null){
                    if(MISACommon.isNullOrEmpty(order.getSelfOrderID())){
                        adapter.fragments.add(createBookingInfoFragment());
                    }
                }
            }
        }

    }

    private void popIfConflictShown() {
        // Pops one entry from the tab activity's back stack when any of its fragments is an
        // AddOrderSelectTableMainFragment; other hosts are left alone. Called before the back
        // press after a blocking conflict.
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MobileTabMainActivity) {
                MobileTabMainActivity tabMainActivity = (MobileTabMainActivity) activity;
                tabMainActivity.getSupportFragmentManager().getFragments().size();
                for (Fragment fragment : tabMainActivity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof AddOrderSelectTableMainFragment) {
                        tabMainActivity.popFragmentBackStack();
                        break;
                    }
                }
            }

        } catch (Exception e) {
           MISACommon.logException(e);
        }
    }

    private void checkConcurrency() {
        // Compares the open order with its local database row and shows the resulting conflict, if
        // any; a null order throws and is logged.
        try {
            //nếu order thêm mới thì bỏ qua case xung đột
            if (order.getEEditMode() == EditMode.ADD) {
                return;
            }
            // A type preset through setConcurrencyError wins and is cleared before showing, since
            // showConcurrencyDialog ignores a type equal to concurrencyError.
            PushEventType conflictType = concurrencyError;
            if (conflictType != null) {
                concurrencyError = null;
                showConcurrencyError(conflictType);
                return;
            }
            // quotes in the ID are escaped for the SQL literal
            List<OrderBase> orderLocals = OrderDB.getInstance().getAll(
                    "SELECT *" +
                            " FROM [Order]" +
                            " WHERE" +
                            " OrderID = '" + StringUtils.replace(order.getOrderID(), "'", "''") + "'");
            // No local row means the order was deleted elsewhere.
            if (orderLocals == null || orderLocals.size() == 0) {
                conflictType = PushEventType.ORDER_DELETE;
                showConcurrencyError(conflictType);
                return;
            }
            // Only the first matching row is compared. A null result from the comparison makes
            // showConcurrencyDialog clear concurrencyError and show nothing.
            OrderBase orderLocal = orderLocals.get(0);
            conflictType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderLocal, order);
            showConcurrencyError(conflictType);
        } catch (Exception e) {
           MISACommon.logException(e);
        }
    }

    BookingInfoFragmentMobile createBookingInfoFragment() {
        // Each call returns a new page bound to the current order field; pages built earlier keep
        // the order they were given.
        BookingInfoFragmentMobile bookingInfoFragmentMobile = new BookingInfoFragmentMobile();
        bookingInfoFragmentMobile.setOrder(order);
        return bookingInfoFragmentMobile;
    }

    DeliveryInfoFragmentMobile createOrderSummaryFragment() {
        DeliveryInfoFragmentMobile deliveryInfoFragmentMobile = new DeliveryInfoFragmentMobile();
        deliveryInfoFragmentMobile.setOrder(order);
        return deliveryInfoFragmentMobile;
    }
    public BookingInfoFragmentMobile getBookingInfoFragment() {
        // Matches the exact class only, so a subclass is not found. Returns null when the page is
        // absent, as for orders that get no booking page.
        for (Fragment fragment : adapter.fragments) {
            if (fragment.getClass().equals(BookingInfoFragmentMobile.class)) {
                if (fragment instanceof BookingInfoFragmentMobile) {
                    return (BookingInfoFragmentMobile) fragment;
                }
            }
        }
        return null;
    }

    public MobileConcurrencyDialog getConcurrencyDialog() {
        return concurrencyDialog;
    }

    public DeliveryInfoFragmentMobile getOrderSummaryFragment() {
        // Same exact-class search for the summary page; returns null if that page has been
        // removed.
        for (Fragment fragment : adapter.fragments) {
            if (fragment.getClass().equals(DeliveryInfoFragmentMobile.class)) {
                if (fragment instanceof DeliveryInfoFragmentMobile) {
                    return (DeliveryInfoFragmentMobile) fragment;
                }
            }
        }
        return null;
    }

    public MobileAddOrderInventoryFragment getInventoryFragment() {
        return inventoryFragment;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }
    public AddOrderFragmentMobile getAddOrderFragment() {
        return addOrderFragment;
    }

    public <T> T getFragmentByClass(Class<T> clazz) {
        // Scans indexes up to the pager's child view count and returns the last fragment whose
        // class equals clazz exactly. Returns null when nothing matches or the lookup throws. The
        // cast is unchecked.
        if (clazz == null) return null;
        T fragment = null;
        try {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                if (adapter.getItem(i).getClass().equals(clazz))
                    fragment = (T) adapter.fragments.get(i);
            }
        } catch (Exception e) {
           MISACommon.logException(e);
        }
        return fragment;
    }

    public MISAViewPager getViewPager() {
        return viewPager;
    }

    public void reloadOrder(String orderID) throws Exception {
        // Rebuilds all pages from the local database for the given order ID and opens page 1 in
        // edit mode. The field is assigned directly, so cloneObject, which setOrder calls, is not
        // run. If the local lookup returns null, setEEditMode throws to the caller.
        order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
        order.setEEditMode(EditMode.EDIT);
        setOrderDetailWrappers(MobileCommonUtils.groupOrderDetails(SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID), true));
        setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderID));

        setStartPage(1);
        adapter = new MapPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(10);
        initAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startPage);

        // Removing before adding keeps one registration of the listener across rebuilds.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình thêm order", "Màn hình thêm order");
    }

    public <T> void removeFragmentByClass(Class<T> clazz) {
        // Removes the first exact-class match within the pager's child count and refreshes the
        // adapter. The matching title is left in place.
        if (clazz == null) return;
        try {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                if (adapter.getItem(i).getClass().equals(clazz)) {
                    adapter.fragments.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception e) {
           MISACommon.logException(e);
        }
    }

    public void selectFragmentByClass(Class<?> clazz) {
        // Moves the pager to the first page whose class equals clazz exactly; nothing happens when
        // none matches.
        if (clazz == null) return;
        try {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                if (adapter.getItem(i).getClass().equals(clazz)) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        } catch (Exception e) {
           MISACommon.logException(e);
        }
    }
    public void setBackToAddOrder(boolean backToAddOrder) {
        this.backToAddOrder = backToAddOrder;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    /**
     * Presets a conflict for checkConcurrency to show when onStart runs with needsReload set.
     */
    public void setConcurrencyError(PushEventType concurrencyError) {
        this.concurrencyError = concurrencyError;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }
    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }
    public void setEventType(EnumEventType.EnumOrderEventType eventType) {
        this.eventType = eventType;
    }
    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setDinningTableReferences(List<DinningTableReference> dinningTableReferences) {
        this.dinningTableReferences = dinningTableReferences;
    }

    public void setOrderDetailWrappers(List<OrderDetailWrapper> orderDetailWrappers) {
        this.orderDetailWrappers = orderDetailWrappers;
    }

    @Override
    public void initView(View view) {
        // Chooses how the pages are built. For staff who can serve multiple dishes, new orders are
        // built directly. Existing orders, when shouldLoadFromServer is set, are built once and
        // then rebuilt on page 1 after the server check; otherwise they are built directly. Other
        // staff get a direct build with the weighed quantity applied at once.
        needsReload = false;
        viewPager = (MISAViewPager) view.findViewById(R.id.viewpagerMap);
        if (PermissionManager.getInstance().canServeMultiDishes()) {
            // This swipe setting is replaced by setupViewPager, which sets it again from
            // startPage.
            if (startPage == 0) {
                viewPager.setAllowedSwipeDirection(SideSelection.NONE);
            } else {
                viewPager.setAllowedSwipeDirection(SideSelection.ALL);
            }
            if (order != null && order.getEEditMode() != null && order.getEEditMode() == EditMode.ADD) {
                needsReload = true;
                setupViewPager();
            } else if (shouldLoadFromServer) {
                // The progress dialog is created only on this path, and loadOrderFromServer's
                // callbacks dismiss it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);

                // The first build uses the given startPage. Setting 1 afterwards makes the rebuild
                // after the server reply open the add-order page.
                setupViewPager();
                setStartPage(1);
                loadOrderFromServer();
            } else {
                needsReload = true;
                setupViewPager();
            }
        } else {
            needsReload = true;
            setupViewPager();
            applyWeighItemQuantity();
        }
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình thêm order", "Màn hình thêm order");
    }

    public void setShouldLoadFromServer(boolean shouldLoadFromServer) {
        this.shouldLoadFromServer = shouldLoadFromServer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_viewpaper_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCheckProductFragment(CheckProductFragmentMobile checkProductFragment) {
        this.checkProductFragment = checkProductFragment;
    }

    public void setSelfOrder(SelfOrder selfOrder) {
        this.selfOrder = selfOrder;
    }
    public void setWeighItem(WeighItem weighItem) {
        this.weighItem = weighItem;
    }

    public void showConcurrencyError(PushEventType concurrenctType) {
        // Passes no local order list, so a deferred conflict posts no OrderChangedEvent.
        showConcurrencyDialog(concurrenctType,null);
    }
    /**
     * hiển thị dialog xung đột
     */

    public void showConcurrencyDialog(PushEventType concurrenctType, List<OrderBase> listOrderLocal) {
        // Shows the conflict dialog for a type, or defers it. An ORDER_CHANGE is dropped when
        // neither the details nor the order differ locally, and null clears concurrencyError. A
        // type equal to concurrencyError is ignored, so each conflict opens one dialog until a
        // button resets it. A visible earlier dialog is dismissed and replaced.
        try {
            // This check runs before the null check and reads addOrderFragment and order. If
            // either is null, the exception is printed and nothing shows.
            if (concurrenctType == PushEventType.ORDER_CHANGE
                    && !CommonBussiness.checkOrderDetailsChanged(order.getOrderID(), addOrderFragment.getOrderDetails(), addOrderFragment.createOrderStatusListener())
                    && !CommonBussiness.isOrderChanged(addOrderFragment.getOrderClone())) {
                return;
            }
            if (concurrenctType == null) {
                concurrencyError = null;
                return;
            }
            if (this.concurrencyError == concurrenctType) {
                return;
            }
            this.concurrencyError = concurrenctType;

            if (this.concurrencyDialog != null && this.concurrencyDialog.isVisible()) {
                this.concurrencyDialog.dismiss();
            }
            // The ID is captured now, so the OK handler updates this order's local row even if the
            // field changes before a button is pressed.
            String orderID = order.getOrderID();
            this.concurrencyDialog = new MobileConcurrencyDialog(getActivity(), concurrenctType, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(PushEventType type) {
                    // Cancel on a change or status conflict just closes the dialog and keeps
                    // editing; any other type notifies subscribers and leaves the screen.
                    concurrencyError = null;
                    if (type == PushEventType.ORDER_CHANGE ||
                            type == PushEventType.ORDER_STATUS) {
                        return;
                    }
                    EventBus.getDefault().post(new OnCloseOnConflicEvent());
                    getActivity().onBackPressed();
                }

                @Override
                public void onOK(PushEventType type) {
                    // OK on a change or status conflict reloads the order in the add-order page.
                    // For other types, the local row is updated before leaving: a missing or
                    // merged order is saved with DELETE edit mode, and a paid or cancelled one
                    // with EDIT mode and that status. Other types leave the row untouched.
                    concurrencyError = null;
                    if (type == PushEventType.ORDER_CHANGE ||
                            type == PushEventType.ORDER_STATUS) {
                        //reload order
                        try {
                            addOrderFragment.reloadOrder();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (concurrenctType == PushEventType.ORDER_NOT_EXIST_OR_MERGED_BY_OTHER) {
                                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                if (order != null) {
                                    OrderBase orderBase = new OrderBase();
                                    order.setEEditMode(EditMode.DELETE);
                                    EntityMapper.copyProperties(orderBase, order);
                                    List<OrderBase> listOrder = new ArrayList<>();
                                    listOrder.add(orderBase);
                                    OrderDB.getInstance().saveData(listOrder, false);

                                }
                            } else if (concurrenctType == PushEventType.ORDER_IS_PAID) {
                                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                if (order != null) {
                                    OrderBase orderBase = new OrderBase();
                                    order.setEEditMode(EditMode.EDIT);
                                    order.setEOrderStatus(OrderStatus.PAID);
                                    EntityMapper.copyProperties(orderBase, order);
                                    List<OrderBase> listOrder = new ArrayList<>();
                                    listOrder.add(orderBase);
                                    OrderDB.getInstance().saveData(listOrder, false);
                                }
                            } else if (concurrenctType == PushEventType.ORDER_IS_CANCEL) {
                                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                if (order != null) {
                                    OrderBase orderBase = new OrderBase();
                                    order.setEEditMode(EditMode.EDIT);
                                    order.setEOrderStatus(OrderStatus.CANCELED);
                                    EntityMapper.copyProperties(orderBase, order);
                                    List<OrderBase> listOrder = new ArrayList<>();
                                    listOrder.add(orderBase);
                                    OrderDB.getInstance().saveData(listOrder, false);
                                }
                            }
                        } catch (Exception e) {
                           MISACommon.logException(e);
                        }

                        // After the local update, the select-table fragment is popped if present,
                        // subscribers are told to close, and back is pressed.
                        popIfConflictShown();
                        EventBus.getDefault().post(new OnCloseOnConflicEvent());
                        getActivity().onBackPressed();
                    }

                    // These events and the dialog cleanup below run after every OK, whatever the
                    // type.
                    EventBus.getDefault().post(new OnCloseSplitOrderMobile());
                    EventBus.getDefault().post(new OnSplitOrderEvent());
                    //đóng dialog tạo đơn
                    if (addOrderFragment != null) {
                        Dialog alertDialog = addOrderFragment.getAlertDialog();
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // Looked up by its simple class name in the add-order page's own fragment
                        // manager.
                        ConfirmCancelOrderDialog confirmCancelOrderDialog = (ConfirmCancelOrderDialog) addOrderFragment.getFragmentManager().findFragmentByTag(ConfirmCancelOrderDialog.class.getSimpleName());
                        if (confirmCancelOrderDialog != null) {
                            confirmCancelOrderDialog.dismiss();
                        }
                        addOrderFragment.dismissChildDialogs();
                    }


                }
            });
            // While the tab activity is not resumed, the conflict is stored for onResume, and any
            // local order list is posted right away as an OrderChangedEvent. Other hosts show the
            // dialog at once.
            if (getActivity() instanceof MobileTabMainActivity) {
                if (((MobileTabMainActivity) getActivity()).isResumed) {
                    concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
                } else {
                    if(listOrderLocal != null){
                        EventBus.getDefault().post(new PaymentFragment.OrderChangedEvent(null,listOrderLocal));
                    }
                    pendingConcurrency = new Pair<>(concurrenctType, listOrderLocal);
                }
            } else {
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so split-order events are received even while the
        // fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        currentInstance = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // On detach, the check-product screen, if one was set, reloads its data.
        if (checkProductFragment != null) {
            checkProductFragment.reloadData();
        }
        super.onDetach();
    }

    @Subscribe
    public void onEvent(OnSplitOrder orderEvent) {
        // After a split, the map screen reloads or defers, and this screen rebuilds from the local
        // copy of the order named in the event. Back is then pressed on the add-order page's
        // activity; addOrderFragment is read after reloadOrder, so it is the newly created page.
        try {
            MapMainFragment instance = MapMainFragment.instance;
            if(instance != null){
                instance.reloadOrDefer();
            }
            reloadOrder(orderEvent.getOrderID());
            if(addOrderFragment.getActivity()!= null){
                addOrderFragment.getActivity().onBackPressed();
            }
        } catch (Exception e) {
         MISACommon.logException(e);
        }
    }

    @Override
    public void onResume() {
        // Set before pending conflicts are replayed, so page callbacks reach this instance.
        currentInstance = this;
        super.onResume();
        try {
            showPendingConcurrency();
        } catch (Exception e) {
         MISACommon.logException(e);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only after pages were built from the order, so a server load still in progress is
        // not checked against stale data.
        if (needsReload) {
            checkConcurrency();
        }
    }

    public void setOrder(Order order) {
        // Stores the order and calls its cloneObject, so a null order throws. Pages already built
        // keep their old order until the adapter is rebuilt.
        this.order = order;
        order.cloneObject();
    }
    public Order getOrder() {
        return order;
    }

    public void addBookingInfoIfSelfOrder() {
        // Appends a booking page unless one already exists, and only when the order has no
        // self-order ID. A null order throws and is logged.
        try {
            for (Fragment fragment : adapter.fragments) {
                if (fragment.getClass().equals(BookingInfoFragmentMobile.class)) {
                    // nếu dã có
                    return;
                }
            }
            if(MISACommon.isNullOrEmpty(order.getSelfOrderID())){
                adapter.fragments.add(createBookingInfoFragment());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
          MISACommon.logException(e);
        }
    }

    public void insertOrderSummaryAt2() {
        // Puts a new summary page at index 2 when index 2 holds the booking page; for example,
        // [inventory, add-order, booking] becomes [inventory, add-order, summary, booking]. With
        // fewer than three pages, get(2) throws and the error is only logged.
        try {
            Fragment thirdPage =adapter.fragments.get(2);
            if(thirdPage instanceof BookingInfoFragmentMobile){
                adapter.fragments.add(2, createOrderSummaryFragment());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
          MISACommon.logException(e);
        }
    }
}
