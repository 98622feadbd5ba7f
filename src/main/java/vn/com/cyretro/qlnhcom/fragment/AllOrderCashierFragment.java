/*
 * Runs the cashier's order list screen. It shows a strip of order-type tabs above a grid of order
 * cards, with a search box, a search-type spinner, an optional own/all scope spinner and
 * swipe-to-refresh. Orders come from the SQLite order and booking stores, loaded off the main
 * thread by reloadOrders or selectOrderType into the shared orderList. applyOrderFilter narrows
 * that list by scope and gives it to the cashier adapter as its original list. EventBus events
 * from other screens patch single rows in place and then mostly call reloadOrders to resync with
 * the database. onCreate must run before initViews, because it builds the adapter that initViews
 * wires to the grid and the search box.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import printsetting.PrintSettingCallback;
import app.asyncload.AsyncDataLoader;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewAllTableCashierDynamicAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewOrderTypeAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter2;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.CancelOrderFlowBusiness;
import vn.com.cyretro.qlnhcom.business.CancelOrderViaTabletBusiness;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.business.OrderPrinter;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.MergeOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.MoveTableDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnhcom.dialog.ShowCaseAddOrderDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.enums.ViewScope;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.event.OnOrderListChanged;
import vn.com.cyretro.qlnhcom.event.OnPrintDirectComplete;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnhcom.listener.MoveTableListener;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnhcom.object.IRecycleViewAllTableAdapterFilterFinish;
import vn.com.cyretro.qlnhcom.object.ItemOrderType;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderTypeCount;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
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

public class AllOrderCashierFragment extends BaseFragment implements OnKeySearchChange,
        IOrderButtonMenuPopup, IHandleLoadingCallback {
    /**
     * Filters the cashier adapter as the user types. applyOrderFilter, setupCashierAdapter and
     * onOrderSaved set its own current text back into it, which sends the existing query through
     * the view's text handling again over a new or changed list.
     */
    @BindView(R.id.autoTextSearch)
    protected AutoCompleteForRecycleViewAllOrder autoTextSearch;
    @BindView(R.id.dividerSpinner)
    protected View dividerSpinner;
    @BindView(R.id.fabAddOrder)
    FloatingActionButton fabAddOrder;
    @BindView(R.id.imgBtnClearSearchText)
    ImageButton imgBtnClearSearchText;
    @BindView(R.id.imgSearch)
    ImageView imgSearch;
    @BindView(R.id.layoutEmptyData)
    protected View layoutEmptyData;
    @BindView(R.id.layoutOrderLoading)
    protected View layoutOrderLoading;
    @BindView(R.id.layoutOrderList)
    View layoutOrderList;
    /**
     * Created on the first showLoadingDialog call and reused afterwards. It stays null until then,
     * which is why hideLoadingDialog checks for null before dismissing.
     */
    private ProgressDialog loadingDialog;
    @BindView(R.id.recyclerOrderList)
    protected RecyclerView recyclerOrderList;
    @BindView(R.id.spinnerSearchType)
    protected Spinner spinnerSearchType;
    @BindView(R.id.spn_order_filter)
    Spinner spnOrderFilter;
    @BindView(R.id.swipeRefreshingLayoutOrderList)
    protected SwipeRefreshLayout swipeRefreshingLayoutOrderList;
    @BindView(R.id.tvNoDataMessage)
    protected TextView tvNoDataMessage;
    /**
     * Grid column count. The 4 is only a default: onCreate replaces it with
     * R.integer.num_column_all_order before initViews builds the GridLayoutManager from it.
     */
    private int numColumns = 4;
    /**
     * Set by onPopupViewChange while a popup from the list is on screen. While it is true,
     * reloadOrders refreshes the tab counts but returns before the list query and records the
     * request in pendingReload.
     */
    private boolean popupShowing = false;
    /**
     * Holds a reload that was skipped while a popup was showing. onPopupViewChange runs that
     * reload once the popup closes and then clears the flag, so several skipped requests end in
     * one reload.
     */
    private boolean pendingReload = false;
    /**
     * Master list for the current tab. onCreate hands this same instance to the adapter as its
     * original list, and reloadOrders clears and refills it in place. applyOrderFilter may instead
     * give the adapter a narrowed copy for the MINE scope.
     */
    private List<Order> orderList;
    /**
     * Shared by the grid adapter and the popup delete action, so every cancel flow on this screen
     * ends here. Each callback catches its own exceptions, so a failing toast or UI update is only
     * logged and does not break the caller.
     */
    private CancelOrderViaTabletBusiness.CancelOrderCallback cancelOrderCallback = new CancelOrderViaTabletBusiness.CancelOrderCallback() {
        @Override
        public void cancelOrderSuccess(Order order) {
            try {
                // Success is handed to onCancelOrderSuccess, which does the audit log, the local
                // removal, the reloads and the partner delivery cancel in order.
                onCancelOrderSuccess(order);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void cancelOrderFailed() {
            try {
                new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_delete_order_failed)).show();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void cancelBookingFailed() {
            try {
                new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_delete_booking_not_success)).show();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void cancelBookingSuccess(Order order) {
            try {
                new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_booking_success)).show();
                //Cập nhật lại màn hình đặt bàn
                if (!MISACommon.isNullOrEmpty(order.getBookingID())) {
                    // Only an order that carries a booking id is removed locally. The reloadOrders
                    // call below rebuilds the grid from the database in either case.
                    removeOrderFromList(order);
                }
                //Cập nhật lại màn hình order
                EventBus.getDefault().post(new OnChangeDetailOrder());
                // Once the row is patched, the grid is resynced from the database and the table
                // diagram is reloaded. The auto-logout check runs last, so it comes after the
                // cancel is fully reflected.
                reloadOrders();
                refreshDiagram();
                checkAutoLogout(AutoLogoutAction.CANCEL_ORDER);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void loadAllOrderAfterConfirmAdmin() {
            try {
                // Reached after an admin has confirmed. No row is patched locally; the whole list
                // is reloaded from the database.
                reloadOrders();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Grid adapter. It is built in onCreate and replaced by a new instance in setupCashierAdapter,
     * so a reference taken before that call still points at the old adapter. getCashierAdapter
     * always returns the current one.
     */
    private RecycleViewAllTableCashierDynamicAdapter cashierAdapter;
    /**
     * Tab strip adapter, built in setupOrderTypeList. Its selected index decides the current tab
     * and is read by reloadOrders, onOrderSaved, handleBookingChange, OnExchangeItemEvent and
     * setupCashierAdapter.
     */
    private RecycleViewOrderTypeAdapter orderTypeAdapter;
    @BindView(R.id.rcOrderType)
    RecyclerView rcOrderType;
    private UnitSpinnerAdapter2 searchTypeAdapter;
    private MainActivity mainActivity;
    /**
     * Parent fragment, passed in through the one- and two-argument constructors. It opens the
     * add-order screen and holds the lock flag read by onHiddenChanged. The no-argument
     * constructor leaves it null.
     */
    public OrderFirstFragment diagramHost;
    /**
     * Swallows the first selection callback of the scope spinner, which Android delivers after the
     * adapter is set. Without this, setting up the spinner would clear the search and refilter
     * before the user has chosen anything.
     */
    private boolean ignoreFirstFilter = true;
    /**
     * Type of the tab being shown. The two-argument constructor presets it so setupOrderTypeList
     * opens that tab. After that, reloadOrders and onOrderTypeSelected set it from the selected
     * tab, and updateEmptyView and applyOrderFilter read it.
     */
    private OrderActionType viewOrderType;
    private OrderTypeSpinnerAdapter orderFilterAdapter;
    /**
     * Set when a sales invoice changes. onResume turns it into a single reloadOrders call.
     */
    private boolean pendingRefresh = false;
    /**
     * True from showOrderPopupMenu until the menu is dismissed. While it is set, the background
     * step of reloadOrders skips the query, so the rows under an open card menu are kept as they
     * are.
     */
    private boolean popupMenuOpen = false;

    /**
     * Kept as a field because the scroll listener in initViews reads its first visible position.
     */
    GridLayoutManager gridLayoutManager;

    /**
     * Runs after the adapter finishes filtering. With rows it hides the empty layout. With no rows
     * it shows the empty layout and the message only when the search box is blank, so an empty
     * search result shows neither of them.
     */
    private IRecycleViewAllTableAdapterFilterFinish filterFinishListener = new IRecycleViewAllTableAdapterFilterFinish() {
        @Override
        public void onFilterFinish() {
            try {
                if (cashierAdapter.getItemCount() > 0) {
                    layoutEmptyData.setVisibility(View.GONE);
                } else {
                    if (autoTextSearch != null && autoTextSearch.getText() != null) {
                        if (autoTextSearch.getText().toString().length() > 0) {
                            layoutEmptyData.setVisibility(View.GONE);
                            tvNoDataMessage.setVisibility(View.GONE);
                        } else {
                            layoutEmptyData.setVisibility(View.VISIBLE);
                            tvNoDataMessage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };



    /*
     * Tự động làm mới danh sách order theo chu kỳ time_reload
     * */
    private Handler handler = new Handler();
    /**
     * Redraws every card without reloading data, then schedules itself again after
     * R.integer.time_reload milliseconds. onResume starts the loop 100 ms after resume, and
     * onPause and onDestroy remove it, so it only runs while the fragment is resumed.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            cashierAdapter.notifyDataSetChanged();
            handler.postDelayed(refreshRunnable, getResources().getInteger(R.integer.time_reload));
        }
    };

    public AllOrderCashierFragment() {
    }

    /**
     * Only raises the flag. The reload runs at the next onResume instead of from inside this event
     * handler.
     */
    @Subscribe
    public void onEvent(OnSAInvoiceChanged paymentChanged) {
        try {

            pendingRefresh = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_order_list;
    }

    /**
     * Fills the own/all scope spinner from MenuDataFactory. A later selection clears the search,
     * refilters the orderList already in memory for the new scope and refreshes the tab counts,
     * without querying the orders again.
     */
    private void setupOrderFilterSpinner() {
        try {
            List<ItemSpinner> scopeItems = MenuDataFactory.getOrderScopeItemsWithIcons(getActivity());
            orderFilterAdapter = new OrderTypeSpinnerAdapter(getActivity(), scopeItems);
            spnOrderFilter.setAdapter(orderFilterAdapter);
            spnOrderFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (ignoreFirstFilter) {
                            ignoreFirstFilter = false;
                            return;
                        }
                        // The search is cleared first, so the new scope is shown without a
                        // leftover keyword hiding rows.
                        autoTextSearch.clearSearch();
                        applyOrderFilter(orderList);
                        reloadOrderTypeCounts();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị search type spinner
     */
    private void showSearchTypeSpinner() {
        spinnerSearchType.setVisibility(View.VISIBLE);
        dividerSpinner.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.imgBtnClearSearchText)
    void clearSearchText() {
        try {
            autoTextSearch.setText("");
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Picks the order type for a new order. Online-only shops go straight to delivery. Otherwise
     * the cached QUICK_TYPE_ORDER_WHEN_ADD_ORDER flag decides, defaulting to
     * MISACommon.getDefaultQuickTypeOrder(): when off, an at-restaurant order opens at once; when
     * on, a full-screen chooser offers restaurant, delivery and take-home.
     */
    @OnClick(R.id.fabAddOrder)
    void addOrder(View view) {
        try {
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                addOrderDelivery(view);
                return;
            }

            if (!CukcukCache.getInstance().getBooleanOrDefault(
                    "QUICK_TYPE_ORDER_WHEN_ADD_ORDER",
                    MISACommon.getDefaultQuickTypeOrder())) {
                addOrderWithType(view, OrderType.AT_RESTAURANT);
            } else {
                // The keyboard is hidden before the full-screen chooser opens. The chosen button
                // is routed to the matching addOrder helper with the same view.
                MISACommon.hideKeyboard(view);
                ShowCaseAddOrderDialog dialog = new ShowCaseAddOrderDialog();
                dialog.setFullScreen(true);
                dialog.setAddOrderClickListener(new ShowCaseAddOrderDialog.IAddOrderClickListener() {
                    @Override
                    public void clickAddOrderAtRestaurant() {
                        addOrderAtRestaurant(view);
                    }

                    @Override
                    public void clickAddOrderDelivery() {
                        addOrderDelivery(view);
                    }

                    @Override
                    public void clickAddOrderBringHome() {
                        addOrderBringHome(view);
                    }
                });
                dialog.show(getFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    void addOrderAtRestaurant(View view) {
        addOrderWithType(view, OrderType.AT_RESTAURANT);
    }

    void addOrderDelivery(View view) {
        addOrderWithType(view, OrderType.DELIVERY);
    }

    void addOrderBringHome(View view) {
        addOrderWithType(view, OrderType.BRING_HOME);
    }

    /**
     * Logs the analytics event, hides the keyboard and opens the add-order screen through
     * diagramHost. It then resets this list's search UI: the search-type spinner is shown at its
     * cached position with that item's hint, and the search is cleared.
     */
    private void addOrderWithType(View view, OrderType orderType) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("ListOrder_AddOrder", bundle);
            MISACommon.hideKeyboard(view);
            MISACommon.hideKeyboardFromActivity(getActivity());
            // Needs diagramHost, which only the constructors that take a host set.
            // FragmentType.ALL_ORDER_CASHIER_FRAGMENT tells the add-order screen which list opened
            // it.
            diagramHost.openAddOrderWithType(true, null, orderType, null, FragmentType.ALL_ORDER_CASHIER_FRAGMENT);
            showSearchTypeSpinner();
            spinnerSearchType.setSelection(CukcukCache.getInstance().getInt("SEARCH_TYPE_ORDER"));
            ItemSpinner itemSelected = searchTypeAdapter.getItem(spinnerSearchType.getSelectedItemPosition());
            autoTextSearch.setHint(itemSelected.getHint());
            // The adapter search type is set to TABLE directly here, while the hint comes from the
            // cached spinner position. blackenSearchTypeTitle then recolours the visible spinner
            // title.
            cashierAdapter.setSearchType(SearchType.TABLE);
            blackenSearchTypeTitle();
            autoTextSearch.clearSearch();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Connects the views to the adapter created in onCreate: the search box, grid, scroll-based
     * refresh gate, tab strip, search-type spinner and swipe refresh. After that it checks the
     * cash shift and asks MainActivity for its close-shift and connection dialogs.
     */
    @Override
    public void initViews() {
        autoTextSearch.initSearch(true, this, getActivity());
        // tvNoDataMessage is shared with the adapter, which can update it while filtering.
        cashierAdapter.setCountTextView(tvNoDataMessage);

        hideOrderLoadingLayout();
        // Gives every card a 2-pixel margin on all four sides.
        recyclerOrderList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.set(2, 2, 2, 2);
            }
        });
        recyclerOrderList.setItemAnimator(new DefaultItemAnimator());
        layoutOrderList.setVisibility(View.VISIBLE);
        // The scope spinner is visible only when the order hand-over feature is on, but it is set
        // up in both cases. applyOrderFilter and reloadOrderTypeCounts ignore its position when
        // the feature is off.
        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE)) {
            spnOrderFilter.setVisibility(View.VISIBLE);
        } else {
            spnOrderFilter.setVisibility(View.GONE);
        }
        setupOrderFilterSpinner();

        // The adapter reports its row count after data changes, and the no-data text follows that
        // count: hidden with rows, shown without.
        cashierAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
            @Override
            public void onChangedData(int count) {
                try {
                    if (count > 0) {
                        hideNoDataMessage();
                    } else {
                        showNoDataMessage();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        try {
            gridLayoutManager = new GridLayoutManager(getActivity(), numColumns);
            recyclerOrderList.setLayoutManager(gridLayoutManager);
            recyclerOrderList.setAdapter(cashierAdapter);
            // Swipe-to-refresh is allowed only while the first card is at the top.
            // findFirstVisibleItemPosition returns -1 on an empty grid, which also passes the <= 0
            // test, so an empty list can still be pulled to refresh.
            recyclerOrderList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (gridLayoutManager.findFirstVisibleItemPosition() <= 0) {
                        swipeRefreshingLayoutOrderList.setEnabled(true);
                    } else {
                        swipeRefreshingLayoutOrderList.setEnabled(false);
                    }
                }
            });

            // The search box filters through the same adapter the grid shows, and it gets the grid
            // itself, so both always refer to one adapter until setupCashierAdapter swaps them.
            autoTextSearch.setAdapter(cashierAdapter);
            autoTextSearch.setRecyclerView(recyclerOrderList);

            // Builds the tabs and starts the first load, through selectOrderType for a preset tab
            // or reloadOrders otherwise.
            setupOrderTypeList();
            // Each selection clears the search, saves the position (not the item id) under
            // SEARCH_TYPE_ORDER and maps the item id to the adapter's SearchType. The
            // waiting-number item (id 4) is inserted at position 2 only when that permission is
            // on, so a saved position can stand for different ids. Example: position 2 is id 4
            // with the permission and id 2, dish, without it.
            spinnerSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long id) {
                    try {
                        autoTextSearch.clearSearch();
                        ItemSpinner itemSelected = searchTypeAdapter.getItem(position);
                        CukcukCache.getInstance().putInt("SEARCH_TYPE_ORDER", position);
                        // These ids are the ones given in setupSearchTypeList. Any other id leaves
                        // both the hint and the search type unchanged.
                        switch (itemSelected.getId()) {
                            case 0:
                                autoTextSearch.setHint(itemSelected.getHint());
                                cashierAdapter.setSearchType(SearchType.TABLE);
                                break;
                            case 1:
                                autoTextSearch.setHint(itemSelected.getHint());
                                cashierAdapter.setSearchType(SearchType.ORDER);
                                break;
                            case 2:
                                autoTextSearch.setHint(itemSelected.getHint());
                                cashierAdapter.setSearchType(SearchType.DISH);
                                break;
                            case 3:
                                autoTextSearch.setHint(itemSelected.getHint());
                                cashierAdapter.setSearchType(SearchType.CUSTOMER);
                                break;
                            case 4:
                                autoTextSearch.setHint(itemSelected.getHint());
                                cashierAdapter.setSearchType(SearchType.WAITING_NUMBER);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });

            setupSwipeRefresh();


            // The search-type adapter is created and attached before the saved position is
            // restored. The listener above then applies that position's hint and search type when
            // the spinner reports the selection.
            setupSearchTypeList();
            spinnerSearchType.setAdapter(searchTypeAdapter);

            spinnerSearchType.setSelection(CukcukCache.getInstance().getInt(
                    "SEARCH_TYPE_ORDER"));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        try {
            // The shift is first marked closed, then reopened only when a record with a non-empty
            // id exists, so a record with an empty id leaves it closed.
            AppController.setShiftOpened(false);
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            // With no current shift record, the open-shift dialog appears only when the options
            // require shifts to be closed. An existing record also caches its id under
            // CURRENT_SHIFT_RECORD.
            if (shiftRecord == null) {
                if (MISACommon.dbOptionValues.isMustCloseShiftRecord()) {
                    showOpenShiftDialog();
                }
            } else if (!TextUtils.isEmpty(shiftRecord.getShiftRecordID())) {
                AppController.setShiftOpened(true);
                CukcukCache.getInstance().putString("CURRENT_SHIFT_RECORD", shiftRecord.getShiftRecordID());
            }
            // Only a MainActivity host gets the close-shift prompt, when
            // MISACommon.isNeedCloseShift says so. The connection-success dialog is requested on
            // every initViews.
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    if (MISACommon.isNeedCloseShift()) {
                        mainActivity.showCloseShiftDialog();
                    }
                    mainActivity.showConnectionSuccessDialog();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lấy danh sách món cần gửi bếp/bar của order
     *
     * @param order đơn hàng
     */
    private static List getKitchenBarDetails(Order order) throws Exception {
        return SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(order.getOrderID());
    }

    /**
     * Builds the tab strip. Online-only shops get two tabs, take-away then delivery, and the
     * search box switches to delivery search. Other shops get four tabs: waiting payment,
     * take-away, delivery, booking. reloadOrderTypeCounts, onOrderSaved and selectOrderType
     * address tabs by these indexes, so the order here must match them.
     */
    private void setupOrderTypeList() {
        orderTypeAdapter = new RecycleViewOrderTypeAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rcOrderType.setLayoutManager(layoutManager);
        rcOrderType.setAdapter(orderTypeAdapter);
        List<ItemOrderType> list = new ArrayList<>();
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            // Each tab starts with a quantity of 0. reloadOrderTypeCounts fills in the real
            // counts.
            list.add(new ItemOrderType(0,
                    getString(R.string.order_list_spn_take_away),
                    0,
                    OrderActionType.TAKE_AWAY));
            list.add(new ItemOrderType(0,
                    getString(R.string.order_list_spn_waiting_delivery),
                    0,
                    OrderActionType.DELIVERY));

            hideSearchTypeSpinner();
            autoTextSearch.setHint(getString(R.string.order_list_hint_find_delivery));
            cashierAdapter.setSearchType(SearchType.FOR_DELIVERY);
        } else {
            list.add(new ItemOrderType(0,
                    getString(R.string.order_list_spn_waiting_payment),
                    0,
                    OrderActionType.WAIT_PAYMENT));
            list.add(new ItemOrderType(0,
                    getString(R.string.order_list_spn_take_away),
                    0,
                    OrderActionType.TAKE_AWAY));
            list.add(new ItemOrderType(0,
                    getString(R.string.order_list_spn_waiting_delivery),
                    0,
                    OrderActionType.DELIVERY));
            list.add(new ItemOrderType(0,
                    getString(R.string.order_list_spn_reserved),
                    0,
                    OrderActionType.BOOKING));
        }

        orderTypeAdapter.addAll(list);

        // A tap first moves the highlight, so onOrderTypeSelected and the reload it starts read
        // the new tab from getSelected.
        orderTypeAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    orderTypeAdapter.setSelected(position);
                    onOrderTypeSelected((ItemOrderType) orderTypeAdapter.getItem(position));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        // A tab preset by the two-argument constructor is opened through selectOrderType.
        // Otherwise reloadOrders loads whatever tab the adapter has selected.
        if (viewOrderType != null) {
            selectOrderType(viewOrderType);
        } else {
            reloadOrders();
        }
    }

    /**
     * Handles a tap on a tab. It logs an analytics event for the tab type, sets the adapter's
     * selection mode, search UI and view type, clears the search and reloads from the database.
     */
    private void onOrderTypeSelected(ItemOrderType itemOrderType) {

        viewOrderType = itemOrderType.getViewOrderType();

        Bundle bundle = new Bundle();
        switch (viewOrderType) {
            case SERVING:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_Serving", bundle);
                break;
            case REQUEST_PAYMENT:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_RequestPayment", bundle);
                break;
            case WAIT_PAYMENT:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_WaitingPayment", bundle);
                break;
            case BOOKING:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_Reservation", bundle);
                break;
            case TAKE_AWAY:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_TakeAway", bundle);
                break;
            case DELIVERY:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_WaitingDelivery", bundle);
                break;
        }
        // Only REQUEST_PAYMENT turns selection mode on. WAIT_PAYMENT matches no case here, so it
        // keeps the adapter's current mode.
        switch (viewOrderType) {
            case TAKE_AWAY:
            case DELIVERY:
            case SERVING:
            case BOOKING: {
                cashierAdapter.setSelectionMode(false);
            }
            break;
            case REQUEST_PAYMENT: {
                cashierAdapter.setSelectionMode(true);

            }
            break;
        }
        // The search UI is set before the adapter's view type and the reload, so the reload's
        // filter runs with the new search type.
        applyOrderTypeSearch(viewOrderType);
        cashierAdapter.setViewType(viewOrderType);
        autoTextSearch.clearSearch();
        reloadOrders();
    }

    /**
     * Sets the search UI for a tab. Waiting-payment style tabs show the search-type spinner at its
     * cached position with that item's hint. Delivery and take-away hide the spinner and search
     * FOR_DELIVERY. Booking hides it, searches ALL and uses the customer-info hint.
     */
    private void applyOrderTypeSearch(OrderActionType orderActionType) {
        switch (orderActionType) {
            case SERVING:
            case WAIT_PAYMENT:
            case REQUEST_PAYMENT: {
                showSearchTypeSpinner();
                spinnerSearchType.setSelection(CukcukCache.getInstance().getInt("SEARCH_TYPE_ORDER"));
                ItemSpinner itemSelected = searchTypeAdapter.getItem(spinnerSearchType.getSelectedItemPosition());
                autoTextSearch.setHint(itemSelected.getHint());
                blackenSearchTypeTitle();

            }
            break;
            case DELIVERY:
            case TAKE_AWAY:
                hideSearchTypeSpinner();
                autoTextSearch.setHint(this.getString(R.string.order_list_hint_find_delivery));
                cashierAdapter.setSearchType(SearchType.FOR_DELIVERY);
                break;
            case BOOKING:
                hideSearchTypeSpinner();
                autoTextSearch.setHint(this.getString(R.string.order_list_hint_find_by_customer_info));
                cashierAdapter.setSearchType(SearchType.ALL);
                break;
        }
    }

    /**
     * Tải lại số lượng order theo từng loại
     */
    private void reloadOrderTypeCounts() {

        // loadData queries the per-type counts, and fillData only redraws the tabs. The query
        // result must have exactly four entries in the order of the full tab layout; any other
        // size leaves the counts as they were.
        ILoadDataAsync iLoadDataAsync = new ILoadDataAsync() {
            @Override
            public void loadData() {
                try {
                    String cashierId = "";
                    // The current user's id is passed only when the hand-over feature is on and
                    // the scope spinner is at position 0. In every other case an empty id goes to
                    // the query.
                    if (PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE) && spnOrderFilter.getSelectedItemPosition() == 0) {
                        cashierId = MISACommon.getUserId();
                    }
                    List<OrderTypeCount> orderTypeCounts = SQLiteOrderBL.getInstance().getCountByOrderListTypeForCashier(cashierId);
                    if (orderTypeCounts != null && orderTypeCounts.size() == 4) {
                        // Online-only shops show two tabs, so counts 1 and 2 go to tabs 0 and 1.
                        // Example: counts [a, b, c, d] give take-away b and delivery c, and a and
                        // d are not shown. In the full layout count i goes to tab i, and the type
                        // is copied into the tab's id as well.
                        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                            for (int i = 1; i < 3; i++) {
                                OrderTypeCount orderTypeCount = orderTypeCounts.get(i);
                                orderTypeAdapter.getItem(i - 1).setId(orderTypeCount.getType());
                                orderTypeAdapter.getItem(i - 1).setQuantity(orderTypeCount.getCount());
                            }
                        } else {
                            for (int i = 0; i < orderTypeCounts.size(); i++) {
                                OrderTypeCount orderTypeCount = orderTypeCounts.get(i);
                                orderTypeAdapter.getItem(i).setId(orderTypeCount.getType());
                                orderTypeAdapter.getItem(i).setQuantity(orderTypeCount.getCount());
                            }
                        }

                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }

            @Override
            public void fillData() {
                try {
                    orderTypeAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        };
        try {
            // The null argument is passed to runAsyncLoad unchanged. Failures in either step are
            // logged and leave the previous counts on screen.
            AsyncDataLoader.runAsyncLoad(null, iLoadDataAsync);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Handles items moved from one order to another. The old order's row is replaced in place. For
     * a NEW_ORDER exchange, a newly added order is appended only when it belongs to the tab
     * currently selected. Every non-null event ends in a database reload.
     */
    @Subscribe
    public void onEvent(OnExchangeItemEvent onExchangeItemEvent) {
        try {
            if (cashierAdapter == null) {
                return;
            }
            if (onExchangeItemEvent != null) {
                Order oldOrder = onExchangeItemEvent.getOldOrder();
                Order newOrder = onExchangeItemEvent.getNewOrder();
                OnExchangeItemEvent.ExChangeItemType exChangeItemType = onExchangeItemEvent.getType();
                if (oldOrder != null && newOrder != null) {
                    List<Order> baseEntities = cashierAdapter.getData();
                    // The row is matched by the old order's id and replaced with the old order
                    // object carried by the event.
                    replaceOrderInList(oldOrder, baseEntities);

                    if (exChangeItemType != null) {
                        if (exChangeItemType == OnExchangeItemEvent.ExChangeItemType.NEW_ORDER) {
                            if (newOrder.getEEditMode() == EditMode.ADD) {
                                OrderActionType orderActionType = getOrderViewType(newOrder);
                                // Compares the tab this new order maps to with the tab currently
                                // selected, so an order for another tab is not appended here.
                                if (orderActionType == orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType()) {
                                    cashierAdapter.getListOriginal().add(newOrder);
                                    baseEntities.add(newOrder);
                                    // index is the new size. The insert is reported at index - 1,
                                    // the new last row, and the grid scrolls to index.
                                    int index = baseEntities.size();
                                    if (cashierAdapter != null) {
                                        cashierAdapter.notifyItemInserted(index - 1);
                                        updateEmptyLayout();
                                    }
                                    if (recyclerOrderList != null) {
                                        recyclerOrderList.scrollToPosition(index);
                                    }
                                }
                            }
                        } else {
                            replaceOrderInList(oldOrder, baseEntities);
                        }
                    }
                }
                reloadOrders();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Maps an order type to the tab that lists it. BRING_HOME goes to TAKE_AWAY, DELIVERY and
     * BOOKING go to their own tabs, and AT_RESTAURANT or any other type goes to WAIT_PAYMENT. It
     * never returns SERVING or REQUEST_PAYMENT, so those tabs never match it.
     */
    private OrderActionType getOrderViewType(Order order) {
        OrderActionType orderActionType = OrderActionType.WAIT_PAYMENT;
        OrderType orderType = order.getEOrderType();
        switch (orderType) {
            case AT_RESTAURANT:
                // Order tại nhà hàng luôn thuộc nhóm chờ thanh toán
                break;
            case BRING_HOME:
                orderActionType = OrderActionType.TAKE_AWAY;
                break;
            case DELIVERY:
                orderActionType = OrderActionType.DELIVERY;
                break;
            case BOOKING:
                orderActionType = OrderActionType.BOOKING;
        }
        return orderActionType;
    }

    /**
     * After a merge, the target order replaces its row in the visible list. Each merged-away order
     * is removed from both the visible list and the original list, scanning from the end and
     * stopping at the first match. The final reload brings both lists back in line with the
     * database.
     */
    @Subscribe
    public void onEvent(OnMergeOrderEvent onMergeOrderEvent) {
        if (onMergeOrderEvent != null) {
            try {
                Order order = onMergeOrderEvent.getOrder();
                List<Order> orderMergerList = onMergeOrderEvent.getOrderMergerList();
                if (order != null && orderMergerList != null && !orderMergerList.isEmpty()) {
                    if (cashierAdapter == null) {
                        return;
                    }
                    List<Order> baseEntities = cashierAdapter.getData();
                    List<Order> originBaseEntities = cashierAdapter.getListOriginal();
                    for (int i = 0; i < cashierAdapter.getData().size(); i++) {
                        if (TextUtils.equals(order.getOrderID(), baseEntities.get(i).getOrderID())) {
                            baseEntities.set(i, order);
                            break;
                        }
                    }
                    // The loops scan backwards so removing at j does not shift the rows still to
                    // be checked.
                    for (int i = 0; i < orderMergerList.size(); i++) {
                        for (int j = cashierAdapter.getData().size() - 1; j >= 0; j--) {
                            if (TextUtils.equals(orderMergerList.get(i).getOrderID(), baseEntities.get(j).getOrderID())) {
                                baseEntities.remove(j);
                                break;
                            }
                        }
                        for (int j = cashierAdapter.getListOriginal().size() - 1; j >= 0; j--) {
                            if (TextUtils.equals(orderMergerList.get(i).getOrderID(), originBaseEntities.get(j).getOrderID())) {
                                originBaseEntities.remove(j);
                                break;
                            }
                        }
                    }
                    cashierAdapter.notifyDataSetChanged();
                    reloadOrders();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Patches the grid according to the action. Kitchen send, table move, product check and serve
     * replace the row; delete removes it; booking receive, change and arrange go through
     * handleBookingChange; booking delete removes only booking-type orders. Any other action
     * patches nothing, and every order with an action still ends in reloadOrders.
     */
    @Subscribe
    public void onEvent(OnOrderChanged onOrderChanged) {
        if (onOrderChanged != null) {
            try {
                Order order = onOrderChanged.getOrder();
                OrderAction orderAction = onOrderChanged.getAction();
                if (order != null && orderAction != null) {
                    switch (orderAction) {
                        case SENT_KITCHEN_BAR:
                        case MOVE_TABLE:
                        case CHECK_PRODUCT:
                        case SERVE:
                            refreshOrderInList(order);
                            break;
                        case DELETE_ORDER:
                            removeOrderFromList(order);
                            break;
                        case RECEIVE_TABLE_BOOKING:
                        case CHANGE_BOOKING:
                        case ARRANGE_TABLE_BOOKING:
                            handleBookingChange(order);
                            break;
                        case DELETE_BOOKING:
                            if (order.getEOrderType() == OrderType.BOOKING) {
                                removeOrderFromList(order);
                            }
                    }
                    reloadOrders();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

    }

    /**
     * Acts only when the booking tab is selected and the order maps to it. A new booking is
     * appended to both lists; an edited booking whose status is RECEIVED leaves the list, and any
     * other edit replaces the row.
     */
    private void handleBookingChange(Order order) {
        try {
            OrderActionType orderActionType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
            OrderActionType orderViewType = getOrderViewType(order);
            if (orderViewType == orderActionType && orderActionType == OrderActionType.BOOKING) {
                if (order.getEEditMode() == EditMode.ADD) {
                    List<Order> baseEntities = cashierAdapter.getData();
                    cashierAdapter.getListOriginal().add(order);
                    baseEntities.add(order);
                    int index = baseEntities.size();
                    if (cashierAdapter != null) {
                        cashierAdapter.notifyItemInserted(index - 1);
                        updateEmptyLayout();
                    }
                    // Scrolls to the new size, one past the inserted row's index.
                    recyclerOrderList.scrollToPosition(index);
                } else if (order.getEEditMode() == EditMode.EDIT) {
                    if (order.getEBookingStatus() == BookingStatus.RECEIVED) {
                        removeOrderFromList(order);
                    } else {
                        refreshOrderInList(order);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Replaces the row in place and then refreshes the tab counts. The list itself is not reloaded
     * from the database.
     */
    private void refreshOrderInList(Order order) {
        try {
            if (cashierAdapter != null) {
                replaceOrderInList(order, cashierAdapter.getData());
            }
            reloadOrderTypeCounts();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bookings are matched by booking id when both sides are bookings; every other pair is matched
     * by order id. Only the first match in the given list is replaced, and then the first match in
     * the adapter's original list. A null or empty given list skips the original list too.
     */
    private void replaceOrderInList(Order order, List<Order> list) {
        try {
            if (cashierAdapter == null) {
                return;
            }
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    Order item = list.get(i);
                    if (order.getEOrderType() == OrderType.BOOKING && item.getEOrderType() == OrderType.BOOKING) {
                        if (TextUtils.equals(order.getBookingID(), item.getBookingID())) {
                            list.set(i, order);
                            cashierAdapter.notifyDataSetChanged();
                            break;
                        }
                    } else if (TextUtils.equals(order.getOrderID(), item.getOrderID())) {
                        list.set(i, order);
                        cashierAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                List<Order> originBaseEntities = cashierAdapter.getListOriginal();
                for (int i = 0; i < cashierAdapter.getListOriginal().size(); i++) {
                    Order item = originBaseEntities.get(i);
                    if (order.getEOrderType() == OrderType.BOOKING && item.getEOrderType() == OrderType.BOOKING) {
                        if (TextUtils.equals(order.getBookingID(), item.getBookingID())) {
                            originBaseEntities.set(i, order);
                            return;
                        }
                    } else if (TextUtils.equals(order.getOrderID(), item.getOrderID())) {
                        originBaseEntities.set(i, order);
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Toggles only the empty layout and leaves tvNoDataMessage as it is, unlike updateEmptyView.
     */
    private void updateEmptyLayout() {
        try {
            if (layoutEmptyData != null) {
                if (cashierAdapter.getItemCount() > 0) {
                    layoutEmptyData.setVisibility(View.GONE);
                } else {
                    layoutEmptyData.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Decides how a saved order changes the grid. editMode stays NONE unless the order's tab
     * equals the selected tab. EDIT updates the matching row in both lists in place, and ADD
     * appends the order. Afterwards the tab highlight follows the event's view type, the search is
     * re-applied, and the counts and search UI are refreshed.
     */
    @Subscribe
    public void onEvent(OnOrderSaved onOrderSaved) {
        try {
            if (orderTypeAdapter == null || cashierAdapter == null) {
                return;
            }
            if (onOrderSaved != null) {
                Order order = onOrderSaved.getOrder();
                OrderActionType myselectOrderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
                List<Order> baseEntities = cashierAdapter.getData();
                if (order != null) {
                    try {
                        // When a sales invoice with a ref id exists for this order, the order is
                        // marked as temporarily printed. A failed lookup is only logged, and the
                        // rest of the save is still applied.
                        SAInvoice salesInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                        if (salesInvoice != null && !MISACommon.isNullOrEmpty(salesInvoice.getRefID())) {
                            order.setPrintTemporary(true);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    EditMode editMode = EditMode.NONE;
                    OrderActionType actionType = getOrderViewType(order);

                    if (actionType == myselectOrderType) {
                        if (myselectOrderType == OrderActionType.WAIT_PAYMENT) {
                            if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                                // An at-restaurant order that is SERVING or ADD_MORE is turned
                                // from ADD into EDIT when a row with the same order id, or the
                                // same non-empty booking id, is already shown, so the same order
                                // is not added twice.
                                if (order.getEOrderStatus() == OrderStatus.SERVING || order.getEOrderStatus() == OrderStatus.ADD_MORE) {
                                    for (int i = 0; i < baseEntities.size(); i++) {
                                        Order item = baseEntities.get(i);
                                        if (TextUtils.equals(item.getOrderID(), order.getOrderID())) {
                                            if (order.getEEditMode() == EditMode.ADD) {
                                                order.setEEditMode(EditMode.EDIT);
                                            }
                                            break;
                                        } else if (!MISACommon.isNullOrEmpty(order.getBookingID()) && TextUtils.equals(item.getBookingID(), order.getBookingID())) {
                                            //cùng booking
                                            if (order.getEEditMode() == EditMode.ADD) {
                                                order.setEEditMode(EditMode.EDIT);
                                            }
                                            break;
                                        }
                                    }
                                    if (order.getEEditMode() == EditMode.ADD) {
                                        editMode = EditMode.ADD;
                                    } else {
                                        // An add-more save that also requests payment moves an
                                        // ADD_MORE order to the end: the old row is removed, the
                                        // order is appended to both lists, and editMode stays NONE
                                        // so it is not handled again below. With any other status
                                        // this branch changes nothing.
                                        if (onOrderSaved.isAddMoreRequestPayment()) {
                                            if (order.getEOrderStatus() == OrderStatus.ADD_MORE) {
                                                removeOrderFromList(order);
                                                cashierAdapter.getListOriginal().add(order);
                                                baseEntities.add(order);
                                                cashierAdapter.notifyItemInserted(baseEntities.size() - 1);
                                                updateEmptyLayout();
                                                editMode = EditMode.NONE;
                                            }
                                        } else {
                                            editMode = EditMode.EDIT;
                                        }
                                    }
                                } else if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                                    if (order.getEEditMode() == EditMode.EDIT) {
                                        editMode = EditMode.EDIT;
                                    }
                                }
                            }
                        } else if (myselectOrderType == OrderActionType.TAKE_AWAY || myselectOrderType == OrderActionType.DELIVERY) {
                            if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
                                if (order.getEEditMode() == EditMode.ADD) {
                                    editMode = EditMode.ADD;
                                } else if (order.getEEditMode() == EditMode.EDIT) {
                                    editMode = EditMode.EDIT;
                                }
                            }
                        }
                    }
                    if (editMode == EditMode.EDIT) {
                        // Only the first row with the same order id is updated, and only that
                        // position is redrawn. The original list is updated the same way so later
                        // filtering sees the saved data.
                        for (int i = 0; i < baseEntities.size(); i++) {
                            Order item = baseEntities.get(i);
                            if (TextUtils.equals(order.getOrderID(), item.getOrderID())) {
                                item.setEnableSendKitchen(order.getEnableSendKitchen());
                                EntityMapper.copyProperties(item, order);
                                cashierAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                        List<Order> originBaseEntities = cashierAdapter.getListOriginal();
                        for (int i = 0; i < cashierAdapter.getListOriginal().size(); i++) {
                            Order item = originBaseEntities.get(i);
                            if (TextUtils.equals(order.getOrderID(), item.getOrderID())) {
                                item.setEnableSendKitchen(order.getEnableSendKitchen());
                                EntityMapper.copyProperties(item, order);
                                break;
                            }
                        }

                    } else if (editMode == EditMode.ADD) {
                        // Added to the original list as well, so a later search or filter over it
                        // keeps the new row.
                        cashierAdapter.getListOriginal().add(order);
                        baseEntities.add(order);
                        int index = baseEntities.size();
                        if (cashierAdapter != null) {
                            cashierAdapter.notifyItemInserted(index - 1);
                            updateEmptyLayout();
                        }
                        if (recyclerOrderList != null) {
                            recyclerOrderList.scrollToPosition(index);
                        }
                    }

                    // Moves the tab highlight to match the saved order's view type. The indexes
                    // follow the full four-tab layout: 0 waiting payment, 1 take-away, 2 delivery,
                    // 3 booking; delivery-only mode has 0 take-away and 1 delivery.
                    if (onOrderSaved.getViewOrderType() != null) {
                        switch (onOrderSaved.getViewOrderType()) {
                            case SERVING:
                            case WAIT_PAYMENT:
                            case REQUEST_PAYMENT:
                                orderTypeAdapter.setSelected(0);
                                break;
                            case DELIVERY:
                                orderTypeAdapter.setSelected(PermissionManager.getInstance().isOnlyOrderOnline() ? 1 : 2);
                                break;
                            case TAKE_AWAY:
                                orderTypeAdapter.setSelected(PermissionManager.getInstance().isOnlyOrderOnline() ? 0 : 1);
                                break;
                            case BOOKING:
                                orderTypeAdapter.setSelected(3);
                                break;
                        }

                    }
                    // A non-empty search is set back into the box, so the changed rows go through
                    // the current query again.
                    if (autoTextSearch != null && !MISACommon.isNullOrEmpty(autoTextSearch.getText().toString())) {
                        autoTextSearch.setText(autoTextSearch.getText().toString());
                    }
                }
                // Runs even when the event carried no order, so the counts and the search UI for
                // the selected tab are refreshed in every case.
                reloadOrderTypeCounts();
                OrderActionType myselectedOrderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
                applyOrderTypeSearch(myselectedOrderType);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A paid order is removed from the visible list only. The reload that follows rebuilds the
     * original list from the database.
     */
    @Subscribe
    public void onEvent(OnSAInvoicePaid onSAInvoicePaid) {
        try {
            List<Order> baseEntities = cashierAdapter.getData();
            if (baseEntities != null && !baseEntities.isEmpty()) {
                for (int i = 0; i < baseEntities.size(); i++) {
                    Order item = baseEntities.get(i);
                    if (TextUtils.equals(onSAInvoicePaid.getOrderID(), item.getOrderID())) {
                        baseEntities.remove(i);
                        cashierAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
            }
            reloadOrders();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Saving an invoice draft moves a shown at-restaurant order to REQUEST_PAYMENT in memory and
     * redraws its card. Orders of other types are only redrawn, and the reload then brings in the
     * stored state.
     */
    @Subscribe
    public void onEvent(OnSAInvoiceSaveDraft OnSAInvoiceSaveDraft) {
        try {
            if (cashierAdapter == null) {
                return;
            }
            if (OnSAInvoiceSaveDraft != null) {
                List<Order> baseEntities = cashierAdapter.getData();
                if (baseEntities != null && !baseEntities.isEmpty()) {
                    for (int i = 0; i < baseEntities.size(); i++) {
                        Order item = baseEntities.get(i);
                        if (TextUtils.equals(OnSAInvoiceSaveDraft.getOrderID(), item.getOrderID())) {
                            if (item.getEOrderType() == OrderType.AT_RESTAURANT) {
                                if (item.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                                    item.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                                }
                            }
                            cashierAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
                reloadOrders();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Every completed direct print leads to a full reload, since the print may have changed the
     * orders' stored state.
     */
    @Subscribe
    public void onEvent(OnPrintDirectComplete onPrintDirectComplete) {
        try {
            reloadOrders();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(OnServedOrderDetail onServedOrderDetail) {
        try {
            // Nhận thông tin sau khi tablet đã đánh dấu 1 món là đã phục vụ
            reloadOrders();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Keeps the host used by addOrderWithType and onHiddenChanged. A fragment that Android
     * recreates goes through the no-argument constructor instead, which leaves diagramHost and
     * viewOrderType null.
     */
    @SuppressLint("ValidFragment")
    public AllOrderCashierFragment(OrderFirstFragment diagramHost) {

        this.diagramHost = diagramHost;

    }

    /**
     * Also presets the tab that setupOrderTypeList opens through selectOrderType.
     */
    @SuppressLint("ValidFragment")
    public AllOrderCashierFragment(OrderFirstFragment diagramHost, OrderActionType orderActionType) {

        this.diagramHost = diagramHost;
        this.viewOrderType = orderActionType;

    }

    /**
     * The cast needs the host activity to be a MainActivity; any other host throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    /**
     * Registers for EventBus events, which stay active until onDestroy. The adapter is built here
     * with orderList as its original list, so initViews and the event handlers can use it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        MyApplication.getInstance().getAnalytics().setCurrentScreen(getActivity(), "Màn hình danh sách order", "Màn hình danh sách order");
        // getResources needs the fragment to be attached, which is true from onCreate onwards.
        numColumns = getResources().getInteger(R.integer.num_column_all_order);
        cashierAdapter = new RecycleViewAllTableCashierDynamicAdapter(getActivity(), this, cancelOrderCallback);
        cashierAdapter.setOrderButtonMenuListener(this);
        orderList = new ArrayList<>();
        cashierAdapter.setListOriginal(orderList);
        cashierAdapter.setFilterFinishListener(filterFinishListener);
    }

    /**
     * Stops the redraw loop and unsubscribes from EventBus before the fragment goes away, so no
     * handler runs on a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        try {
            handler.removeCallbacks(refreshRunnable);
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        super.onDestroy();
    }

    /**
     * Shows the clear button instead of the search icon while there is a keyword, and puts the
     * search icon back when the keyword is empty.
     */
    @Override
    public void textSearchAction(int pType, String pKeyword) {
        try {
            if (!TextUtils.isEmpty(pKeyword)) {
                imgBtnClearSearchText.setVisibility(View.VISIBLE);
                imgSearch.setVisibility(View.GONE);
            } else {
                imgBtnClearSearchText.setVisibility(View.GONE);
                imgSearch.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Replaces the grid adapter with a new one for the selected tab. Its original list is
     * orderList itself, or, for the MINE scope with hand-over on, a new list of the current user's
     * orders. Selection mode, search type and menu buttons follow the tab, and the new adapter is
     * attached to both the grid and the search box before the search text is set again.
     */
    public void setupCashierAdapter() {
        OrderActionType myselectOrderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
        // Before the scope spinner has an adapter, the first scope item from MenuDataFactory is
        // used as the default scope.
        ViewScope viewScope = orderFilterAdapter == null ? ViewScope.getStatus(((ItemSpinner) MenuDataFactory.getOrderScopeItems(getContext()).get(0)).getId()) :
                ViewScope.getStatus(orderFilterAdapter.getItem(spnOrderFilter.getSelectedItemPosition()).getId());
        List<Order> filteredList = new ArrayList<>();
        if (myselectOrderType != null) {
            cashierAdapter = new RecycleViewAllTableCashierDynamicAdapter(getActivity(), this, cancelOrderCallback);
            cashierAdapter.setOrderButtonMenuListener(this);
            if (PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE)) {
                if (viewScope == ViewScope.MINE) {
                    InventoryItemFilterUtils.selectOrdersByEmployee(MISACommon.getUserId(), orderList, filteredList);
                } else {
                    filteredList = orderList;
                }
            } else {
                filteredList = orderList;
            }
            cashierAdapter.setListOriginal(filteredList);
            cashierAdapter.setFilterFinishListener(filterFinishListener);
            cashierAdapter.setCountTextView(tvNoDataMessage);
            // WAIT_PAYMENT, TAKE_AWAY and DELIVERY leave the new adapter in its default selection
            // mode.
            if (myselectOrderType == OrderActionType.BOOKING) {
                cashierAdapter.setSelectionMode(false);
            } else if (myselectOrderType == OrderActionType.REQUEST_PAYMENT) {
                cashierAdapter.setSelectionMode(true);
            }
            // Take-away and delivery search by ORDER here, while applyOrderTypeSearch sets
            // FOR_DELIVERY for the same tabs.
            if (myselectOrderType == OrderActionType.TAKE_AWAY || myselectOrderType == OrderActionType.DELIVERY) {
                cashierAdapter.setSearchType(SearchType.ORDER);
            } else if (myselectOrderType == OrderActionType.REQUEST_PAYMENT || myselectOrderType == OrderActionType.SERVING || myselectOrderType == OrderActionType.WAIT_PAYMENT) {
                cashierAdapter.setSearchType(SearchType.TABLE);
            } else if (myselectOrderType == OrderActionType.BOOKING) {
                cashierAdapter.setSearchType(SearchType.ALL);
            }

            cashierAdapter.reloadMenuButtons(myselectOrderType);
            recyclerOrderList.setAdapter(cashierAdapter);
            autoTextSearch.setAdapter(cashierAdapter);
            autoTextSearch.setRecyclerView(recyclerOrderList);
            autoTextSearch.setText(autoTextSearch.getText().toString());
            autoTextSearch.setSelection(autoTextSearch.getText().toString().length());
            cashierAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
                @Override
                public void onChangedData(int size) {
                    try {
                        if (size > 0) {
                            hideNoDataMessage();
                        } else {
                            showNoDataMessage();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // Counts are refreshed after the swap, so the tab badges match the scope used for the
            // new list.
            reloadOrderTypeCounts();
        }
    }

    public RecycleViewAllTableCashierDynamicAdapter getCashierAdapter() {
        return cashierAdapter;
    }

    /**
     * Khi in qua PC lỗi: bật lại trạng thái gửi bếp cho order
     *
     * @param order
     */
    public void sendKitchenAfterPrintFailed(Order order) {
        try {
            order.setEnableSendKitchen(1);
            refreshOrderInList(order);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Opens a given tab from outside the list. It loads that type's orders in the background into
     * orderList, then on the main thread moves the tab highlight with the same index mapping as
     * onOrderSaved, filters the list and updates the search UI.
     */
    public void selectOrderType(OrderActionType orderActionType) {


        try {
            reloadOrderTypeCounts();
            if (layoutEmptyData != null) {
                layoutEmptyData.setVisibility(View.GONE);
            }
            // Runs before the load starts, so it reflects the adapter's previous rows until the
            // fill step filters the new ones.
            updateEmptyView();

            ILoadDataAsync iLoadDataAsync = new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        switch (orderActionType) {
                            case SERVING:
                            case WAIT_PAYMENT:
                            case REQUEST_PAYMENT:
                                // orderList is reassigned to the query result here, while
                                // reloadOrders refills the existing list. The adapter only
                                // receives the new list when applyOrderFilter passes it on in
                                // fillData.
                                orderList = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByWaitPayment();
                                break;
                            case DELIVERY:
                                orderList = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();
                                break;
                            case TAKE_AWAY:
                                orderList = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();
                                break;
                            case BOOKING:
                                orderList = OrderConverter.toOrdersFromBookings(SQLiteBookingBL.getInstance().getAllListBooking());
                                break;
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void fillData() {
                    try {
                        switch (orderActionType) {
                            case SERVING:
                            case WAIT_PAYMENT:
                            case REQUEST_PAYMENT:
                                // Tab indexes follow setupOrderTypeList. Example: DELIVERY selects
                                // index 1 with the online-only layout of two tabs and index 2 with
                                // the four-tab layout.
                                orderTypeAdapter.setSelected(0);
                                break;
                            case DELIVERY:
                                orderTypeAdapter.setSelected(PermissionManager.getInstance().isOnlyOrderOnline() ? 1 : 2);
                                break;
                            case TAKE_AWAY:
                                orderTypeAdapter.setSelected(PermissionManager.getInstance().isOnlyOrderOnline() ? 0 : 1);
                                break;
                            case BOOKING:
                                orderTypeAdapter.setSelected(3);
                                break;
                        }
                        applyOrderFilter(orderList);
                        OrderActionType myselectedOrderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
                        applyOrderTypeSearch(myselectedOrderType);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            };
            try {
                AsyncDataLoader.runAsyncLoad(null, iLoadDataAsync);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        MISACommon.updateChildDialogs(getChildFragmentManager());

    }


    /**
     * Shows or hides the empty layout and message from the adapter's current count, then sets the
     * message text for the tab in viewOrderType. With a null viewOrderType the existing text is
     * kept.
     */
    private void updateEmptyView() {

        if (cashierAdapter.getItemCount() > 0) {
            layoutEmptyData.setVisibility(View.GONE);
            tvNoDataMessage.setVisibility(View.GONE);
        } else {
            layoutEmptyData.setVisibility(View.VISIBLE);
            tvNoDataMessage.setVisibility(View.VISIBLE);
        }

        if (viewOrderType != null) {
            switch (viewOrderType) {
                case SERVING:
                case WAIT_PAYMENT:
                case REQUEST_PAYMENT:
                    tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_waiting_payment)));
                    break;
                case DELIVERY:
                    tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_delivery)));
                    break;
                case TAKE_AWAY:
                    tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_take_away)));
                    break;
                case BOOKING:
                    tvNoDataMessage.setText(getString(R.string.order_list_hint_no_booking));
                    break;
            }
        }

    }


    /**
     * Main reload path. It picks viewOrderType from the selected tab, or SERVING when there are no
     * tabs, and refreshes the counts. Unless a popup is showing, it queries that type's orders in
     * the background and hands them to applyOrderFilter on the main thread.
     */
    public void reloadOrders() {
        if (pendingRefresh) {
            pendingRefresh = false;

        }
        reloadOrderTypeCounts();
        if (orderTypeAdapter.getData() == null || orderTypeAdapter.getData().isEmpty()) {
            viewOrderType = OrderActionType.SERVING;
        } else {
            viewOrderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
        }

        try {

            // The counts and viewOrderType above are already updated even when the list reload is
            // deferred.
            if (popupShowing) {
                pendingReload = true;
                return;
            }
            updateEmptyView();
            ILoadDataAsync iLoadDataAsync = new ILoadDataAsync() {
                private List<Order> loadedOrders;

                @Override
                public void loadData() {
                    try {
                        // With the card menu open, loadedOrders stays null, so fillData keeps the
                        // current rows but still reapplies the filter.
                        if (!popupMenuOpen && viewOrderType != null) {
                            List<Order> orders = null;
                            switch (viewOrderType) {
                                case SERVING:
                                case WAIT_PAYMENT:
                                case REQUEST_PAYMENT:
                                    orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByWaitPayment();
                                    break;
                                case DELIVERY:
                                    orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();
                                    break;
                                case TAKE_AWAY:
                                    orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();
                                    break;
                                case BOOKING:
                                    orders = OrderConverter.toOrdersFromBookings(SQLiteBookingBL.getInstance().getAllListBooking());
                                    break;
                            }

                            // The result is held in the loader object and is only copied into
                            // orderList in fillData, so the shared list is changed on the main
                            // thread alone.
                            loadedOrders = orders;
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // orderList is cleared and refilled in place on the main thread rather than
                        // replaced. onCreate handed this same list to the adapter as its original
                        // list, so the adapter sees the new rows.
                        if (loadedOrders != null) {
                            orderList.clear();
                            orderList.addAll(loadedOrders);
                        }
                        // The filter uses views and resources, so it runs only while the fragment
                        // is still attached when the load finishes.
                        if (isAdded()) {
                            applyOrderFilter(orderList);

                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            };
            AsyncDataLoader.runAsyncLoad(null, iLoadDataAsync);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        MISACommon.updateChildDialogs(getChildFragmentManager());
    }

    /**
     * Narrows the given list by scope and makes it the adapter's original list, then sets the
     * search text back so the current query runs over it. With hand-over on and scope MINE the
     * result is a new list of the current user's orders; otherwise the same list object is passed,
     * so later in-place changes to orderList reach the adapter.
     */
    public void applyOrderFilter(List<Order> orderList) {
        OrderActionType actionType = viewOrderType;
        ViewScope viewScope = orderFilterAdapter == null ? ViewScope.getStatus(((ItemSpinner) MenuDataFactory.getOrderScopeItems(getContext()).get(0)).getId()) :
                ViewScope.getStatus(orderFilterAdapter.getItem(spnOrderFilter.getSelectedItemPosition()).getId());
        List<Order> finalList = new ArrayList<>();
        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE) && viewScope == ViewScope.MINE) {
            InventoryItemFilterUtils.selectOrdersByEmployee(MISACommon.getUserId(), orderList, finalList);
        } else {
            finalList = orderList;
        }
        cashierAdapter.setListOriginal(finalList);
        autoTextSearch.setText(autoTextSearch.getText().toString());
        autoTextSearch.setSelection(autoTextSearch.getText().toString().length());

        if (actionType != null) {
            cashierAdapter.setViewType(actionType);
        }
        // The empty view is updated after the view type is set, so its message matches the tab
        // that was just filtered.
        updateEmptyView();
    }

    /**
     * When the fragment is shown again and the host is locked, it reloads once and clears the
     * lock. Hiding it, or showing it while unlocked, changes nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if (diagramHost != null) {
                if (!hidden) {
                    if (diagramHost.isLocked()) {
                        reloadOrders();
                        diagramHost.setLocked(false);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Sự kiện khi order thay đổi
     */
    @Subscribe
    public void onEvent(OnOrderListChanged onOrderListChanged) {
        // Reloads the list and asks a MainActivity host to refresh its booking and delivery
        // counters.
        try {
            reloadOrders();
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.refreshBookingDeliveryCount();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Sets REQUEST_PAYMENT on the given order before saving it. A toast is shown for either
     * outcome, and the list is reloaded only when the save succeeds. Returns false on a failed
     * save or an exception.
     */
    public boolean requestPaymentForOrder(Order pOrder) {
        try {
            pOrder.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            if (SQLiteOrderBL.getInstance().saveOrder(pOrder)) {
                new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
                reloadOrders();
                return true;
            }
            new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_request_payment_failed)).show();
            return false;
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }


    /**
     * MISACommon.prepareSendKitchen runs first on the calling thread. The order's pending
     * kitchen/bar lines are then read on an IO thread and handled on the main thread, and any
     * error is wrapped and logged.
     */
    public void sendKitchenBar(Order order) {
        try {
            MISACommon.prepareSendKitchen();
            Single.fromCallable(() -> getKitchenBarDetails(order))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(orderDetails -> onKitchenDetailsLoaded(order, orderDetails),
                            throwable -> logError(throwable));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * In qua PC hoặc gửi bếp
     */
    public void sendKitchenOrPrint(Order order, final PrintSettingCallback callback) {
        try {
            CommonBussiness.printOrderSend(order, getActivity(), getChildFragmentManager(), new OrderPrinter.PrintCallback() {
                @Override
                public void printViaPCSuccess() {
                    try {
                        sendKitchenBar(order);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void printViaPCFailed() {
                    try {
                        sendKitchenAfterPrintFailed(order);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


    /**
     * enableSendKitchen becomes 0 when no lines remain to send and 1 otherwise; for example, an
     * empty detail list gives 0 and three pending lines give 1. The send-kitchen auto-logout
     * option is checked first. Otherwise a booking order that has not yet got a table checks the
     * add-booking option.
     */
    private void onKitchenDetailsLoaded(Order order, List orderDetails) {
        order.setEnableSendKitchen(orderDetails.isEmpty() ? 0 : 1);
        refreshOrderInList(order);
        if (MISACommon.isAutoLogoutItemSelected(AutoLogoutAction.SEND_KITCHEN_BAR)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        } else if (!TextUtils.isEmpty(order.getBookingID()) && order.getBookingStatus() == BookingStatus.NOT_GET_TABLE.getValue()) {
            checkAutoLogout(AutoLogoutAction.ADD_BOOKING);
        }
    }

    private static void logError(Throwable throwable) {
        MISACommon.logException(new Exception(throwable));
    }

    /**
     * Passes the whole order to SplitOrderControlActivity as Gson JSON under KEY_BUNDLE_ORDER.
     */
    private void openSplitOrder(Order order) {
        Intent intent = new Intent(getActivity(), SplitOrderControlActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER",
                GsonHelper.getGson().toJson(order));
        startActivity(intent);
    }

    /**
     * moveTable passes moveTableAfterConfirm as the listener, so the confirmed path opens the move
     * dialog with isConfirmAdmin set to true. The merge and split versions below follow the same
     * pattern with their own message and next step.
     */
    private void showAdminConfirmMoveTable(final Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        try {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_move_table));
            confirmCancelOrderDialog.setConfirmListener(confirmListener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showAdminConfirmMerge(final Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        try {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_merge_order));
            confirmCancelOrderDialog.setConfirmListener(confirmListener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showAdminConfirmSplit(final Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        try {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getContext().getString(R.string.concurency_dialog_title),
                    getContext().getString(R.string.confirm_admin_when_split_order));
            confirmCancelOrderDialog.setConfirmListener(confirmListener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);

        }
    }

    /**
     * After a successful move with auto-send-on-change enabled, the order is read again from the
     * database. It is sent to the kitchen or printer only if it is neither paid nor canceled and
     * differs from its history.
     */
    private void showMoveTableDialog(Order order, boolean isConfirmAdmin) {
        try {
            MoveTableDialog moveTableDialog = MoveTableDialog.newInstance(order.getOrderID(), isConfirmAdmin);
            moveTableDialog.setMoveTableListener(new MoveTableListener() {
                @Override
                public void onSuccess() {
                    try {

                        if (PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                            Order newOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                            if (newOrder != null && (newOrder.getOrderStatus() != OrderStatus.PAID.getValue())
                                    && (newOrder.getOrderStatus() != OrderStatus.CANCELED.getValue())) {
                                if (OrderBusinessHelper.isOrderChangedFromHistory(newOrder)) {
                                    sendKitchenOrPrint(newOrder, null);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            });
            moveTableDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A successful accept marks the shift open and closes the dialog; a failed accept keeps the
     * dialog and shows a generic error. Cancel closes the dialog and sends any role other than
     * admin back to the login screen, finishing this activity.
     */
    private void showOpenShiftDialog() {
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean success, ShiftRecord shiftRecord) {
                if (success) {
                    AppController.setShiftOpened(true);
                    dialog.dismiss();
                } else {
                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    dialog.dismiss();
                    // Không phải admin thì quay về màn hình đăng nhập
                    if (AppController.currentRole != LoginRoleType.ADMIN) {
                        Intent intent = new Intent(getActivity(), LoginV2Activity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {

            }
        });
        openShiftDialog.show(getChildFragmentManager());
    }

    /**
     * Refuses orders that have a self-order id. When admin confirmation is required, a non-admin
     * goes through showAdminConfirmSplit and an admin opens the split screen directly; without
     * that setting, the split screen opens at once.
     */
    public void splitOrder(final Order order) {
        try {
            if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                new ToastMessageDialog(getActivity(), getString(R.string.self_order_msg_cannot_split_order_5food_was_created)).show();
                return;
            }
            // check nếu có quyền yêu cầu admin xác nhận thì cần gọi api để đưa admin xác nhận
            if (PermissionManager.getInstance().isConfirmAdminWhenSplitOrder()) {
                if (!MISACommon.isAdminUser()) {
                    showAdminConfirmSplit(order, () -> splitOrderAfterConfirm(order));
                } else {
                    openSplitOrder(order);
                }

                return;
            } else {
                openSplitOrder(order);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Refuses self-orders like splitOrder, then reads the stored status. A status of -1 stops here
     * without a message. The admin-confirm rule then decides between the confirmation dialog and
     * MergeOrderDialog.
     */
    public void mergeOrder(final Order order) {
        try {
            if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                new ToastMessageDialog(getActivity(), getString(R.string.self_order_msg_cannot_merge_order_5food_was_created)).show();
                return;
            }
            int status = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (status == -1) {
                return;
            }

            if (PermissionManager.getInstance().isConfirmAdminWhenCombineOrder()) {
                if (!MISACommon.isAdminUser()) {
                    showAdminConfirmMerge(order, () -> mergeOrderAfterConfirm(order));
                } else {
                    MergeOrderDialog mergeOrderDialog = MergeOrderDialog.newInstance(order.getOrderID());
                    mergeOrderDialog.show(getChildFragmentManager());
                }

                return;
            }
            MergeOrderDialog mergeOrderDialog = MergeOrderDialog.newInstance(order.getOrderID());
            mergeOrderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }


    }

    private void mergeOrderAfterConfirm(Order order) {
        try {
            MergeOrderDialog mergeOrderDialog = MergeOrderDialog.newInstance(order.getOrderID());
            mergeOrderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * A status of -1 from the lookup stops the move silently. Admin confirmation applies only when
     * the option is on and the order has a table name. Only the confirmed path opens the dialog
     * with isConfirmAdmin true; every other path passes false.
     */
    public void moveTable(final Order order) {
        try {
            int status = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (status == -1) {
                return;
            }
            if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable() && !MISACommon.isNullOrEmpty(order.getTableName())) {
                if (!MISACommon.isAdminUser()) {
                    showAdminConfirmMoveTable(order, () -> moveTableAfterConfirm(order));
                } else {
                    showMoveTableDialog(order, false);
                }

                return;
            }
            showMoveTableDialog(order, false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    private void moveTableAfterConfirm(Order order) {
        try {
            showMoveTableDialog(order, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    private void splitOrderAfterConfirm(Order order) {
        try {
            openSplitOrder(order);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Ẩn layout loading
     */
    private void hideOrderLoadingLayout() {
        if (layoutOrderLoading != null) {
            layoutOrderLoading.setVisibility(View.GONE);
        }
    }

    private void checkAutoLogout(AutoLogoutAction type) {
        try {
            if (MISACommon.isAutoLogoutItemSelected(type)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Ẩn search type spinner
     */
    private void hideSearchTypeSpinner() {
        dividerSpinner.setVisibility(View.GONE);
        spinnerSearchType.setVisibility(View.GONE);
    }

    /**
     * Removes the order's card from the visible list and from the original list, then updates the
     * empty state. Both scans run from the end and stop at the first match.
     */
    private void removeOrderFromList(Order order) {
        try {
            if (cashierAdapter == null) {
                return;
            }
            List<Order> baseList = cashierAdapter.getData();
            List<Order> listOrigin = cashierAdapter.getListOriginal();

            if (baseList != null && !baseList.isEmpty()) {
                for (int i = (cashierAdapter.getData().size() - 1); i >= 0; i--) {
                    // In the visible list, a non-booking order with an id matches by order id, and
                    // anything else matches by booking id. In the original list below, the order
                    // id is used whenever it is present.
                    if (!MISACommon.isNullOrEmpty(order.getOrderID()) &&
                            order.getEOrderType() != OrderType.BOOKING) {//order thường
                        if (TextUtils.equals(order.getOrderID(), baseList.get(i).getOrderID())) {
                            baseList.remove(i);
                            cashierAdapter.notifyDataSetChanged();
                            break;
                        }
                    } else if (!MISACommon.isNullOrEmpty(order.getBookingID())
                            && TextUtils.equals(order.getBookingID(), baseList.get(i).getBookingID())) {
                        baseList.remove(i);
                        cashierAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            if (listOrigin != null && !listOrigin.isEmpty()) {
                for (int i = listOrigin.size() - 1; i >= 0; i--) {
                    if (!MISACommon.isNullOrEmpty(order.getOrderID())) {
                        if (TextUtils.equals(order.getOrderID(), listOrigin.get(i).getOrderID())) {
                            listOrigin.remove(i);
                            break;
                        }
                    } else if (!MISACommon.isNullOrEmpty(order.getBookingID())
                            && TextUtils.equals(order.getBookingID(), listOrigin.get(i).getBookingID())) {
                        listOrigin.remove(i);
                        break;
                    }
                }
            }

            // An empty grid with a blank search shows the tab's no-data text. When a search is
            // typed, the message is left alone. Tab counts are refreshed only when the list ends
            // up empty.
            if (cashierAdapter.getItemCount() > 0) {
                hideNoDataMessage();
                layoutEmptyData.setVisibility(View.GONE);
            } else {
                if (MISACommon.isNullOrEmpty(autoTextSearch.getText().toString())) {
                    showNoDataMessage();
                    layoutEmptyData.setVisibility(View.VISIBLE);
                    if (viewOrderType != null) {
                        switch (viewOrderType) {
                            case SERVING:
                            case WAIT_PAYMENT:
                            case REQUEST_PAYMENT:
                                tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_waiting_payment)));
                                break;
                            case DELIVERY:
                                tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_delivery)));
                                break;
                            case TAKE_AWAY:
                                tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_take_away)));
                                break;
                            case BOOKING:
                                tvNoDataMessage.setText(getString(R.string.order_list_hint_no_booking));
                                break;
                        }
                    }
                }
                reloadOrderTypeCounts();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Runs after a successful cancel: audit log, closing the loading dialog, success toast,
     * diagram reload, local removal, OnChangeDetailOrder for the order screen, database reload,
     * partner delivery cancel and, last, the auto-logout check.
     */
    private void onCancelOrderSuccess(Order order) {
        try {
            // Auditing log
            AuditingLogBuilder.logOrderDelete(order);

            hideLoadingDialog();
            new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_delete_order_success)).show();
            //Cập nhật lên map
            MapFragment mapFragment = mainActivity.getMenuFragment();
            if (mapFragment != null) {
                DiagramFragment diagramFragment = mapFragment.getDiagramFragment();
                if (diagramFragment != null) {
                    diagramFragment.reload();
                }
            }
            //Xoá khỏi danh sách order này
            removeOrderFromList(order);
            //Cập nhật lại màn hình order
            EventBus.getDefault().post(new OnChangeDetailOrder());

            reloadOrders();
            cancelAhaMoveOrder(order);
            checkAutoLogout(AutoLogoutAction.CANCEL_ORDER);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Item ids are what the search-type listener switches on, while positions are what gets
     * cached. The waiting-number item (id 4) is added third only when that permission is on, which
     * moves dish and customer down one place.
     */
    private void setupSearchTypeList() {
        List<ItemSpinner> searchList = new ArrayList<>();
        searchList.add(new ItemSpinner(0, getString(R.string.order_list_spn_find_table), getString(R.string.order_list_hint_find_by_no_table)));
        searchList.add(new ItemSpinner(1, getString(R.string.order_list_spn_find_order), getString(R.string.order_list_hint_find_by_no_order)));
        if (PermissionManager.getInstance().isWaitingNoTsForOther()) {
            searchList.add(new ItemSpinner(4, getString(R.string.order_list_spn_find_waiting_number), getString(R.string.order_list_hint_find_by_waiting_number)));
        }
        searchList.add(new ItemSpinner(2, getString(R.string.order_list_spn_find_inventory), getString(R.string.order_list_hint_find_by_inventory_name)));
        searchList.add(new ItemSpinner(3, getString(R.string.order_list_spn_find_customer), getString(R.string.order_list_hint_find_by_customer_name)));

        searchTypeAdapter = new UnitSpinnerAdapter2(getActivity(), searchList);
    }

    /**
     * Resets the text to the generic no-data string, replacing any tab-specific text set by
     * updateEmptyView or removeOrderFromList. showNoDataMessage below does the same.
     */
    public void hideNoDataMessage() {
        if (tvNoDataMessage != null) {
            tvNoDataMessage.setText(getString(R.string.common_no_data));
            tvNoDataMessage.setVisibility(View.GONE);
        }
    }

    public void showNoDataMessage() {
        if (tvNoDataMessage != null) {
            tvNoDataMessage.setText(getString(R.string.common_no_data));
            tvNoDataMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A pull is acted on only while the layout is shown. It starts reloadOrders, then a posted
     * task stops the spinner and starts a sync through SynchronizeController.
     */
    private void setupSwipeRefresh() {
        swipeRefreshingLayoutOrderList.setColorSchemeResources(R.color.my_primary);
        swipeRefreshingLayoutOrderList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                if (swipeRefreshingLayoutOrderList.isShown()) {
                    reloadOrders();

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshingLayoutOrderList.setRefreshing(
                                    false);
                            SynchronizeController.getInstance().syncData(2);
                        }
                    });

                }
            }
        });

    }

    /**
     * When the popup closes and a reload was skipped while it was open, that reload runs now.
     */
    @Override
    public void onPopupViewChange(boolean isShowPopup) {
        popupShowing = isShowPopup;
        if (!isShowPopup && pendingReload) {
            reloadOrders();
            pendingReload = false;
        }
    }

    /**
     * Starts the redraw loop 100 ms after resume and runs any reload flagged by an invoice change
     * while the fragment was away.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            handler.postDelayed(refreshRunnable, 100);
            if (pendingRefresh) {
                reloadOrders();
                pendingRefresh = false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Stops the redraw loop while the fragment is not resumed; onResume starts it again.
     */
    @Override
    public void onPause() {
        handler.removeCallbacks(refreshRunnable);

        super.onPause();
    }


    /**
     * Shows the card's action menu for the cashier role. Every action first refuses orders being
     * split equally and shows the split dialog instead. popupMenuOpen makes reloadOrders skip its
     * query until the menu is dismissed.
     */
    public void showOrderPopupMenu(LinearLayout v, Order order, boolean canSendKitchen) {
        popupMenuOpen = true;
        PopupMenuOrder popupMenuOrder = new PopupMenuOrder(getActivity(), v, order, canSendKitchen, LoginRoleType.CASHIER, new PopupMenuOrder.MenuOrderListener() {
            @Override
            public void onSendKitchen() {
                try {
                    if (order.isEditSplitEqually()) {
                        showEditSplitEquallyMessage(requireContext(), getChildFragmentManager());
                        return;
                    }
                    sendKitchenOrPrint(order, null);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onRequestPayment() {
                try {
                    if (order.isEditSplitEqually()) {
                        showEditSplitEquallyMessage(requireContext(), getChildFragmentManager());
                        return;
                    }
                    requestPaymentForOrder(order);

                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onMoveTable() {
                try {
                    if (order.isEditSplitEqually()) {
                        showEditSplitEquallyMessage(requireContext(), getChildFragmentManager());
                        return;
                    }
                    moveTable(order);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onMergeOrder() {
                try {
                    if (order.isEditSplitEqually()) {
                        showEditSplitEquallyMessage(requireContext(), getChildFragmentManager());
                        return;
                    }
                    mergeOrder(order);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onDelete() {
                if (order.isEditSplitEqually()) {
                    showEditSplitEquallyMessage(requireContext(), getChildFragmentManager());
                    return;
                }
                // Cancelling goes through CancelOrderFlowBusiness with the shared
                // cancelOrderCallback, so success and failure end in the callbacks at the top of
                // the class.
                CancelOrderFlowBusiness.cancelOrderOnline(getContext(), getChildFragmentManager(), order,
                        cancelOrderCallback);
            }

            @Override
            public void onRequestPaymentNote() {
                if (order.isEditSplitEqually()) {
                    showEditSplitEquallyMessage(requireContext(), getChildFragmentManager());
                    return;
                }
                // The payment-note dialog is shown on the activity's fragment manager. On success
                // it reports the order, which is then removed from this list.
                PaymentNoteDialog paymentNoteDialog = PaymentNoteDialog.newInstance(order.getOrderID());
                paymentNoteDialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                    @Override
                    public void onSucces(Order order) {
                        try {
                            new ToastMessageDialog(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
                            removeOrderFromList(order);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
                paymentNoteDialog.show(mainActivity.getSupportFragmentManager());
            }
        });
        popupMenuOrder.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                popupMenuOpen = false;
            }
        });
        popupMenuOrder.show();
    }


    /**
     * Creates one indeterminate dialog on first use that neither back nor an outside touch can
     * cancel, and shows the same instance on every call.
     */
    @Override
    public void showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reloads the table diagram inside MainActivity's menu fragment when both exist. mainActivity
     * is null before onAttach, so nothing happens then.
     */
    public void refreshDiagram() {
        try {
            if (mainActivity == null) {
                return;
            }
            MapFragment mapFragment = mainActivity.getMenuFragment();
            if (mapFragment != null) {
                DiagramFragment diagramFragment = mapFragment.getDiagramFragment();
                if (diagramFragment != null) {
                    diagramFragment.reload();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Goes on only when the order's delivery form equals "AHM" and it has a bill number. The bill
     * number is sent as the order code, with the branch, the company code and the same code as
     * partner. The loading dialog is hidden in both callbacks, and a failed call or an
     * unsuccessful result shows the cancel-error message.
     */
    private void cancelAhaMoveOrder(Order order) {
        if (!TextUtils.equals(order.getDeliveryForm(), "AHM") || TextUtils.isEmpty(order.getBillNo())) {
            return;
        }
        //Hủy đơn ahamove
        CancelOrderAhaMoveParam param = new CancelOrderAhaMoveParam();
        param.setBranchID(MISACommon.getCachedBranchId());
        param.setCompanyCode(MISACommon.getCompanyCode());
        param.setIntegrationApplication(2);
        param.setPartner("AHM");
        param.setOrderCode(order.getBillNo());
        showLoadingDialog();

        CommonService.getInstance().cancelAhaMoveOrder(param, new ICommonListener<BaseAhaMoveData>() {

            @Override
            public void onSuccess(BaseAhaMoveData result) {
                try {
                    hideLoadingDialog();
                    if (!result.isSuccess()) {
                        showAhaMoveCancelError();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onFailed() {
                try {
                    hideLoadingDialog();
                    showAhaMoveCancelError();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    private void showAhaMoveCancelError() {
        try {
            MessageDialog messageDialog = MessageDialog.createWithMessage(getString(R.string.message_error_cancel_order_ahamove));
            messageDialog.show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shown in place of any card menu action when the order is being split equally.
     */
    private void showEditSplitEquallyMessage(Context context, FragmentManager fragmentManager) {
        DialogUtils.showSplitPaidDialog(context, fragmentManager);
    }

    @Override
    public void onFinish(int type) {

    }

    /**
     * The search-type spinner's title in black; set only when the spinner has already laid out its
     * selected view as child 0.
     */
    private void blackenSearchTypeTitle() {
        View selectedItem = spinnerSearchType.getChildAt(0);
        if (selectedItem != null) {
            TextView vSpinner = selectedItem.findViewById(R.id.view_spinner_txtTitle);
            if (vSpinner != null) {
                vSpinner.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                vSpinner.invalidate();
            }
        }
    }
}
