/*
 * Shows one kind of order list (serving, payment-requested, take-away, delivery or bookings) in a
 * RecyclerView with a search box, a search-type spinner, pull-to-refresh and an empty-state view.
 * A load reads the local SQLite stores through AsyncDataLoader into allOrders;
 * filterOrdersByEmployee then narrows it into filteredOrders, and refreshOrderList or
 * bindOrderList hands that list to the OrderListAdapter and reapplies the current search text. The
 * list type has to be set through setOrderListType or restored from saved state before the view is
 * built, because view setup, registration in the static instancesByType map and every load switch
 * on it. EventBus events for split orders and data changes trigger reloads, and a reload through
 * loadOrders requested while a row popup is open waits until onPopupViewChange reports the popup
 * closed. The adapter is given this fragment for popup-state, loading-dialog and check-list
 * printing callbacks.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.BaseFragment;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.asyncload.AsyncDataLoader;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter2;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.enums.ItemDetailSource;
import vn.com.cyretro.qlnhcom.enums.OrderListType;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.adapter.MapAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.adapter.OrderListAdapter;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadDataChanged;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;
import vn.com.cyretro.qlnhcom.module.splitorder.model.event.OnSplitOrderEvent;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemHelper;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Of the interface methods, textSearchAction and onFinish do nothing here, so typed searches are
 * handled by the search view and adapter through filterByText rather than through these callbacks.
 */
public class OrderListFragment extends BaseFragment implements
        OnKeySearchChange,
        IOrderButtonMenuPopup,
        IHandleLoadingCallback,
        MapAdapterMobile.IPrintCheckingListener {
    private RecyclerView recyclerView;
    private View noDataView;
    private TextView noDataText;
    private View separatorView;
    private OrderListAdapter orderAdapter;
    private ProgressDialog loadingDialog;
    /**
     * Picks the database query, the search types offered and the empty-state text. While it is
     * null, both loaders return at once and updateViewsForListType finishes the host activity.
     */
    private OrderListType orderListType;
    /**
     * Read only once, in initView, so a hint set after the view exists has no effect. For
     * delivery, take-away and booking lists, updateViewsForListType later overwrites it with a
     * fixed hint.
     */
    private String searchHint;
    /**
     * Shared by the scroll listener, which turns pull-to-refresh on and off, and by both refresh
     * methods, which check whether the last row is fully visible before scrolling.
     */
    LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private UnitSpinnerAdapter2 spinnerAdapter;
    private Spinner searchTypeSpinner;
    private AutoCompleteForRecycleViewAllOrder searchView;
    /**
     * Unfiltered rows from the most recent load. Both loaders clear and refill this same list
     * object, so whichever load finishes last decides its contents.
     */
    private ArrayList<OrderWrapper> allOrders;
    /**
     * Rebuilt by each filterOrdersByEmployee call. When no employee filter applies it is the same
     * object as allOrders, so the adapter can end up holding allOrders itself.
     */
    private List<OrderWrapper> filteredOrders;
    /**
     * One composite per loader. Each loader disposes its own previous composite before starting,
     * so only a repeat call of the same loader cancels earlier work; loadOrders and
     * loadOrdersAndRebind never cancel each other.
     */
    private CompositeDisposable reloadDisposable, refreshDisposable;
    ImageView clearButton;

    public void setOrderListType(OrderListType orderListType) {
        this.orderListType = orderListType;
    }

    /**
     * True while the adapter reports a row popup open; loadOrders then only sets pendingReload
     * instead of loading.
     */
    private boolean popupShowing = false;
    private boolean pendingReload = false;
    /**
     * Bundle key for the list type's integer value, written in onSaveInstanceState and read in
     * initData.
     */
    private final String listTypeKey = "OrderListTypeString";
    /**
     * Static, so shared by every instance in the process: it maps a list type's integer value to
     * the fragment last registered for it in initView. A new fragment of the same type replaces
     * the entry, and onDestroy removes an entry only if it still points at the fragment being
     * destroyed.
     */
    public static HashMap<Integer, OrderListFragment> instancesByType = new HashMap<>();

    /**
     * Restores the type only when no setter supplied one. Bundle.getInt returns 0 for a missing
     * key, so a stored 0 is treated as no type and orderListType stays null.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (orderListType == null && savedInstanceState != null) {
            int typeValue = savedInstanceState.getInt(listTypeKey);
            if (typeValue != 0) {
                orderListType = OrderListType.getOrderListType(typeValue);
            }
        }
    }

    /**
     * setupAdapter has to run before the spinner setup because the spinner's selection listener
     * calls setSearchType on orderAdapter. updateViewsForListType then points the search view at
     * that adapter and, for list types without a spinner, sets their fixed search type. If the
     * type is null, reloadOrders returns at once and updateViewsForListType finishes the activity.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setEnabled(true);
        setupAdapter();
        setupSearchSpinner();
        setupSearchSpinnerListener();
        reloadOrders(orderListType);
        updateViewsForListType();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void textSearchAction(int searchType, String searchText) {
    }

    /**
     * Looks up the views, wires the search box, the clear button and pull-to-refresh, and
     * registers this instance in instancesByType. Any exception is logged and the rest of the
     * setup is skipped, so the fields after the failing lookup stay null.
     */
    @Override
    public void initView(View view) {
        try {
            // Register this fragment as the instance for its list type
            if (orderListType  != null && instancesByType != null) {
                instancesByType.put(orderListType.getValue(), this);
            }
            noDataView = view.findViewById(R.id.lnNoData);
            // An empty click listener makes the no-data view clickable, so taps on it are consumed
            // instead of reaching views underneath.
            noDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            noDataText = view.findViewById(R.id.tvNodata);
            recyclerView = view.findViewById(R.id.recycler);
            // A vertical, non-reversed layout; the scroll-to-end logic in the refresh methods
            // relies on the last adapter position being at the bottom.
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            swipeRefreshLayout = view.findViewById(R.id.swipeMain);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh goes through loadOrders, so it too is deferred while a
                        // popup is open and does not scroll to the end.
                        reloadOrders(orderListType);
                    }
                });
                swipeRefreshLayout.setRefreshing(false);
            }

            separatorView = view.findViewById(R.id.vSeparator);
            searchTypeSpinner = view.findViewById(R.id.spnChoose);
            searchView = view.findViewById(R.id.frag_all_receipt_txtSearch);
            searchView.setEllipsize(TextUtils.TruncateAt.END);

            View ivSearch = view.findViewById(R.id.ivSearch);
            if (ivSearch != null) {
                ivSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchView.requestFocus();
                        // Showing the keyboard from a posted runnable lets the focus request take
                        // effect first on the view's message queue.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                MISACommon.showKeyboard(searchView, getActivity());
                            }
                        });
                    }
                });
            }

            if (searchHint != null) {
                searchView.setHint(searchHint);
            }

            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // INVISIBLE, not GONE, keeps the clear button's space in the layout, so the
                    // search text does not shift when it appears or disappears.
                    if (TextUtils.isEmpty(s)) {
                        clearButton.setVisibility(View.INVISIBLE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            clearButton = view.findViewById(R.id.frag_add_order_imgClear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher above, which hides this button again.
                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                    searchView.setText("");
                }
            });
            // Pull-to-refresh is only enabled while the list is scrolled to the top
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        // Only a fully visible first row counts as "at the top"; a partly scrolled
                        // first row already disables the refresh gesture.
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            swipeRefreshLayout.setEnabled(true);
                        } else {
                            swipeRefreshLayout.setEnabled(false);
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
     * Each selection clears the query, stores the spinner position for serving and
     * payment-requested lists, and maps the item's id to a SearchType: 0 order, 1 table, 2 dish, 3
     * customer, 4 waiting number. The ids are fixed and independent of position: with the
     * waiting-number item present, position 2 has id 4; without it, position 2 has id 2 (dish).
     */
    private void setupSearchSpinnerListener() {
        searchTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Clears the old query so it is not reapplied under the new search type.
                    searchView.clearSearch();

                    ItemSpinner selectedItem = spinnerAdapter.getItem(position);

                    // The cache keeps the position, not the id, keyed by the enum name;
                    // setupSearchSpinner restores it by position for the same two types.
                    if (orderListType == OrderListType.SERVING) {
                        CukcukCache.getInstance().putInt(OrderListType.SERVING.name(), position);
                    } else if (orderListType == OrderListType.RESQUEST_PAYMENT) {
                        CukcukCache.getInstance().putInt(OrderListType.RESQUEST_PAYMENT.name(), position);
                    }

                    // No default branch, so an id outside 0 to 4 leaves both the hint and the
                    // adapter's search type unchanged.
                    switch (selectedItem.getId()) {
                        case 1:
                            searchView.setHint(selectedItem.getHint());
                            orderAdapter.setSearchType(SearchType.TABLE);
                            break;
                        case 0:
                            searchView.setHint(selectedItem.getHint());
                            orderAdapter.setSearchType(SearchType.ORDER);
                            break;
                        case 4:
                            searchView.setHint(selectedItem.getHint());
                            orderAdapter.setSearchType(SearchType.WAITING_NUMBER);
                            break;
                        case 2:
                            searchView.setHint(selectedItem.getHint());
                            orderAdapter.setSearchType(SearchType.DISH);
                            break;
                        case 3:
                            searchView.setHint(selectedItem.getHint());
                            orderAdapter.setSearchType(SearchType.CUSTOMER);
                            break;
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds the search options in display order: table, order, waiting number when permitted,
     * dish, customer, so the spinner holds four or five items. The adapter is attached here, and
     * the selection listener is attached afterwards by setupSearchSpinnerListener.
     */
    private void setupSearchSpinner() {
        try {
            List<ItemSpinner> spinnerItems = new ArrayList<>();

            spinnerItems.add(new ItemSpinner(
                    1,
                    getString(R.string.order_list_spn_find_table),
                    getString(R.string.order_list_hint_find_by_no_table)
            ));

            spinnerItems.add(new ItemSpinner(
                    0,
                    getString(R.string.order_list_spn_find_order),
                    getString(R.string.order_list_hint_find_by_no_order)
            ));

            // The waiting-number option, and with it the shift of later positions by one, depends
            // only on this permission flag.
            if (PermissionManager.getInstance().isWaitingNoTsForOther()) {
                spinnerItems.add(new ItemSpinner(
                        4,
                        getString(R.string.order_list_spn_find_waiting_number),
                        getString(R.string.order_list_hint_find_by_waiting_number)));
            }

            spinnerItems.add(new ItemSpinner(
                    2,
                    getString(R.string.order_list_spn_find_inventory),
                    getString(R.string.order_list_hint_find_by_inventory_name)));

            spinnerItems.add(new ItemSpinner(
                    3,
                    getString(R.string.order_list_spn_find_customer),
                    getString(R.string.order_list_hint_find_by_customer_name)));

            spinnerAdapter = new UnitSpinnerAdapter2(getActivity(), spinnerItems);
            searchTypeSpinner.setAdapter(spinnerAdapter);

            // Only serving and payment-requested lists restore a saved position. Other types keep
            // the first item, and updateViewsForListType hides their spinner.
            if (this.orderListType == OrderListType.SERVING) {
                searchTypeSpinner.setSelection(CukcukCache.getInstance().getInt(OrderListType.SERVING.name()));
            } else if (this.orderListType == OrderListType.RESQUEST_PAYMENT) {
                searchTypeSpinner.setSelection(CukcukCache.getInstance().getInt(OrderListType.RESQUEST_PAYMENT.name()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Connects the search view to the recycler and adapter and adjusts the header for the type.
     * Only serving and payment-requested lists show the spinner. Delivery and take-away lists get
     * the FOR_DELIVERY search type and booking lists get ALL, each with its own hint, in place of
     * any choice the spinner made.
     */
    private void updateViewsForListType() {
        try {
            // Without a type nothing can be loaded or labelled, so the host activity is finished.
            if (orderListType == null) {
                getActivity().finish();
                return;
            }

            searchView.initSearch(true, this, getActivity());
            searchView.setRecyclerView(recyclerView);
            searchView.setAdapter(orderAdapter);
            switch (orderListType) {
                case SERVING:
                case RESQUEST_PAYMENT:
                    searchTypeSpinner.setVisibility(View.VISIBLE);
                    break;
                case BRING_HOME:
                case DELIVERY:
                    separatorView.setVisibility(View.GONE);
                    searchTypeSpinner.setVisibility(View.GONE);
                    orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
                    searchView.setHint(getString(R.string.order_list_hint_find_delivery));
                    break;
                case BOOKING:
                    separatorView.setVisibility(View.GONE);
                    searchTypeSpinner.setVisibility(View.GONE);
                    orderAdapter.setSearchType(SearchType.ALL);
                    searchView.setHint(getString(R.string.order_list_hint_find_by_customer_info));
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The adapter starts with the same empty list as both its data and its original list, so it
     * shows no rows until the first load fills it. reloadMenuButtons prepares the row menu for the
     * current list type.
     */
    private void setupAdapter() {
        try {
            filteredOrders = new ArrayList<>();
            orderAdapter = new OrderListAdapter(getActivity(), orderListType, this, this);
            orderAdapter.setMenuPopupListener(this);
            orderAdapter.setLoadingCallback(this);
            orderAdapter.setData(filteredOrders);
            orderAdapter.setListOriginal(filteredOrders);
            orderAdapter.reloadMenuButtons(orderListType);
            recyclerView.setAdapter(orderAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_list_order;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPopupViewChange(boolean isPopupShowing) {
        // Only loadOrders reads this flag; loadOrdersAndRebind loads even while a popup is
        // showing.
        popupShowing = isPopupShowing;
        // Run a reload that was deferred while the popup was showing
        if (!isPopupShowing && pendingReload) {
            reloadOrders(orderListType);
            // Cleared after the reload call. The popup is already marked closed, so that call is
            // not deferred again.
            pendingReload = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The type is saved as its integer value; initData reads it back and treats 0 as
        // absent.
        if (orderListType != null)
            outState.putInt(listTypeKey, orderListType.getValue());
    }

    @Override
    public void onFinish(int ca) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created on first use and reused afterwards. It cannot be closed with Back or by an outside
     * tap, so it stays up until hideLoadingDialog runs. The adapter reaches this through the
     * loading callback set in setupAdapter and bindOrderList.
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

    /**
     * Does nothing if the dialog was never created. onDestroy calls it so the dialog is dismissed
     * along with the fragment.
     */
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
     * Builds the confirmation dialog from the order's id and number with the concurrency title and
     * the admin-confirmation message. It is shown on the child fragment manager, so its lifecycle
     * follows this fragment, and the listener runs on a successful confirmation.
     */
    private void showSplitConfirmDialog(Order order,
                                        ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(
                    order.getOrderID(),
                    order.getOrderNo(),
                    false,
                    false,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_split_order)
            );

            dialog.setConfirmListener(confirmListener);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Takes effect only if called before initView runs.
     */
    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }

    /**
     * After an order split, reloads through loadOrders, so the popup deferral and the isAdded
     * check apply, and the list does not scroll.
     */
    @Subscribe
    public void onEvent(OnSplitOrderEvent onSplitOrderEvent) {
        try {
            loadOrders(orderListType, false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Prints using the printer settings and this fragment's manager for any dialogs. Errors are
     * logged, not thrown; onProcessPrintItemChecking makes the same call without this catch.
     */
    public void printCheckingOrder(Order order) {
        try {
            PrintCheckListItemHelper.printFromSettings(
                    getContext(),
                    order,
                    getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only the order id and the FROM_ORDER_LIST source go in the extras, not the order object.
     * This method has no try/catch, so failures reach the caller.
     */
    public void openDraftBillActivity(Order order) {
        Intent i = new Intent(getActivity(), SendRequestDraftBill5FoodActivity.class);
        i.putExtra("KEY_BUNDLE_ORDER_ID", order.getOrderID());
        i.putExtra("KEY_BUNDLE_LOCATION_TYPE", ItemDetailSource.FROM_ORDER_LIST);
        startActivity(i);
    }

    /**
     * Decides among three outcomes. An order with a non-empty self-order id is refused with a
     * message. Otherwise the split screen opens directly when admin confirmation is off or the
     * other manager flag is on. Only when confirmation is on and that flag is off does the confirm
     * dialog appear, with the split screen opening on success. Example: confirmation on and flag
     * off leads to the dialog; confirmation off leads straight to the split screen.
     */
    public void trySplitOrder(Order selectedItem) {
        try {
            if (!MISACommon.isNullOrEmpty(selectedItem.getSelfOrderID())) {
                new ToastMessageDialog(this.getActivity(), getString(R.string.self_order_msg_cannot_split_order_5food_was_created)).show();
            } else {
                if (!PermissionManager.getInstance().isConfirmAdminWhenSplitOrder() ||
                        PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    this.openSplitOrderActivity(selectedItem);
                } else {
                    showSplitConfirmDialog(selectedItem, new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                        @Override
                        public void onCredentialSuccess() {
                            startSplitOrderAfterConfirm(selectedItem);
                        }
                    });
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void startSplitOrderAfterConfirm(Order order) {
        openSplitOrderActivity(order);
    }

    /**
     * The order goes across as a JSON string built with the shared Gson instance, so the split
     * screen works on whatever it parses from that string, not on this Order instance.
     */
    public void openSplitOrderActivity(Order selectedItem) {
        try {
            Intent i = new Intent(this.getActivity(), SplitOrderControlMobileActivity.class);
            i.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getGson().toJson(selectedItem));
            startActivity(i);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Always passes false, so a reload through here never scrolls to the end.
     */
    public void reloadOrders(OrderListType orderListType) {
        loadOrders(orderListType, false);
    }

    /**
     * The guards run in order: a null type returns; an open popup records pendingReload and
     * returns; a detached fragment returns. Because the popup check comes first, a reload can be
     * marked pending even while the fragment is detached. The query uses reloadType, but
     * refreshOrderList labels the empty state from the orderListType field.
     */
    public void loadOrders(OrderListType reloadType, boolean needRefreshOrderList) {
        if (reloadType == null) return;
        try {
            if (popupShowing) {
                pendingReload = true;
                return;
            }
            if (!isAdded()) {
                return;
            }
            // Disposing the previous composite ends the work the prior loadOrders call registered,
            // so overlapping calls of this method do not both deliver.
            if (reloadDisposable != null) reloadDisposable.dispose();
            reloadDisposable = new CompositeDisposable();
            AsyncDataLoader.runAsyncLoad(reloadDisposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        List<OrderWrapper> orderList = new ArrayList<>();
                        // Order rows are flagged with setIsLoadOnServer(true) and wrapped with a
                        // null booking. Booking rows are wrapped with a null order, so
                        // filterOrdersByEmployee would drop them on any list other than BOOKING.
                        switch (reloadType) {
                            case SERVING:
                                List<Order> listOrderFoodTSIBS = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByInService();
                                for (Order item : listOrderFoodTSIBS) {
                                    item.setIsLoadOnServer(true);
                                    orderList.add(new OrderWrapper(item, null));
                                }
                                break;
                            case RESQUEST_PAYMENT:
                                List<Order> listOrderFoodTSRBS = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByRequestCheckOut();
                                for (Order item : listOrderFoodTSRBS) {
                                    item.setIsLoadOnServer(true);
                                    orderList.add(new OrderWrapper(item, null));
                                }
                                break;
                            case BOOKING:
                                List<Booking> bookings = SQLiteBookingBL.getInstance().getAllListBooking();
                                if (bookings != null) {
                                    for (Booking booking : bookings)
                                        orderList.add(new OrderWrapper(null, booking));
                                }
                                break;
                            case BRING_HOME:
                                List<Order> listOrderFoodTSABS = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();
                                for (Order item : listOrderFoodTSABS) {
                                    item.setIsLoadOnServer(true);
                                    orderList.add(new OrderWrapper(item, null));
                                }
                                break;
                            case DELIVERY:
                                List<Order> listOrderDelivery = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();
                                for (Order item : listOrderDelivery) {
                                    item.setIsLoadOnServer(true);
                                    orderList.add(new OrderWrapper(item, null));
                                }
                                break;
                        }
                        // The list is cleared in place instead of replaced. Any list that
                        // filteredOrders or the adapter shares with allOrders therefore changes at
                        // this point, before fillData runs.
                        if (allOrders == null) {
                            allOrders = new ArrayList<>();
                        } else {
                            try {
                                allOrders.clear();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                                // If clearing throws, a new empty list is used instead, so addAll
                                // below still has a target.
                                allOrders = new ArrayList<>();
                            }
                        }

                        allOrders.addAll(orderList);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    // The scroll flag from the caller goes straight to refreshOrderList, which
                    // keeps the existing adapter.
                    refreshOrderList(needRefreshOrderList);
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Passes false as onlyUpdate and drops needRefreshOrderList. loadOrdersAndRebind hands
     * onlyUpdate to bindOrderList as its scroll flag, so a call through here does not scroll to
     * the end.
     */
    public void reloadOrdersAndScroll(OrderListType reloadType, boolean needRefreshOrderList) {
        loadOrdersAndRebind(reloadType, false, needRefreshOrderList);
    }

    /**
     * Runs the same per-type query as loadOrders but with its own composite, without the popup or
     * isAdded checks, and finishes with bindOrderList, which builds a new adapter. The onlyUpdate
     * argument becomes bindOrderList's scroll flag, and needRefreshOrderList is unused.
     */
    public void loadOrdersAndRebind(OrderListType reloadType, boolean onlyUpdate, boolean needRefreshOrderList) {
        if (reloadType == null) return;
        try {
            // Cancels only an earlier loadOrdersAndRebind call; a load started by loadOrders is
            // left running.
            if (refreshDisposable != null) refreshDisposable.dispose();
            refreshDisposable = new CompositeDisposable();
            AsyncDataLoader.runAsyncLoad(refreshDisposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        List<OrderWrapper> orderList = new ArrayList<>();
                        switch (reloadType) {
                            case SERVING:
                                List<Order> listOrderFoodTSIBS = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByInService();
                                for (Order item : listOrderFoodTSIBS) {
                                    item.setIsLoadOnServer(true);
                                    orderList.add(new OrderWrapper(item, null));
                                }
                                break;
                            case RESQUEST_PAYMENT:
                                List<Order> listOrderFoodTSRBS = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByRequestCheckOut();
                                for (Order item : listOrderFoodTSRBS) {
                                    item.setIsLoadOnServer(true);
                                    orderList.add(new OrderWrapper(item, null));
                                }
                                break;
                            case BOOKING:
                                List<Booking> bookings = SQLiteBookingBL.getInstance().getAllListBooking();
                                if (bookings != null) {
                                    for (Booking booking : bookings)
                                        orderList.add(new OrderWrapper(null, booking));
                                }
                                break;
                            case BRING_HOME:
                                List<Order> listOrderFoodTSABS = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();
                                for (Order item : listOrderFoodTSABS) {
                                    item.setIsLoadOnServer(true);
                                    orderList.add(new OrderWrapper(item, null));
                                }
                                break;
                            case DELIVERY:
                                List<Order> listOrderDelivery = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();
                                for (Order item : listOrderDelivery) {
                                    item.setIsLoadOnServer(true);
                                    orderList.add(new OrderWrapper(item, null));
                                }
                                break;
                        }
                        // Same in-place clear as in loadOrders, with the same effect on lists
                        // shared with allOrders.
                        if (allOrders == null) {
                            allOrders = new ArrayList<>();
                        } else {
                            try {
                                allOrders.clear();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                                allOrders = new ArrayList<>();
                            }
                        }

                        allOrders.addAll(orderList);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    bindOrderList(onlyUpdate);
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Filters allOrders, then shows either the empty state with a type-specific label or the rows
     * in the existing adapter. The current search text is applied again, so a typed query still
     * holds after a reload. It is also called directly from the OnReloadDataChanged handler
     * without any database read.
     */
    public void refreshOrderList(boolean needRefreshOrderList) {
        try {
            filterOrdersByEmployee();
            // The empty branch does not pass the empty list to the adapter; only the no-data view
            // is made visible.
            if (filteredOrders.isEmpty()) {
                noDataView.setVisibility(View.VISIBLE);
                switch (orderListType) {
                    case SERVING:
                        noDataText.setText(
                                String.format(
                                        getString(R.string.order_list_hint_no_order_mobile),
                                        getString(R.string.order_list_spn_serving)));
                        break;
                    case RESQUEST_PAYMENT:
                        noDataText.setText(
                                String.format(getString(R.string.order_list_hint_no_order_mobile),
                                        getString(R.string.order_list_spn_request_payment)));
                        break;
                    case BRING_HOME:
                        noDataText.setText(
                                String.format(
                                        getString(R.string.order_list_hint_no_order_mobile),
                                        getString(R.string.order_list_spn_take_away)));
                        break;
                    case DELIVERY:
                        noDataText.setText(
                                String.format(
                                        getString(R.string.order_list_hint_no_order_mobile),
                                        getString(R.string.order_list_spn_delivery)));
                        break;
                    case BOOKING:
                        noDataText.setText(
                                String.format(
                                        getString(R.string.order_list_hint_no_order_mobile),
                                        getString(R.string.order_list_spn_reserved)));
                        break;
                }
            } else {
                noDataView.setVisibility(View.INVISIBLE);
                // Both the original and the displayed list are set to filteredOrders so
                // filterByText below searches the new rows.
                orderAdapter.setListOriginal(filteredOrders);
                orderAdapter.replaceOrders(filteredOrders);
                searchView.filterByText(searchView.getText().toString());
                try {
                    int count = orderAdapter.getItemCount();

                    // Scrolls only when asked, with at least two rows and the last row not fully
                    // visible. Example: 10 rows with position 6 the last fully visible, so 6 < 9
                    // and it scrolls to 9; if 9 is already fully visible, nothing happens.
                    if (needRefreshOrderList && count > 1) {
                        int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        if (lastPosition < count - 1) {
                            recyclerView.scrollToPosition(count - 1);
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
            // Runs in both branches. The half-second delay keeps the refresh spinner visible
            // briefly even when the load returns at once.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Like refreshOrderList, but it builds a new adapter from filteredOrders, carries the current
     * search type over to it, and uses different empty-state strings, with a booking-specific
     * message. Its parameter only controls the scroll to the end.
     */
    public void bindOrderList(boolean needRefreshOrderList) {
        try {
            filterOrdersByEmployee();
            if (filteredOrders == null || filteredOrders.isEmpty()) {
                noDataView.setVisibility(View.VISIBLE);
                switch (orderListType) {
                    case SERVING:
                        noDataText.setText(
                                String.format(
                                        getString(R.string.order_list_hint_no_order_mobile),
                                        getString(R.string.common_label_serving)));
                        break;
                    case RESQUEST_PAYMENT:
                        noDataText.setText(
                                String.format(getString(R.string.order_list_hint_no_order_mobile),
                                        getString(R.string.order_list_spn_request_payment)));
                        break;
                    case BRING_HOME:
                        noDataText.setText(
                                String.format(
                                        getString(R.string.order_list_hint_no_order_mobile),
                                        getString(R.string.common_take_away)));
                        break;
                    case DELIVERY:
                        noDataText.setText(
                                String.format(
                                        getString(R.string.order_list_hint_no_order_mobile),
                                        getString(R.string.common_delivery)));
                        break;
                    case BOOKING:
                        noDataText.setText(
                                getString(R.string.order_list_hint_no_booking));
                        break;
                }
            } else {
                noDataView.setVisibility(View.INVISIBLE);
                try {
                    // The new adapter replaces the one from setupAdapter. The search view is
                    // pointed at it below; without that step, searches would keep filtering the
                    // old adapter.
                    orderAdapter = new OrderListAdapter(getActivity(), orderListType, this, this);
                    orderAdapter.setMenuPopupListener(this);
                    orderAdapter.setLoadingCallback(this);
                    orderAdapter.setData(filteredOrders);
                    orderAdapter.setListOriginal(filteredOrders);
                    // The selected spinner search type is carried over to the new adapter; lists
                    // with a hidden spinner keep their delivery or booking search type.
                    if (orderListType == OrderListType.SERVING || orderListType == OrderListType.RESQUEST_PAYMENT) {
                        // The spinner's current item id is mapped to a SearchType just as in the
                        // selection listener, and the hint is refreshed with it.
                        ItemSpinner item = spinnerAdapter.getItem(searchTypeSpinner.getSelectedItemPosition());
                        switch (item.getId()) {
                            case 1:
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.TABLE);
                                break;
                            case 0:
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.ORDER);
                                break;
                            case 4:
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.WAITING_NUMBER);
                                break;
                            case 2:
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.DISH);
                                break;
                            case 3:
                                searchView.setHint(item.getHint());
                                orderAdapter.setSearchType(SearchType.CUSTOMER);
                                break;
                        }
                    } else if (orderListType == OrderListType.BOOKING) {
                        orderAdapter.setSearchType(SearchType.ALL);
                    } else {
                        orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
                    }
                    // Menu buttons are rebuilt for the list type before the adapter is attached,
                    // so rows bind with the right actions.
                    orderAdapter.reloadMenuButtons(orderListType);
                    recyclerView.setAdapter(orderAdapter);
                    searchView.setRecyclerView(recyclerView);
                    searchView.setAdapter(orderAdapter);
                    searchView.filterByText(searchView.getText().toString());

                    int count = orderAdapter.getItemCount();

                    // Same scroll rule as in refreshOrderList: only with the flag set, at least
                    // two rows, and the last row not fully visible.
                    if (needRefreshOrderList && count > 1) {
                        int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        if (lastPosition < count - 1) {
                            recyclerView.scrollToPosition(count - 1);
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Always starts from a new empty list, so empty or null allOrders leaves filteredOrders empty.
     * Booking lists and the ORDER_ALL flag make filteredOrders the same object as allOrders.
     * Otherwise only wrappers whose order's employee id equals the cached user id are copied.
     * Example: if the cached user id is missing, equals(null) is false for every row, so nothing
     * is shown.
     */
    public void filterOrdersByEmployee() {
        try {
            filteredOrders = new ArrayList<>();
            if (allOrders != null && allOrders.size() > 0) {
                if (orderListType != OrderListType.BOOKING) {
                    // Unless all orders may be shown, keep only the current user's orders
                    if (!CukcukCache.getInstance().getBoolean("ORDER_ALL")) {
                        String employeeID = CukcukCache.getInstance().getString("Cache_UserID");
                        CollectionUtils.select(allOrders, new Predicate<OrderWrapper>() {
                            @Override
                            public boolean evaluate(OrderWrapper object) {
                                return object != null && object.getOrder() != null && object.getOrder().getEmployeeID() != null && object.getOrder().getEmployeeID().equals(employeeID);
                            }
                        }, filteredOrders);
                    } else {
                        filteredOrders = allOrders;
                    }
                } else {
                    filteredOrders = allOrders;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Re-filters and redraws from the rows already loaded, with no database read, so a change to
     * ORDER_ALL or the cached user id shows at once. Booking lists and a null type ignore the
     * event.
     */
    @Subscribe
    public void onEvent(OnReloadDataChanged event) {
        if (orderListType != null && orderListType != OrderListType.BOOKING) {
            refreshOrderList(false);
        }
    }

    /**
     * Called by the adapter for the check-list print action. It has no try/catch, so print errors
     * reach the adapter.
     */
    @Override
    public void onProcessPrintItemChecking(Order order) {
        PrintCheckListItemHelper.printFromSettings(getContext(), order, getFragmentManager());
    }

    /**
     * Undoes onCreate's EventBus registration. The instancesByType entry is removed only if it is
     * still this fragment, so a newer fragment of the same type keeps its entry. The loading
     * dialog is dismissed, and both composites are disposed, ending whatever work the loaders
     * registered in them.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (orderListType != null && instancesByType.get(orderListType.getValue()) == this) {
            instancesByType.remove(orderListType.getValue());
        }
        hideLoadingDialog();
        if (reloadDisposable != null) reloadDisposable.dispose();
        if (refreshDisposable != null) refreshDisposable.dispose();
        super.onDestroy();
    }
}
