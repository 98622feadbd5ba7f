/*
 * Shows the restaurant's orders as a grid of cards, split into tabs: serving, request payment,
 * take away, delivery and bookings, or only take away and delivery in online-only mode. Orders for
 * the selected tab are read from the SQLite order and booking stores into the shared `orders`
 * field through AsyncDataLoader. They are then narrowed by the scope spinner (mine or all) and
 * handed to an OrderCardAdapter. That adapter keeps a displayed list (getData) and an unfiltered
 * source (getListOriginal). EventBus handlers patch both lists in place, or trigger a full reload,
 * when orders are saved, changed, merged, exchanged or served. Card actions such as cancel,
 * request payment, move table, merge, split, print and send to kitchen are handled here and
 * usually end in a reload.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.rxjava3.core.Single;

import app.asyncload.AsyncDataLoader;

import helper.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.OrderCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewOrderTypeAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter2;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.CancelOrderViaTabletBusiness;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.business.OrderPrinter;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.MergeOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.MoveTableDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnhcom.dialog.SendRequestDraftBill5FoodDialog;
import vn.com.cyretro.qlnhcom.dialog.ShowCaseAddOrderDialog;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.ItemDetailSource;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.enums.ViewScope;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.event.OnOrderListChanged;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.listener.MoveTableListener;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnhcom.object.IRecycleViewAllTableAdapterFilterFinish;
import vn.com.cyretro.qlnhcom.object.ItemOrderType;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderTypeCount;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.event.OnExchangeItemEvent;
import vn.com.cyretro.qlnhcom.object.event.OnMergeOrderEvent;
import vn.com.cyretro.qlnhcom.object.event.OnOrderChanged;
import vn.com.cyretro.qlnhcom.object.event.OnOrderSaved;
import vn.com.cyretro.qlnhcom.object.event.OnServedOrderDetail;
import vn.com.cyretro.qlnhcom.popup.PopupMenuOrder;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BaseAhaMoveData;
import vn.com.cyretro.qlnhcom.service.entites.CancelOrderAhaMoveParam;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Fragment danh sách order
 */

public class OrderListFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, IOrderButtonMenuPopup, IHandleLoadingCallback {
    /**
     * Created on the first showLoadingDialog call and reused after that. hideLoadingDialog only
     * dismisses it, so the same instance is shown again on later calls.
     */
    private ProgressDialog loadingDialog;
    /**
     * Grid manager built in onActivityCreated; the scroll listener reads its first visible
     * position to decide whether pull-to-refresh is allowed.
     */
    GridLayoutManager gridLayoutManager;
    private PopupMenuOrder popupMenu;
    /**
     * recyclerView holds the order cards in a grid; orderTypeList is the horizontal tab strip
     * whose selected position decides which order type is loaded.
     */
    private RecyclerView recyclerView, orderTypeList;

    private LinearLayout loadingLayout;
    private LinearLayout layoutNoData;
    private AutoCompleteForRecycleViewAllOrder searchView;
    /**
     * Scope filter spinner. Its selected item is mapped to a ViewScope when filtering, and
     * position 0 is sent as "current user" when tab counts are read.
     */
    public Spinner orderFilterSpinner;
    private ImageView clearButton;
    /**
     * Parent fragment, taken in onCreate. It opens the add-order screen and carries a locked flag
     * that onHiddenChanged checks and clears.
     */
    public OrderFirstFragment parentCallback;

    private View dividerView;

    private Spinner searchTypeSpinner;
    private RecycleViewOrderTypeAdapter orderTypeAdapter;
    private OrderTypeSpinnerAdapter filterAdapter;
    private UnitSpinnerAdapter2 searchTypeAdapter;
    /**
     * Replaced by a new instance whenever a reset is requested, so other code should fetch it
     * again rather than hold it. Event handlers edit both its displayed list and its original
     * list, and must keep the two in step.
     */
    private OrderCardAdapter orderAdapter;
    private TextView noDataText;

    /**
     * Chỉ sử dụng biến mainActivity khi thao tác với giao diện (reset layout). Tránh bắt null pointer
     */
    private MainActivity mainActivity;
    /**
     * Order type of the current tab. It starts from the "ORDER_TYPE" argument and may be null;
     * onOrderTypeSelected and loadOrders then overwrite it from the selected tab.
     */
    private OrderActionType orderType;
    /**
     * Pull-to-refresh container; setupSwipeRefresh wires it, and the grid scroll listener turns it
     * on and off.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Spinner reports a selection when its adapter is first attached. This flag swallows that
     * first report, so setup does not clear the search box or re-apply the list before any orders
     * are loaded.
     */
    private boolean skipNextFilter = true;
    /**
     * Last list read from the database for the current tab. The loadData steps in loadOrders and
     * selectOrderType assign it, and the matching fillData steps, plus the scope spinner, pass it
     * to setOrders.
     */
    private List<Order> orders;
    /**
     * Column count of the card grid. onCreate overwrites the default of 4 from a resource, and
     * falls back to 3 if that read throws.
     */
    private int numColumns = 4;
    /**
     * Passed to loadOrders as the reset flag on the next tab selection, then set back to true.
     * Only the OnOrderSaved handler sets it to false, when an event moves the selection to a tab
     * other than the one showing.
     */
    private boolean reloadOnSelect = true;
    // Cần tải lại khi popup đóng
    private boolean pendingReload = false;

    // Callback khi hủy order/đặt chỗ
    private CancelOrderViaTabletBusiness.CancelOrderCallback cancelCallback = new CancelOrderViaTabletBusiness.CancelOrderCallback() {
        // Every OrderCardAdapter built in this fragment receives this callback, so results of the
        // cancel flow started from a card come back here. Each branch catches and logs its own
        // exceptions, so a failure in one UI step cannot reach the adapter.
        @Override
        public void loadAllOrderAfterConfirmAdmin() {
            try {
                reloadOrders();
            } catch (Exception ex) {
                MISACommon.logException(ex);

            }
        }

        @Override
        public void cancelOrderSuccess(Order order) {
            try {
                onCancelOrderSuccess(order);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void cancelOrderFailed() {
            try {
                new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_delete_order_failed)).show();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void cancelBookingSuccess(Order order) {
            // On a cancelled booking the card is removed locally first. Listeners are told through
            // OnChangeDetailOrder, then the tab is reloaded, the table diagram refreshed, and the
            // auto-logout setting for CANCEL_ORDER checked.
            try {
                new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_booking_success)).show();
                // removeOrderFromLists matches bookings by booking ID, so without one there is
                // nothing to remove.
                if (!MISACommon.isNullOrEmpty(order.getBookingID())) {
                    removeOrderFromLists(order);
                }
                EventBus.getDefault().post(new OnChangeDetailOrder());
                reloadOrders();
                refreshTableDiagram();
                checkAutoLogout(AutoLogoutAction.CANCEL_ORDER);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void cancelBookingFailed() {
            try {
                new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_delete_booking_not_success)).show();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Callback khi lọc xong danh sách
     */
    private IRecycleViewAllTableAdapterFilterFinish filterFinishListener = new IRecycleViewAllTableAdapterFilterFinish() {
        // Default filter-finish handler. It shows the grid when the filtered adapter has items;
        // otherwise it shows the empty message for the tab selected in the strip, not for the
        // orderType field.
        @Override
        public void onFilterFinish() {
            try {
                if (orderAdapter.getItemCount() > 0) {
                    showList();
                } else {
                    // getSelected returns the tab position, and the item there is cast to
                    // ItemOrderType to read the order type it stands for.
                    ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                    OrderActionType orderType = item.getViewOrderType();
                    showEmptyMessage(orderType);
                }
            } catch (Exception e) {
                MISACommon.logException(e);

            }
        }
    };
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that creates the
     * fragment.
     */
    private Handler handler = new Handler();
    /**
     * Self-repeating refresh task. Each run redraws the cards only when no popup menu is open,
     * then schedules itself again after the time_reload resource value in milliseconds.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Reload dữ liệu
            // Kiểm tra xem Popup có đang hiển thị không
            if (popupMenu == null || popupMenu.isDismissed()) {
                // Nếu không có Popup nào đang hiển thị, thực hiện reload
                orderAdapter.notifyDataSetChanged();
            }
            // Rescheduling happens even when the redraw was skipped, so the loop keeps running
            // while the popup is open and catches up on the first run after it closes.
            handler.postDelayed(this, getResources().getInteger(R.integer.time_reload));
        }
    };

    /**
     * Popup menu đang hiển thị
     */
    private boolean popupShowing = false;

    /**
     * Layout inflated for this fragment; initView looks up every view below inside it.
     */
    @Override
    protected int getLayout() {
        return R.layout.fragment_all_table;
    }

    /**
     * Shown by saveAndRequestPayment when there is no network connection. Its positive button runs
     * the listener, which calls saveAndRequestPayment again.
     */
    private void showRetryDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), listener);

            // Title comes from a separate string resource from the message; both are resolved when
            // the dialog is built.
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Divider and search-type spinner are always shown or hidden together; hideSearchViews is the
     * opposite step.
     */
    private void showSearchTypeSpinner() {
        searchTypeSpinner.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
    }

    // Xác định tab hiển thị của order
    private OrderActionType getOrderTypeOf(Order order) {
        // Maps an order to the tab it belongs in, so event handlers can tell whether it concerns
        // the visible tab. For example, an AT_RESTAURANT order with status REQUEST_PAYMENT maps to
        // REQUEST_PAYMENT, the same order in any other status maps to SERVING, and BRING_HOME maps
        // to TAKE_AWAY. Types not listed fall back to SERVING.
        OrderActionType viewType = OrderActionType.SERVING;
        switch (order.getEOrderType()) {
            case BOOKING:
                viewType = OrderActionType.BOOKING;
                break;
            case DELIVERY:
                viewType = OrderActionType.DELIVERY;
                break;
            case BRING_HOME:
                viewType = OrderActionType.TAKE_AWAY;
                break;
            case AT_RESTAURANT:
                // Only an at-restaurant order waiting for payment leaves the serving tab; any
                // other at-restaurant status keeps the SERVING default.
                if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                    viewType = OrderActionType.REQUEST_PAYMENT;
                }
                break;
            default:
                break;
        }
        return viewType;
    }

    /**
     * Finds the views in the fragment layout, adds card spacing and wires the clear and add
     * buttons. onActivityCreated and onViewCreated later use these fields, so they need this
     * lookup to have run first.
     */
    @Override
    @SuppressLint({"NewApi"})
    protected void initView(View view) {
        // Send screen name
        AppHelper t = new AppHelper(getContext());
        // Reports this screen name for analytics through AppHelper; onCreate sends the same name
        // again.
        t.setCurrentScreen(getActivity(), "Màn hình danh sách order", "Màn hình danh sách order");

        recyclerView = (RecyclerView) view.findViewById(R.id.frag_all_table_recycleview_grid);
        searchTypeSpinner = view.findViewById(R.id.spnChooseAllOrder);

        // Puts 2 px on every side of each card. Two neighbouring cards end up 4 px apart (2 + 2),
        // and the outer edges of the grid get 2 px.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                int space = 2;
                // Thêm khoảng cách cho các cạnh của từng item
                outRect.left = space;
                outRect.top = space;
                outRect.right = space;
                outRect.bottom = space;
            }
        });

        searchView = view.findViewById(R.id.frag_all_product_txtSearch);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        orderTypeList = view.findViewById(R.id.rcOrderType);
        orderFilterSpinner = view.findViewById(R.id.spn_order_filter);
        noDataText = view.findViewById(R.id.frag_all_table_tvNodata);
        layoutNoData = view.findViewById(R.id.frag_all_table_lnNodata);
        RelativeLayout layoutGrid = (RelativeLayout) view.findViewById(R.id.frag_all_table_layout_grid);
        loadingLayout = (LinearLayout) view.findViewById(R.id.frag_all_table_layout_loading_grid);
        swipeRefresh = view.findViewById(R.id.frag_order_srlOrder);
        clearButton = view.findViewById(R.id.frag_add_order_imgClear);
        dividerView = view.findViewById(R.id.view_divider_spinner);
        // Both the clear icon and the add button route through onClick, which switches on the view
        // id.
        clearButton.setOnClickListener(this);
        FloatingActionButton btnAddOrder = view.findViewById(R.id.frag_order_first_fabAddOrder);
        btnAddOrder.setOnClickListener(this);

        // The grid container and the scope spinner are made visible unconditionally here;
        // updateSearchForType later hides the spinner for bookings when needed.
        layoutGrid.setVisibility(View.VISIBLE);
        orderFilterSpinner.setVisibility(View.VISIBLE);
        try {
            // Only a MainActivity host has a speech view to hide; any failure is logged and does
            // not stop setup.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).hideSpeechView();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    // Khởi tạo lại orderAdapter
    public void rebuildOrderAdapter() {
        // Builds a fresh adapter for the selected tab from the loaded `orders`. With scope MINE
        // the list is narrowed to the current user's orders. The adapter is configured for kitchen
        // mode and search type, then attached to the search view and the grid, and the current
        // query is applied again. Tab counts are refreshed even when no adapter is built.
        try {
            ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
            OrderActionType orderType = item.getViewOrderType();

            // Without the filter adapter (before setupFilterSpinner has run) the scope falls back
            // to the first item of the scope menu.
            ViewScope scope;
            if (filterAdapter == null) {
                scope = ViewScope.getStatus(((ItemSpinner) MenuDataFactory.getOrderScopeItems(getContext()).get(0)).getId());
            } else {
                scope = ViewScope.getStatus(filterAdapter.getItem(orderFilterSpinner.getSelectedItemPosition()).getId());
            }

            List<Order> newListOriginal = new ArrayList<>();

            // When the selected tab gives no type, the old adapter stays in place and only the
            // counts are refreshed.
            if (orderType != null) {
                if (orderType != OrderActionType.BOOKING) {
                    // Nếu filter là mine thì lấy order của riêng mình
                    if (scope == ViewScope.MINE) {
                        String userID = MISACommon.getUserId();
                        InventoryItemFilterUtils.selectOrdersByEmployee(userID, orders, newListOriginal);
                    } else {
                        newListOriginal = orders;
                    }
                } else {
                    // Booking
                    if (PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE)) {
                        if (scope == ViewScope.MINE) {
                            String userID = MISACommon.getUserId();
                            InventoryItemFilterUtils.selectOrdersByEmployee(userID, orders, newListOriginal);
                        } else {
                            newListOriginal = orders;
                        }
                    } else {
                        // Without the hand-over feature, bookings ignore the scope filter, and
                        // every booking is shown whatever the spinner says.
                        newListOriginal = orders;
                    }
                }

                // The new adapter gets the same cancel callback and listeners as the one made in
                // onCreate, so card actions keep reporting here.
                orderAdapter = new OrderCardAdapter(getActivity(), this, cancelCallback);
                orderAdapter.setLoadingCallback(this);
                orderAdapter.setOrderButtonMenuPopupListener(this);
                orderAdapter.setListOriginal(newListOriginal);
                orderAdapter.setFilterFinishListener(filterFinishListener);

                // Kitchen mode is set only for BOOKING (off) and REQUEST_PAYMENT (on). Other tabs
                // keep the value the new adapter starts with.
                if (orderType == OrderActionType.BOOKING) {
                    orderAdapter.setKitchenMode(false);
                } else if (orderType == OrderActionType.REQUEST_PAYMENT) {
                    orderAdapter.setKitchenMode(true);
                }

                // Search type per tab: take away and delivery search delivery fields, table-based
                // tabs search by table, and bookings search all fields.
                if (orderType == OrderActionType.TAKE_AWAY || orderType == OrderActionType.DELIVERY) {
                    orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
                } else if (orderType == OrderActionType.REQUEST_PAYMENT
                        || orderType == OrderActionType.SERVING
                        || orderType == OrderActionType.WAIT_PAYMENT) {
                    orderAdapter.setSearchType(SearchType.TABLE);
                } else if (orderType == OrderActionType.BOOKING) {
                    orderAdapter.setSearchType(SearchType.ALL);
                }

                orderAdapter.setViewType(orderType);

                // Gán lại adapter vào searchView và recyclerView
                searchView.setAdapter(orderAdapter);
                searchView.setRecyclerView(recyclerView);

                // Writes the current query back into the search view and puts the cursor at its
                // end. Text-change listeners then see the query again with the new adapter
                // attached.
                AutoCompleteForRecycleViewAllOrder search = searchView;
                search.setText(search.getText().toString());
                search.setSelection(search.getText().toString().length());

                // This listener is set last, so it is the one the adapter keeps. It chooses
                // between the grid and the empty message after each filter pass.
                orderAdapter.setFilterFinishListener(new IRecycleViewAllTableAdapterFilterFinish() {
                    @Override
                    public void onFilterFinish() {
                        if (orderAdapter.getItemCount() > 0) {
                            showList();
                        } else {
                            ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                            OrderActionType orderType = item.getViewOrderType();
                            showEmptyMessage(orderType);
                        }
                    }
                });

                // Covers list size changes the adapter reports outside filtering, for example
                // after an item is added or removed; the same rule applies, showing the grid for a
                // size above zero and the empty message otherwise.
                orderAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
                    @Override
                    public void onChangedData(int sizeOfList) {
                        try {
                            if (sizeOfList > 0) {
                                showList();
                            } else {
                                ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                                OrderActionType orderType = item.getViewOrderType();
                                showEmptyMessage(orderType);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }

            // Cập nhật số lượng order theo loại
            reloadOrderCounts();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Khởi tạo RecycleView cho phân loại order
     */
    private void setupOrderTypeList() {
        // Builds the tab strip. Online-only mode gets two tabs: take away at position 0 and
        // delivery at 1. Otherwise it gets five in a fixed order: serving 0, request payment 1,
        // take away 2, delivery 3, booking 4. selectOrderType, the OnOrderSaved handler and
        // reloadOrderCounts all rely on these positions.
        orderTypeAdapter = new RecycleViewOrderTypeAdapter(getContext());
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        orderTypeList.setLayoutManager(mLayoutManager);
        orderTypeList.setAdapter(orderTypeAdapter);

        List<ItemOrderType> datas = new ArrayList<>();
        // Online-only mode also hides the search-type spinner and fixes the search to delivery
        // fields, since there are no table tabs.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            // Chỉ xem các order online
            datas.add(new ItemOrderType(0, getString(R.string.order_list_spn_take_away), 0,
                    OrderActionType.TAKE_AWAY));
            datas.add(new ItemOrderType(0, getString(R.string.order_list_spn_waiting_delivery), 0,
                    OrderActionType.DELIVERY));

            hideSearchViews();
            searchView.setHint(getString(R.string.order_list_hint_find_delivery));
            orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
        } else {
            datas.add(new ItemOrderType(0, getString(R.string.order_list_spn_serving), 0,
                    OrderActionType.SERVING));
            datas.add(new ItemOrderType(0, getString(R.string.handover_order_spn_request_payment), 0,
                    OrderActionType.REQUEST_PAYMENT));
            datas.add(new ItemOrderType(0, getString(R.string.order_list_spn_take_away), 0,
                    OrderActionType.TAKE_AWAY));
            datas.add(new ItemOrderType(0, getString(R.string.order_list_spn_waiting_delivery), 0,
                    OrderActionType.DELIVERY));
            datas.add(new ItemOrderType(0, getString(R.string.order_list_spn_reserved), 0,
                    OrderActionType.BOOKING));
        }

        // Items are appended to the adapter's own data list and start with quantity 0 until
        // reloadOrderCounts fills them.
        orderTypeAdapter.getData().addAll(datas);
        // A tap on a tab marks it selected before onOrderTypeSelected reads it, so everything that
        // reads getSelected sees the new tab.
        orderTypeAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    orderTypeAdapter.setSelected(position);
                    ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(position);
                    onOrderTypeSelected(item);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        // A type passed in from outside preselects that tab and loads it; otherwise the tab that
        // is already selected is reloaded.
        if (orderType != null) {
            // Nếu đã có loại order thì chọn sẵn tab đó
            selectOrderType(orderType);
        } else {
            reloadOrders();
        }
    }


    // Hàm khởi tạo nội dung search view tìm kiếm
    private void setupSearchTypes() {
        // Search options keyed by id: 0 table, 1 order number, 2 dish, 3 customer, and 4 waiting
        // number, which is added only when that setting is on. The selection listener switches on
        // these ids, not on positions. With the waiting-number option present, the dish option (id
        // 2) sits at position 3.
        List<ItemSpinner> searchTypes = new ArrayList<>();
        searchTypes.add(new ItemSpinner(0, getString(R.string.order_list_spn_find_table), getString(R.string.order_list_hint_find_by_no_table)));
        searchTypes.add(new ItemSpinner(1,
                getString(R.string.order_list_spn_find_order),
                getString(R.string.order_list_hint_find_by_no_order)));
        // The optional entry is inserted before dish and customer, which moves their positions by
        // one.
        if (PermissionManager.getInstance().isWaitingNoTsForOther()) {
            searchTypes.add(new ItemSpinner(4, getString(R.string.order_list_spn_find_waiting_number), getString(R.string.order_list_hint_find_by_waiting_number)));
        }
        searchTypes.add(new ItemSpinner(2, getString(R.string.order_list_spn_find_inventory), getString(R.string.order_list_hint_find_by_inventory_name)));
        searchTypes.add(new ItemSpinner(3, getString(R.string.order_list_spn_find_customer), getString(R.string.order_list_hint_find_by_customer_name)));
        // Only builds the adapter; onActivityCreated attaches it to the spinner afterwards.
        searchTypeAdapter = new UnitSpinnerAdapter2(getActivity(), searchTypes);
    }


    /**
     * Hàm khởi tạo spinner order filter
     */
    private void setupFilterSpinner() {
        // Fills the scope spinner and re-filters the loaded orders when it changes. No database
        // read happens on a change: the stored `orders` are applied again to the current tab and
        // the counts are refreshed.
        try {
            List<ItemSpinner> menuFilter = MenuDataFactory.getOrderScopeItemsWithIcons(getActivity());
            filterAdapter = new OrderTypeSpinnerAdapter(getActivity(), menuFilter);
            orderFilterSpinner.setAdapter(filterAdapter);

            orderFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Consumes the first selection report, the one caused by attaching the
                        // adapter, and clears the flag so later changes go through.
                        if (skipNextFilter) {
                            skipNextFilter = false;
                            return;
                        }
                        // The search box is emptied before re-filtering, so the new scope starts
                        // from the full list.
                        searchView.clearSearch();
                        ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                        OrderActionType orderType = item.getViewOrderType();
                        // Reuses the current adapter (no reset) with the in-memory list.
                        applyOrderList(orders, orderType);
                        reloadOrderCounts();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    // === LOGIC: KHỞI TẠO CÁC CHỨC NĂNG CƠ BẢN / LIÊN QUAN TỚI HOOK, EVENT ===//
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The cast requires the host to be a MainActivity; any other host throws a
        // ClassCastException during attach.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is undone in onDestroy, so the @Subscribe handlers below receive
        // events for the whole life of the fragment, including times when its view is hidden.
        try {
            // Register Event Bus
            EventBus.getDefault().register(this);

            // Send screen name
            MyApplication.getInstance().getAppHelper()
                    .setCurrentScreen(getActivity(), "Màn hình danh sách order", "Màn hình danh sách order");

            // Column count comes from a resource; if reading it fails, the catch below sets 3
            // columns.
            numColumns = getResources().getInteger(R.integer.num_column_all_order);

        } catch (Exception ex) {
            MISACommon.logException(ex);
            numColumns = 3;
        }
        // Null when the fragment is not nested; a parent of any other type throws a
        // ClassCastException here.
        parentCallback = (OrderFirstFragment) this.getParentFragment();

        // Lấy loại đến từ bên tổng quan truyền sang, có thể null
        Bundle bundle = getArguments();
        // Arguments are optional; without them orderType stays null and setupOrderTypeList loads
        // the tab selected by default.
        if (bundle != null) {
            orderType = (OrderActionType) bundle.getSerializable("ORDER_TYPE");
        }

        // A first adapter over an empty list exists before any view setup, so later code can call
        // orderAdapter without null checks.
        orderAdapter = new OrderCardAdapter(getActivity(), this, cancelCallback);
        orderAdapter.setLoadingCallback(this);
        orders = new ArrayList<>();
        orderAdapter.setListOriginal(orders);
        orderAdapter.setViewType(orderType);
        orderAdapter.setFilterFinishListener(filterFinishListener);
        orderAdapter.setOrderButtonMenuPopupListener(this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order of steps matters. The grid manager must exist before scrolling; the scope
        // spinner gets its adapter before the tab list starts the first load that reads its
        // selection; and setupSearchTypes must create searchTypeAdapter before the spinner is
        // given it and its saved position is restored.
        super.onActivityCreated(savedInstanceState);

        // Khởi tạo recycle view
        try {
            // The grid is built with numColumns, which onCreate has already read.
            gridLayoutManager = new GridLayoutManager(getActivity(), numColumns);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Pull-to-refresh is enabled only when the first visible card position is 0, or -1 for
            // an empty grid. Scrolling down the list disables it, so a pull gesture mid-list
            // scrolls instead of refreshing.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (gridLayoutManager.findFirstVisibleItemPosition() <= 0)
                        swipeRefresh.setEnabled(true);
                    else swipeRefresh.setEnabled(false);
                }
            });

            // setup filter spinner
            setupFilterSpinner();

            // setup content for order type list
            setupOrderTypeList();

            // Links the search box with the adapter and the grid it filters.
            searchView.setAdapter(orderAdapter);
            searchView.setRecyclerView(recyclerView);
            orderAdapter.setViewType(OrderActionType.SERVING);

            // Changing the search type clears the query, sets the matching hint and adapter search
            // type by item id, and saves the position under "SEARCH_TYPE_ORDER". Ids outside 0 to
            // 4 only clear the query and save the position.
            searchTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        searchView.clearSearch();
                        ItemSpinner item = (ItemSpinner) searchTypeAdapter.getItem(i);
                        switch (item.getId()) {
                            case 0: {
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.TABLE);
                                break;
                            }

                            case 1: {
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.ORDER);
                                break;
                            }

                            case 2: {
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.DISH);
                                break;
                            }

                            case 3: {
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.CUSTOMER);
                                break;
                            }
                            case 4: {
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.WAITING_NUMBER);
                            }

                        }
                        // The position, not the id, is stored; onActivityCreated and
                        // updateSearchForType restore it with setSelection.
                        CukcukCache.getInstance().putInt("SEARCH_TYPE_ORDER", i);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Swipe refresh is wired once the views are bound.
            setupSwipeRefresh();

            setupSearchTypes();

            // The adapter is attached only after setupSearchTypes has created it just above.
            searchTypeSpinner.setAdapter(searchTypeAdapter);
            // Restores the last chosen search type; the selection listener above then applies its
            // hint and search type.
            searchTypeSpinner.setSelection(CukcukCache.getInstance().getInt("SEARCH_TYPE_ORDER"));

            // Shows the grid or the empty message after every filter pass of the adapter built in
            // onCreate.
            orderAdapter.setFilterFinishListener(new IRecycleViewAllTableAdapterFilterFinish() {
                @Override
                public void onFilterFinish() {
                    try {
                        if (orderAdapter.getItemCount() > 0) {
                            showList();
                        } else {
                            ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                            OrderActionType orderType = item.getViewOrderType();
                            showEmptyMessage(orderType);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            // Same rule as the filter listener, for size changes reported outside filtering.
            orderAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
                @Override
                public void onChangedData(int sizeOfList) {
                    try {
                        if (sizeOfList > 0) {
                            showList();
                        } else {
                            ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                            OrderActionType orderType = item.getViewOrderType();
                            showEmptyMessage(orderType);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passes this fragment as the key-change listener, so textSearchAction swaps the
        // clear/search icon as the user types.
        searchView.initSearch(true, this, getActivity());
        // The loading placeholder is hidden as soon as the view exists; later loads do not show it
        // again.
        hideLoadingLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {

            // Unregistering before super.onDestroy stops events from reaching a destroyed
            // fragment; a failure is logged so destruction still goes on.
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            // When the fragment is shown again while the parent is locked, the list is reloaded
            // and the lock cleared. Showing it while unlocked does not reload.
            if (parentCallback != null && !hidden) {
                if (parentCallback != null && parentCallback.isLocked()) {
                    reloadOrders();
                    parentCallback.setLocked(false);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    // === LOGIC: KHỞI TẠO CÁC THÔNG TIN HIỂN THỊ ĐƠN HÀNG ===//
    private void hideLoadingLayout() {
        // Null check lets this run even when the layout lookup did not find the loading view.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void updateSearchForType(OrderActionType type) {
        // Resets the search area for a tab. The scope spinner is made visible first; only the
        // booking branch can hide it again.
        orderFilterSpinner.setVisibility(View.VISIBLE);
        // Table tabs restore the saved search type and its hint. Take away and delivery hide the
        // type picker and search delivery fields. Bookings hide the type picker and search all
        // fields.
        switch (type) {
            // Đưa dropdown về mặc định
            case SERVING:
            case REQUEST_PAYMENT:
            case WAIT_PAYMENT: {
                showSearchTypeSpinner();
                searchTypeSpinner.setSelection(CukcukCache.getInstance().getInt("SEARCH_TYPE_ORDER"));
                ItemSpinner item = (ItemSpinner) searchTypeAdapter.getItem(searchTypeSpinner.getSelectedItemPosition());
                searchView.setHint(item.getHint());
                // Child 0 is the view the spinner currently shows; it can be null before the
                // spinner's first layout, so the colour change is skipped then.
                View view = searchTypeSpinner.getChildAt(0);
                if (view != null) {
                    TextView txtTitle = (TextView) view.findViewById(R.id.view_spinner_txtTitle);
                    if (txtTitle != null) {
                        txtTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                        txtTitle.invalidate();
                    }
                }
                break;
            }

            case DELIVERY:
            case TAKE_AWAY: {
                // Delivery tabs have a fixed search mode, so the type picker and its divider are
                // hidden.
                hideSearchViews();

                searchView.setHint(getString(R.string.order_list_hint_find_delivery));
                orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
                break;
            }

            case BOOKING: {
                // Without the hand-over feature, bookings are never narrowed by scope, so the
                // scope spinner is hidden to match.
                if (!PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE)) {
                    orderFilterSpinner.setVisibility(View.GONE);

                }
                hideSearchViews();

                searchView.setHint(getString(R.string.order_list_hint_find_by_customer_info));
                orderAdapter.setSearchType(SearchType.ALL);
                break;
            }
        }
    }

    private void hideSearchViews() {
        dividerView.setVisibility(View.GONE);
        searchTypeSpinner.setVisibility(View.GONE);
    }

    /**
     * Loading callback hook; nothing is done when loading finishes.
     */
    @Override
    public void onFinish(int status) {
    }

    // === LOGIC: XỬ LÝ SỰ KIỆN CỦA CÁC WIDGET - EVENT TRONG FRAGMENT TABLE ===//
    @Override
    public void onClick(View v) {
        // Dispatch on view id: the clear icon and the add-order button.
        switch (v.getId()) {
            case R.id.frag_add_order_imgClear: {
                try {
                    // With an empty query the icon acts as a search button and focuses the box
                    // with the keyboard open; with text it clears the search. This matches the
                    // icon swap in textSearchAction.
                    if (TextUtils.isEmpty(searchView.getText().toString())) {
                        searchView.requestFocus();
                        // Posting defers the keyboard call until after the focus request has been
                        // handled.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                // Hiển thị bàn phím
                                MISACommon.showKeyboard(searchView, getActivity());

                            }
                        });
                    } else
                        searchView.clearSearch();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

                break;
            }

            // The add button's id is the last case, so no break is needed.
            case R.id.frag_order_first_fabAddOrder: {
                onAddOrderClick(v);
            }
        }
    }

    // Xử lý khi bấm nút thêm order
    private void onAddOrderClick(View v) {
        // Chooses the type of a new order. Online-only mode always adds a delivery order.
        // Otherwise a cached quick-type setting decides between a full-screen picker with three
        // choices and adding an at-restaurant order at once.
        try {

            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                // Luôn tạo order giao đi
                addOrder(v, OrderType.DELIVERY);
            } else {
                //lấy chế độ hiển thị hộp thoại
                boolean isShowNodeInLater = CukcukCache.getInstance().getBooleanOrDefault("QUICK_TYPE_ORDER_WHEN_ADD_ORDER",
                        MISACommon.getDefaultQuickTypeOrder());

                // The setting is read with a default from MISACommon, so a missing cache value
                // still gives a defined choice.
                if (isShowNodeInLater) {
                    // Ẩn bàn phím nếu đang focus vào EditText
                    MISACommon.hideKeyboard(v);

                    // Each choice in the picker calls addOrder with the same view and its own
                    // order type.
                    ShowCaseAddOrderDialog dialog = new ShowCaseAddOrderDialog();
                    dialog.setFullScreen(true);
                    dialog.setAddOrderClickListener(new ShowCaseAddOrderDialog.IAddOrderClickListener() {
                        @Override
                        public void clickAddOrderAtRestaurant() {
                            // Thêm order tại quán
                            addOrder(v, OrderType.AT_RESTAURANT);
                        }

                        @Override
                        public void clickAddOrderBringHome() {
                            // Thêm order mang về
                            addOrder(v, OrderType.BRING_HOME);
                        }

                        @Override
                        public void clickAddOrderDelivery() {
                            // Thêm order giao đi
                            addOrder(v, OrderType.DELIVERY);
                        }
                    });

                    dialog.show(getFragmentManager());

                } else {
                    // Thêm order tại quán ngay lập tức
                    addOrder(v, OrderType.AT_RESTAURANT);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    // Hàm hỗ trợ thực thi xử lý thêm order
    private void addOrder(View v, OrderType orderType) {
        // Logs an analytics event, hides the keyboard both from the activity and from the tapped
        // view, and asks the parent to open the add-order screen. Afterwards it resets the search
        // area to the table search with the saved hint and clears the query. An exception at any
        // step is logged and skips the steps after it.
        try {

            Bundle bundle = new Bundle();

            // The event is logged with an empty bundle.
            MyApplication.getInstance().getAppHelper().logEvent("ListOrder_AddOrder", bundle);
            // Ẩn bàn phím
            MISACommon.hideKeyboardFromActivity(getActivity());
            MISACommon.hideKeyboard(v);

            // Mở màn hình thêm order ở fragment cha
            parentCallback.openAddOrderWithType(true, null, orderType, null, FragmentType.ALL_ORDER_FRAGMENT);

            // Title view of the search-type spinner, so its colour can be reset to black below.
            TextView txtTitle = (TextView) searchTypeSpinner.getChildAt(0).findViewById(R.id.view_spinner_txtTitle);

            // Brings the search-type picker back, since the previous tab may have hidden it.
            showSearchTypeSpinner();
            searchTypeSpinner.setSelection(CukcukCache.getInstance().getInt("SEARCH_TYPE_ORDER"));
            ItemSpinner item = (ItemSpinner) searchTypeAdapter.getItem(searchTypeSpinner.getSelectedItemPosition());
            searchView.setHint(item.getHint());
            orderAdapter.setSearchType(SearchType.TABLE);
            txtTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            txtTitle.invalidate();
            searchView.clearSearch();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // === LOGIC: CÁC HÀM CẬP NHẬT DỮ LIỆU ĐƠN HÀNG == //

    private void checkAutoLogout(AutoLogoutAction accountAction) {
        // Posts an AutoLogoutEvent only when the given action is one of the auto-logout triggers
        // chosen in settings.
        if (MISACommon.isAutoLogoutItemSelected(accountAction)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    // Trả về adapter danh sách order
    public OrderCardAdapter getOrderAdapter() {
        // Returns whichever adapter is current; setOrders and rebuildOrderAdapter can replace it.
        return orderAdapter;
    }

    private void onOrderTypeSelected(ItemOrderType item) {
        // Stores the tapped tab's type, logs a per-tab analytics event, sets kitchen mode, updates
        // the search area, clears the query, installs a fresh grid manager and loads the tab.
        // reloadOnSelect decides whether the adapter is rebuilt, and is set back to true
        // afterwards.
        orderType = item.getViewOrderType();
        // A new manager is made for each tab switch; the numColumns span count is applied again
        // before it is set on the grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), numColumns, GridLayoutManager.VERTICAL, false);
        Bundle bundle = new Bundle();

        // Ghi nhận sự kiện
        switch (orderType) {
            case SERVING: {
                MyApplication.getInstance().getAppHelper().logEvent("ListOrder_Serving", bundle);
                break;
            }

            case REQUEST_PAYMENT: {
                MyApplication.getInstance().getAppHelper().logEvent("ListOrder_RequestPayment", bundle);
                break;
            }

            case TAKE_AWAY: {
                MyApplication.getInstance().getAppHelper().logEvent("ListOrder_TakeAway", bundle);
                break;
            }

            case DELIVERY: {
                MyApplication.getInstance().getAppHelper().logEvent("ListOrder_WaitingDelivery", bundle);
                break;
            }

            case BOOKING: {
                MyApplication.getInstance().getAppHelper().logEvent("ListOrder_Reservation", bundle);
                break;
            }

            case WAIT_PAYMENT: {
                MyApplication.getInstance().getAppHelper().logEvent("ListOrder_WaitingPayment", bundle);
                break;
            }
        }

        // Kitchen mode is on only for request payment; WAIT_PAYMENT keeps whatever the adapter
        // had.
        switch (orderType) {
            case SERVING:
            case TAKE_AWAY:
            case DELIVERY:
            case BOOKING: {
                orderAdapter.setKitchenMode(false);
                break;
            }

            case REQUEST_PAYMENT: {
                orderAdapter.setKitchenMode(true);
                break;
            }
        }

        // Search area is updated before the load, so the hint and search type fit the new tab when
        // results arrive.
        updateSearchForType(orderType);
        searchView.clearSearch();
        gridLayoutManager.setSpanCount(numColumns);

        recyclerView.setLayoutManager(gridLayoutManager);

        // A flag of false reuses the current adapter; the flag is then reset so the next tap
        // rebuilds it.
        loadOrders(reloadOnSelect);
        reloadOnSelect = true;
    }

    private void reloadOrderCounts() {
        // Refreshes the numbers on the tabs. The database read happens in loadData, which writes
        // the counts into the tab items; fillData then redraws the strip.
        try {
            AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {
                        orderTypeAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // Without the hand-over feature, viewOwn is true for the count query.
                        boolean viewOwn = !PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE);
                        int position = orderFilterSpinner.getSelectedItemPosition();

                        // Scope position 0 passes the current user's id; any other position passes
                        // an empty string.
                        String currentUserId = position == 0 ? MISACommon.getUserId() : "";
                        List<OrderTypeCount> list = SQLiteOrderBL.getInstance().getCountByOrderListType
                                (currentUserId, viewOwn);
                        // The counts are only applied when exactly five come back; any other size,
                        // or null, leaves the tabs as they were.
                        if (list == null || list.size() != 5) return;
                        // Online-only mode has two tabs, so counts at index 2 and 3 go to tabs 0
                        // and 1. For example, index 2 (take away) fills tab 0 and index 3
                        // (delivery) fills tab 1. In full mode index i fills tab i.
                        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                            for (int i = 2; i < 4; i++) {
                                OrderTypeCount orderTypeCount = list.get(i);
                                ((ItemOrderType) orderTypeAdapter.getItem(i - 2)).setId(orderTypeCount.getType());
                                ((ItemOrderType) orderTypeAdapter.getItem(i - 2)).setQuantity(orderTypeCount.getCount());
                            }
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                OrderTypeCount orderTypeCount = list.get(i);
                                ((ItemOrderType) orderTypeAdapter.getItem(i)).setId(orderTypeCount.getType());
                                ((ItemOrderType) orderTypeAdapter.getItem(i)).setQuantity(orderTypeCount.getCount());
                            }
                        }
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
     * Factory that stores the type under "ORDER_TYPE", the key onCreate reads back.
     */
    public static OrderListFragment newInstance(OrderActionType orderActionType) {
        OrderListFragment orderListFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        // The enum goes into the bundle as a Serializable and is cast back to OrderActionType when
        // read.
        bundle.putSerializable("ORDER_TYPE", orderActionType);
        orderListFragment.setArguments(bundle);// gán tham số truyền vào cho fragment
        return orderListFragment;
    }

    public void setOrders(List<Order> orders, OrderActionType orderType, boolean isResetAdapter) {
        // Applies a list to the grid. With scope MINE the list is narrowed to the current user's
        // orders; bookings are narrowed only with the hand-over feature. The list then goes into
        // either a new adapter or the current one. Last, the grid or the empty message is shown
        // based on the item count.
        try {
            ViewScope viewScope;
            // Same fallback as rebuildOrderAdapter: without the filter adapter, the first scope
            // item of the menu is used.
            if (filterAdapter == null) {
                viewScope = ViewScope.getStatus(((ItemSpinner) MenuDataFactory.getOrderScopeItems(getContext()).get(0)).getId());
            } else {
                viewScope = ViewScope.getStatus(filterAdapter.getItem(orderFilterSpinner.getSelectedItemPosition()).getId());
            }


            List<Order> listOriginal = new ArrayList<>();
            // For non-booking tabs the scope alone decides; any tab other than BOOKING is filtered
            // by the same rule.
            if (orderType != OrderActionType.BOOKING) {
                if (viewScope == ViewScope.MINE) {
                    String userID = MISACommon.getUserId();
                    InventoryItemFilterUtils.selectOrdersByEmployee(userID, orders, listOriginal);
                    // Only the parameter is replaced; it shadows the field, so the `orders` field
                    // keeps the full list for later scope changes.
                    orders = listOriginal;
                }
            } else {
                if (PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE)) {
                    if (viewScope == ViewScope.MINE) {
                        String userID = MISACommon.getUserId();
                        InventoryItemFilterUtils.selectOrdersByEmployee(userID, orders, listOriginal);
                        orders = listOriginal;
                    }
                }
            }
            // Reset path: a new adapter is built with the cancel callback and listeners, then set
            // up for the tab.
            if (isResetAdapter) {

                orderAdapter = new OrderCardAdapter(getActivity(), this, cancelCallback);
                orderAdapter.setLoadingCallback(this);
                orderAdapter.setOrderButtonMenuPopupListener(this);
                orderAdapter.setListOriginal(orders);
                orderAdapter.setFilterFinishListener(filterFinishListener);
                // With a null type, kitchen mode, search type and view type stay at the new
                // adapter's defaults.
                if (orderType != null) {
                    if (orderType == OrderActionType.BOOKING) {
                        orderAdapter.setKitchenMode(false);
                    } else if (orderType == OrderActionType.REQUEST_PAYMENT) {
                        orderAdapter.setKitchenMode(true);
                    }

                    if (orderType == OrderActionType.TAKE_AWAY || orderType == OrderActionType.DELIVERY) {
                        orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
                    } else if (orderType == OrderActionType.REQUEST_PAYMENT ||
                            orderType == OrderActionType.SERVING || orderType == OrderActionType.WAIT_PAYMENT) {
                        orderAdapter.setSearchType(SearchType.TABLE);
                    } else if (orderType == OrderActionType.BOOKING) {
                        orderAdapter.setSearchType(SearchType.ALL);
                    }
                    orderAdapter.setViewType(orderType);
                }

                // The search view may not be bound yet; without it the adapter is not attached to
                // the search box or the grid here.
                if (searchView != null) {
                    searchView.setAdapter(orderAdapter);
                    searchView.setRecyclerView(recyclerView);
                    searchView.setText(searchView.getText().toString());
                    searchView.setSelection(searchView.getText().toString().length());
                }

                // Chờ xử lý lọc trong adapter trước khi hiển thị list
                orderAdapter.setFilterFinishListener(new IRecycleViewAllTableAdapterFilterFinish() {
                    @Override
                    public void onFilterFinish() {
                        try {
                            if (orderAdapter.getItemCount() > 0) {
                                showList();
                            } else {
                                ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                                OrderActionType orderType = item.getViewOrderType();
                                showEmptyMessage(orderType);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });

                orderAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
                    @Override
                    public void onChangedData(int sizeOfList) {
                        try {
                            if (sizeOfList > 0) {
                                showList();
                            } else {
                                ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                                // Guards against an empty tab strip before reading the selected
                                // tab's type.
                                if (item != null) {
                                    OrderActionType orderType = item.getViewOrderType();
                                    showEmptyMessage(orderType);
                                }
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });

            } else {
                // Cập nhật lại danh sách cho adapter hiện tại
                orderAdapter.setListOriginal(orders);
                // Keep-adapter path: new source list and view type on the existing adapter, then
                // the query is written back so it filters the new list.
                orderAdapter.setViewType(orderType);
                searchView.setText(searchView.getText().toString());
                searchView.setSelection(searchView.getText().toString().length());
            }

            // Sets the visible state at once from the current item count; the filter listeners can
            // change it again when filtering finishes.
            if (orderAdapter.getItemCount() > 0) {
                showList();
            } else {
                showEmptyMessage(orderType);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void sendOrderToKitchen(Order order) {
        // Marks the order as needing to be sent (flag 1) without a database read, and copies that
        // into the displayed card. printBill uses this when printing through the PC fails.
        try {
            order.setEnableSendKitchen(1);
            refreshOrderInList(order);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void applyOrderList(List<Order> orders, OrderActionType orderType) {
        // Scope changes and selectOrderType apply lists through here, keeping the current adapter.
        setOrders(orders, orderType, false);
    }

    public void showList() {
        // Returns early when the fragment is detached, because getString needs a context.
        if (getActivity() == null || !isAdded())
            return;
        if (noDataText != null) {
            // Puts back the generic "no data" text before hiding it; showEmptyMessage overwrites
            // it with a tab-specific text.
            noDataText.setText(getString(R.string.common_no_data));
            noDataText.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Tải lại danh sách order theo loại order đang chọn
     */
    public void reloadOrders() {
        // Reloads the selected tab and keeps the current adapter.
        loadOrders(false);
    }


    public void selectOrderType(final OrderActionType orderType) {
        // Selects a tab by type and loads it. loadData reads that type's orders into the `orders`
        // field; fillData moves the tab selection, sets kitchen mode where needed, applies the
        // list and updates the search area from the tab now selected. WAIT_PAYMENT has no load
        // case, so `orders` keeps its previous contents.
        try {
            reloadOrderCounts();
            // Counts are refreshed before the list load is scheduled.
            AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {
                        // Tab positions 0 to 4 follow the full layout built in setupOrderTypeList;
                        // in online-only mode the adapter holds only take away 0 and delivery 1.
                        switch (orderType) {
                            case SERVING: {
                                orderAdapter.setKitchenMode(false);
                                orderTypeAdapter.setSelected(0);
                                break;
                            }

                            case REQUEST_PAYMENT: {
                                orderAdapter.setKitchenMode(true);
                                orderTypeAdapter.setSelected(1);
                                break;
                            }

                            case TAKE_AWAY: {
                                orderTypeAdapter.setSelected(PermissionManager.getInstance().isOnlyOrderOnline() ? 0 : 2);
                                break;
                            }

                            case DELIVERY: {
                                orderTypeAdapter.setSelected(PermissionManager.getInstance().isOnlyOrderOnline() ? 1 : 3);
                                break;
                            }

                            case BOOKING: {
                                orderTypeAdapter.setSelected(4);
                                break;
                            }
                        }
                        // Applies the freshly read `orders` field, not a local list, so loadData
                        // must have assigned it first.
                        applyOrderList(orders, orderType);
                        updateSearchForType(((ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected())).getViewOrderType());
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // Booking rows are converted to Order objects so the same card adapter can
                        // show them.
                        switch (orderType) {
                            case BOOKING: {
                                // Lấy tất cả đặt chỗ
                                orders = OrderConverter.toOrdersFromBookings(SQLiteBookingBL.getInstance().getAllListBooking());
                                break;
                            }
                            case SERVING: {
                                orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByInService();
                                break;
                            }
                            case REQUEST_PAYMENT: {
                                orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByRequestCheckOut();
                                break;
                            }
                            case TAKE_AWAY: {
                                orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();
                                break;
                            }
                            case DELIVERY: {
                                orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // The progress dialog is dismissed once the load has been scheduled, not when it
        // completes.
        MISACommon.dismissProgressDialog(getChildFragmentManager());
    }

    // Hàm loadOrders có tham số isResetAdapter
    public void loadOrders(boolean isResetAdapter) {
        try {
            // While a popup menu is open the load is deferred: the flag is set here, and
            // onPopupViewChange reloads once the popup closes.
            if (popupShowing) {
                pendingReload = true; // Đánh dấu cần reload
                return;
            }
            reloadOrderCounts();
            // With no tabs yet, SERVING is assumed; otherwise the selected tab decides which query
            // runs.
            if (orderTypeAdapter.getData() == null || orderTypeAdapter.getData().size() == 0) {
                orderType = OrderActionType.SERVING;
            } else {
                ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                orderType = item.getViewOrderType();
            }

            // Thực hiện load dữ liệu không đồng bộ
            if (!popupShowing) {
                // loadData picks the query from orderType and fillData applies the result; for
                // serving and request payment, kitchen mode is also set during loadData.
                AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
                    @Override
                    public void fillData() {
                        try {
                            // Results are applied only while the fragment is visible. When it is
                            // hidden, the data stays in the `orders` field until a later load or
                            // scope change applies it.
                            if (isVisible()) {
                                setOrders(orders, orderType, isResetAdapter);
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void loadData() {
                        try {
                            // A type with no case here (WAIT_PAYMENT) leaves `orders` as it was.
                            switch (orderType) {
                                case BOOKING: {
                                    orders = OrderConverter.toOrdersFromBookings(SQLiteBookingBL.getInstance().getAllListBooking());
                                    break;
                                }

                                case SERVING: {
                                    orderAdapter.setKitchenMode(false);
                                    orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByInService();
                                    break;
                                }

                                case REQUEST_PAYMENT: {
                                    orderAdapter.setKitchenMode(true);
                                    orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByRequestCheckOut();
                                    break;
                                }

                                case TAKE_AWAY: {
                                    orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();
                                    break;
                                }

                                case DELIVERY: {
                                    orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Runs whether the load was scheduled, deferred or failed.
        MISACommon.dismissProgressDialog(getChildFragmentManager());
    }

    public void sendToKitchenBar(Order order) {
        // Works out after an order is sent whether items are still left to send. MISACommon
        // prepares the sending step, the details are read on the RxJava io scheduler, the result
        // is handled on the Android main thread, and errors go to logError.
        try {
            MISACommon.prepareSendKitchen();

            // The callable runs on an io thread, so the database read keeps the UI responsive.
            Single.fromCallable(() -> {
                        // Lấy các món cần gửi bếp/bar
                        return OrderListFragment.loadKitchenBarDetails(order);
                    }
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> onKitchenDetailsLoaded(order, list),
                            OrderListFragment::logError);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private static List loadKitchenBarDetails(Order order) throws Exception {
        // Details still to be sent for this order id; onKitchenDetailsLoaded looks only at whether
        // the list is empty.
        SQLiteOrderBL orderBL = SQLiteOrderBL.getInstance();
        return orderBL.getOrderDetailListForSendKitchenBar(order.getOrderID());
    }

    private void onKitchenDetailsLoaded(Order order, List<OrderDetail> listOrderDetailNeedSendKitchen) {
        // The flag becomes 1 when any detail is still waiting to be sent and 0 when the list is
        // empty. The card is then updated in place.
        boolean isCheckSendKitchenBar = !listOrderDetailNeedSendKitchen.isEmpty();
        order.setEnableSendKitchen(isCheckSendKitchenBar ? 1 : 0);
        refreshOrderInList(order);
        // A SEND_KITCHEN_BAR auto-logout setting wins. Otherwise a booking whose status is
        // NOT_GET_TABLE checks the ADD_BOOKING setting.
        if (MISACommon.isAutoLogoutItemSelected(AutoLogoutAction.SEND_KITCHEN_BAR)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        } else if (!TextUtils.isEmpty(order.getBookingID())
                && order.getBookingStatus() == BookingStatus.NOT_GET_TABLE.getValue()) {
            checkAutoLogout(AutoLogoutAction.ADD_BOOKING);
        }
    }

    private static void logError(Throwable ex) {
        // Wraps the throwable in an Exception before handing it to the shared logger.
        MISACommon.logException((new Exception(ex)));
    }

    @Override
    public void hideLoadingDialog() {
        try {
            // Only dismisses; the dialog is kept for reuse by showLoadingDialog.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


    public void refreshTableDiagram() {
        try {

            // Uses the mainActivity field set in onAttach, as its field comment asks for view
            // work; each step of the chain may be missing, and any gap stops the refresh quietly.
            if (mainActivity == null)
                return;
            MapFragment mapFragment = mainActivity.getMenuFragment();
            if (mapFragment != null) {
                DiagramFragment diagramFragment = mapFragment.getDiagramFragment();
                if (diagramFragment != null) {
                    diagramFragment.reload();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void showOrderDetailDialog(Order order) {
        // Opens the order detail dialog for this order id, marked as opened from the order list.
        SendRequestDraftBill5FoodDialog dialog = SendRequestDraftBill5FoodDialog.newInstance(order.getOrderID(), ItemDetailSource.FROM_ORDER_LIST);
        dialog.show(getChildFragmentManager());
    }

    /**
     * Hàm gửi yêu cầu thanh toán
     */
    public void showPaymentNote(final Order order) {
        //check OrderStatus
        int currentOrderStatus = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
        // A status of -1 is treated as a failed lookup: an error toast is shown and no dialog
        // opens.
        if (currentOrderStatus == -1) {
            new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
            return;
        }
        PaymentNoteDialog paymentNoteDialog = PaymentNoteDialog.newInstance(order.getOrderID());
        // On success the card is removed from both adapter lists instead of reloading the tab.
        paymentNoteDialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
            @Override
            public void onSucces(Order order2) {
                try {
                    new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
                    // Uses the order returned by the dialog, so it is matched by that order's ids.
                    removeOrderFromLists(order2);
                } catch (Exception ex) {
                    MISACommon.logException(ex);

                }
            }
        });
        // Shown on the activity's fragment manager through mainActivity, not on this fragment's
        // child manager.
        paymentNoteDialog.show(mainActivity.getSupportFragmentManager());
    }


    /**
     * Chuyển order sang trạng thái yêu cầu thanh toán và lưu lại.
     */
    public boolean requestPayment(Order order) {
        try {
            // The status is changed on the passed object before saving, so it stays changed even
            // when the save fails.
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            // A successful local save shows a toast and reloads, returning true. A failed save
            // shows a failure toast, and failures and exceptions both return false.
            if (SQLiteOrderBL.getInstance().saveOrder(order)) {
                new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
                reloadOrders();
                return true;
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_request_payment_failed)).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);

        }
        return false;
    }


    public void saveAndRequestPayment(Order order) {
        try {
            // Request payment through the server needs a network connection; without one, a retry
            // dialog is offered.
            boolean isConnected = MISACommon.isNetworkConnected(getContext());
            if (isConnected) {
                // A blocking, non-cancelable progress dialog; each of the three result callbacks
                // dismisses it.
                ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.common_msg_processing));
                progressDialog.show();
                // Only the order id is sent. Success reloads the tab; both failure callbacks show
                // the same failure toast.
                SaveOrderDataBussines.getInstance().requestPayment(order.getOrderID(), new ISavingOrderResultCallback() {
                    @Override
                    public void onSaveOrderSuccess(Order order, List<OrderDetail> addedOrderDetails, List<OrderDetail> updatedOrderDetails, EnumEventType.EnumOrderEventType orderEventType) {
                        try {
                            progressDialog.dismiss();
                            new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
                            reloadOrders();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);

                        }
                    }

                    @Override
                    public void onSaveOrderFailedWithErrorType(int errorType) {
                        try {
                            progressDialog.dismiss();
                            new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_request_payment_failed)).show();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);

                        }

                    }

                    @Override
                    public void onSaveOrderFailed() {

                        try {
                            progressDialog.dismiss();
                            new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_request_payment_failed)).show();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);

                        }
                    }
                });
            } else {
                // Retry calls this method again, so it checks the connection again and can show
                // the dialog again until the network returns or the user cancels.
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            saveAndRequestPayment(order);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);

                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);

        }

    }

    /**
     * Cập nhật order trong danh sách đang hiển thị
     *
     * @param order
     */
    private void refreshOrderInList(Order order) {
        try {
            // Looks the order up in the list the grid is showing, not in the unfiltered source.
            updateOrderInLists(order, orderAdapter.getData());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void updateOrderInLists(Order order, List<Order> orders) {
        // Finds the first order with the same id in the given list, copies properties between it
        // and the given order through EntityMapper, and redraws. It then does the same in the
        // adapter's original list. The tab counts are refreshed in every case.
        try {
            // The original list is only searched when the given list has items; with an empty list
            // only the counts are refreshed.
            if (orders != null && !orders.isEmpty()) { // reload lai order temp
                for (int i = 0; i < orders.size(); i++) {
                    Order orderTmp = orders.get(i);
                    if (TextUtils.equals(order.getOrderID(), orderTmp.getOrderID())) {
                        EntityMapper.copyProperties(orderTmp, order);
                        orderAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                // The original list is searched on its own, so an order hidden by the current
                // search query is still updated there.
                List<Order> listOriginal = orderAdapter.getListOriginal();
                for (int i = 0; i < orderAdapter.getListOriginal().size(); i++) {
                    Order orderTmp = listOriginal.get(i);
                    if (TextUtils.equals(order.getOrderID(), orderTmp.getOrderID())) {
                        EntityMapper.copyProperties(orderTmp, order);
                        break;
                    }
                }
            }
            // Counts are refreshed even when no matching order was found.
            reloadOrderCounts();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void refreshListState() {
        // Shows the grid or the empty message from the current item count, then refreshes the
        // counts; used after cards are inserted.
        try {
            if (orderAdapter.getItemCount() > 0) {
                showList();
            } else {
                ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                showEmptyMessage(item.getViewOrderType());
            }
            reloadOrderCounts();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onCancelOrderSuccess(Order order) {
        // Order of steps after a cancel: audit log, hide the loading dialog, toast, refresh the
        // table diagram, remove the card locally, broadcast the change, reload the tab, cancel any
        // delivery-partner order, and check the auto-logout setting.
        try {
            AuditingLogBuilder.logOrderDelete(order);
            hideLoadingDialog();

            new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_delete_order_success)).show();
            refreshTableDiagram();
            // Local removal gives immediate feedback; the reload two steps later reads the
            // database again.
            removeOrderFromLists(order);


            EventBus.getDefault().post(new OnChangeDetailOrder());
            reloadOrders();

            // This call may show the loading dialog again while the delivery-partner cancel
            // request is in progress.
            cancelAhaMoveOrder(order);
            checkAutoLogout(AutoLogoutAction.CANCEL_ORDER);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


    private void removeOrderFromLists(Order order) { // remove order trong danh sach temp
        // Removes at most one entry from each adapter list. Non-booking orders with an order id
        // are matched by that id. Any other order is matched by booking id, and only when that id
        // is present. For example, a cancelled booking with order id "x" is matched by its booking
        // id, not by "x".
        try {
            if (orderAdapter == null) {
                return;
            }
            // Both the displayed list and the original list must be edited; changing only one
            // would bring the card back on the next filter pass.
            List<Order> orders = orderAdapter.getData();
            List<Order> listOriginal = orderAdapter.getListOriginal();
            if (orders != null && !orders.isEmpty()) { // reload lai order temp
                for (int i = orders.size() - 1; i >= 0; i--) { //xoa tu ben phai de tranh bi thay doi vi tri khu xoa
                    // The branch depends only on the passed order, so every iteration uses the
                    // same matching rule.
                    if (!MISACommon.isNullOrEmpty(order.getOrderID()) && (order.getEOrderType() != OrderType.BOOKING)) {
                        if (TextUtils.equals(order.getOrderID(), orders.get(i).getOrderID())) {
                            orders.remove(i);
                            orderAdapter.notifyDataSetChanged();
                            break; // sau khi xoa xong se break khoi vong lap
                        }
                    } else {
                        // With an empty booking id nothing matches, and the list is left
                        // unchanged.
                        if (!MISACommon.isNullOrEmpty(order.getBookingID())
                                && TextUtils.equals(order.getBookingID(), orders.get(i).getBookingID())) {
                            orders.remove(i);
                            orderAdapter.notifyDataSetChanged();
                            break; // sau khi xoa xong se break khoi vong lap
                        }
                    }
                }
            }

            // Same matching for the unfiltered source list, with no redraw, because this list is
            // not the one drawn.
            if (listOriginal != null && !listOriginal.isEmpty()) { // reload lai order temp
                for (int i = listOriginal.size() - 1; i >= 0; i--) { //xoa tu ben phai de tranh bi thay doi vi tri khu xoa

                    if (!MISACommon.isNullOrEmpty(order.getOrderID()) && (order.getEOrderType() != OrderType.BOOKING)) {
                        if (TextUtils.equals(order.getOrderID(), listOriginal.get(i).getOrderID())) {
                            listOriginal.remove(i);
                            break; // sau khi xoa xong se break khoi vong lap
                        }
                    } else {
                        if (!MISACommon.isNullOrEmpty(order.getBookingID())
                                && TextUtils.equals(order.getBookingID(), listOriginal.get(i).getBookingID())) {
                            listOriginal.remove(i);
                            break; // sau khi xoa xong se break khoi vong lap
                        }
                    }
                }
            }
            // State is chosen from the displayed list after removal.
            if (orders != null && orders.size() > 0) {
                showList();
            } else {
                // With a search query typed, the empty message is not changed, since an empty
                // result then comes from the query.
                if (MISACommon.isNullOrEmpty(searchView.getText().toString())) {
                    ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                    showEmptyMessage(item.getViewOrderType());
                }
            }
            reloadOrderCounts();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showAhaMoveCancelError() {
        // Error message shown through a MessageDialog on the child fragment manager.
        try {
            MessageDialog.createWithMessage(getString(R.string.message_error_cancel_order_ahamove)).show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * gọi ahamove huỷ order
     */
    private void cancelAhaMoveOrder(Order order) {
        // chỉ gọi AhaMove khi order giao qua AhaMove
        if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
            if (TextUtils.isEmpty(order.getBillNo())) { //trường hợp order chưa cập nhật billNo thì không gọi aha move
                return;
            }
            // The request carries the branch id, company code, the integration and partner codes
            // set below, and the bill number as the order code.
            CancelOrderAhaMoveParam cancelOrderAhaMoveParam = new CancelOrderAhaMoveParam();
            cancelOrderAhaMoveParam.setBranchID(MISACommon.getCachedBranchId());
            cancelOrderAhaMoveParam.setCompanyCode(MISACommon.getCompanyCode());
            cancelOrderAhaMoveParam.setIntegrationApplication(2);
            cancelOrderAhaMoveParam.setPartner("AHM");
            cancelOrderAhaMoveParam.setOrderCode(order.getBillNo());

            // The loading dialog stays up until one of the two callbacks below hides it.
            showLoadingDialog();
            CommonService.getInstance().cancelAhaMoveOrder(cancelOrderAhaMoveParam, new ICommonListener<BaseAhaMoveData>() {
                @Override
                public void onSuccess(BaseAhaMoveData body) {
                    try {
                        hideLoadingDialog();
                        // A response that arrives but reports failure shows the same error as a
                        // failed call.
                        if (!body.isSuccess()) {
                            showAhaMoveCancelError();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFailed() {
                    try {
                        hideLoadingDialog();
                        showAhaMoveCancelError();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });


        }
    }

    @Override
    public void showLoadingDialog() {
        try {
            // Built once, indeterminate, and not cancelable by back press or outside touch, so the
            // user waits for hideLoadingDialog.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    private void setupSwipeRefresh() {
        // Spinner colour comes from the app's primary colour resource.
        swipeRefresh.setColorSchemeResources(R.color.my_primary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh gesture while the layout is not shown is ignored.
                if (swipeRefresh.isShown()) {
                    reloadOrders();
                    // The spinner is stopped on the next loop of the main thread, not when the
                    // reload finishes; a sync with argument 2 is started at the same time.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                            SynchronizeController.getInstance().syncData(2);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void textSearchAction(int action, String searchString) {
        // Shows the cancel icon while there is a query and the search icon when it is empty,
        // matching what the clear button does in onClick.
        if (!TextUtils.isEmpty(searchString)) {
            // Chuyển đổi biểu tượng
            clearButton.setImageResource(R.drawable.ic_action_cancel);
        } else {
            clearButton.setImageResource(R.drawable.ic_search);
        }
    }

    private void confirmMoveTable(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        // Admin confirmation before moving a table. The move, merge and split dialogs are the same
        // type, built from order id, order number, two flags and a title and message; the split
        // dialog passes false for the second flag, the other two pass true.
        try {
            ConfirmCancelOrderDialog accountDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, true,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_move_table));
            accountDialog.setConfirmListener(confirmOrderDialog);
            accountDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    private void confirmMergeOrder(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        // Admin confirmation before merging; its listener opens the merge dialog.
        try {
            ConfirmCancelOrderDialog accountDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, true,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_merge_order));
            accountDialog.setConfirmListener(confirmOrderDialog);
            accountDialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void confirmSplitOrder(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderAccountDialog) {
        try {
            // Admin confirmation before splitting; its listener opens the split screen.
            ConfirmCancelOrderDialog accountDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, false,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_split_order));
            accountDialog.setConfirmListener(confirmOrderAccountDialog);
            accountDialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    private void moveTableAfterConfirm(Order order) {
        // After admin confirmation the move dialog opens with isSelectMode true; without
        // confirmation moveTable passes false.
        showMoveTableDialog(order, true);
    }

    private void openMergeOrderAfterConfirm(Order order) {
        // Same merge dialog that mergeOrder opens directly when no confirmation is needed.
        try {
            MergeOrderDialog dialog = MergeOrderDialog.newInstance(order.getOrderID());
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    private void openSplitOrderAfterConfirm(Order order) {
        try {
            openSplitOrder(order);
        } catch (Exception ex) {
            MISACommon.logException(ex);

        }
    }

    public void printBill(Order order) {
        try {
            // Printing through the PC decides the send flag. On success the remaining details are
            // read to set the flag; on failure the order is marked as needing to be sent (flag 1)
            // straight away.
            CommonBussiness.printOrderSend(order, getActivity(), getChildFragmentManager(), new OrderPrinter.PrintCallback() {
                @Override
                public void printViaPCSuccess() {
                    sendToKitchenBar(order);
                }

                @Override
                public void printViaPCFailed() {
                    sendOrderToKitchen(order);

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);

        }
    }

    public void showEmptyMessage(OrderActionType orderType) {
        // Returns early when detached, or when the empty-state views are not bound.
        if (getActivity() == null || !isAdded())
            return;

        if (noDataText == null)
            return;

        if (layoutNoData == null)
            return;

        // With a search query typed, the empty message is hidden so no-result searches show a
        // blank grid instead.
        if (searchView.getText().toString().length() > 0) {
            noDataText.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.VISIBLE);
        }


        // Text depends on the tab. WAIT_PAYMENT has no case and keeps the text set before, for
        // example the generic text from showList.
        switch (orderType) {
            case SERVING: {
                noDataText.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_serving)));
                break;
            }

            case REQUEST_PAYMENT: {
                noDataText.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_request_payment)));
                break;
            }

            case TAKE_AWAY: {
                noDataText.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_take_away)));
                break;
            }

            case DELIVERY: {
                noDataText.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_waiting_delivery)));
                break;
            }

            case BOOKING: {
                noDataText.setText(getString(R.string.order_list_hint_no_booking));
                break;
            }
        }
    }


    private void openSplitOrder(Order order) {
        // The whole order is passed to the split screen as JSON under "KEY_BUNDLE_ORDER".
        Intent intent = new Intent(getActivity(), SplitOrderControlActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getGson().toJson(order));
        startActivity(intent);
    }

    @Subscribe
    public void onEvent(OnOrderSaved event) {
        // Merges a saved order into the visible tab without a reload. An EDIT replaces the
        // matching order in both lists, and an ADD appends it to both and scrolls to it. Both
        // apply only when the order belongs to the current tab. The event may also move the
        // selected tab. Last, the query is written back and the counts and search area refreshed.
        try {
            if (orderAdapter == null)
                return;
            if (event != null) {
                Order order = event.getOrder();
                List<Order> orders = orderAdapter.getData();

                // The tab selected before any change from this event; it decides whether the order
                // is merged in.
                ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());

                OrderActionType currentTabViewType = item.getViewOrderType();
                if (order != null) {
                    // Stays NONE unless the checks below match, and then the lists are not
                    // touched.
                    EditMode editMode = EditMode.NONE;
                    OrderActionType orderActionType = getOrderTypeOf(order);
                    // Example: an AT_RESTAURANT order with status SERVING and edit mode ADD, while
                    // the serving tab is shown, maps to SERVING and so gets ADD; the same order
                    // while the take-away tab is shown is ignored.
                    if (orderActionType == currentTabViewType) {
                        if (currentTabViewType == OrderActionType.SERVING) {
                            if (order.getEOrderType() == OrderType.AT_RESTAURANT &&
                                    (order.getEOrderStatus() == OrderStatus.SERVING ||
                                            order.getEOrderStatus() == OrderStatus.ADD_MORE)) {
                                if (order.getEEditMode() == EditMode.ADD) {
                                    editMode = EditMode.ADD;
                                } else if (order.getEEditMode() == EditMode.EDIT) {
                                    editMode = EditMode.EDIT;
                                }
                            }

                        } else if (currentTabViewType == OrderActionType.REQUEST_PAYMENT) {
                            // The request-payment tab takes only edits; new orders are never
                            // appended there.
                            if (order.getEOrderType() == OrderType.AT_RESTAURANT && order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                                if (order.getEEditMode() == EditMode.EDIT) {
                                    editMode = EditMode.EDIT;
                                }
                            }
                        } else if (currentTabViewType == OrderActionType.TAKE_AWAY || currentTabViewType == OrderActionType.DELIVERY) {
                            // The take-away and delivery tabs accept both order types, so a
                            // delivery order saved while the take-away tab is showing is still
                            // merged into it.
                            if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
                                if (order.getEEditMode() == EditMode.ADD) {
                                    editMode = EditMode.ADD;
                                } else if (order.getEEditMode() == EditMode.EDIT) {
                                    editMode = EditMode.EDIT;
                                }
                            }

                        }
                    }

                    // Replaces the entry in place and redraws only that card; an id not present
                    // leaves the lists unchanged.
                    if (editMode == EditMode.EDIT) {
                        if (order.getEEditMode() == EditMode.EDIT) {
                            int orderSize = orders.size();
                            for (int i = 0; i < orderSize; i++) {
                                Order orderTmp = orders.get(i);
                                if (TextUtils.equals(order.getOrderID(), orderTmp.getOrderID())) {
                                    orders.set(i, order);
                                    orderAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }

                            // The original list is updated as well, or the old version would come
                            // back on the next filter pass.
                            List<Order> listOriginal = orderAdapter.getListOriginal();
                            int size = orderAdapter.getListOriginal().size();
                            for (int i = 0; i < size; i++) {
                                Order orderTmp = listOriginal.get(i);
                                if (TextUtils.equals(order.getOrderID(), orderTmp.getOrderID())) {
                                    listOriginal.set(i, order);
                                    break;
                                }
                            }
                        }
                    } else if (editMode == EditMode.ADD) {
                        // Appended to both lists, original first, so filtering and display agree.
                        orderAdapter.getListOriginal().add(order);
                        orders.add(order);
                        // Size after the append. With 7 cards, the new one lands at index 7, which
                        // is the index notified and scrolled to.
                        int lastIndex = orders.size();
                        orderAdapter.notifyItemInserted(lastIndex - 1);
                        refreshListState();
                        if (recyclerView != null)
                            recyclerView.scrollToPosition(lastIndex - 1);
                    }
                    // The event can name the tab that should now be selected; without it, the
                    // selection stays.
                    if (event.getViewOrderType() != null) {
                        ItemOrderType itemSelected = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                        // Staying on the same tab keeps reloadOnSelect true. Moving to another tab
                        // sets it to false, so the next selection loads without rebuilding the
                        // adapter.
                        if (itemSelected.getViewOrderType() == event.getViewOrderType()) {
                            reloadOnSelect = true;
                        } else {
                            reloadOnSelect = false;
                        }
                        // Positions follow setupOrderTypeList: take away and delivery move to 0
                        // and 1 in online-only mode, and booking uses position 4, which exists
                        // only in the full layout.
                        switch (event.getViewOrderType()) {
                            case SERVING: {
                                orderAdapter.setKitchenMode(false);
                                orderTypeAdapter.setSelected(0);
                                break;
                            }

                            case REQUEST_PAYMENT: {
                                orderAdapter.setKitchenMode(true);
                                orderTypeAdapter.setSelected(1);
                                break;
                            }

                            case TAKE_AWAY: {
                                orderTypeAdapter.setSelected(PermissionManager.getInstance().isOnlyOrderOnline() ? 0 : 2);
                                break;
                            }

                            case DELIVERY: {
                                orderTypeAdapter.setSelected(PermissionManager.getInstance().isOnlyOrderOnline() ? 1 : 3);
                                break;
                            }

                            case BOOKING: {
                                orderTypeAdapter.setSelected(4);
                                break;
                            }

                        }
                    }


                    // Writing the query back makes the search view filter again, so an added or
                    // edited card is judged against it.
                    if (searchView != null && !MISACommon.isNullOrEmpty(searchView.getText().toString())) {
                        searchView.setText(searchView.getText().toString());
                    }
                }
                // Runs for every non-null event, even when its order is null.
                reloadOrderCounts();
                updateSearchForType(((ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected())).getViewOrderType());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(OnOrderChanged event) {
        // Applies an order change sent from elsewhere. Sending, moving, serving and checking
        // update the card in place; a payment request and a deletion remove it from both lists.
        // Every action, listed or not, then reloads the tab.
        try {
            if (orderAdapter == null)
                return;
            if (event != null) {
                Order order = event.getOrder();
                OrderAction action = event.getAction();
                if (order != null && action != null) {
                    // Actions not listed skip the local step but still reach the reload below.
                    switch (action) {
                        case SENT_KITCHEN_BAR:
                        case MOVE_TABLE:
                        case SERVE:
                        case CHECK_PRODUCT: {
                            refreshOrderInList(order);
                            break;
                        }

                        case REQUEST_PAYMENT:
                        case DELETE_ORDER: {
                            removeOrderFromLists(order);
                        }
                    }
                    // The reload reads the database again, so the local step only gives quicker
                    // feedback.
                    reloadOrders();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(OnExchangeItemEvent event) {
        // Handles an exchange of items between orders. The old order is always updated in place.
        // When the exchange created a new order in ADD mode that belongs to the visible tab, it is
        // appended to both lists and scrolled into view.
        try {
            if (orderAdapter == null)
                return;

            if (event != null) {
                Order oldOrder = event.getOldOrder();
                Order newOrder = event.getNewOrder();
                OnExchangeItemEvent.ExChangeItemType type = event.getType();
                if (oldOrder != null && newOrder != null) {
                    List<Order> orders = orderAdapter.getData();
                    // Updates the old order before the type is checked, so it happens even when
                    // the type is null.
                    updateOrderInLists(oldOrder, orders);
                    if (type != null) {
                        // Only NEW_ORDER can add a card; any other type updates the old order
                        // again.
                        if (type == OnExchangeItemEvent.ExChangeItemType.NEW_ORDER) {
                            if (newOrder.getEEditMode() == EditMode.ADD) {
                                // Kiểm tra có phải cùng loại order hay không
                                OrderActionType orderActionType = getOrderTypeOf(newOrder);
                                ItemOrderType item = (ItemOrderType) orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                                OrderActionType currentTabViewType = item.getViewOrderType();
                                // Orders for another tab are not added; they show up when that tab
                                // is loaded.
                                if (orderActionType == currentTabViewType) {

                                    orderAdapter.getListOriginal().add(newOrder);
                                    orders.add(newOrder);
                                    int lastIndex = orders.size();
                                    if (orderAdapter != null) {
                                        orderAdapter.notifyItemInserted(lastIndex - 1);
                                        refreshListState();
                                    }
                                    recyclerView.scrollToPosition(lastIndex - 1);

                                }
                            }
                        } else {
                            // Đổi thành order cũ, không cần thêm order mới
                            updateOrderInLists(oldOrder, orders);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


    @Subscribe
    public void onEvent(OnServedOrderDetail event) {
        try {
            // A served item may change what the card shows, so the tab is reloaded from the
            // database.
            reloadOrders();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Refresh lại danh sách order
     *
     * @param onOrderListChanged
     */
    @Subscribe
    public void onEvent(OnOrderListChanged onOrderListChanged) {
        // Reloads the tab and also asks MainActivity to update its order count.
        try {
            reloadOrders();
            // The local variable shadows the field; it holds the activity currently hosting this
            // fragment, which may be null once it is detached.
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null)
                    mainActivity.updateOrderCount();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


    @Subscribe
    public void onEvent(OnMergeOrderEvent event) {
        // Applies a merge. The resulting order replaces its entry in the displayed list. Each
        // merged source order is then removed from both lists by id, searching from the end and
        // removing at most one entry per list. For example, merging B and C into A replaces A and
        // removes B and C. The grid is redrawn and the tab reloaded.
        try {
            if (orderAdapter == null)
                return;
            if (event != null) {
                Order newOrder = event.getOrder();
                List<Order> listOrderMerge = event.getOrderMergerList();
                if (newOrder != null && listOrderMerge != null && !listOrderMerge.isEmpty()) {
                    List<Order> orders = orderAdapter.getData();
                    List<Order> listOriginal = orderAdapter.getListOriginal();

                    // update order mới
                    int orderSize = orders.size();
                    // The new order replaces only the displayed entry; the original list gets the
                    // new data on the reload below.
                    for (int j = 0; j < orderSize; j++) {
                        Order order = orders.get(j);
                        if (TextUtils.equals(newOrder.getOrderID(), order.getOrderID())) {
                            orders.set(j, newOrder);
                            break;
                        }
                    }

                    // xóa order cũ
                    int listOrderMergeSize = listOrderMerge.size();
                    // The inner loops go from the end, so a removal does not shift the entries
                    // still to be checked; each stops after its first match.
                    for (int i = 0; i < listOrderMergeSize; i++) {
                        for (int j = orderAdapter.getData().size() - 1; j >= 0; j--) {// không fastforeach được vì trong qtrinh chạy có thể remove 1 hoặc nhiều item trong list
                            Order order = orders.get(j);
                            if (TextUtils.equals(listOrderMerge.get(i).getOrderID(), order.getOrderID())) {
                                orders.remove(j);
                                break;
                            }
                        }
                        for (int j = orderAdapter.getListOriginal().size() - 1; j >= 0; j--) {// không fastforeach được vì trong qtrinh chạy có thể remove 1 hoặc nhiều item trong list
                            Order order = listOriginal.get(j);
                            if (TextUtils.equals(listOrderMerge.get(i).getOrderID(), order.getOrderID())) {
                                listOriginal.remove(j);
                                break;
                            }
                        }
                    }
                    // One redraw after all removals, instead of one per removed card.
                    orderAdapter.notifyDataSetChanged();
                    reloadOrders();
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tách order
     */
    public void splitOrder(Order order) {
        // Orders linked to a self-order id cannot be split, and a message is shown. When the
        // settings ask for admin confirmation, and confirmation is not done on the manager app, a
        // confirmation dialog comes first; otherwise the split screen opens directly.
        try {
            if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                new ToastMessageDialog(getActivity(), getString(R.string.self_order_msg_cannot_split_order_5food_was_created)).show();
                return;
            }
            // Both settings are read at call time, so changes apply to the next split.
            if (PermissionManager.getInstance().isConfirmAdminWhenSplitOrder() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                confirmSplitOrder(order, () -> openSplitOrderAfterConfirm(order));
            } else {
                openSplitOrder(order);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Gộp order
     */
    public void mergeOrder(Order order) {
        // Same guards as splitOrder, plus a status lookup. A status of -1 stops quietly, without
        // the error toast showPaymentNote shows.
        try {
            if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                new ToastMessageDialog(getActivity(), getString(R.string.self_order_msg_cannot_merge_order_5food_was_created)).show();
                return;
            }
            //check OrderStatus
            int currentOrderStatus = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (currentOrderStatus == -1) {
                return;
            }
            // When confirmation is required, the merge dialog opens only through the confirmation
            // listener.
            if (PermissionManager.getInstance().isConfirmAdminWhenCombineOrder() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                confirmMergeOrder(order, () -> openMergeOrderAfterConfirm(order));
            } else {
                MergeOrderDialog dialog = MergeOrderDialog.newInstance(order.getOrderID());
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Chuyển bàn
     */
    public void moveTable(final Order order) {
        // Starts a table move after checking the order's status. A status of -1 stops quietly.
        // Admin confirmation is needed only when the setting is on, the order already has a table
        // name, and confirmation is not done on the manager app.
        try {
            // Kiểm tra trạng thái hiện tại của order
            int currentOrderStatus = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            // Same silent stop as mergeOrder when the status lookup gives -1.
            if (currentOrderStatus == -1) {
                return;
            }
            // Xac nhan boi admin truoc khi doi
            if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable() && !MISACommon.isNullOrEmpty(order.getTableName()) && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                // The confirmed path opens the move dialog in select mode.
                confirmMoveTable(order, () -> moveTableAfterConfirm(order));

            } else {
                showMoveTableDialog(order, false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị dialog chuyển bàn, và gửi bếp khi chuyển thành công nếu được cấu hình
     */
    private void showMoveTableDialog(final Order order, boolean isSelectMode) {
        // Opens the move dialog. After a successful move, when auto-send on change is enabled, the
        // order is read again from the database and printed, which also updates its send flag.
        // This happens only if it is neither paid nor cancelled and its history shows a change.
        try {
            MoveTableDialog dialog = MoveTableDialog.newInstance(order.getOrderID(), isSelectMode);
            dialog.setMoveTableListener(new MoveTableListener() {
                @Override
                public void onSuccess() {
                    try {
                        // Reads the setting only after the move has succeeded.
                        if (PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                            Order fromDb = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                            // Uses the fresh database copy rather than the passed object, which
                            // may not reflect the move.
                            if (fromDb != null && fromDb.getOrderStatus() != OrderStatus.PAID.getValue() &&
                                    fromDb.getOrderStatus() != OrderStatus.CANCELED.getValue() &&
                                    OrderBusinessHelper.isOrderChangedFromHistory(fromDb)) {
                                printBill(fromDb);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onPopupViewChange(boolean isShow) {
        // Records whether a card popup menu is open; loadOrders defers loads while it is true.
        popupShowing = isShow;
        // Closing the popup runs the one reload deferred while it was open, then clears the flag
        // so later closes do not reload again.
        if (!isShow && pendingReload) {
            reloadOrders();
            pendingReload = false; // Reset lại cờ
        }
    }


}
