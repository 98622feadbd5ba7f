/*
 * Shows the order details waiting to be served for the cached branch in a RecyclerView, grouped
 * either by item or by table, and lets the user mark a row as served or open its details.
 * reloadOrders reads the details through SQLiteOrderBL.getOrderDetailReturned, keeps the
 * standalone ones, groups them by inventory item or by order according to tabMode, and updateList
 * copies the result into the adapter. Serving a row saves its booking and order details and
 * removes it; swipe-to-refresh, the two tab buttons and two EventBus events also trigger reloads.
 * Reloads asked for while stopped wait in needsReload until onResume, and the chosen tab is saved
 * to CukcukCache on destroy and read back in setupView.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import app.asyncload.AsyncDataLoader;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.OrderServeHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.TabMode;
import vn.com.cyretro.qlnhcom.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnhcom.mobile.adapter.ServeAdaperMobile;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailRerve;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailRerveCountChange;
import vn.com.cyretro.qlnhcom.mobile.event.OnSettingMyOrderChange;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SubOrder;

/**
 * Màn hình chính Tab trả món / phục vụ
 *
 */
public class ServeMainFragment extends BaseFragment {
    //region Fields
    public static ServeMainFragment instance;
    private ObservableRecyclerView recyclerView;
    private ServeAdaperMobile adapter;
    /**
     * Full, ungrouped result of the last load; showDetail picks the details behind a clicked row
     * from it.
     */
    private List<OrderDetail> allDetails;
    /**
     * Grouped rows from the last load; updateList copies them into the adapter.
     */
    private List<OrderDetail> displayedDetails;
    private InventoryItemFilterUtils orderHelper;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * One per load: disposed when a newer load starts and in onDestroy.
     */
    private CompositeDisposable loadDisposable;
    /**
     * True between onStart and onStop; reloadOrders only loads while it is true.
     */
    private boolean visible;
    /**
     * Set when a reload is asked for while not visible; onResume acts on it.
     */
    private boolean needsReload;
    private OrderServeHelper orderBusiness;
    private TextView emptyView;
    /**
     * Chooses the grouping: read from the cache in setupView, switched by the tab buttons, saved
     * back in onDestroy.
     */
    private TabMode tabMode;
    private TextView itemTab;
    private TextView tableTab;
    private OrderDetailMerger detailGrouper;

    //endregion


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the two onEvent handlers can fire
        // while stopped; reloadOrders then only sets needsReload.
        super.onCreate(savedInstanceState);
        //đăng ký sự kiện
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    /**
     * Cung cấp layout cho View
     *
     */
    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_serve_main;
    }

    /**
     * Hiển thị giao diện màn hình
     */
    @Override
    public void setupView(View view) {
        instance = this;
        // With nothing cached the default true opens the item tab; onDestroy writes the same key.
        boolean byItemTab = CukcukCache.getInstance().getBooleanOrDefault("CACHED_TAB_BY_ITEM_SELECTED", true);
        if (byItemTab) {
            tabMode = TabMode.TAB_BY_ITEM;
        } else {
            tabMode = TabMode.TAB_BY_TABLE;
        }
        titleView = (TextView) view.findViewById(R.id.title_toolbar_center);
        backButton = (ImageView) view.findViewById(R.id.btnLeft);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeMain);
        recyclerView = (ObservableRecyclerView) view.findViewById(R.id.recycler);
        emptyView = (TextView) view.findViewById(R.id.tvNoData);
        detailGrouper = new OrderDetailMerger();
        orderHelper = new InventoryItemFilterUtils();
        displayedDetails = new ArrayList<>();
        orderBusiness = new OrderServeHelper();


        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ServeAdaperMobile(getActivity());
        // The adapter starts with an empty list, so nothing shows until the first load fills it.
        adapter.setData(new ArrayList<OrderDetail>());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while item 0 is fully visible, that is, when the
                // list is at its top; once item 2 is the first fully visible row, a downward drag
                // scrolls the list instead of refreshing.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });

        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadOrders();
                }
            });
            // The spinner starts off; updateList turns it off again after each load.
            swipeRefresh.setRefreshing(false);
        }

        //region Action OnClick
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(emptyClickListener);
        //endregion

        titleView.setText(getString(R.string.common_tab_serve));

        adapter.setClickListener(new ServeAdaperMobile.IClickOrderDetail() {
            @Override
            public void onClickServe(OrderDetail orderDetail, int position) {
                try {
                    serveOrderDetail(orderDetail, position);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickView(OrderDetail orderDetail, int position) {
                try {
                    showDetail(orderDetail, position);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });


        try {
            // Adds the no-connection fragment once, found again by its class-name tag when the
            // view is rebuilt.
            NoConnectToServerFragment noConnectToServerFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (noConnectToServerFragment == null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }

            itemTab = (TextView) view.findViewById(R.id.tvTabItem);
            tableTab = (TextView) view.findViewById(R.id.tvTabTable);
            itemTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping the tab that is already selected does nothing; tabMode is
                        // switched before the reload so the new load groups by the new mode.
                        if (tabMode == TabMode.TAB_BY_TABLE) {
                            tabMode = TabMode.TAB_BY_ITEM;
                            selectItemTabStyle();
                            reloadOrders();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            tableTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (tabMode == TabMode.TAB_BY_ITEM) {
                            tabMode = TabMode.TAB_BY_TABLE;
                            selectTableTabStyle();
                            reloadOrders();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // The initial tab styling follows the cached mode read at the top of setupView.
            if (tabMode == TabMode.TAB_BY_ITEM) {
                selectItemTabStyle();
            } else {
                selectTableTabStyle();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Thay đổi style tabItem khi và tabTable khi tab Item được chọn
     *
     *
     */
    private void selectItemTabStyle() {
        try {
            itemTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tableTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
            //tab theo món được chọn
            itemTab.setBackgroundResource(R.drawable.bg_subscriber_info_tab_extend_pressed);
            //tab theo bàn không được chọn
            tableTab.setBackgroundResource(R.drawable.bg_subscriber_info_tab_history_not_pressed);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Thay đổi style tabItem khi và tabTable khi tab Table được chọn
     *
     *
     */
    private void selectTableTabStyle() {
        tableTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        itemTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
        //tab theo bàn được chọn
        tableTab.setBackgroundResource(R.drawable.bg_subscriber_info_tab_history_pressed);
        //tab theo món không được chọn
        itemTab.setBackgroundResource(R.drawable.bg_subscriber_info_tab_extend_not_pressed);
    }

    /**
     * Cập nhật các đơn hiện có trong nhà hàng trong danh sách
     *
     *
     */
    private void updateList() {
        try {
            // The adapter's own list is rewritten in place, and the tab mode is handed over before
            // the change notification so rows are bound with the current grouping.
            adapter.getData().clear();
            adapter.getData().addAll(displayedDetails);
            adapter.setFilterByTab(tabMode);
            adapter.notifyDataSetChanged();
            // The empty-state text shows when the grouped result is null or has no rows.
            if (displayedDetails == null || displayedDetails.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            //cập nhật số lượng orderDetail được trả
            EventBus.getDefault().post(new OnOrderDetailRerveCountChange(countReturnedItems()));
            // The refresh spinner is turned off 500 ms after the list is filled, whether or not
            // the load came from a swipe.
            if (swipeRefresh != null) {
                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Đếm số lượng món trả hiện có
     */
    public int countReturnedItems() {
        try {
            // Queries the database again rather than reusing the displayed rows, and groups by
            // inventory item whatever the current tab, so the count is of item groups, not of
            // single details. Any failure is logged and counts as 0.
            List<OrderDetail> listOd = SQLiteOrderBL.getInstance().getOrderDetailReturned(MISACommon.getCachedBranchId());
            List<OrderDetail> myListOd = new ArrayList<OrderDetail>();
            InventoryItemFilterUtils.selectStandaloneOrderDetails(listOd, myListOd);
            return detailGrouper.groupByInventoryItem(myListOd).size();
        } catch (Exception e) {
            MISACommon.logException(e);
            return 0;
        }
    }

    /**
     * Reload lại order trả món
     *
     */
    private void reloadOrders() {
        try {
            // Loads only while visible; otherwise the request is remembered for onResume.
            if (visible) {
                // Swipes, tab switches and events can overlap, so the previous load's disposable
                // is disposed before a new one starts.
                if (loadDisposable != null)
                    loadDisposable.dispose();
                loadDisposable = new CompositeDisposable();
                AsyncDataLoader.runAsyncLoad(loadDisposable, new ILoadDataAsync() {
                    @Override
                    public void fillData() {
                        updateList();
                    }

                    @Override
                    public void loadData() {
                        try {
                            // loadData sets allDetails and displayedDetails and fillData then
                            // shows displayedDetails; if loading throws, the error is logged and
                            // the previous displayedDetails are shown again.
                            allDetails = SQLiteOrderBL.getInstance().getOrderDetailReturned(MISACommon.getCachedBranchId());
                            List<OrderDetail> standaloneDetails = new ArrayList<>();
                            //add vào list đơn gọi món thường
                            InventoryItemFilterUtils.selectStandaloneOrderDetails(allDetails, standaloneDetails);
                            // Item tab groups by inventory item, table tab groups by order.
                            if (tabMode == TabMode.TAB_BY_ITEM) {
                                //gom theo món
                                displayedDetails = detailGrouper.groupByInventoryItem(standaloneDetails);
                            } else {
                                //gom theo bàn
                                displayedDetails = detailGrouper.groupByOrder(standaloneDetails);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                // Cleared as soon as the load is scheduled, not when it finishes.
                needsReload = false;
            } else {
                needsReload = true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Hiện thị chi tiết của 1 orderDetail khi click vào icon "view chi tiết"
     * (tới vị trí position của adapter)
     *
     * @param orderDetail orderDetail trên item được click vào
     * @param position    vị trí của orderDetail ở trên giao diện
     */
    private void showDetail(OrderDetail orderDetail, int position) {
        try {
            List<OrderDetail> matchingDetails = new ArrayList<OrderDetail>();
            // Works on a copy of allDetails and keeps only the details whose IDs are in the
            // clicked row's ID list.
            InventoryItemFilterUtils.selectOrderDetailsByIds(new ArrayList<OrderDetail>(allDetails), orderDetail.getListOrderDetailID(), matchingDetails);
            orderBusiness.buildDescriptions(matchingDetails);


            List<OrderDetail> displayDetails;
            // The detail view uses a different grouping from the list: mergeByOrderDetail for the
            // item tab, and groupByInventoryItem for the table tab whose rows came from
            // groupByOrder.
            if (tabMode == TabMode.TAB_BY_ITEM) {
                displayDetails = detailGrouper.mergeByOrderDetail(matchingDetails);
            } else {
                displayDetails = detailGrouper.groupByInventoryItem(matchingDetails);
            }

            // The host activity must implement IPutContentToFragment; otherwise the cast throws,
            // the error is logged and no detail screen opens.
            IPutContentToFragment callback = (IPutContentToFragment) getActivity();

            ServeDetailFragment serveDetailFragment = new ServeDetailFragment();
            serveDetailFragment.setOrderDetails(displayDetails);
            serveDetailFragment.setTabType(tabMode);
            // The title is built from the clicked row and the adapter's current filter type.
            String title = OrderDetailUtils.getDisplayText(getContext(), orderDetail, adapter.getFilterType());
            serveDetailFragment.setCustomTitle(title);
            callback.putContentToFragment(serveDetailFragment);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Trả orderDetail tới vị trí "position" của adapter
     *
     * @param orderDetail orderDetail trên item được click vào
     * @param position    vị trí của orderDetail ở trên giao diện
     */
    private void serveOrderDetail(OrderDetail orderDetail, int position) {

        try {
            // A row whose sub-order list is null is ignored.
            if (orderDetail.getListSubOrders() != null) {
                List<OrderDetail> detailsToSave = new ArrayList<>();
                List<BookingDetail> bookingsToSave = new ArrayList<>();


                for (int j = 0; j < orderDetail.getListSubOrders().size(); j++) {
                    SubOrder subOrder = (SubOrder) orderDetail.getListSubOrders().get(j);
                    String orderDetailId = subOrder.getOrderDetailID();

                    // Each sub-order is routed by isBooking: bookings collect BookingDetail
                    // objects, the rest collect OrderDetail objects, both taken from the clicked
                    // row and its position.
                    if (subOrder.isBooking()) {
                        List<BookingDetail> booking = orderBusiness.getBookingDetailsToServe(orderDetail, orderDetailId, position);
                        bookingsToSave.addAll(booking);
                    } else {
                        List<OrderDetail> detailList = orderBusiness.getOrderDetailsToServe(orderDetail, orderDetailId, position);
                        detailsToSave.addAll(detailList);
                    }
                }
                // Booking details are saved first and regardless of the order-detail result; only
                // the order-detail save decides whether the row is removed.
                SQLiteBookingBL.getInstance().saveListBookingDetail(bookingsToSave);
                boolean result = SQLiteOrderBL.getInstance().saveOrderDetails(detailsToSave, true);
                if (result) {
                    // The row is removed locally without a full reload, and the served count is
                    // posted again from a fresh query.
                    adapter.delete(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new OnOrderDetailRerveCountChange(countReturnedItems()));
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * reload lại orderDetail khi onResume của Activity
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs a reload that was asked for while the fragment was not visible.
        if (needsReload) reloadOrders();
    }

    /**
     * Hủy đăng ký sự kiện
     */
    @Override
    public void onDestroy() {
        try {
            // Disposes any running load and clears the static reference only if it still points
            // here; the tab mode is saved as true for the item tab, matching the read in
            // setupView.
            if (loadDisposable != null) loadDisposable.dispose();
            if (instance == this) instance = null;
            EventBus.getDefault().unregister(this);
            CukcukCache.getInstance().putBoolean("CACHED_TAB_BY_ITEM_SELECTED", tabMode == TabMode.TAB_BY_ITEM);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Đánh dấu fragment đang hiển thị khi start
     */
    @Override
    public void onStart() {
        super.onStart();
        // From here reloadOrders loads right away instead of deferring.
        visible = true;
    }

    /**
     * Đánh dấu fragment không còn hiển thị khi stop
     */
    @Override
    public void onStop() {
        // Cleared before the superclass stops, so later reload requests are deferred to onResume.
        visible = false;
        super.onStop();
    }

    /**
     * Thực hiện khi hiện thị ViewCreated
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated comes before onStart, so on first creation visible is still false: this
        // call only sets needsReload, and onResume performs the load.
        reloadOrders();
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình trả món", "Màn hình trả món");
    }


    /**
     * Reload orderDetail khi có thay đổi trên đơn gọi món thường
     * eventBus : OnSettingMyOrderChange
     * @param event
     */
    @Subscribe
    public void onEvent(OnSettingMyOrderChange event) {
        // A change of the regular-order settings reloads the list with the current tab mode.
        try {
            reloadOrders();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reload orderDetail khi có đơn nhận trả
     * eventBus : OnOrderDetailRerve
     * @param event
     */
    @Subscribe
    public void onEvent(OnOrderDetailRerve event) {
        // A newly received serve event reloads the list, deferred if the fragment is stopped.
        try {
            reloadOrders();
        } catch (Exception ex) {
            MISACommon.logException(ex);

        }
    }

    /**
     * Action click btn left
     * Không làm gì
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        // Intentionally empty: the back button is hidden on this screen.
        @Override
        public void onClick(View v) {
        }
    };
}
