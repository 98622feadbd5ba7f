/*
 * Shows returned dishes waiting to be served as a master list with a detail panel, and marks them
 * as served. reloadData runs an AsyncDataLoader cycle: loadOrderDetails reads returned rows from
 * SQLiteOrderBL, keeps the standalone ones and groups them by item or by order depending on
 * tabMode. fillData then pushes those rows into masterAdapter and opens the first one through
 * showOrderDetail. showOrderDetail picks out the raw rows behind a master row for
 * tableAreaAdapter, and serveItem serves from either list while keeping the selection, served
 * quantities and the badge in step. EventBus events and onResume trigger reloads, and the tab
 * choice is kept in CukcukCache between instances.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.asyncload.AsyncDataLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewServeMasterAdapter;
import vn.com.cyretro.qlnhcom.adapter.ReturnAreaDetailAdapter;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.OrderServeHelper;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.TabMode;
import vn.com.cyretro.qlnhcom.mobile.event.OnSettingMyOrderChange;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SubOrder;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.event.OnOrderChanged;
import vn.com.cyretro.qlnhcom.object.event.OnServedOrderDetail;

/**
 * Màn hình trả món — danh sách món đã trả chờ phục vụ.
 *
 * <p>Hai chế độ hiển thị (Tab Item / Tab Table).</p>
 */
public class ServeOrderDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Rows of the master list, rebuilt by loadOrderDetails. That method only loads while this
     * field is non-null, which is why onCreate sets it to an empty list.
     */
    private List<OrderDetail> displayedOrderDetails;
    /**
     * Raw returned rows from the last successful database read. showOrderDetail and the
     * OnOrderChanged handler search here, and a failed read leaves the previous value in place.
     */
    private List<OrderDetail> returnedOrderDetails;

    /**
     * Adapter for the grouped master rows; its selected position decides which row the detail
     * panel shows.
     */
    private RecycleViewServeMasterAdapter masterAdapter;
    /**
     * Adapter for the right panel, holding the rows behind the selected master row.
     */
    private ReturnAreaDetailAdapter tableAreaAdapter;

    // Controls
    private RecyclerView recyclerViewDish;

    private TextView noDataText;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noDataLayout;
    private RecyclerView tableAreaRecycler;
    private View rightPanel;
    private TextView tabItemText, tabTableText;
    private TextView titleText, itemTitleText;

    /**
     * Current grouping mode. TAB_BY_ITEM groups the master list by inventory item, and the other
     * mode groups it by order; the value is restored in onCreate and saved in onDestroy.
     */
    private TabMode tabMode;
    private OrderDetailMerger groupHelper;
    private OrderServeHelper serveBusiness;

    /**
     * Tracks the running load so that reloadData and onDestroy can dispose of it before starting
     * another load or leaving.
     */
    private CompositeDisposable disposable;
    /**
     * Set by OnChangeDetailOrder so that the reload is deferred to the next onResume instead of
     * running at once.
     */
    private boolean reloadPending = false;
    /**
     * Stays null when the host is not a MainActivity, and updateCountBadge then does nothing.
     */
    private MainActivity mainActivity;

    // -------------------------------------------------------------------------
    // Show booking detail (right panel)
    // -------------------------------------------------------------------------

    private void showOrderDetail(OrderDetail orderDetail, int position) {
        // Fills the right panel for one master row. The row's listOrderDetailID selects raw rows
        // from returnedOrderDetails and their descriptions are built. The rows are then grouped
        // opposite to the master list: merged per order detail in the item tab, grouped per
        // inventory item in the table tab.
        try {
            // Find all detail items matching the "listOrderDetailID" of the master row
            ArrayList<OrderDetail> matchedDetails = new ArrayList<>();
            // If returnedOrderDetails is still null, building the copy throws, and the catch below
            // leaves the panel as it was.
            InventoryItemFilterUtils.selectOrderDetailsByIds(new ArrayList<>(returnedOrderDetails),
                    orderDetail.getListOrderDetailID(), matchedDetails);
            serveBusiness.buildDescriptions(matchedDetails);

            // Group according to the current tab mode
            List<OrderDetail> groupedDetails = tabMode == TabMode.TAB_BY_ITEM
                    ? groupHelper.mergeByOrderDetail(matchedDetails)
                    : groupHelper.groupByInventoryItem(matchedDetails);

            // The old contents are replaced and the mode is set before the notify, so every row
            // binds with the current tab.
            tableAreaAdapter.clear();
            tableAreaAdapter.addAll(groupedDetails);
            tableAreaAdapter.setTabMode(tabMode);
            tableAreaAdapter.notifyDataSetChanged();

            // Runs after the rows are added, because the badge update also shows or hides the
            // right panel based on the detail count.
            updateCountBadge();
            itemTitleText.setText(OrderDetailUtils.getDisplayText(
                    getContext(), orderDetail, masterAdapter.getFilterMode()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // -------------------------------------------------------------------------
    // Data loading
    // -------------------------------------------------------------------------

    private void hideNoData() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void loadOrderDetails() {
        // Runs as the loadData half of reloadData and writes the fields that fillData reads
        // afterwards.
        try {
            if (displayedOrderDetails != null) {
                // Cleared first, so if grouping throws, fillData shows an empty list rather than
                // the previous rows.
                displayedOrderDetails = new ArrayList<>();
                try {
                    // A failed read is logged, and the previous returnedOrderDetails is grouped
                    // again.
                    returnedOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailReturned(
                            MISACommon.getCachedBranchId(), MainActivity.commonParam);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

                ArrayList<OrderDetail> standaloneItems = new ArrayList<>();
                // Only standalone rows reach the master list; showOrderDetail still searches all
                // of returnedOrderDetails.
                InventoryItemFilterUtils.selectStandaloneOrderDetails(returnedOrderDetails, standaloneItems);

                // Group for master list by mode
                if (tabMode == TabMode.TAB_BY_ITEM) {
                    displayedOrderDetails = groupHelper.groupByInventoryItem(standaloneItems);
                } else {
                    displayedOrderDetails = groupHelper.groupByOrder(standaloneItems);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // -------------------------------------------------------------------------
    // Click serve item
    // -------------------------------------------------------------------------

    private void serveItem(OrderDetail clickedDetail, int position, boolean isMaster) {
        // Serves every sub-order of a clicked row. isMaster tells whether the click came from the
        // master list or the detail panel, and position is the index in that list's adapter.
        try {
            // A null sub-order list serves nothing; only the badge is refreshed at the end.
            if (clickedDetail.getListSubOrders() != null) {
                // Starts true only for a non-empty list, so an empty list counts as failure and
                // removes no row.
                boolean serveSuccess = !clickedDetail.getListSubOrders().isEmpty();
                for (SubOrder subOrder : clickedDetail.getListSubOrders()) {
                    String orderDetailId = subOrder.getOrderDetailID();
                    if (subOrder.isBooking()) {
                        // The non-short-circuit &= still attempts every sub-order after one fails,
                        // but a single failure marks the whole row as failed. Booking sub-orders
                        // are served with the row and position; other sub-orders are served by id
                        // alone.
                        serveSuccess &= serveBusiness.serveBookingDetail(clickedDetail, orderDetailId, position);
                    } else {
                        serveSuccess &= serveBusiness.serveOrderDetail(orderDetailId);
                    }
                }
                // Master branch: the served row leaves the list and the selection is fixed up
                // against the removed index.
                if (isMaster) {
                    if (serveSuccess) {
                        showToast(R.string.serve_label_item_success);

                        // remove item
                        masterAdapter.delete(position);
                        // neu khong co du lieu
                        if (masterAdapter.getItemCount() == 0) {
                            // Nothing is left to select, so the detail panel is emptied as well.
                            tableAreaAdapter.clear();
                            tableAreaAdapter.notifyDataSetChanged();
                        } else {
                            // truong hop 1 item dang duoc chon
                            if (position == masterAdapter.getSelectedPosition()) {
                                // Select first item and reshow it in detail pane
                                masterAdapter.setSelectedPosition(0);
                                // The removed row was the selected one, so the selection falls
                                // back to the first row and that row's detail is shown.
                                showOrderDetail(masterAdapter.getItem(masterAdapter.getSelectedPosition()), masterAdapter.getSelectedPosition());
                            }
                            // truong hop item dang duoc chon nam phai item click
                            else if (position <= masterAdapter.getSelectedPosition()) {
                                // Shift the selection up one position
                                if (position < masterAdapter.getSelectedPosition()) {
                                    // Rows below a removed row move up by one, so the selection
                                    // follows its row. For example, with row 3 selected and row 1
                                    // served, the selection becomes 2, which is the same row. A
                                    // removed row after the selection leaves the selection
                                    // unchanged.
                                    masterAdapter.setSelectedPosition(masterAdapter.getSelectedPosition() - 1);
                                    showOrderDetail(masterAdapter.getItem(masterAdapter.getSelectedPosition()), masterAdapter.getSelectedPosition());
                                }
                            }
                        }
                        // notify data change
                        masterAdapter.notifyDataSetChanged();
                        // In the master branch the event is posted only on success.
                        EventBus.getDefault().post(new OnServedOrderDetail());
                    }
                } else {
                    // Detail branch: only the panel row is removed, and the master row is updated
                    // or dropped.
                    if (serveSuccess) {
                        showToast(R.string.serve_label_item_success);
                        tableAreaAdapter.delete(position);
                        tableAreaAdapter.notifyDataSetChanged();
                    }
                    // Checked even when serving failed. Once the panel is empty, the selected
                    // master row is removed and the selection becomes -1, so no row stays
                    // selected.
                    if (tableAreaAdapter.getItemCount() == 0) {
                        int parent = masterAdapter.getSelectedPosition();
                        if (parent >= 0) {
                            masterAdapter.delete(parent);
                            masterAdapter.setSelectedPosition(-1);
                            masterAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Update served quantity of matching SubOrder in row template
                        double remaining = clickedDetail.getCookedQuantity() - clickedDetail.getServedQuantity();
                        // The negated test also turns NaN into 0. For example, cooked 5 and served
                        // 2 give 3, while cooked 2 and served 3 give 0.
                        if (!(remaining > 0)) {
                            remaining = 0;
                        }
                        // This remaining amount is added to the owning master row's served
                        // quantity, not assigned to it.
                        updateServedQuantity(clickedDetail.getOrderDetailID(), remaining);
                    }
                    // Posted in the detail branch whether or not serving succeeded.
                    EventBus.getDefault().post(new OnServedOrderDetail());
                }
            }
            // Runs for every outcome, including a null sub-order list.
            updateCountBadge();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // -------------------------------------------------------------------------
    // RecyclerView setup
    // -------------------------------------------------------------------------

    private void setupMasterList() {
        // The adapter starts on the empty list from onCreate; reloadData later replaces its
        // contents.
        masterAdapter = new RecycleViewServeMasterAdapter(getActivity());
        masterAdapter.setData(displayedOrderDetails);
        masterAdapter.setTabMode(tabMode);
        RecyclerView.LayoutManager recycleLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerViewDish.setLayoutManager(recycleLayoutManager);
        // Tapping a row opens its detail. The serve button serves with isMaster true and then sets
        // the empty state from the remaining count.
        masterAdapter.setListener(new RecycleViewServeMasterAdapter.IClickOrderDetail() {
            @Override
            public void onClickView(OrderDetail orderDetail, int position) {
                try {
                    showOrderDetail(orderDetail, position);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickServe(OrderDetail orderDetail, int position) {
                serveItem(orderDetail, position, true);
                if (masterAdapter.getItemCount() == 0) {
                    showNoData();
                } else {
                    hideNoData();
                }
            }
        });

        // Sets the initial empty state before any load has run.
        if (masterAdapter.getItemCount() == 0) {
            showNoData();
        } else {
            hideNoData();
        }
        masterAdapter.setEmptyView(noDataText);
        recyclerViewDish.setAdapter(masterAdapter);
    }

    private void setupDetailList() {
        // Row taps in the panel are ignored. Serving goes through serveItem with isMaster false,
        // and the empty state still follows the master count because a panel serve can remove a
        // master row.
        tableAreaAdapter = new ReturnAreaDetailAdapter(getActivity());
        RecyclerView.LayoutManager recycleLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        tableAreaRecycler.setLayoutManager(recycleLayoutManager);
        tableAreaRecycler.setAdapter(tableAreaAdapter);
        tableAreaAdapter.setClickListener(new RecycleViewServeMasterAdapter.IClickOrderDetail() {
            @Override
            public void onClickView(OrderDetail orderDetail, int position) {
                // do nothing
            }

            @Override
            public void onClickServe(OrderDetail orderDetail, int position) {
                try {
                    serveItem(orderDetail, position, false);
                    if (masterAdapter.getItemCount() == 0) {
                        showNoData();
                    } else {
                        hideNoData();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    private void showNoData() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the item tab and sets the item title; updateTabTableStyle mirrors these steps for
     * the table tab.
     */
    private void updateTabItemStyle() {
        try {
            tabItemText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tabTableText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
            tabItemText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_extend_pressed);
            tabTableText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_history_not_pressed);
            titleText.setText(getString(R.string.serve_label_item));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateTabTableStyle() {
        tabTableText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tabItemText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
        tabTableText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_history_pressed);
        tabItemText.setBackgroundResource(R.drawable.bg_subscriber_info_tab_extend_not_pressed);
        titleText.setText(getString(R.string.serve_table_or_order));
    }

    /**
     * Update servedQuantity of matching SubOrder in master row template
     * when served through row in right panel (detail list).
     */
    private void updateServedQuantity(String clickedOrderDetailID, double newServedQuantity) {
        // Finds the first master row owning a sub-order with this id, removes that sub-order and
        // adds newServedQuantity to the row. Later rows are not touched, and a null id changes
        // nothing.
        if (clickedOrderDetailID == null) {
            return;
        }
        for (int index = 0; index < masterAdapter.getItemCount(); index++) {
            OrderDetail currentTemplate = masterAdapter.getItem(index);
            List<SubOrder> subOrders = currentTemplate.getListSubOrders();
            if (subOrders == null || subOrders.isEmpty()) {
                continue;
            }

            boolean matched = false;
            for (SubOrder subOrder : subOrders) {
                if (TextUtils.equals(clickedOrderDetailID, subOrder.getOrderDetailID())) {
                    // The loop stops right after the removal, because iteration must not continue
                    // over a list changed during the loop.
                    subOrders.remove(subOrder);
                    matched = true;
                    break;
                }
            }

            if (matched) {
                // Update SubOrder's ServedQuantity
                currentTemplate.setServedQuantity(currentTemplate.getServedQuantity() + newServedQuantity);
                // Only the changed row rebinds.
                masterAdapter.notifyItemChanged(index);
                break;
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_serve;
    }

    @Override
    protected void initView(View view) {
        recyclerViewDish = view.findViewById(R.id.recycler_view_dish);
        tableAreaRecycler = view.findViewById(R.id.recycler_view_table_area);
        noDataText = view.findViewById(R.id.frag_serve_tvNodata);
        noDataLayout = view.findViewById(R.id.frag_serve_lnNodata);
        swipeRefresh = view.findViewById(R.id.frag_serve_srlserve);
        rightPanel = view.findViewById(R.id.ln_serve_right);
        tabItemText = view.findViewById(R.id.tvTabItem);
        tabTableText = view.findViewById(R.id.tvTabTable);
        titleText = view.findViewById(R.id.tvTitle);
        itemTitleText = view.findViewById(R.id.tvItemTitle);


        // Clicking the active tab does nothing. Switching tabs restyles the tabs and reloads,
        // because the grouping depends on tabMode.
        tabItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (tabMode == TabMode.TAB_BY_TABLE) {
                        tabMode = TabMode.TAB_BY_ITEM;
                        updateTabItemStyle();
                        reloadData();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        tabTableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (tabMode == TabMode.TAB_BY_ITEM) {
                        tabMode = TabMode.TAB_BY_TABLE;
                        updateTabTableStyle();
                        reloadData();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        // Tab view
        if (tabMode == TabMode.TAB_BY_ITEM) {
            // The initial style follows the tabMode restored in onCreate.
            updateTabItemStyle();
        } else {
            updateTabTableStyle();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both adapters must exist before reloadData, which returns early while either one is
        // null.
        setupMasterList();
        setupDetailList();
        swipeRefresh.setColorSchemeResources(R.color.my_primary);
        reloadData();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // The refresh indicator is cleared as soon as reloadData returns, without
                    // waiting for any callback from the loader.
                    reloadData();
                    swipeRefresh.setRefreshing(false);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        // With no animator, item changes rebind without animation.
        recyclerViewDish.setItemAnimator(null);
        updateCountBadge();

        // The count reported by the adapter toggles the empty state.
        masterAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
            @Override
            public void onChangedData(int countItemLoadmore) {
                if (countItemLoadmore == 0) {
                    showNoData();
                } else {
                    hideNoData();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // For a host that is not a MainActivity, the cast failure is logged and mainActivity
            // stays null.
            mainActivity = (MainActivity) activity;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Must be non-null, or loadOrderDetails skips loading.
        displayedOrderDetails = new ArrayList<>();
        groupHelper = new OrderDetailMerger();
        serveBusiness = new OrderServeHelper();
        // Defaults to true, which opens the item tab; onDestroy writes the choice back under the
        // same key.
        boolean tabItemSelected = CukcukCache.getInstance().getBooleanOrDefault("CACHED_TAB_BY_ITEM_SELECTED", true);
        tabMode = tabItemSelected ? TabMode.TAB_BY_ITEM : TabMode.TAB_BY_TABLE;
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình trả món", "Màn hình trả món");
    }

    @Override
    public void onDestroy() {
        try {
            // Stops any load still tracked before the fragment goes away.
            if (disposable != null) {
                disposable.dispose();
            }
            EventBus.getDefault().unregister(this);
            // Saves the current tab so that the next instance opens on it.
            CukcukCache.getInstance().putBoolean("CACHED_TAB_BY_ITEM_SELECTED", tabMode == TabMode.TAB_BY_ITEM);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    // -------------------------------------------------------------------------
    // EventBus
    // -------------------------------------------------------------------------

    @Subscribe
    public void onEvent(OnSettingMyOrderChange event) {
        try {
            // A settings change reloads at once.
            reloadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Set by OnChangeDetailOrder while the screen was away.
            if (reloadPending) {
                reloadData();
                reloadPending = false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // -------------------------------------------------------------------------
    // Reload
    // -------------------------------------------------------------------------

    public void reloadData() {
        try {
            // Cleared first, so that a pending flag does not cause a second reload in onResume.
            reloadPending = false;
            // Returns early when called before onActivityCreated has created the adapters.
            if (masterAdapter == null || tableAreaAdapter == null) {
                return;
            }
            // Only the latest load is kept; the previous one is disposed.
            if (disposable != null) {
                disposable.dispose();
            }
            disposable = new CompositeDisposable();
            // loadData builds the lists, and fillData then moves them into the adapters.
            AsyncDataLoader.runAsyncLoad(disposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        loadOrderDetails();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        if (displayedOrderDetails != null) {
                            masterAdapter.clear();
                            masterAdapter.addAll(displayedOrderDetails);
                            masterAdapter.setTabMode(tabMode);
                            // Each fill resets the selection to the first row, so the previous
                            // selection is lost on reload.
                            masterAdapter.setSelectedPosition(0);
                            masterAdapter.notifyDataSetChanged();
                            // default select first element
                            if (masterAdapter.getItemCount() > 0) {
                                int selectedPosition = masterAdapter.getSelectedPosition();
                                OrderDetail firstRow = masterAdapter.getItem(selectedPosition);
                                // Guards against a selection outside the list before the detail is
                                // shown.
                                if (selectedPosition != -1 && selectedPosition < masterAdapter.getItemCount()) {
                                    showOrderDetail(firstRow, selectedPosition);
                                }
                                hideNoData();
                            } else {
                                showNoData();
                                // With no master rows, the panel is emptied too.
                                tableAreaAdapter.clear();
                                tableAreaAdapter.notifyDataSetChanged();
                            }
                        }
                        updateCountBadge();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reads returned rows from the database on every call, separately from returnedOrderDetails.
     * It always groups them by inventory item, so the badge counts item groups whichever tab is
     * shown.
     */
    public void updateCountBadge() {
        try {
            if (mainActivity != null && masterAdapter != null) {
                // Refresh returns from DB for the badge
                ArrayList<OrderDetail> standaloneItems = new ArrayList<>();
                List<OrderDetail> allReturned = SQLiteOrderBL.getInstance().getOrderDetailReturned(
                        MISACommon.getCachedBranchId(), MainActivity.commonParam);
                InventoryItemFilterUtils.selectStandaloneOrderDetails(allReturned, standaloneItems);
                List<OrderDetail> allGrouped = groupHelper.groupByInventoryItem(standaloneItems);
                mainActivity.setBookingBadge(allGrouped.size());

                // set Icon Serve
                if (tableAreaAdapter != null && tableAreaAdapter.getItemCount() > 0) {
                    // The right panel is visible only when the detail list has rows; INVISIBLE
                    // keeps its space in the layout.
                    rightPanel.setVisibility(View.VISIBLE);
                } else {
                    rightPanel.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(OnOrderChanged event) {
        // Reacts only to CHANGE_BOOKING on a booking order in edit mode, and only after returned
        // rows have been loaded.
        if (event == null) {
            return;
        }
        try {
            if (returnedOrderDetails == null || returnedOrderDetails.isEmpty()) {
                return;
            }
            Order order = event.getOrder();
            OrderAction action = event.getAction();
            if (order == null || action == null) {
                return;
            }
            if (action == OrderAction.CHANGE_BOOKING
                    && order.getEOrderType() == OrderType.BOOKING
                    && order.getEEditMode() == EditMode.EDIT) {
                int count = returnedOrderDetails.size();
                for (int i = 0; i < count; i++) {
                    OrderDetail detail = returnedOrderDetails.get(i);
                    // Returned rows whose order id equals the booking id take the new customer
                    // name, but only when that name is non-empty.
                    if (TextUtils.equals(detail.getOrderID(), order.getBookingID()) && !MISACommon.isNullOrEmpty(order.getCustomerName())) {
                        detail.setCustomerName(order.getCustomerName());
                        tableAreaAdapter.notifyItemChanged(i);
                    }
                }
                // A full reload follows, which regroups the rows and refreshes both lists.
                reloadData();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(OnChangeDetailOrder event) {
        try {
            // Only flags the change; the reload happens at the next onResume.
            reloadPending = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
